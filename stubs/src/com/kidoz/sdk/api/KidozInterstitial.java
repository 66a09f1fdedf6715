// Stand-in for the Kidoz SDK: only the members that the adapters call.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public final class KidozInterstitial extends BaseInterstitial {
    public enum AD_TYPE {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AD_TYPE adType;
    private IOnInterstitialEventListener listener;
    private IOnInterstitialRewardedEventListener rewardedListener;
    private boolean loaded;

    public KidozInterstitial(Activity activity, AD_TYPE adType) {
        this.adType = adType;
    }

    public AD_TYPE getAdType() {
        return adType;
    }

    public void setOnInterstitialEventListener(IOnInterstitialEventListener listener) {
        this.listener = listener;
    }

    public void setOnInterstitialRewardedEventListener(IOnInterstitialRewardedEventListener listener) {
        rewardedListener = listener;
    }

    /** Answers ready on the main thread; failures and no offers come from the test. */
    public void loadAd() {
        main.post(() -> {
            loaded = true;
            listener.onReady();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The ad is used up by its show. */
    public void show() {
        loaded = false;
        // The rewarded listener is never called here, while the SDK reports a rewarded video's
        // start and reward on it.
        main.post(() -> listener.onOpened());
    }
}
