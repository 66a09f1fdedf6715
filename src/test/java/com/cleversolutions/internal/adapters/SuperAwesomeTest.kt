/*
 * Drives the SuperAwesome adapter. All fullscreen events arrive through the provider's onEvent
 * with a placement ID, while a banner agent gets its events on its own onEvent. The tests check
 * which events are recorded before showing, while showing and after closing, which ad class each
 * interstitial flag selects, and how a banner plays and closes.
 */
package com.cleversolutions.internal.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.cleversolutions.ads.AdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.superawesome.sdk.publisher.AwesomeAds
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVideoAd

class SuperAwesomeTest : HostTest() {
    private val provider = SuperAwesomeAdapter()

    /**
     * Returns the provider after initMain, for tests that need the SDK started before they build
     * agents.
     */
    private fun started() = provider.apply { initMain(wrapper) }

    @Test
    fun initStartsAwesomeAdsAndReportsDelayedStart() {
        settings.debugMode = true
        val info = info()
        provider.prepareSettings(info, wrapper)
        provider.initMain(wrapper)
        // initMain is expected to set loadingModeDefault to 1 on the info it was prepared with.
        assertEquals(1, info.loadingModeDefault)
        assertTrue(AwesomeAds.isInitialized() && AwesomeAds.isLoggingEnabled())
        assertTrue(wrapper.isReady)
    }

    @Test
    fun interstitialLoadsAndReportsShowEventsOnlyWhileShowing() {
        // A demo info is expected to turn on SAInterstitialAd test mode.
        val agent = started().initInterstitial(info("inter_Id" to "11", "isInterVideo" to "0", demo = true)).hosted()
        assertTrue(SAInterstitialAd.isTestModeEnabled())
        agent.requestAd()
        idle()
        agent.requestAd()
        // Before showAd, only the load failures are recorded; shown, clicked and closed events are
        // dropped.
        listOf(SAEvent.adEmpty, SAEvent.adFailedToLoad, SAEvent.adShown, SAEvent.adClicked, SAEvent.adClosed).forEach { provider.onEvent(11, it) }
        assertEquals(listOf("loaded", "loaded", "failed No Fill -1.0", "failed Load failed -1.0"), takeEvents())
        agent.showAd()
        idle()
        // While the ad is showing, the click, the show failure and the close are recorded. adEnded
        // adds nothing for an interstitial, a click after the close is dropped, and an event for
        // ID 12 reaches no agent.
        listOf(SAEvent.adClicked, SAEvent.adEnded, SAEvent.adFailedToShow, SAEvent.adClosed, SAEvent.adClicked).forEach { provider.onEvent(11, it) }
        provider.onEvent(12, SAEvent.adLoaded)
        assertEquals(listOf("shown", "clicked", "show failed Fail to show -1", "closed"), events)
    }

    @Test
    fun interstitialVideoFlagPicksTheAdType() {
        // The assertions expect ID 21, flagged "yes", to load through SAInterstitialAd, and ID 22,
        // with no flag, to load through SAVideoAd.
        started().initInterstitial(info("inter_Id" to "21", "isInterVideo" to "yes")).hosted().requestAd()
        provider.initInterstitial(info("inter_Id" to "22")).hosted().requestAd()
        idle()
        assertTrue(SAInterstitialAd.hasAdAvailable(21) && SAVideoAd.hasAdAvailable(22))
        assertFalse(SAVideoAd.hasAdAvailable(21) || SAInterstitialAd.hasAdAvailable(22))
    }

    @Test
    fun rewardedPlaysWithoutCloseButtonAndCompletes() {
        val agent = started().initRewarded(info("reward_Id" to "31")).hosted()
        agent.requestAd()
        idle()
        // The close button is switched on first, so the next assertion proves that showAd turned
        // it off.
        SAVideoAd.enableCloseButton()
        agent.showAd()
        assertFalse(SAVideoAd.isCloseButtonEnabled())
        idle()
        // For a rewarded ad, adEnded is expected to give "completed".
        provider.onEvent(31, SAEvent.adEnded)
        provider.onEvent(31, SAEvent.adClosed)
        assertEquals(listOf("loaded", "shown", "completed", "closed"), events)
    }

    @Test
    fun bannerLoadsPlaysOncePerLoadAndCloses() {
        val agent = provider.initBanner(info("banner_Id" to "41", demo = true)).hosted()
        agent.request(AdSize(320, 50, false))
        val view = agent.view as SABannerAd
        // The banner view's ID equals the agent's private adId.
        assertEquals(agent.field<Int>("adId"), view.id)
        assertTrue(view.isTestModeEnabled)
        assertEquals(Color.TRANSPARENT, (view.background as ColorDrawable).color)
        idle()
        // A second request after the load, followed by two showAd calls, still plays the view only
        // once.
        agent.request(AdSize(320, 50, false))
        agent.showAd()
        agent.showAd()
        assertEquals(1, view.playCount)
        val listener = agent as SAInterface
        // The agent reacts only to its own ID, 41, so the event for ID 42 is dropped. A banner
        // show failure carries delay 4000, where the fullscreen failures carry -1.
        listener.onEvent(41, SAEvent.adClicked)
        listener.onEvent(41, SAEvent.adFailedToShow)
        listener.onEvent(42, SAEvent.adClicked)
        assertEquals(listOf("loaded", "loaded", "clicked", "show failed Fail to show 4000"), events)
        // disposeAd is expected to close the view and to clear agent.view.
        agent.disposeAd()
        assertTrue(view.isClosed)
        assertNull(agent.view)
    }
}
