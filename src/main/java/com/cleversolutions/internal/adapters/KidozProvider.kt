/*
 * Connects the Kidoz SDK to the mediation layer. prepareSettings must run first, because it
 * supplies the app id and token. initMain checks both of them, applies the debug flag and starts
 * the SDK, and the SDK later reports the result through onInitSuccess or onInitError to the
 * wrapper stored in initMain. Interstitial and rewarded ads share one agent class that differs
 * only in its ad type. The banner agent builds its view on the main thread the first time it is
 * needed and reuses it until disposeAd clears it.
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationProvider
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity
import com.cleversolutions.basement.CallHandler
import com.kidoz.sdk.api.KidozInterstitial
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.interfaces.SDKEventListener
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView
import java.util.concurrent.Callable

class KidozProvider : MediationProvider, SDKEventListener, AdsSettings.OptionsListener {

    /**
     * Filled in only by prepareSettings; an empty value means the network is not configured, and
     * initMain then fails.
     */
    private var appId = ""
    private var token = ""
    /**
     * Set in initMain and read by the SDK init callbacks; while it is null, those callbacks do
     * nothing.
     */
    private var wrapper: MediationWrapper? = null

    /**
     * Class.forName throws when the Kidoz SDK class is not on the classpath, so version lookup
     * doubles as a presence check.
     */
    override fun getVersionAndVerify(): String {
        return Class.forName("com.kidoz.sdk.api.KidozSDK")
            .getMethod("getSDKVersion")
            .invoke(null) as String
    }

    override fun initMain(wrapper: MediationWrapper) {
        this.wrapper = wrapper
        if (appId.isEmpty() || token.isEmpty()) {
            wrapper.onInitialized(false, "App ID or Token Not Found")
            return
        }

        val activity = CASWeakActivity.get()
        // Applies the current debug flag once now; registering on optionChangedEvent delivers
        // later changes to onNativeDebugChanged.
        onNativeDebugChanged(wrapper.settings.debugMode)
        wrapper.settings.optionChangedEvent.add(this)
        KidozSDK.setSDKListener(this)
        // Completion is not returned here; it arrives through onInitSuccess or onInitError because
        // this provider was set as the SDK listener just above.
        KidozSDK.initialize(activity, appId, token)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return KidozInterstitialAgent(KidozInterstitial.AD_TYPE.INTERSTITIAL)
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        return KidozBannerAgent()
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return KidozInterstitialAgent(KidozInterstitial.AD_TYPE.REWARDED_VIDEO)
    }

    override fun isEarlyInit(): Boolean {
        return false
    }

    override fun onInitSuccess() {
        wrapper?.onInitialized(true)
    }

    override fun onInitError(error: String?) {
        // A null SDK error becomes an empty message.
        wrapper?.onInitialized(false, error ?: "")
    }

    override fun onConsentChanged(consent: Boolean) {}

    override fun onMuteAdSoundsChanged(muted: Boolean) {}

    override fun onNativeDebugChanged(debug: Boolean) {
        KidozSDK.setLoggingEnabled(debug)
    }


    override fun prepareSettings(info: MediationInfo, wrapper: MediationWrapper) {
        // Both values are re-read if either is empty; the fallbacks are non-empty, so after this
        // call the empty check in initMain passes.
        if (appId.isEmpty() || token.isEmpty()) {
            appId = info.getString("AppID", "YOUR_KIDOZ_APP_ID")
            token = info.getString("Token", "YOUR_KIDOZ_TOKEN")
        }
    }

    private class KidozInterstitialAgent(val adType: KidozInterstitial.AD_TYPE) :
        MediationAgent(), BaseInterstitial.IOnInterstitialEventListener,
        BaseInterstitial.IOnInterstitialRewardedEventListener {

        private val interstitial = KidozInterstitial(CASWeakActivity.get(), adType)

        init {
            interstitial.setOnInterstitialEventListener(this)
            // Only rewarded agents listen for reward events, so onRewardReceived fires only for
            // REWARDED_VIDEO.
            if (adType == KidozInterstitial.AD_TYPE.REWARDED_VIDEO) {
                interstitial.setOnInterstitialRewardedEventListener(this)
            }
        }

        override fun getVersionInfo(): String {
            return KidozSDK.getSDKVersion()
        }

        override fun getNetwork(): AdNetwork {
            return AdNetwork.Kidoz
        }

        /**
         * Rewarded ads also need a network connection to count as ready, while interstitials only
         * need to be loaded.
         */
        override fun isAdReady(): Boolean {
            return interstitial.isLoaded()
                    && (adType == KidozInterstitial.AD_TYPE.INTERSTITIAL || CallHandler.isNetworkConnected())
        }

        /**
         * A cached, ready ad is reported at once; otherwise the result comes later through
         * onReady, onLoadFailed or onNoOffers.
         */
        override fun requestAd(): String? {
            if (isAdReady()) {
                onAdLoaded()
            } else {
                interstitial.loadAd()
            }
            return null
        }

        override fun onReady() {
            onAdLoaded()
        }

        override fun onLoadFailed() {
            onAdFailedToLoad("Load Failed")
        }

        override fun onNoOffers() {
            onAdFailedToLoad("No Fill")
        }

        override fun onOpened() {
            onAdShown()
        }

        override fun onClosed() {
            onAdClosed()
        }

        override fun showAd() {
            interstitial.show()
        }

        override fun onRewardedStarted() {
            log("Rewarded Started")
        }

        override fun onRewardReceived() {
            onAdCompleted()
        }

        fun getView(): KidozInterstitial {
            return interstitial
        }
    }

    private class KidozBannerAgent : MediationBannerAgent(true), KidozBannerListener,
        Callable<KidozBannerView> {
        private var view: KidozBannerView? = null
        /**
         * Set at each request so that onBannerNoOffers and onBannerError report at most one
         * failure per request.
         */
        private var loading = false

        override fun getView(): KidozBannerView? {
            return view
        }

        fun setView(view: KidozBannerView?) {
            this.view = view
        }

        override fun getVersionInfo(): String {
            return KidozSDK.getSDKVersion()
        }

        override fun getNetwork(): AdNetwork {
            return AdNetwork.Kidoz
        }

        /**
         * Run through CallHandler.awaitMain, so the banner view is created on the main thread.
         */
        override fun call(): KidozBannerView {
            return KidozSDK.getKidozBanner(CASWeakActivity.get())
        }

        override fun requestAd(): String? {
            // Only fixed sizes of at least 320x50 are supported
            if (AdSize.SmartBanner == size || size.width < 320 || size.height < 50) {
                return "NotSupportedSize"
            }

            setLoadedSize(size)
            loading = true
            var banner = getView()
            // The view, its listener and its layout are set up only once and then reused across
            // requests until disposeAd clears the view.
            if (banner == null) {
                banner = CallHandler.awaitMain(30L, this)
                setView(banner)
                banner.setKidozBannerListener(this)
                banner.setLayoutWithoutShowing()
            }
            banner.load()
            // Covers a load that became ready synchronously; otherwise onBannerReady reports it
            // later.
            if (isAdReady()) {
                onAdLoaded()
                return null
            }
            return super.requestAd()
        }

        override fun showAd() {
            super.showAd()
            getView()!!.show()
        }

        override fun onBannerViewAdded() {}

        override fun onBannerReady() {
            onAdLoaded()
        }

        override fun onBannerClose() {
            // The SDK closing the banner is reported as a load failure, with 0.0f passed to
            // onAdFailedToLoad.
            onAdFailedToLoad("Internal closed", 0.0f)
        }

        override fun onBannerNoOffers() {
            if (loading) {
                loading = false
                onAdFailedToLoad("No Fill")
            }
        }

        override fun onBannerError(error: String?) {
            if (loading) {
                loading = false
                onAdFailedToLoad(error)
            }
        }

        override fun hideAd() {
            super.hideAd()
            getView()?.hide()
        }

        override fun onRefreshed() {
            // Disposing here means the next requestAd builds a fresh view.
            disposeAd()
        }

        override fun disposeAd() {
            super.disposeAd()
            // Destruction goes through destroyMainThread, which reaches onDestroyMainThread, where
            // the Kidoz view is destroyed.
            destroyMainThread(getView())
            setView(null)
        }

        override fun onDestroyMainThread(target: Any) {
            super.onDestroyMainThread(target)
            if (target is KidozBannerView) target.destroy()
        }
    }
}
