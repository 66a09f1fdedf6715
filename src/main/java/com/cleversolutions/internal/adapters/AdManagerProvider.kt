/*
 * Connects Google Ad Manager publisher ads to the mediation layer: the provider reports itself
 * initialized at once and builds one agent per ad format, using unit ids read from MediationInfo.
 * Banner and interstitial agents create their SDK objects in requestAd. They then hand themselves
 * as a Callable to CallHandler.awaitMain, and their call() attaches the AdMobListener and starts
 * the load. Rewarded ads reuse AdMobRewardedAgent tagged with the AdManager network. Banner views
 * are released through destroyMainThread, which ends in onDestroyMainThread destroying the view.
 */
package com.cleversolutions.internal.adapters

import android.graphics.Color
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationProvider
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity
import com.cleversolutions.basement.CallHandler
import com.cleversolutions.internal.adapters.AdMobProvider.AdMobListener
import com.cleversolutions.internal.adapters.AdMobProvider.AdMobRewardedAgent
import com.cleversolutions.internal.adapters.AdMobProvider.Companion.toAdMobSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import java.util.concurrent.Callable

internal class AdManagerProvider : MediationProvider {

    /**
     * Keeps a single PublisherAdView and rebuilds it only when the requested size no longer
     * matches loadedSize.
     */
    private class AdManagerBannerAgent(val adUnit: String) :
        MediationBannerAgent(false), Callable<Unit> {

        /**
         * Created once per agent and attached again on every load in call(), so SDK load, failure
         * and click events always reach this agent.
         */
        private val listener = AdMobListener(this)
        private var view: PublisherAdView? = null

        override fun getNetwork(): AdNetwork = AdNetwork.AdManager
        override fun getVersionInfo(): String = ""
        override fun getView(): PublisherAdView? = view
        override fun requestAd(): String? {
            // A rebuild happens when there is no view or size differs from loadedSize; with the
            // same size and a ready ad, the loaded event is reported again and no new load is
            // started.
            if (view == null || size != loadedSize) {
                disposeAd()
                loadedSize = size
                // Throws if no activity is registered with CASWeakActivity, since the view needs a
                // context.
                val activity = CASWeakActivity.getInstance()!!.context
                PublisherAdView(activity).also {
                    view = it
                    it.setBackgroundColor(Color.TRANSPARENT)
                    it.setAdSizes(size.toAdMobSize())
                    it.adUnitId = adUnit
                }
            } else if (isAdReady()) {
                onAdLoaded()
                return null
            }
            // A view of the same size that is not ready also reaches this point, so the existing
            // view is reloaded rather than rebuilt.
            CallHandler.awaitMain(30, this)
            return super.requestAd()
        }

        override fun call() {
            view!!.run {
                // The view is paused before loading and stays paused until showAd resumes it;
                // hideAd pauses it again.
                pause()
                adListener = listener
                loadAd(AdMobProvider.createPublisherRequest(adSettings))
            }
        }

        override fun hideAd() {
            view?.pause()
            super.hideAd()
        }

        override fun showAd() {
            super.showAd()
            // Resumes only after the base showAd has run; throws if disposeAd has already cleared
            // the view.
            view!!.resume()
        }

        override fun disposeAd() {
            super.disposeAd()
            // Destruction is handed to the main-thread path before the reference is dropped;
            // onDestroyMainThread below calls destroy on the view.
            destroyMainThread(view)
            view = null
        }

        override fun onDestroyMainThread(target: Any) {
            super.onDestroyMainThread(target)
            if (target is PublisherAdView) {
                target.destroy()
            }
        }
    }


    private class AdManagerInterstitialAgent(val adUnit: String) :
        MediationAgent(), Callable<Unit> {

        var view: PublisherInterstitialAd? = null
        private val listener = AdMobListener(this)

        override fun getNetwork(): AdNetwork = AdNetwork.AdManager
        override fun getVersionInfo(): String = ""
        /**
         * Needs a view plus the main-thread check, which here reads the SDK's isLoaded flag;
         * before the first request this is false.
         */
        override fun isAdReady(): Boolean = view != null && checkAdReadyMainThread()
        override fun isAdCached(): Boolean = view != null && super.isAdCached()
        override fun isAdReadyMainThread(): Boolean = view?.isLoaded == true

        override fun requestAd(): String? {
            // Each request replaces the previous interstitial object without destroying it; the
            // context passed may be null if no activity is registered.
            view = PublisherInterstitialAd(CASWeakActivity.getInstance()?.context).also {
                it.adUnitId = adUnit
            }
            CallHandler.awaitMain(30, this)
            return null
        }

        override fun call() {
            view!!.run {
                adListener = listener
                loadAd(AdMobProvider.createPublisherRequest(adSettings))
            }
        }

        override fun showAd() {
            view!!.show()
        }
    }


    override fun isEarlyInit(): Boolean = false

    override fun getVersionAndVerify(): String {
        // Throws if the SDK class is not on the classpath, so the lookup doubles as a presence
        // check; the version is taken from the package's manifest data.
        return Class.forName("com.google.android.gms.ads.doubleclick.PublisherInterstitialAd")
            .`package`!!.implementationVersion
    }

    //region Prepare methods
    override fun prepareSettings(info: MediationInfo, wrapper: MediationWrapper) {
        info.loadingModeDefault = 3
    }

    override fun initMain(wrapper: MediationWrapper) {
        // No SDK setup runs here; the wrapper is told at once that initialization succeeded.
        wrapper.onInitialized(true)
    }
    //endregion

    //region Create ad unit methods
    override fun initInterstitial(info: MediationInfo): MediationAgent {
        // The second argument is the fallback used when the info has no value for the key.
        val adUnit = info.getString("inter_AdUnit", "/6499/example/interstitial")
        return AdManagerInterstitialAgent(adUnit)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        val adUnit = info.getString("reward_AdUnit", "/6499/example/rewarded-video")
        // Passing AdManager makes the shared AdMob rewarded agent report this network.
        return AdMobRewardedAgent(adUnit, AdNetwork.AdManager)
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        val adUnit = info.getString("banner_AdUnit", "/6499/example/banner")
        return AdManagerBannerAgent(adUnit)
    }
    //endregion
}
