package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' App Indexing entry point.
 */
public class AppIndex {
    public static final Api API = new Api();
}
