// Stand-in for the StartApp SDK: only the members that the adapters call.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC, FULLPAGE, OFFERWALL, REWARDED_VIDEO, VIDEO
    }

    private static boolean splashEnabled = true;
    private static boolean autoInterstitialEnabled = true;
    private static boolean consent;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AdMode mode;
    private AdPreferences adPreferences;
    private AdEventListener eventListener;
    private AdDisplayListener displayListener;
    private VideoListener videoListener;
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashEnabled = false;
    }

    public static boolean isSplashEnabled() {
        return splashEnabled;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }

    public static boolean isAutoInterstitialEnabled() {
        return autoInterstitialEnabled;
    }

    public static void enableConsent(Context context, boolean enabled) {
        consent = enabled;
    }

    public static boolean isConsentEnabled() {
        return consent;
    }

    public AdMode getMode() {
        return mode;
    }

    public AdPreferences getAdPreferences() {
        return adPreferences;
    }

    public AdEventListener getEventListener() {
        return eventListener;
    }

    public AdDisplayListener getDisplayListener() {
        return displayListener;
    }

    public VideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Answers received on the main thread; failures come from the test. */
    public boolean loadAd(AdMode mode, AdPreferences adPreferences, AdEventListener listener) {
        this.mode = mode;
        this.adPreferences = adPreferences;
        eventListener = listener;
        main.post(() -> {
            ready = true;
            listener.onReceiveAd(this);
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    /** The ad is used up by its show; clicks, hiding and completion come from the test. */
    public boolean showAd(String adTag, AdDisplayListener listener) {
        // Shows and returns true even when no ad is ready, while the SDK then shows nothing and
        // returns false.
        ready = false;
        displayListener = listener;
        main.post(() -> listener.adDisplayed(this));
        return true;
    }
}
