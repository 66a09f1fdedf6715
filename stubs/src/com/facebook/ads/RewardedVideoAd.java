// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

import android.content.Context;

public final class RewardedVideoAd extends FullscreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** The video starts: the SDK logs its impression. */
    public void show() {
        main.post(() -> listener.onLoggingImpression(this));
    }
}
