/*
 * Connects the StartApp SDK to the mediation layer. prepareSettings supplies the app id, and
 * initMain enables test ads in demo mode. initMain then runs initSdk on the main thread through
 * this provider's own call(), disables splash and automatic interstitials, and reports through
 * onInitializeDelayed. Interstitial and rewarded ads share StartAppAdAgent and differ only by
 * AdMode. The banner agent builds a new hidden BannerStandard on each request and reveals it only
 * in showAd.
 */
package com.cleversolutions.internal.adapters

import android.view.View
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationProvider
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity
import com.cleversolutions.basement.CallHandler
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.VideoListener
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.startapp.sdk.adsbase.model.AdPreferences
import java.util.concurrent.Callable

class StartAppProvider : MediationProvider, AdsSettings.OptionsListener, Callable<Any> {

    private var appId = ""
    private var wrapper: MediationWrapper? = null

    override fun getVersionAndVerify(): String {
        return Class.forName("com.startapp.sdk.adsbase.StartAppSDK")
            .getMethod("getVersion")
            .invoke(null) as String
    }

    override fun initMain(wrapper: MediationWrapper) {
        this.wrapper = wrapper
        if (appId.isEmpty()) {
            wrapper.onInitialized(false, "App id is empty")
            return
        }
        // Test ads follow the manager's demo mode.
        StartAppSDK.setTestAdsEnabled(wrapper.manager.isDemoAdMode())
        // Runs call(), and so initSdk, on the main thread before the provider registers for option
        // changes.
        CallHandler.awaitMain(30L, this)
        wrapper.settings.optionChangedEvent.add(this)
        StartAppAd.disableSplash()
        StartAppAd.disableAutoInterstitial()
        wrapper.onInitializeDelayed()
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return StartAppAdAgent(StartAppAd.AdMode.AUTOMATIC, null)
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        return StartAppBannerAgent()
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return StartAppAdAgent(StartAppAd.AdMode.REWARDED_VIDEO, null)
    }

    override fun isEarlyInit(): Boolean {
        return false
    }

