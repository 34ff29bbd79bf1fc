package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API descriptor (Play services are not served here).
 */
public class Api {
}
