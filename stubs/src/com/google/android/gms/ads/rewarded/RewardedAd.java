// Stand-in for the Google Mobile Ads SDK: only the members that the adapters call.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private AdRequest lastRequest;
    private RewardedAdCallback rewardedAdCallback;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    /** The callback of the last show. */
    public RewardedAdCallback getRewardedAdCallback() {
        return rewardedAdCallback;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        lastRequest = request;
        main.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens even when not loaded or already shown, while the SDK reports onRewardedAdFailedToShow
     * instead.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        rewardedAdCallback = callback;
        main.post(callback::onRewardedAdOpened);
    }
}
