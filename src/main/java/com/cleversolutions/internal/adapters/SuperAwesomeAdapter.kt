/*
 * Connects the SuperAwesome SDK to the mediation framework by turning each configured placement
 * into a banner or fullscreen agent. Fullscreen agents are stored in two maps keyed by placement
 * id. initMain registers this adapter as listener on both SAInterstitialAd and SAVideoAd, and
 * onEvent routes each SDK event to the agent in either map. Banners listen to their own SABannerAd
 * view instead.
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationProvider
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity

import tv.superawesome.lib.sautils.SAUtils
import tv.superawesome.sdk.publisher.AwesomeAds
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVersion
import tv.superawesome.sdk.publisher.SAVideoAd

internal class SuperAwesomeAdapter : MediationProvider, SAInterface {

    /**
     * Keyed by placement id, so creating a second agent for the same id replaces the first, and
     * only the newest agent receives events.
     */
    private val interstitialAgents = LinkedHashMap<Int, FullscreenAgent>()
    private val rewardedAgents = LinkedHashMap<Int, FullscreenAgent>()

    /**
     * Stores the agent in the map matching isRewarded before returning it. Test mode is enabled on
     * the SDK class that will play the ad and is never disabled here.
     */
    private fun createAgent(id: Int, isVideo: Boolean, isRewarded: Boolean,
                            isTestMode: Boolean): FullscreenAgent {
        val agent = FullscreenAgent(id, isVideo, isRewarded)
        if (isRewarded) {
            rewardedAgents[id] = agent
        } else {
            interstitialAgents[id] = agent
        }
        if (isTestMode) {
            if (isVideo) {
                SAVideoAd.enableTestMode()
            } else {
                SAInterstitialAd.enableTestMode()
            }
        }
        return agent
    }

    /**
     * Load results are always forwarded. Shown, clicked, failed-to-show and closed are forwarded
     * only while isShowing is set, so they are dropped if this agent is not playing. adEnded goes
     * to notifyCompleted. Null and other events do nothing.
     */
    private fun dispatchEvent(agent: FullscreenAgent, event: SAEvent?) {
        when (event) {
            SAEvent.adAlreadyLoaded,
            SAEvent.adLoaded -> agent.onAdLoaded()
            SAEvent.adEmpty -> agent.onAdFailedToLoad("No Fill")
            SAEvent.adFailedToLoad -> agent.onAdFailedToLoad("Load failed")
            SAEvent.adShown -> if (agent.isShowing) {
                agent.onAdShown()
            }
            SAEvent.adClicked -> if (agent.isShowing) {
                agent.onAdClicked()
            }
            SAEvent.adEnded -> agent.notifyCompleted()
            SAEvent.adFailedToShow -> if (agent.isShowing) {
                agent.showFailed("Fail to show", -1)
            }
            SAEvent.adClosed -> if (agent.isShowing) {
                agent.onAdClosed()
            }
            else -> {}
        }
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        return BannerAgent(info.getInt("banner_Id", 30471), info.isDemo)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        // Any value above zero selects video, so 0 gives a static interstitial. If reading the key
        // throws, the static interstitial is used.
        val video = try {
            info.getInt("isInterVideo", 1) > 0
        } catch (ignored: Throwable) {
            false
        }
        return createAgent(info.getInt("inter_Id", 42397), video, false, info.isDemo)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        // Rewarded placements always play through SAVideoAd with the rewarded flag set.
        return createAgent(info.getInt("reward_Id", 30479), true, true, info.isDemo)
    }

    override fun initMain(wrapper: MediationWrapper) {
        val app = CASWeakActivity.get().application
        // These registrations are the only way FullscreenAgent receives load and show results,
        // through onEvent.
        SAInterstitialAd.setListener(this)
        SAVideoAd.setListener(this)
        AwesomeAds.init(app, wrapper.settings.debugMode)
        wrapper.onInitializeDelayed()
    }

    override fun prepareSettings(info: MediationInfo, wrapper: MediationWrapper) {
        info.setLoadingModeDefault(1)
    }

    override fun isEarlyInit(): Boolean {
        return false
    }

    override fun getVersionAndVerify(): String {
        // Reflection throws if the SDK class or method is absent; otherwise the version string is
        // returned.
        val verifyClass = Class.forName("tv.superawesome.sdk.publisher.SAVersion")
        val verifyMethod = verifyClass.getMethod("getSDKVersion")
        return verifyMethod.invoke(null) as String
    }

    override fun onEvent(placementId: Int, event: SAEvent?) {
        // Both maps are checked, so a placement id present in both delivers the event to two
        // agents.
        interstitialAgents[placementId]?.let { dispatchEvent(it, event) }
        rewardedAgents[placementId]?.let { dispatchEvent(it, event) }
    }

    private class FullscreenAgent(
            private val placementId: Int,
            private val isVideo: Boolean,
            private val isRewarded: Boolean) : MediationAgent() {

        /**
         * Set in showAd and cleared in onAdClosed. dispatchEvent reads it to gate show-related
         * callbacks.
         */
        var isShowing = false

        override fun requestAd(): String? {
            // A cached ad reports loaded at once. Otherwise the result arrives later through
            // onEvent, and null is returned immediately.
            if (isAdReady()) {
                onAdLoaded()
            } else if (isVideo) {
                SAVideoAd.load(placementId, CASWeakActivity.get())
            } else {
                SAInterstitialAd.load(placementId, CASWeakActivity.get())
            }
            return null
        }

        override fun onAdClosed() {
            super.onAdClosed()
            isShowing = false
        }

        override fun showAd() {
            isShowing = true
            if (isVideo) {
                // The close button setting is global to SAVideoAd, so it is set before every play:
                // hidden for rewarded, shown for interstitial video.
                if (isRewarded) {
                    SAVideoAd.disableCloseButton()
                } else {
                    SAVideoAd.enableCloseButton()
                }
                SAVideoAd.play(placementId, CASWeakActivity.get())
            } else {
                SAInterstitialAd.play(placementId, CASWeakActivity.get())
            }
        }

        override fun getNetwork(): AdNetwork = AdNetwork.SuperAwesome
        override fun getVersionInfo(): String = SAVersion.getSDKVersion()

        override fun isAdReady(): Boolean = if (isVideo) {
            SAVideoAd.hasAdAvailable(placementId)
        } else {
            SAInterstitialAd.hasAdAvailable(placementId)
        }

        fun notifyCompleted() {
            // Only rewarded agents report completion. adEnded on interstitial video is ignored.
            if (isRewarded) {
                onAdCompleted()
            }
        }
    }

    /**
     * Each request creates a new SABannerAd with this agent as its listener. The banner is played
     * lazily on the first showAd after a load.
     */
    private class BannerAgent(
            private val placementId: Int,
            private val isTestMode: Boolean)
        : MediationBannerAgent(true), SAInterface {

        // Random view id assigned to each new banner
        private val adId = SAUtils.randomNumberBetween(1_000_000, 1_500_000)
        private var banner: SABannerAd? = null
        /**
         * True from a fresh load until the first showAd plays it, so later showAd calls do not
         * call play again.
         */
        private var playPending = false

        override fun requestAd(): String? {
            // Records the requested size before the early return, so it is also updated when a
            // ready ad is reused.
            loadedSize = size
            if (isAdReady()) {
                onAdLoaded()
                return null
            }
            // The previous view is destroyed before a replacement is built. The replacement reuses
            // the same adId.
            destroyMainThread(getView())
            val banner = SABannerAd(CASWeakActivity.get())
            banner.id = adId
            banner.setListener(this)
            banner.setTestMode(isTestMode)
            banner.setColorTransparent()
            banner.load(placementId)
            this.banner = banner
            playPending = true
            return super.requestAd()
        }

        override fun showAd() {
            super.showAd()
            if (playPending) {
                // Relies on requestAd having created the banner. Without a prior load, getView()
                // is null and this throws.
                getView()!!.play(CASWeakActivity.get())
                playPending = false
            }
        }

        override fun getNetwork(): AdNetwork = AdNetwork.SuperAwesome
        override fun getVersionInfo(): String = SAVersion.getSDKVersion()
        override fun getView(): SABannerAd? = banner
        /**
         * With no view, the safe call yields null, so the comparison with true gives false.
         */
        override fun isAdReady(): Boolean = super.isAdReady() && getView()?.hasAdAvailable() == true

        override fun disposeAd() {
            super.disposeAd()
            // Closes the old view through onDestroyMainThread before the reference is dropped.
            destroyMainThread(getView())
            banner = null
        }

        override fun onDestroyMainThread(obj: Any) {
            // Runs the base cleanup first. Only SABannerAd objects are then closed; any other
            // object is ignored.
            super.onDestroyMainThread(obj)
            (obj as? SABannerAd)?.close()
        }

        override fun onEvent(placementId: Int, event: SAEvent?) {
            // Drops events carrying a different placement id.
            if (this.placementId != placementId) {
                return
            }
            when (event) {
                SAEvent.adAlreadyLoaded,
                SAEvent.adLoaded -> onAdLoaded()
                SAEvent.adEmpty -> onAdFailedToLoad("No Fill")
                SAEvent.adFailedToLoad -> onAdFailedToLoad("Load failed")
                SAEvent.adFailedToShow -> showFailed("Fail to show", 4000)
                SAEvent.adClicked -> onAdClicked()
                else -> log("Unknown event: $event")
            }
        }
    }
}
