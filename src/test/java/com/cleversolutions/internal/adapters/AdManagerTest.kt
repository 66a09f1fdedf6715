/*
 * Checks the AdManager provider: it reports ready without idling, its banners and interstitials
 * send PublisherAdRequest, and its rewarded agent reports AdManager as its network.
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import com.google.android.gms.ads.AdSize as GoogleSize

class AdManagerTest : HostTest() {
    private val provider = AdManagerProvider()

    @Test
    fun initReportsReadyAtOnce() {
        val info = info()
        provider.prepareSettings(info, wrapper)
        provider.initMain(wrapper)
        assertEquals(3, info.loadingModeDefault)
        assertTrue(wrapper.isReady)
    }

    @Test
    fun bannerLoadsWithAPublisherRequestAndIsReusedOrReplaced() {
        val agent = provider.initBanner(info("banner_AdUnit" to "/1/banner")).hosted()
        val size = AdSize(320, 50, false)
        agent.request(size)
        idle()
        val view = agent.view as PublisherAdView
        assertEquals("/1/banner", view.adUnitId)
        assertSame(GoogleSize.BANNER, view.adSizes.single())
        assertTrue(view.lastRequest is PublisherAdRequest)
        agent.request(size)
        assertSame(view, agent.view)
        // A different size destroys the old view and builds a new one.
        agent.request(AdSize(300, 250, false))
        assertTrue(view.isDestroyed)
        assertNotSame(view, agent.view)
        // Only two loads are recorded: the reused view reports loaded again at once, while the
        // 300x250 view's load is never idled.
        assertEquals(listOf("loaded", "loaded"), events)
    }

    @Test
    fun interstitialIsReadyOnlyOnceLoaded() {
        val agent = provider.initInterstitial(info("inter_AdUnit" to "/1/inter")).hosted()
        agent.requestAd()
        val ad = agent.field<PublisherInterstitialAd>("view")
        assertEquals("/1/inter", ad.adUnitId)
        assertTrue(ad.lastRequest is PublisherAdRequest)
        assertFalse(agent.isAdReady)
        // Code 3 becomes No Fill with the default -1 delay.
        ad.adListener.onAdFailedToLoad(3)
        assertFalse(agent.isAdReady)
        agent.requestAd()
        idle()
        assertTrue(agent.isAdReady)
        // The first request's load is still posted when code 3 fails it, so idle runs both loads
        // and gives two loaded events after the failure.
        assertEquals(listOf("failed No Fill -1.0", "loaded", "loaded"), events)
    }

    @Test
    fun rewardedIsTheAdMobAgentTaggedAdManager() {
        val agent = provider.initRewarded(info()).hosted()
        assertEquals(AdNetwork.AdManager, agent.network)
        agent.requestAd()
        idle()
        // The field has the same name as in the AdMob rewarded agent, but here the request is a
        // PublisherAdRequest, which AdMobTest checks is not the case for AdMob.
        assertTrue(agent.field<RewardedAd>("rewardedAd").lastRequest is PublisherAdRequest)
        assertEquals(listOf("loaded"), events)
    }
}