    override fun prepareSettings(info: MediationInfo, wrapper: MediationWrapper) {
        if (appId.isEmpty()) {
            // The key is used as spelled; the fallback is non-empty, so initMain's empty check
            // passes after this.
            appId = info.getString("aplicationID", "ApplicationId")
        }
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {}

    /**
     * Each consent change is sent again with the current timestamp, using the same consent type
     * string as initSdk.
     */
    override fun onConsentChanged(consent: Boolean) {
        StartAppSDK.setUserConsent(
            CASWeakActivity.getInstance()?.context,
            "pas",
            System.currentTimeMillis(),
            consent
        )
    }

    override fun onNativeDebugChanged(debug: Boolean) {}

    private fun initSdk() {
        val activity = CASWeakActivity.get()
        StartAppSDK.init(activity, appId, false)
        // Missing wrapper or settings count as no consent.
        val consent = wrapper?.settings?.consent == true
        StartAppAd.enableConsent(activity, consent)
        StartAppSDK.setUserConsent(
            activity,
            "pas",
            System.currentTimeMillis(),
            consent
        )
    }

    /**
     * Invoked by CallHandler.awaitMain in initMain; it returns nothing even though the class is
     * Callable<Any>.
     */
    override fun call() {
        initSdk()
    }

    private class StartAppBannerAgent : MediationBannerAgent(true),
        BannerListener, Callable<BannerStandard> {

        private var view: BannerStandard? = null

        override fun getView(): BannerStandard? {
            return view
        }

        fun setView(view: BannerStandard?) {
            this.view = view
        }

        override fun getVersionInfo(): String {
            return StartAppSDK.getVersion()
        }

        override fun getNetwork(): AdNetwork {
            return AdNetwork.StartApp
        }

        /**
         * Any previous view is detached and cleared first, so each request fully replaces the
         * banner.
         */
        override fun call(): BannerStandard {
            detachView()
            setView(null)

            val adPreferences = AdPreferences()
            if (isDemo()) adPreferences.setTestMode(true)
            return BannerStandard(CASWeakActivity.get(), false, adPreferences)
        }

        override fun requestAd(): String? {
            if (isAdReady()) {
                onAdLoaded()
                return null
            }
            setLoadedSize(this.size)

            // The banner is built on the main thread via call(), then loaded at the requested size
            // and kept hidden until showAd.
            val newBanner = CallHandler.awaitMain(30L, this)
            newBanner.setBannerListener(this)
            newBanner.loadAd(size.width, size.height)
            newBanner.hideBanner()
            setView(newBanner)
            return super.requestAd()
        }

        override fun showAd() {
            super.showAd()
            // The view is read again inside the posted runnable, so a banner disposed before it
            // runs is simply skipped.
            getView()!!.post(object : Runnable {
                override fun run() {
                    getView()?.showBanner()
                }
            })
        }

        override fun hideAd() {
            getView()?.hideBanner()
            super.hideAd()
        }

        override fun onReceiveAd(ad: View?) {
            onAdLoaded()
        }

        override fun onFailedToReceiveAd(ad: View?) {
            getView()?.hideBanner()

            // An error message ending in "[204]" is reported as "No Fill"; any other message is
            // passed on as it is.
            if (getView()?.errorMessage?.endsWith("[204]") == true) {
                onAdFailedToLoad("No Fill")
                return
            }
            onAdFailedToLoad(getView()?.errorMessage)
        }

        override fun onImpression(ad: View?) {}

        override fun onClick(ad: View?) {
            onAdClicked()
        }

        override fun disposeAd() {
            super.disposeAd()
            destroyMainThread(getView())
            setView(null)
        }
    }

    private class StartAppAdAgent(
        val mode: StartAppAd.AdMode,
        val placement: String?
    ) :
        MediationAgent(), AdEventListener, AdDisplayListener, VideoListener, Callable<Any> {
        private var ad: StartAppAd? = null

        override fun getVersionInfo(): String {
            return StartAppSDK.getVersion()
        }

        override fun getNetwork(): AdNetwork {
            return AdNetwork.StartApp
        }

        /**
         * A null ad is not ready; otherwise the check is deferred to checkAdReadyMainThread, and
         * isAdReadyMainThread below reads isReady.
         */
        override fun isAdReady(): Boolean {
            return ad != null && checkAdReadyMainThread()
        }

        override fun isAdReadyMainThread(): Boolean {
            val ad = this.ad
            return ad != null && ad.isReady
        }

        /**
         * Run through awaitMain from requestAd, so loading starts on the main thread; Unit
         * satisfies Callable<Any>.
         */
        override fun call(): Any {
            loadAdInternal()
            return Unit
        }

        private fun loadAdInternal() {
            val adPreferences = AdPreferences()
            if (isDemo()) {
                adPreferences.setTestMode(true)
            }
            // Video sound is muted whenever the ad settings mute ad sounds.
            if (adSettings.mutedAdSounds) {
                adPreferences.muteVideo()
            }
            ad!!.loadAd(mode, adPreferences, this)
        }

        override fun requestAd(): String? {
            // Each request discards the previous ad object; the !! throws if no activity instance
            // is available.
            ad = StartAppAd(CASWeakActivity.getInstance()!!.context)
            if (mode == StartAppAd.AdMode.REWARDED_VIDEO) {
                ad?.setVideoListener(this)
            }
            // The outcome arrives later through onReceiveAd or onFailedToReceiveAd.
            CallHandler.awaitMain(30L, this)
            return null
        }

        override fun onReceiveAd(ad: Ad?) {
            onAdLoaded()
        }

        override fun onFailedToReceiveAd(ad: Ad?) {
            if (ad?.errorMessage?.endsWith("[204]") == true) {
                onAdFailedToLoad("No Fill")
                return
            }
            onAdFailedToLoad(ad?.errorMessage)
        }

        override fun showAd() {
            // Requires an earlier requestAd; both agents are created with a null placement.
            ad!!.showAd(placement, this)
        }

        override fun adDisplayed(ad: Ad?) {
            onAdShown()
        }

        override fun adHidden(ad: Ad?) {
            onAdClosed()
        }

        override fun adClicked(ad: Ad?) {
            onAdClicked()
        }

        override fun adNotDisplayed(ad: Ad?) {
            // A missing error message becomes "Unknown error", with code -1.
            showFailed(ad?.errorMessage ?: "Unknown error", -1L)
        }

        override fun onVideoCompleted() {
            onAdCompleted()
        }
    }
}
