/*
 * Drives the InMobi provider through init, banner, rewarded and interstitial agents. The init
 * tests set AdsSettings fields, call prepareSettings and then initMain, and read the state back
 * from InMobiSdk. Later tests show that settings changed after init reach the SDK. The agent tests
 * request an ad, run idle(), and then fire SDK listener callbacks by hand to check that each one
 * maps to the expected event line.
 */
package com.cleversolutions.internal.adapters

import com.cleversolutions.ads.AdSize
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class InMobiTest : HostTest() {
    private val provider = InMobiProvider()

    /**
     * Every consent read first asserts that the gdpr key is "1", so any test that reads consent
     * also fails if that key is lost.
     */
    private fun consentAvailable() = InMobiSdk.getConsent().run { assertEquals("1", getString("gdpr")); getBoolean("gdpr_consent_available") }

    @Test
    fun initAppliesSettingsAndStartsTheSdkWithTheFirstAccount() {
        settings.debugMode = true
        settings.mutedAdSounds = true
        settings.isTaggedForChildren = true
        settings.consent = true
        // The account is prepared twice with different values, and initMain is expected to use
        // only the first one, acc-1.
        provider.prepareSettings(info("AccountID" to "acc-1"), wrapper)
        provider.prepareSettings(info("AccountID" to "acc-2"), wrapper)
        provider.initMain(wrapper)
        assertEquals("acc-1", InMobiSdk.getAccountId())
        assertTrue(consentAvailable())
        assertEquals(InMobiSdk.LogLevel.DEBUG, InMobiSdk.getLogLevel())
        assertTrue(InMobiSdk.isApplicationMuted())
        // Tagging for children is expected to set the age, the age group and the education
        // together.
        assertEquals(12, InMobiSdk.getAge())
        assertEquals(InMobiSdk.AgeGroup.BELOW_18, InMobiSdk.getAgeGroup())
        assertEquals(InMobiSdk.Education.HIGH_SCHOOL_OR_LESS, InMobiSdk.getEducation())
        // isReady is checked only after idle(), once the posted init callbacks have run.
        idle()
        assertTrue(wrapper.isReady)
        // A completion that carries an Error is expected to become the wrapper error, holding the
        // Error's message.
        provider.onInitializationComplete(Error("Account blocked"))
        assertEquals("Account blocked", wrapper.error)
    }

    @Test
    fun emptyAccountFailsWithoutStarting() {
        // An empty account ID fails init with a message. No handler is added to
        // optionChangedEvent, so later settings changes reach nothing.
        provider.prepareSettings(info("AccountID" to ""), wrapper)
        provider.initMain(wrapper)
        assertEquals("Empty account ID", wrapper.error)
        assertTrue(settings.optionChangedEvent.isEmpty())
    }

    @Test
    fun settingsChangedAfterInitReachTheSdk() {
        provider.prepareSettings(info(), wrapper)
        provider.initMain(wrapper)
        // Each assignment after initMain is expected to reach the SDK at once, with no further
        // provider call.
        settings.consent = false
        assertFalse(consentAvailable())
        settings.debugMode = true
        assertEquals(InMobiSdk.LogLevel.DEBUG, InMobiSdk.getLogLevel())
        settings.debugMode = false
        assertEquals(InMobiSdk.LogLevel.NONE, InMobiSdk.getLogLevel())
        settings.mutedAdSounds = false
        assertFalse(InMobiSdk.isApplicationMuted())
        // The age is reset first, so the next assertion proves that setting isTaggedForChildren
        // wrote it again.
        InMobiSdk.setAge(0)
        settings.isTaggedForChildren = true
        assertEquals(12, InMobiSdk.getAge())
    }

    @Test
    fun bannerIsBuiltOnceLoadsShowsAndDisposes() {
        // The interval is set before the agent is built, so the banner view it creates can carry
        // the value.
        settings.bannerRefreshInterval = 45
        val agent = provider.initBanner(info("banner_PlacementID" to "42")).hosted()
        // SmartBanner is refused and returns the NotSupportedSize text, while a fixed 300x250 size
        // is accepted.
        assertEquals("NotSupportedSize", agent.request(AdSize.SmartBanner))
        agent.request(AdSize(300, 250, false))
        idle()
        val view = agent.view as InMobiBanner
        assertEquals(42L, view.placementId)
        assertEquals(45, view.refreshInterval)
        assertEquals(InMobiBanner.AnimationType.ANIMATION_OFF, view.animationType)
        assertEquals(listOf(300, 250), listOf(view.bannerWidth, view.bannerHeight))
        // A second request reuses the same InMobiBanner rather than building another, and each
        // request records "loaded".
        agent.request(AdSize(300, 250, false))
        assertSame(view, agent.view)
        // The click goes through the agent's private BannerAdEventListener, the object the banner
        // reports to.
        agent.field<BannerAdEventListener>("listener").onAdClicked(view, null)
        assertEquals(listOf("loaded", "loaded", "clicked"), events)
        // showAd and hideAd are expected to resume and pause the view; disposeAd destroys the view
        // and clears agent.view.
        agent.showAd()
        assertFalse(view.isPaused)
        agent.hideAd()
        assertTrue(view.isPaused)
        agent.disposeAd()
        assertTrue(view.isDestroyed)
        assertNull(agent.view)
    }

    @Test
    fun demoBannerIs320x50() {
        // In demo mode, the requested 300x250 size is expected to give way to a 320x50 banner.
        val agent = provider.initBanner(info()).hosted(demo = true)
        agent.request(AdSize(300, 250, false))
        val view = agent.view as InMobiBanner
        assertEquals(listOf(320, 50), listOf(view.bannerWidth, view.bannerHeight))
    }

    @Test
    fun fullscreenAdsLoadShowAndReportEveryEvent() {
        val rewarded = provider.initRewarded(info("reward_PlacementID" to "7")).hosted()
        // requestAd creates the InMobiInterstitial with placement 7, taken from
        // reward_PlacementID. The ad is not ready until idle() runs the posted load.
        rewarded.requestAd()
        val ad = rewarded.field<InMobiInterstitial>("interstitial")
        assertEquals(7L, ad.placementId)
        assertFalse(rewarded.isAdReady)
        idle()
        assertTrue(rewarded.isAdReady)
        rewarded.showAd()
        idle()
        // Each callback maps to one event: a click gives "clicked", rewards unlocked gives
        // "completed", dismissed gives "closed", and display failed gives a show failure with
        // fixed text and delay -1.
        ad.listener.run {
            onAdClicked(ad, null)
            onRewardsUnlocked(ad, null)
            onAdDismissed(ad)
            onAdDisplayFailed(ad)
        }
        assertEquals(listOf("loaded", "shown", "clicked", "completed", "closed", "show failed Show failed callback -1"), takeEvents())
        // A second rewarded request keeps the same interstitial object.
        rewarded.requestAd()
        assertSame(ad, rewarded.field("interstitial"))
        // The interstitial agent reads its placement from inter_PlacementID instead.
        val interstitial = provider.initInterstitial(info("inter_PlacementID" to "8")).hosted()
        interstitial.requestAd()
        assertEquals(8L, interstitial.field<InMobiInterstitial>("interstitial").placementId)
    }

    @Test
    fun loadStatusesMapToEvents() {
        val agent = provider.initInterstitial(info()).hosted()
        agent.requestAd()
        val ad = agent.field<InMobiInterstitial>("interstitial")
        // Every StatusCode is fed in as a load failure, in enum order. Known codes get fixed texts
        // with delays of -1, 5, 5 or 10. One code counts as a load and records "loaded".
        // INTERNAL_ERROR passes the request's own message through, with delay -1.
        StatusCode.values().forEach { ad.listener.onAdLoadFailed(ad, InMobiAdRequestStatus(it, "Status $it")) }
        assertEquals(listOf("failed No Fill -1.0", "failed The Ad Request cannot be done so frequently 5.0",
            "failed Is not GDPR compliant 5.0", "loaded", "failed Poor internet connection 10.0",
            "failed Status INTERNAL_ERROR -1.0"), events)
    }
}
