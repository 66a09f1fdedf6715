// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What InterstitialAd and RewardedVideoAd share: a placement that loads, shows and is destroyed.
 */
public abstract class FullscreenAd<L extends AdListener> implements Ad {
    final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean destroyed;

    FullscreenAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public LoadAdConfig<L> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    /** Answers loaded on the main thread; no fill and errors come from the test. */
    public void loadAd(LoadAdConfig<L> config) {
        listener = config.listener;
        // This always loads after one main-looper turn, unlike the SDK, which may report no fill
        // through onError.
        main.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A destroyed ad can no longer be shown. */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
