// Stand-in for the Google Mobile Ads SDK: only the members that the adapters call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The request of the last load. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    /** Answers loaded on the main thread; no fill and errors come from the test. */
    public void loadAd(AdRequest request) {
        // Nothing checks the ad size or ad unit ID here, while the SDK throws
        // IllegalStateException when either is unset. A missing listener throws here too, while
        // the SDK's listener is optional.
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded());
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
