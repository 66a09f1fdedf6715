// Stand-in for the InMobi SDK: only the members that the adapters call.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

public final class InMobiInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public long getPlacementId() {
        return placementId;
    }

    public InterstitialAdEventListener getListener() {
        return listener;
    }

    public void load() {
        main.post(() -> {
            ready = true;
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** The ad is used up by its show. */
    public void show() {
        ready = false;
        // Displays even when not ready, while the SDK shows only a ready ad.
        main.post(() -> listener.onAdDisplayed(this));
    }
}
