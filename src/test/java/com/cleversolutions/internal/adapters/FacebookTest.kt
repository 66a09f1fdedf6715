/*
 * Checks the Facebook provider: demo mode turns on the SDK's test settings, and start results
 * become wrapper errors. The banner refuses SmartBanner and maps 320x50 to a 50 dp banner, and the
 * agents themselves receive the SDK's click, error, dismiss and reward callbacks.
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdSize
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import com.facebook.ads.AdSize as FacebookSize

class FacebookTest : HostTest() {
    private val provider = FacebookProvider()

    /**
     * Builds a failed init result that carries the given message.
     */
    private fun result(message: String) = object : AudienceNetworkAds.InitResult {
        override fun isSuccess() = false
        override fun getMessage() = message
    }

    @Test
    fun initTurnsOnTestModeInDemoAndReportsTheResult() {
        demoAdMode = true
        provider.initMain(wrapper)
        assertTrue(AdSettings.isTestMode() && AdSettings.isDebugBuild() && AdSettings.isSDKDebuggerOn())
        // Not ready until the looper is idled, because the start finishes in a posted callback.
        assertFalse(wrapper.isReady)
        idle()
        assertTrue(wrapper.isReady)
        provider.onInitialized(result("Blocked"))
        assertEquals("Blocked", wrapper.error)
        provider.onInitialized(null)
        // A null result still counts as a failure, with Internal error as the message.
        assertEquals("Internal error", wrapper.error)
    }

    @Test
    fun bannerRefusesSmartBannerAndLoadsA50dpBanner() {
        val agent = provider.initBanner(info("banner_PlacementID" to "pid-b")).hosted()
        assertEquals("NotSupportedSize", agent.request(AdSize.SmartBanner))
        // The refusal comes back from request as a message, and no view is created.
        assertNull(agent.view)
        val size = AdSize(320, 50, false)
        agent.request(size)
        idle()
        val view = agent.view as AdView
        assertEquals("pid-b", view.placementId)
        assertSame(FacebookSize.BANNER_HEIGHT_50, view.adSize)
        agent.request(size)
        // The second same-size request reuses the view and reports loaded at once, before any
        // idle.
        assertEquals(listOf("loaded", "loaded"), takeEvents())
        idle()
        (agent as AdListener).onAdClicked(view)
        // The agent itself receives the SDK's listener callbacks, which the test calls directly;
        // an error after load reaches the host as a load failure with the default -1 delay.
        agent.onError(view, AdError("No fill"))
        assertEquals(listOf("clicked", "failed No fill -1.0"), events)
        agent.disposeAd()
        assertTrue(view.isAdInvalidated)
        agent.request(size)
        // After disposeAd invalidates the view, a request builds a new one.
        assertNotSame(view, agent.view)
    }

    @Test
    fun interstitialLoadsANewAdPerRequestAndShows() {
        val agent = provider.initInterstitial(info("inter_PlacementID" to "pid-i")).hosted()
        agent.requestAd()
        val ad = agent.field<InterstitialAd>("view")
        assertEquals("pid-i", ad.placementId)
        assertFalse(agent.isAdReady)
        idle()
        assertTrue(agent.isAdReady)
        agent.showAd()
        idle()
        (agent as InterstitialAdListener).onAdClicked(ad)
        agent.onInterstitialDismissed(ad)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events)
        agent.requestAd()
        val second = agent.field<InterstitialAd>("view")
        // Each requestAd replaces the ad object, and disposeAd invalidates the current one.
        assertNotSame(ad, second)
        agent.disposeAd()
        assertTrue(second.isAdInvalidated)
    }

    @Test
    fun rewardedShowsCompletesClosesAndFails() {
        val agent = provider.initRewarded(info("reward_PlacementID" to "pid-r")).hosted()
        agent.requestAd()
        idle()
        val ad = agent.field<RewardedVideoAd>("view")
        assertEquals("pid-r", ad.placementId)
        assertTrue(agent.isAdReady)
        agent.showAd()
        idle()
        (agent as RewardedVideoAdListener).onRewardedVideoCompleted()
        agent.onRewardedVideoClosed()
        agent.onError(ad, AdError("Timeout"))
        // Even after the ad has closed, an SDK error is reported as a load failure.
        assertEquals(listOf("loaded", "shown", "completed", "closed", "failed Timeout -1.0"), events)
    }
}
