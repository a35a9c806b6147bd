// Stand-in for Google Play services' AdvertisingIdClient: one advertising id per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    /**
     * Works on any thread here; the real call throws on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(ID);
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
