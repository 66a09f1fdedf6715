// Stand-in for the Google Mobile Ads SDK: only the members that the adapters call.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An Ad Manager interstitial; it loads as an InterstitialAd does.
 */
public final class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
