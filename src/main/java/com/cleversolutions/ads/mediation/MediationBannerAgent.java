/*
 * Adds to an agent the banner's view, the requested and loaded sizes, and show, hide and refresh
 * hooks whose defaults do nothing; in the AdMob test a subclass uses these hooks to resume, pause
 * and destroy its view.
 */
package com.cleversolutions.ads.mediation;

import android.view.View;
import com.cleversolutions.ads.AdSize;

/**
 * A banner agent: its view is placed in the app's layout by the host.
 */
public abstract class MediationBannerAgent extends MediationAgent {
    /**
     * True when the host refreshes the banner; false when the network's SDK refreshes it itself.
     */
    private final boolean refreshedByHost;
    private AdSize size;
    /**
     * Stays null until a subclass sets it; the base never copies it from size.
     */
    private AdSize loadedSize;

    public MediationBannerAgent(boolean refreshedByHost) {
        this.refreshedByHost = refreshedByHost;
    }

    public abstract View getView();

    /**
     * The size that the host asks for; set before requestAd.
     */
    public AdSize getSize() {
        return size;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public AdSize getLoadedSize() {
        return loadedSize;
    }

    public void setLoadedSize(AdSize loadedSize) {
        this.loadedSize = loadedSize;
    }

    @Override
    public void showAd() {
    }

    public void hideAd() {
    }

    /**
     * Removes the view from its parent layout.
     */
    public void detachView() {
        // getView may return null, as it does after the AdMob banner's disposeAd, and detach then
        // does nothing.
        detach(getView());
    }

    /**
     * Called by the host when it refreshes the banner.
     */
    public void onRefreshed() {
    }
}
