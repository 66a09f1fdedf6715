// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd extends FullscreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void show() {
        // This only reports "displayed"; no ad screen opens, unlike the SDK.
        main.post(() -> listener.onInterstitialDisplayed(this));
    }
}
