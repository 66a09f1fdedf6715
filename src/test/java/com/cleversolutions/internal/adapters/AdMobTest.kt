/*
 * Checks that the AdMob provider carries AdsSettings into MobileAds both before and after init,
 * and that banners reuse, replace, pause and destroy their AdView. It also checks that requests
 * ask for non-personalized ads until consent, and how interstitial and rewarded callbacks become
 * host events.
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.ContentRating
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import com.google.android.gms.ads.AdSize as GoogleSize

class AdMobTest : HostTest() {
    private val provider = AdMobProvider()

    /**
     * Reads the child-directed and under-age tags together, since the provider sets both to one
     * value.
     */
    private fun tags() = MobileAds.getRequestConfiguration().run { listOf(tagForChildDirectedTreatment, tagForUnderAgeOfConsent) }

    @Test
    fun initConfiguresMobileAdsAndReportsDelayedStart() {
        settings.isTaggedForChildren = true
        settings.testDeviceIDs += "device-1"
        settings.mutedAdSounds = true
        val info = info()
        provider.prepareSettings(info, wrapper)
        provider.initMain(wrapper)
        assertEquals(3, info.loadingModeDefault)
        assertEquals(listOf(1, 1), tags())
        assertEquals(listOf("device-1"), MobileAds.getRequestConfiguration().testDeviceIds)
        assertEquals("app-AdMob", MobileAds.getAppId())
        assertTrue(MobileAds.isAppMuted())
        // Ready right after initMain with no idle, unlike Facebook, whose wrapper waits for the
        // looper.
        assertTrue(wrapper.isReady)
    }

    @Test
    fun settingsChangedAfterInitReachMobileAds() {
        // No prepareSettings here: initMain alone has to subscribe to the settings for the later
        // setter calls to reach MobileAds.
        provider.initMain(wrapper)
        settings.mutedAdSounds = true
        assertTrue(MobileAds.isAppMuted())
        settings.isTaggedForChildren = true
        assertEquals(listOf(1, 1), tags())
        settings.isTaggedForChildren = false
        // Clearing the tag returns both tags to -1, not to a separate value for not-for-children.
        assertEquals(listOf(-1, -1), tags())
        settings.setContentRating(ContentRating.PG)
        assertEquals("PG", MobileAds.getRequestConfiguration().maxAdContentRating)
        settings.setContentRating(ContentRating.None)
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED, MobileAds.getRequestConfiguration().maxAdContentRating)
    }

    @Test
    fun bannerLoadsShowsHidesAndDisposes() {
        val agent = provider.initBanner(info("banner_AdUnit" to "unit-b")).hosted()
        val size = AdSize(320, 50, false)
        assertNull(agent.request(size))
        idle()
        assertEquals(listOf("loaded"), takeEvents())
        val view = agent.view as AdView
        assertEquals("unit-b", view.adUnitId)
        assertSame(GoogleSize.BANNER, view.adSize)
        // A freshly loaded banner starts paused; showAd resumes it and hideAd pauses it again.
        assertTrue(view.isPaused)
        agent.showAd()
        assertFalse(view.isPaused)
        agent.hideAd()
        assertTrue(view.isPaused)
        agent.disposeAd()
        assertTrue(view.isDestroyed)
        assertNull(agent.view)
    }

    @Test
    fun bannerReusesAReadyViewOfTheSameSizeAndReplacesAnother() {
        val agent = provider.initBanner(info()).hosted()
        val size = AdSize(320, 50, false)
        agent.request(size)
        idle()
        val first = agent.view as AdView
        agent.request(size)
        // The same-size request reports loaded without idling, because the ready view is reused
        // rather than reloaded.
        assertEquals(listOf("loaded", "loaded"), takeEvents())
        assertSame(first, agent.view)
        agent.request(AdSize.SmartBanner)
        assertTrue(first.isDestroyed)
        // SmartBanner maps to SMART_BANNER, while the adaptive 400x60 keeps its 400 width.
        assertSame(GoogleSize.SMART_BANNER, (agent.view as AdView).adSize)
        agent.request(AdSize(400, 60, true))
        assertEquals(400, (agent.view as AdView).adSize.width)
    }

    @Test
    fun requestsAskForNonPersonalizedAdsOnlyWithoutConsent() {
        val agent = provider.initBanner(info()).hosted()
        agent.request(AdSize(320, 50, false))
        // consent still has its default value of false, so the AdMobAdapter extras bundle is
        // present with the npa and rdp values below.
        val extras = (agent.view as AdView).lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)
        assertEquals("1", extras.getString("npa"))
        assertEquals(1, extras.getInt("rdp"))
        settings.consent = true
        // SmartBanner forces a new view and therefore a fresh request; the same size would reuse
        // the old view and its old request.
        agent.request(AdSize.SmartBanner)
        assertNull((agent.view as AdView).lastRequest.getNetworkExtrasBundle(AdMobAdapter::class.java))
    }

    @Test
    fun interstitialLoadsAndShows() {
        val agent = provider.initInterstitial(info("inter_AdUnit" to "unit-i")).hosted()
        assertFalse(agent.isAdReady)
        agent.requestAd()
        assertFalse(agent.isAdReady)
        idle()
        assertTrue(agent.isAdReady)
        val ad = agent.field<InterstitialAd>("interstitialAd")
        assertEquals("unit-i", ad.adUnitId)
        agent.showAd()
        idle()
        // Leaving the application counts as a click.
        ad.adListener.onAdLeftApplication()
        ad.adListener.onAdClosed()
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events)
    }

    @Test
    fun loadErrorCodesBecomeMessages() {
        val agent = provider.initInterstitial(info()).hosted()
        agent.requestAd()
        val listener = agent.field<InterstitialAd>("interstitialAd").adListener
        listOf(0, 1, 2, 3, 7).forEach(listener::onAdFailedToLoad)
        // Codes 0 to 3 have fixed messages; any other code, such as 7, becomes Unexpected error
        // code followed by the number, and all use the default -1 delay.
        assertEquals(listOf("Internal error", "Invalid request", "Network Error", "No Fill", "Unexpected error code: 7").map { "failed $it -1.0" }, events)
    }

    @Test
    fun rewardedCountsAppPausesAsClicksOnlyWhileOpen() {
        val agent = provider.initRewarded(info("reward_AdUnit" to "unit-r")).hosted()
        agent.requestAd()
        idle()
        val ad = agent.field<RewardedAd>("rewardedAd")
        assertEquals("unit-r", ad.adUnitId)
        assertFalse(ad.lastRequest is PublisherAdRequest)
        agent.showAd()
        idle()
        // A pause and resume while the ad is open gives exactly one clicked event.
        controller.pause().resume()
        val callback = ad.rewardedAdCallback
        callback.onUserEarnedReward(object : RewardItem {})
        callback.onRewardedAdClosed()
        // After the close, the same pause and resume adds nothing.
        controller.pause().resume()
        // takeEvents drains the list, so events below holds only the second show's events.
        assertEquals(listOf("loaded", "shown", "clicked", "completed", "closed"), takeEvents())
        agent.showAd()
        idle()
        ad.rewardedAdCallback.onRewardedAdFailedToShow(0)
        controller.pause()
        // After the failure to show, only shown and closed are recorded, and the pause adds no
        // click.
        assertEquals(listOf("shown", "closed"), events)
    }
}
