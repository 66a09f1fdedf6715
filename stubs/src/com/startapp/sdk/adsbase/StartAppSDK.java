// Stand-in for the StartApp SDK: only the members that the adapters call.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    private static String appId;
    private static boolean testAdsEnabled;
    private static Boolean userConsent;

    private StartAppSDK() {
    }

    /** The stand-ins' own version. */
    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * Only stores the app id; returnAdsEnabled and the context are ignored, unlike StartApp, where
     * the flag turns return ads on or off.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setTestAdsEnabled(boolean enabled) {
        testAdsEnabled = enabled;
    }

    public static boolean isTestAdsEnabled() {
        return testAdsEnabled;
    }

    /** Keeps the latest consent, whatever its type. */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        userConsent = enabled;
    }

    public static Boolean getUserConsent() {
        return userConsent;
    }
}
