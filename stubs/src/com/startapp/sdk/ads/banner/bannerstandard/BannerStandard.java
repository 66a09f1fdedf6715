// Stand-in for the StartApp SDK: only the members that the adapters call.
package com.startapp.sdk.ads.banner.bannerstandard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public final class BannerStandard extends FrameLayout {
    private final AdPreferences adPreferences;
    private BannerListener listener;
    private String errorMessage;
    private int adWidth;
    private int adHeight;

    /**
     * autoLoad is ignored here, so nothing loads until loadAd, while the SDK loads by itself when
     * autoLoad is true.
     */
    public BannerStandard(Activity activity, boolean autoLoad, AdPreferences adPreferences) {
        super(activity);
        this.adPreferences = adPreferences;
    }

    public AdPreferences getAdPreferences() {
        return adPreferences;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /** Answers received on the main thread; failures and clicks come from the test. */
    public void loadAd(int width, int height) {
        adWidth = width;
        adHeight = height;
        // onImpression is never called here, while the SDK reports the banner's impression.
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAd(this));
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
