/*
 * Connects Meta Audience Network ads to the mediation layer. initMain stores the wrapper and
 * starts asynchronous SDK initialization, and the SDK's answer reaches onInitialized, which passes
 * success or failure on to the wrapper. Banner, interstitial and rewarded agents each create the
 * SDK ad object for their placement. They register themselves as its listener and turn SDK
 * callbacks into the agent's onAdLoaded, onAdFailedToLoad, onAdClicked, onAdShown, onAdClosed and
 * onAdCompleted events. Each agent releases its SDK object by passing it to destroyMainThread, and
 * its onDestroyMainThread override calls destroy once the object's type is checked.
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationProvider
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

internal class FacebookProvider : MediationProvider, AudienceNetworkAds.InitListener {

    /**
     * Keeps one AdView for its lifetime and reloads that same view on later requests until
     * disposeAd clears it.
     */
    private class FacebookBannerAgent(val placement: String) : MediationBannerAgent(true), AdListener {

        private var view: AdView? = null

        override fun getNetwork(): AdNetwork = AdNetwork.Facebook
        override fun getVersionInfo(): String = "5.9.1"
        override fun getView(): AdView? = view
        /**
         * Ready only when the base check passes, a view exists and the SDK has not invalidated the
         * loaded ad.
         */
        override fun isAdReady() = super.isAdReady() && view != null && checkAdReadyMainThread()
        override fun isAdReadyMainThread() = view?.let {
            !it.isAdInvalidated
        } ?: false

        override fun requestAd(): String? {
            // SmartBanner is rejected before anything else, returning the reason string instead of
            // starting a load.
            if (size == AdSize.SmartBanner) return "NotSupportedSize"
            loadedSize = size
            // If the current view still holds a valid ad, the load is reported again without
            // asking the SDK for a new one.
            if (isAdReady()) {
                onAdLoaded()
                return null
            }
            // When no view exists, it is built with the BANNER_HEIGHT_50 size whatever value size
            // holds.
            val bannerView = view ?: AdView(
                CASWeakActivity.get(),
                placement,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50
            ).also {
                view = it
            }
            // This agent is the listener, so the SDK callbacks in the region below drive its load,
            // failure and click events.
            val config = bannerView.buildLoadAdConfig().withAdListener(this).build()
            bannerView.loadAd(config)
            return super.requestAd()
        }

        override fun disposeAd() {
            super.disposeAd()
            // Hands the view off for destruction before dropping the reference;
            // onDestroyMainThread then calls destroy.
            destroyMainThread(view)
            view = null
        }

        override fun onDestroyMainThread(target: Any) {
            super.onDestroyMainThread(target)
            if (target is AdView) {
                target.destroy()
            }
        }

        //region Facebook AdListener
        override fun onLoggingImpression(ad: Ad?) {
            // unused
        }

        override fun onAdLoaded(ad: Ad?) {
            onAdLoaded()
        }

        override fun onAdClicked(ad: Ad?) {
            onAdClicked()
        }

        override fun onError(ad: Ad?, error: AdError?) {
            // A null error reaches onAdFailedToLoad as a null message.
            onAdFailedToLoad(error?.errorMessage)
        }
        //endregion
    }


    private class FacebookInterstitialAgent(val placement: String) : MediationAgent(),
        InterstitialAdListener {

        var view: InterstitialAd? = null

        override fun getNetwork(): AdNetwork = AdNetwork.Facebook
        override fun getVersionInfo(): String = "5.9.1"
        /**
         * False before the first request; afterwards it needs an ad that is loaded and not
         * invalidated.
         */
        override fun isAdReady() = view?.run { checkAdReadyMainThread() } ?: false
        override fun isAdReadyMainThread() = view?.run {
            isAdLoaded && !isAdInvalidated
        } ?: false

        /**
         * Every request builds a new ad object for the placement and destroys the previous one.
         */
        override fun requestAd(): String? {
            destroyMainThread(view)
            val newView = InterstitialAd(CASWeakActivity.get(), placement)
            val config = newView.buildLoadAdConfig().withAdListener(this).build()
            newView.loadAd(config)
            // The new object is stored only after its load has started, and requestAd returns null
            // because the result arrives through the listener.
            view = newView
            return null
        }

        override fun showAd() {
            // Throws if disposeAd has already cleared the object.
            view!!.show()
        }

        override fun disposeAd() {
            super.disposeAd()
            destroyMainThread(view)
            view = null
        }

        override fun onDestroyMainThread(target: Any) {
            super.onDestroyMainThread(target)
            if (target is InterstitialAd) {
                target.destroy()
            }
        }

        //region Facebook InterstitialListener
        override fun onLoggingImpression(ad: Ad?) {
            // unused
        }

        override fun onError(ad: Ad?, error: AdError?) {
            onAdFailedToLoad(error?.errorMessage)
        }

        override fun onAdLoaded(ad: Ad?) {
            onAdLoaded()
        }

        override fun onAdClicked(ad: Ad?) {
            onAdClicked()
        }

        override fun onInterstitialDisplayed(ad: Ad?) {
            // For interstitials, the display callback marks the ad as shown, while the impression
            // callback above is ignored.
            onAdShown()
        }

        override fun onInterstitialDismissed(ad: Ad?) {
            onAdClosed()
        }
        //endregion
    }


    private class FacebookRewardedAgent(val placement: String) : MediationAgent(),
        RewardedVideoAdListener {

        var view: RewardedVideoAd? = null

        override fun getNetwork(): AdNetwork = AdNetwork.Facebook
        override fun getVersionInfo(): String = "5.9.1"
        /**
         * Same readiness rule as the interstitial: a null view, an unloaded ad or an invalidated
         * ad all give false.
         */
        override fun isAdReady() = view?.run { checkAdReadyMainThread() } ?: false
        override fun isAdReadyMainThread() = view?.run {
            isAdLoaded && !isAdInvalidated
        } ?: false

        override fun requestAd(): String? {
            // Uses the same replace pattern as the interstitial: the old object is destroyed, and
            // a new one is built, loaded and stored.
            destroyMainThread(view)
            val newView = RewardedVideoAd(CASWeakActivity.get(), placement)
            val config = newView.buildLoadAdConfig().withAdListener(this).build()
            newView.loadAd(config)
            view = newView
            return null
        }

        override fun showAd() {
            view!!.show()
        }

        override fun disposeAd() {
            super.disposeAd()
            destroyMainThread(view)
            view = null
        }

        override fun onDestroyMainThread(target: Any) {
            super.onDestroyMainThread(target)
            if (target is RewardedVideoAd) {
                target.destroy()
            }
        }

        //region Facebook RewardedVideoAdListener
        override fun onError(ad: Ad?, error: AdError?) {
            onAdFailedToLoad(error?.errorMessage)
        }

        override fun onAdLoaded(ad: Ad?) {
            onAdLoaded()
        }

        override fun onAdClicked(ad: Ad?) {
            onAdClicked()
        }

        override fun onLoggingImpression(ad: Ad?) {
            // Unlike the other two agents, the rewarded agent treats the impression callback as
            // the shown event.
            onAdShown()
        }

        override fun onRewardedVideoClosed() {
            onAdClosed()
        }

        override fun onRewardedVideoCompleted() {
            // Video completion is reported through onAdCompleted, apart from the close event
            // above.
            onAdCompleted()
        }
        //endregion
    }


    /**
     * Set by initMain so the asynchronous onInitialized callback can report back; it stays null
     * until then.
     */
    private var wrapper: MediationWrapper? = null

    override fun isEarlyInit(): Boolean = false

    override fun getVersionAndVerify(): String {
        // Reads VERSION_NAME through reflection; throws if the class or field is missing, which
        // makes the lookup a presence check.
        return Class.forName("com.facebook.ads.BuildConfig")
            .getField("VERSION_NAME").get(null) as String
    }

    //region Prepare methods
    override fun prepareSettings(info: MediationInfo, wrapper: MediationWrapper) {
        // not Used
    }

    override fun initMain(wrapper: MediationWrapper) {
        this.wrapper = wrapper
        // Throws if no activity is registered with CASWeakActivity.
        val activity = CASWeakActivity.getInstance()!!.context
        // In demo ad mode, test mode, debug-build mode and the SDK debugger are switched on before
        // initialization starts.
        if (wrapper.manager.isDemoAdMode) {
            AdSettings.setTestMode(true)
            AdSettings.setDebugBuild(true)
            AdSettings.turnOnSDKDebugger(activity)
        }
        val initSettings = AudienceNetworkAds.buildInitSettings(activity)
            .withInitListener(this)
        // Initialization finishes later, and its outcome arrives in onInitialized below.
        initSettings.initialize()
    }
    //endregion

    //region Create ad unit methods
    override fun initInterstitial(info: MediationInfo): MediationAgent {
        // The second argument is the fallback used when the info has no value for the key.
        val placementID = info.getString("inter_PlacementID", "YOUR_PLACEMENT_ID")
        return FacebookInterstitialAgent(placementID)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        val placementID = info.getString("reward_PlacementID", "YOUR_PLACEMENT_ID")
        return FacebookRewardedAgent(placementID)
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        val placementID = info.getString("banner_PlacementID", "YOUR_PLACEMENT_ID")
        return FacebookBannerAgent(placementID)
    }

    override fun onInitialized(result: AudienceNetworkAds.InitResult?) {
        // A null or unsuccessful result reports failure with the SDK's message, or "Internal
        // error" when there is none; if initMain never ran, wrapper is null and nothing is
        // reported.
        if (result?.isSuccess() == true) {
            wrapper?.onInitialized(true)
        } else {
            wrapper?.onInitialized(
                false,
                result?.message ?: "Internal error"
            )
        }
    }
    //endregion
}
