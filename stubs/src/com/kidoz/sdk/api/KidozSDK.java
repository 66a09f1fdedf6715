// Stand-in for the Kidoz SDK: only the members that the adapters call.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

public final class KidozSDK {
    private static SDKEventListener listener;
    private static String publisherId;
    private static String token;
    private static boolean loggingEnabled;

    private KidozSDK() {
    }

    /** The stand-ins' own version. */
    public static String getSDKVersion() {
        return "1.0.0";
    }

    public static void setSDKListener(SDKEventListener sdkListener) {
        listener = sdkListener;
    }

    /** Answers success on the main thread. */
    public static void initialize(Activity activity, String publisherId, String token) {
        KidozSDK.publisherId = publisherId;
        KidozSDK.token = token;
        // Always succeeds, whatever the publisher ID and token, while the SDK calls onInitError
        // for invalid ones.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess());
    }

    public static String getPublisherId() {
        return publisherId;
    }

    public static String getToken() {
        return token;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static KidozBannerView getKidozBanner(Activity activity) {
        return new KidozBannerView(activity);
    }
}
