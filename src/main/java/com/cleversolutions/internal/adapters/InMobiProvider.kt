/*
 * Connects a mediation framework to the InMobi SDK. prepareSettings stores the account ID.
 * initMain then subscribes the provider to option and filter changes, pushes the current debug,
 * mute and child-directed settings into InMobiSdk, and starts SDK init; the result comes back
 * through the stored wrapper in onInitializationComplete. Banner, interstitial and rewarded agents
 * are built per placement ID, and each loads on the main thread by having CallHandler.awaitMain
 * run its call(). Nested listener classes turn SDK events into agent callbacks, with load failures
 * sorted by reportLoadStatus. If prepareSettings has not supplied an ID before initMain, init
 * fails with "Empty account ID".
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ContentRating
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationProvider
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity
import com.cleversolutions.basement.CallHandler
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import java.util.concurrent.Callable
import org.json.JSONObject

class InMobiProvider : MediationProvider, AdsSettings.OptionsListener,
    AdsSettings.FilterListener, SdkInitializationListener {

    /**
     * Stays empty until prepareSettings fills it; initMain refuses to start the SDK while it is
     * empty.
     */
    private var accountId = ""

    /**
     * Stored so the asynchronous onInitializationComplete can report back; it stays null until
     * initMain runs.
     */
    private var mediationWrapper: MediationWrapper? = null

    override fun isEarlyInit(): Boolean = false

    /**
     * Loaded by reflection, so Class.forName throws ClassNotFoundException when the InMobi SDK is
     * absent from the classpath instead of returning a version.
     */
    override fun getVersionAndVerify(): String {
        return Class.forName("com.inmobi.sdk.InMobiSdk").getMethod("getVersion")
            .invoke(null) as String
    }

    override fun initMain(wrapper: MediationWrapper) {
        // Stored before the empty-ID check, so the wrapper is kept even when init is rejected.
        mediationWrapper = wrapper
        if (accountId.isEmpty()) {
            wrapper.onInitialized(false, "Empty account ID")
            return
        }
        // Listeners are registered and the current values applied right away, so InMobiSdk has the
        // debug, mute and child settings before init is called below.
        wrapper.settings.optionChangedEvent.add(this)
        onNativeDebugChanged(wrapper.settings.debugMode)
        onMuteAdSoundsChanged(wrapper.settings.mutedAdSounds)
        wrapper.settings.filterChangedEvent.add(this)
        onTaggedForChildrenChanged(wrapper.settings.isTaggedForChildren)
        // The !! throws if CASWeakActivity has no instance at this point; the SDK answers through
        // this provider's onInitializationComplete.
        InMobiSdk.init(
            CASWeakActivity.getInstance()!!.context,
            accountId,
            buildConsentParams(wrapper.settings.consent),
            this
        )
    }

    /**
     * Falls back to the built-in ID when the mediation info has no banner placement key.
     */
    override fun initBanner(info: MediationInfo): MediationBannerAgent =
        InMobiBannerAgent(
            info.getLong("banner_PlacementID", 1577468841783),
            this
        )

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        InMobiInterstitialAgent(
            info.getLong("inter_PlacementID", 1576410358991),
            this
        )

    /**
     * Rewarded ads reuse the interstitial agent; completion is reported through
     * InterstitialListener.onRewardsUnlocked.
     */
    override fun initRewarded(info: MediationInfo): MediationAgent =
        InMobiInterstitialAgent(
            info.getLong("reward_PlacementID", 1577998275231),
            this
        )

    override fun onRatingFilterChanged(rating: ContentRating) {
        // Content rating is not passed to InMobi
    }

    override fun onTaggedForChildrenChanged(forChildren: Boolean) {
        // Acts only when true; a later false leaves the age values set earlier in place.
        if (forChildren) {
            InMobiSdk.setAge(12)
            InMobiSdk.setAgeGroup(InMobiSdk.AgeGroup.BELOW_18)
            InMobiSdk.setEducation(InMobiSdk.Education.HIGH_SCHOOL_OR_LESS)
        }
    }

    override fun onConsentChanged(consent: Boolean) {
        InMobiSdk.updateGDPRConsent(buildConsentParams(consent))
    }

    override fun onNativeDebugChanged(debug: Boolean) {
        InMobiSdk.setLogLevel(if (debug) InMobiSdk.LogLevel.DEBUG else InMobiSdk.LogLevel.NONE)
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        InMobiSdk.setApplicationMuted(muted)
    }

    /**
     * Used both at init and on consent change: only gdpr_consent_available varies with the flag,
     * while "gdpr" is always "1".
     */
    private fun buildConsentParams(consent: Boolean): JSONObject {
        val json = JSONObject()
        json.put("gdpr_consent_available", consent)
        json.put("gdpr", "1")
        return json
    }

    override fun prepareSettings(info: MediationInfo, wrapper: MediationWrapper) {
        // Only the first non-empty ID is kept; later calls with other info do not overwrite it.
        if (accountId.isEmpty()) {
            accountId = info.getString("AccountID", "YOUR_INMOBI_ACCOUNT_ID")
        }
    }

    /**
     * A null error means success, so the message is empty then; otherwise the error's localized
     * message is passed, or "" if it has none.
     */
    override fun onInitializationComplete(error: Error?) {
        mediationWrapper?.onInitialized(
            error == null, error?.localizedMessage ?: ""
        )
    }

    private class BannerListener(
        private val agent: InMobiBannerAgent,
        private val provider: InMobiProvider
    ) : BannerAdEventListener() {
        override fun onAdLoadFailed(
            inMobiBanner: InMobiBanner?, inMobiAdRequestStatus: InMobiAdRequestStatus?
        ) {
            provider.reportLoadStatus(agent, inMobiAdRequestStatus)
        }

        override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner?) {
            agent.onAdLoaded()
        }

        override fun onAdClicked(inMobiBanner: InMobiBanner?, params: Map<Any, Any>?) {
            agent.onAdClicked()
        }
    }

    /**
     * Shared by both listener types. For example, EARLY_REFRESH_REQUEST becomes onAdFailedToLoad
     * with 5f as the second argument, and REQUEST_TIMED_OUT passes 10f. A null status or an
     * unlisted code falls to else with status?.message, which may be null.
     */
    fun reportLoadStatus(agent: MediationAgent, status: InMobiAdRequestStatus?) {
        when (status?.statusCode) {
            InMobiAdRequestStatus.StatusCode.NO_FILL -> {
                agent.onAdFailedToLoad("No Fill")
            }
            InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST -> {
                agent.onAdFailedToLoad("The Ad Request cannot be done so frequently", 5f)
            }
            InMobiAdRequestStatus.StatusCode.GDPR_COMPLIANCE_ENFORCED -> {
                agent.onAdFailedToLoad("Is not GDPR compliant", 5f)
            }
            InMobiAdRequestStatus.StatusCode.REPETITIVE_LOAD -> {
                // REPETITIVE_LOAD is reported as a successful load, not as a failure.
                agent.onAdLoaded()
            }
            InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT -> {
                agent.onAdFailedToLoad("Poor internet connection", 10f)
            }
            else -> {
                agent.onAdFailedToLoad(status?.message)
            }
        }
    }

    private class InterstitialListener(
        private val agent: InMobiInterstitialAgent,
        private val provider: InMobiProvider
    ) : InterstitialAdEventListener() {
        override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial?) {
            agent.onAdLoaded()
        }

        override fun onAdLoadFailed(
            inMobiInterstitial: InMobiInterstitial?, inMobiAdRequestStatus: InMobiAdRequestStatus?
        ) {
            provider.reportLoadStatus(agent, inMobiAdRequestStatus)
        }

        override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial?) {
            agent.onAdShown()
        }

        override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial?) {
            // No reason is given by the SDK here, so a fixed message and -1L are passed.
            agent.showFailed("Show failed callback", -1L)
        }

        override fun onAdClicked(
            inMobiInterstitial: InMobiInterstitial?, params: MutableMap<Any, Any>?
        ) {
            agent.onAdClicked()
        }

        override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial?) {
            agent.onAdClosed()
        }

        override fun onRewardsUnlocked(
            inMobiInterstitial: InMobiInterstitial?, rewards: MutableMap<Any, Any>?
        ) {
            agent.onAdCompleted()
        }
    }

    private class InMobiBannerAgent(val placementId: Long, provider: InMobiProvider) :
        MediationBannerAgent(false), Callable<Any> {

        private val listener = BannerListener(this, provider)
        var banner: InMobiBanner? = null

        override fun getNetwork() = AdNetwork.InMobi

        override fun getVersionInfo(): String = InMobiSdk.getVersion()

        override fun getView() = banner

        /**
         * SmartBanner is refused with this string before any load. An already-ready ad is reported
         * loaded at once and returns null.
         */
        override fun requestAd(): String? {
            if (getSize() == AdSize.SmartBanner) {
                return "NotSupportedSize"
            }
            setLoadedSize(getSize())
            return if (isAdReady()) {
                onAdLoaded()
                null
            } else {
                // Loading runs through call() on the main thread, and the result arrives later
                // through BannerListener.
                CallHandler.awaitMain(30, this)
                super.requestAd()
            }
        }

        override fun call(): Any {
            loadBanner()
            return Unit
        }

        /**
         * The first load creates the banner and stores it in the field, so getView returns it;
         * later loads reuse that view and only reset its size.
         */
        private fun loadBanner() {
            val activity = CASWeakActivity.get()
            val view = getView()
            val adView = if (view == null) {
                InMobiBanner(activity, placementId).apply {
                    this@InMobiBannerAgent.banner = this
                    setRefreshInterval(adSettings.bannerRefreshInterval)
                    setListener(listener)
                    setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
                }
            } else view
            // Demo mode forces a 320x50 size whatever size was requested.
            if (isDemo()) adView.setBannerSize(320, 50)
            else adView.setBannerSize(getSize().width, getSize().height)
            // Loads with the current activity; the outcome arrives through BannerListener.
            adView.load(activity)
        }

        override fun showAd() {
            getView()?.resume()
            super.showAd()
        }

        override fun hideAd() {
            getView()?.pause()
            super.hideAd()
        }

        /**
         * The view is handed to destroyMainThread, which reaches onDestroyMainThread below.
         * Clearing banner makes the next load build a new InMobiBanner.
         */
        override fun disposeAd() {
            super.disposeAd()
            destroyMainThread(getView())
            banner = null
        }

        override fun onDestroyMainThread(target: Any) {
            super.onDestroyMainThread(target)
            // Only InMobiBanner targets are destroyed here; other targets get only the base
            // handling.
            if (target is InMobiBanner) {
                target.destroy()
            }
        }
    }

    private class InMobiInterstitialAgent(val placementId: Long, provider: InMobiProvider) :
        MediationAgent(), Callable<Any> {

        private val listener = InterstitialListener(this, provider)
        var interstitial: InMobiInterstitial? = null

        override fun getNetwork() = AdNetwork.InMobi

        override fun getVersionInfo(): String = InMobiSdk.getVersion()

        fun getView() = interstitial

        /**
         * Counts as cached only once the interstitial object exists and the base class also
         * agrees.
         */
        override fun isAdCached(): Boolean {
            return interstitial != null && super.isAdCached()
        }

        /**
         * The null check comes first, so checkAdReadyMainThread is not reached before requestAd
         * has created the interstitial.
         */
        override fun isAdReady(): Boolean {
            return interstitial != null && checkAdReadyMainThread()
        }

        override fun isAdReadyMainThread(): Boolean {
            // Reads the SDK's isReady and yields false when interstitial is null.
            return interstitial?.isReady == true
        }

        /**
         * The interstitial is created once and reused by later requests. Returning null means no
         * immediate error; load results come through InterstitialListener.
         */
        override fun requestAd(): String? {
            if (interstitial == null) {
                interstitial = InMobiInterstitial(CASWeakActivity.get(), placementId, listener)
            }
            CallHandler.awaitMain(30, this)
            return null
        }

        override fun call(): Any {
            loadInterstitial()
            return Unit
        }

        private fun loadInterstitial() {
            // Depends on requestAd having set interstitial before scheduling call().
            interstitial!!.load()
        }

        override fun showAd() {
            // Throws if called before requestAd has created the interstitial.
            interstitial!!.show()
        }
    }
}
