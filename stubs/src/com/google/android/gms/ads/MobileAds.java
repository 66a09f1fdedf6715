// Stand-in for the Google Mobile Ads SDK: only the members that the adapters call.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static String appId;
    private static boolean appMuted;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        // This only records the ID, while the SDK also starts its initialization.
        appId = applicationId;
    }

    /** The app ID of the last initialize. */
    public static String getAppId() {
        return appId;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }
}
