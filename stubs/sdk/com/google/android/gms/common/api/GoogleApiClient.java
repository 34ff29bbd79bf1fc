package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' client: the app builds one and never connects it.
 */
public class GoogleApiClient {

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignores api, unlike Play services, which adds it.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
