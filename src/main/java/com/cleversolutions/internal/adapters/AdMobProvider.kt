/*
 * Connects the Google Mobile Ads SDK to the CAS mediation layer, providing banner, interstitial
 * and rewarded agents that turn SDK callbacks into MediationAgent events. initMain must run first:
 * it sets the global RequestConfiguration, registers this provider for settings-change events and
 * initializes MobileAds. Later option and filter changes rebuild that shared configuration. Each
 * agent's requestAd creates the SDK object and hands the agent, a Callable, to
 * CallHandler.awaitMain. Its call() then builds an AdRequest from adSettings and starts the load.
 */
package com.cleversolutions.internal.adapters

import android.graphics.Color
import android.os.Bundle
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ContentRating
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationProvider
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity
import com.cleversolutions.basement.CallHandler
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.concurrent.Callable

internal class AdMobProvider : MediationProvider, AdsSettings.OptionsListener,
    AdsSettings.FilterListener {

    companion object {
        /**
         * Any size that is neither SmartBanner nor adaptive, a leaderboard for example, falls
         * through to the fixed BANNER size. The adaptive branch needs a live CASWeakActivity
         * instance, or the !! throws.
         */
        fun com.cleversolutions.ads.AdSize.toAdMobSize(): AdSize {
            return if (this == com.cleversolutions.ads.AdSize.SmartBanner)
                AdSize.SMART_BANNER
            else if (isAdaptive)
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(CASWeakActivity.getInstance()!!.context, width)
            else
                AdSize.BANNER
        }

        /**
         * When consent is false, the "npa" and "rdp" extras are attached to the AdMobAdapter
         * network bundle. When consent is true, the request carries no extras.
         */
        fun createAdRequest(settings: AdsSettings): AdRequest {
            val builder = AdRequest.Builder()
            if (!settings.consent) {
                val extras = Bundle()
                extras.putString("npa", "1")
                extras.putInt("rdp", 1)
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            return builder.build()
        }

        /**
         * Builds the same consent extras as createAdRequest, but on a PublisherAdRequest. Only the
         * rewarded agent uses it, for networks other than AdMob.
         */
        fun createPublisherRequest(settings: AdsSettings): PublisherAdRequest {
            val builder = PublisherAdRequest.Builder()
            if (!settings.consent) {
                val extras = Bundle()
                extras.putString("npa", "1")
                extras.putInt("rdp", 1)
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            return builder.build()
        }

        /**
         * Turns SDK load error codes into readable failure text for the agent. An unknown code
         * such as 99 becomes "Unexpected error code: 99".
         */
        fun reportLoadError(agent: MediationAgent, errorCode: Int) {
            agent.onAdFailedToLoad(when (errorCode) {
                AdRequest.ERROR_CODE_INTERNAL_ERROR -> "Internal error"
                AdRequest.ERROR_CODE_INVALID_REQUEST -> "Invalid request"
                AdRequest.ERROR_CODE_NETWORK_ERROR -> "Network Error"
                AdRequest.ERROR_CODE_NO_FILL -> "No Fill"
                else -> "Unexpected error code: $errorCode"
            })
        }
    }

    override fun isEarlyInit(): Boolean = false

    /**
     * Class.forName throws if the Mobile Ads SDK is not on the classpath, so this call doubles as
     * a presence check. The version comes from the package manifest.
     */
    override fun getVersionAndVerify(): String {
        return Class.forName("com.google.android.gms.ads.MobileAds")
                .`package`!!.implementationVersion
    }

    /**
     * The child-directed tags are only set to TRUE here and are never cleared. Resetting them is
     * left to onTaggedForChildrenChanged.
     */
    override fun initMain(wrapper: MediationWrapper) {
        val config = MobileAds.getRequestConfiguration().toBuilder()
        if (wrapper.settings.isTaggedForChildren) {
            config.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
            config.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
        }
        if (wrapper.settings.testDeviceIDs.isNotEmpty()) {
            config.setTestDeviceIds(wrapper.settings.testDeviceIDs.toList())
        }
        // The request configuration is applied before MobileAds.initialize, so the first requests
        // already carry the tags and test devices.
        MobileAds.setRequestConfiguration(config.build())
        wrapper.settings.optionChangedEvent.add(this)
        wrapper.settings.filterChangedEvent.add(this)
        val idSource = wrapper.findAppIDForNetwork(AdNetwork.AdMob)
        MobileAds.initialize(CASWeakActivity.getInstance()!!.context, idSource)
        // Pushes the current mute setting once at start. Later changes arrive through the options
        // listener.
        onMuteAdSoundsChanged(wrapper.settings.mutedAdSounds)
        wrapper.onInitializeDelayed()
    }

    override fun onMuteAdSoundsChanged(mute: Boolean) {
        MobileAds.setAppMuted(mute)
    }

    /**
     * Rebuilds the shared configuration from the current one, so test devices and the rating limit
     * set elsewhere are kept. Only the two child tags are toggled, between TRUE and UNSPECIFIED.
     */
    override fun onTaggedForChildrenChanged(childrenMode: Boolean) {
        val config = MobileAds.getRequestConfiguration().toBuilder()
        if (childrenMode) {
            config.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
            config.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
        } else {
            config.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
            config.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED)
        }
        MobileAds.setRequestConfiguration(config.build())
    }

    override fun onConsentChanged(newConsent: Boolean) {
    }

    /**
     * Any rating other than None passes the enum constant name straight through as the max content
     * rating string. Those names must therefore match the rating values the SDK accepts.
     */
    override fun onRatingFilterChanged(rating: ContentRating) {
        val config = MobileAds.getRequestConfiguration().toBuilder()
        if (rating == ContentRating.None)
            config.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED)
        else
            config.setMaxAdContentRating(rating.name)
        MobileAds.setRequestConfiguration(config.build())
    }

    override fun onNativeDebugChanged(useDebug: Boolean) {
    }

    override fun prepareSettings(info: MediationInfo, wrapper: MediationWrapper) {
        info.setLoadingModeDefault(3)
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        // Google AdMob Demo Ad Unit ID
        return AdMobBannerAgent(
                info.getString("banner_AdUnit", "ca-app-pub-3940256099942544/6300978111")
        )
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        // Google AdMob Demo Ad Unit ID
        return AdMobInterstitialAgent(
                info.getString("inter_AdUnit", "ca-app-pub-3940256099942544/8691691433")
        )
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        // Google AdMob Demo Ad Unit ID
        return AdMobRewardedAgent(
                info.getString("reward_AdUnit", "ca-app-pub-3940256099942544/5224354917"),
                AdNetwork.AdMob
        )
    }

    /**
     * Keeps a single AdView and reuses it between requests until the requested size changes. It
     * reports SDK events through a shared AdMobListener.
     */
    private class AdMobBannerAgent(
        val adUnitId: String
    ) : MediationBannerAgent(false), Callable<Unit> {

        private var adView: AdView? = null
        private val adListener = AdMobListener(this)

        override fun getNetwork(): AdNetwork {
            return AdNetwork.AdMob
        }

        override fun getVersionInfo(): String {
            return ""
        }

        override fun getView(): AdView? {
            return adView
        }

        /**
         * Destroys the view only when the object passed in is an AdView. Other objects just go
         * through the base handling.
         */
        override fun onDestroyMainThread(view: Any) {
            super.onDestroyMainThread(view)
            (view as? AdView)?.destroy()
        }

        /**
         * The view is destroyed through destroyMainThread, and the reference is dropped right away
         * so the next requestAd builds a new one.
         */
        override fun disposeAd() {
            super.disposeAd()
            destroyMainThread(adView)
            adView = null
        }

        /**
         * Two cases. If there is no view, or size differs from loadedSize, a new AdView is built.
         * If the current view is already ready, loaded is reported at once and null is returned
         * without another request.
         */
        override fun requestAd(): String? {
            if (adView == null || size != loadedSize) {
                disposeAd()
                loadedSize = size
                val adView = AdView(CASWeakActivity.getInstance()!!.context)
                // Detaches any previously attached view before the new AdView replaces the field.
                detachView()
                this.adView = adView
                adView.setBackgroundColor(Color.TRANSPARENT)
                adView.setAdSize(size.toAdMobSize())
                adView.adUnitId = adUnitId
            } else if (isAdReady()) {
                onAdLoaded()
                return null
            }
            CallHandler.awaitMain(30L, this)
            return super.requestAd()
        }

        /**
         * Pauses the view and attaches the listener before loadAd, so the load callbacks reach
         * this agent. The !! assumes requestAd has set adView.
         */
        override fun call() {
            adView!!.let {
                it.pause()
                it.adListener = adListener
                it.loadAd(createAdRequest(adSettings))
            }
        }

        /**
         * Resumes only after the base show logic runs. hideAd does the reverse, pausing before the
         * base hide.
         */
        override fun showAd() {
            super.showAd()
            adView!!.resume()
        }

        override fun hideAd() {
            adView?.pause()
            super.hideAd()
        }
    }

    /**
     * A fresh InterstitialAd is created on every request. Readiness depends on the SDK's isLoaded
     * flag.
     */
    private class AdMobInterstitialAgent(
        val adUnitId: String
    ) : MediationAgent(), Callable<Unit> {

        private val adListener = AdMobListener(this)

        private var interstitialAd: InterstitialAd? = null

        fun getView(): InterstitialAd? {
            return interstitialAd
        }

        override fun getNetwork(): AdNetwork {
            return AdNetwork.AdMob
        }

        override fun getVersionInfo(): String {
            return ""
        }

        /**
         * Requires a non-null ad before asking checkAdReadyMainThread. A disposed agent is
         * therefore never reported ready.
         */
        override fun isAdReady(): Boolean {
            return interstitialAd != null && checkAdReadyMainThread()
        }

        override fun isAdCached(): Boolean {
            return interstitialAd != null && super.isAdCached()
        }

        override fun isAdReadyMainThread(): Boolean {
            return interstitialAd?.isLoaded == true
        }

        /**
         * Clears the reference before the base disposal, so isAdReady and isAdCached report false
         * from then on.
         */
        override fun disposeAd() {
            interstitialAd = null
            super.disposeAd()
        }

        /**
         * Returns null immediately. The outcome is reported later through AdMobListener callbacks.
         */
        override fun requestAd(): String? {
            interstitialAd = InterstitialAd(
                    CASWeakActivity.getInstance()!!.context
            ).apply {
                adUnitId = this@AdMobInterstitialAgent.adUnitId
                adListener = this@AdMobInterstitialAgent.adListener
            }
            CallHandler.awaitMain(30L, this)
            return null
        }

        override fun call() {
            interstitialAd!!.loadAd(createAdRequest(adSettings))
        }

        /**
         * Throws if called after disposeAd or before requestAd, because interstitialAd is then
         * null.
         */
        override fun showAd() {
            interstitialAd!!.show()
        }
    }

    /**
     * Public and parameterized by network, so it is not tied to AdMob. The network value chooses
     * which request type call() builds and is what getNetwork returns.
     */
    class AdMobRewardedAgent(
        private val adUnitId: String,
        private val network: AdNetwork
    ) : MediationAgent(), Callable<Unit> {

        private val rewardCallback = RewardedCallbackAdapter(this)
        private val loadCallback = RewardedLoadCallbackAdapter(this)

        private var rewardedAd: RewardedAd? = null

        fun getView(): RewardedAd? {
            return rewardedAd
        }

        override fun getNetwork(): AdNetwork {
            return network
        }

        override fun getVersionInfo(): String {
            return ""
        }

        override fun isAdReady(): Boolean {
            return rewardedAd != null && checkAdReadyMainThread()
        }

        override fun isAdCached(): Boolean {
            return rewardedAd != null && super.isAdCached()
        }

        override fun isAdReadyMainThread(): Boolean {
            return rewardedAd?.isLoaded == true
        }

        override fun disposeAd() {
            rewardedAd = null
            super.disposeAd()
        }

        /**
         * Each request replaces rewardedAd with a new instance bound to adUnitId. The load starts
         * in call().
         */
        override fun requestAd(): String? {
            rewardedAd = RewardedAd(
                    CASWeakActivity.getInstance()!!.context,
                    adUnitId
            )
            CallHandler.awaitMain(30L, this)
            return null
        }

        /**
         * AdMob gets a plain AdRequest and any other network gets a PublisherAdRequest. Both carry
         * the same consent extras and report through loadCallback.
         */
        override fun call() {
            if (network == AdNetwork.AdMob)
                rewardedAd!!.loadAd(createAdRequest(adSettings),
                        loadCallback)
            else
                rewardedAd!!.loadAd(createPublisherRequest(adSettings),
                        loadCallback)
        }

        override fun showAd() {
            // Shows on the current CASWeakActivity. rewardCallback registers itself as a pause
            // listener once the ad opens.
            rewardedAd!!.show(CASWeakActivity.get(), rewardCallback)
        }
    }

    /**
     * While a rewarded ad is open, this adapter sits in CASWeakActivity.pauseListeners, so an app
     * pause during playback counts as a click. It is removed when the ad closes or fails to show.
     */
    private class RewardedCallbackAdapter(
        val agent: MediationAgent
    ) : RewardedAdCallback(), CASWeakActivity.AppPauseListener {

        override fun onPause() {
            agent.onAdClicked()
        }

        override fun onResume() {
        }

        override fun onRewardedAdClosed() {
            CASWeakActivity.pauseListeners.remove(this)
            agent.onAdClosed()
        }

        /**
         * A show failure is reported as a close, so the agent gets a closing event either way.
         */
        override fun onRewardedAdFailedToShow(errorCode: Int) {
            CASWeakActivity.pauseListeners.remove(this)
            agent.onAdClosed()
        }

        override fun onRewardedAdOpened() {
            CASWeakActivity.pauseListeners.add(this)
            agent.onAdShown()
        }

        /**
         * Earning the reward is reported as completion, separately from the close event.
         */
        override fun onUserEarnedReward(item: RewardItem) {
            agent.onAdCompleted()
        }
    }

    private class RewardedLoadCallbackAdapter(
        val agent: MediationAgent
    ) : RewardedAdLoadCallback() {

        /**
         * Uses the same error-code text mapping as banners and interstitials.
         */
        override fun onRewardedAdFailedToLoad(errorCode: Int) {
            reportLoadError(agent, errorCode)
        }

        override fun onRewardedAdLoaded() {
            agent.onAdLoaded()
        }
    }

    /**
     * Used by both banner and interstitial agents. Leaving the application is the only signal
     * reported as a click.
     */
    class AdMobListener(
        val agent: MediationAgent
    ) : AdListener() {

        override fun onAdClosed() = agent.onAdClosed()

        override fun onAdFailedToLoad(errorCode: Int) = reportLoadError(agent, errorCode)

        override fun onAdLeftApplication() = agent.onAdClicked()

        override fun onAdLoaded() = agent.onAdLoaded()

        override fun onAdOpened() = agent.onAdShown()
    }
}
