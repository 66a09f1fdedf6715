/*
 * Base for one ad unit: a subclass starts loading in requestAd and reports through the on*
 * methods, which update the cached flag and pass each event on to the host's Listener. Only
 * onAdLoaded sets the flag, and only onAdFailedToLoad and disposeAd clear it, so isAdReady follows
 * the last load outcome unless a subclass overrides it. The host sets the settings, the demo flag
 * and the listener before requestAd.
 */
package com.cleversolutions.ads.mediation;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.cleversolutions.ads.AdNetwork;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.basement.CallHandler;

/**
 * One ad unit of a network. The adapter loads and shows the ad; every event goes on to the host's
 * listener.
 */
public abstract class MediationAgent {
    /**
     * The host's side of an agent: one method per event.
     */
    public interface Listener {
        void onAdLoaded(MediationAgent agent);

        /**
         * @param delay seconds before the host tries again; negative leaves it to the host
         */
        void onAdFailedToLoad(MediationAgent agent, String message, float delay);

        void onAdShown(MediationAgent agent);

        void onAdClicked(MediationAgent agent);

        void onAdCompleted(MediationAgent agent);

        void onAdClosed(MediationAgent agent);

        void onShowFailed(MediationAgent agent, String message, long delay);
    }

    private Listener listener;
    private AdsSettings adSettings;
    private boolean demo;
    /**
     * Volatile, so a value written by a load callback on one thread is seen by isAdCached on
     * another.
     */
    private volatile boolean cached;

    public abstract AdNetwork getNetwork();

    public abstract String getVersionInfo();

    public abstract void showAd();

    /**
     * Starts loading. Returns null, or the reason why the request is refused.
     */
    public String requestAd() {
        // Null means the load started; the Facebook banner instead returns NotSupportedSize for
        // SmartBanner.
        return null;
    }

    public boolean isAdCached() {
        return cached;
    }

    public boolean isAdReady() {
        return isAdCached();
    }

    public boolean isAdReadyMainThread() {
        return isAdCached();
    }

    /**
     * Asks isAdReadyMainThread on the main thread.
     */
    public boolean checkAdReadyMainThread() {
        // A null result counts as not ready, but a main thread busy for more than five seconds
        // makes awaitMain throw IllegalStateException rather than return false.
        return Boolean.TRUE.equals(CallHandler.awaitMain(5L, this::isAdReadyMainThread));
    }

    /**
     * Here it only clears the flag; the tests expect subclasses to also destroy or invalidate
     * their SDK objects.
     */
    public void disposeAd() {
        cached = false;
    }

    public void destroyMainThread(Object target) {
        // A null target skips the main thread entirely; otherwise the caller blocks for up to five
        // seconds, and awaitMain rethrows whatever onDestroyMainThread throws.
        if (target != null) {
            CallHandler.awaitMain(5L, () -> {
                onDestroyMainThread(target);
                return null;
            });
        }
    }

    /**
     * Removes a view target from its parent; subclasses destroy what their SDK needs.
     */
    public void onDestroyMainThread(Object target) {
        if (target instanceof View) detach((View) target);
    }

    static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public AdsSettings getAdSettings() {
        return adSettings;
    }

    public void setAdSettings(AdsSettings adSettings) {
        this.adSettings = adSettings;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void log(String message) {
        // The tag is CAS. followed by the enum name, for example CAS.AdMob.
        Log.d("CAS." + getNetwork(), message);
    }

    public void onAdLoaded() {
        // The flag is set before the listener runs, so a host that asks isAdReady inside
        // onAdLoaded gets true.
        cached = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public void onAdFailedToLoad(String message) {
        // -1 leaves the retry delay to the host, which is why the tests record failures as, for
        // example, failed No Fill -1.0.
        onAdFailedToLoad(message, -1f);
    }

    public void onAdFailedToLoad(String message, float delay) {
        cached = false;
        if (listener != null) listener.onAdFailedToLoad(this, message, delay);
    }

    public void onAdShown() {
        if (listener != null) listener.onAdShown(this);
    }

    public void onAdClicked() {
        if (listener != null) listener.onAdClicked(this);
    }

    public void onAdCompleted() {
        if (listener != null) listener.onAdCompleted(this);
    }

    public void onAdClosed() {
        if (listener != null) listener.onAdClosed(this);
    }

    public void showFailed(String message, long delay) {
        if (listener != null) listener.onShowFailed(this, message, delay);
    }
}
