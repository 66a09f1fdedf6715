/*
 * Drives the StartApp provider. Init is expected to take the first prepared app ID, to enable test
 * ads from the wrapper's demo mode, to leave the SDK's own consent dialog, splash and automatic
 * interstitials off, and to mirror later consent changes. A banner is a new BannerStandard on
 * every request, and a fullscreen agent makes a new StartAppAd on every request. The tests fire
 * the SDK listener callbacks by hand and check the event lines they produce.
 */
package com.cleversolutions.internal.adapters

import android.view.View
import com.cleversolutions.ads.AdSize
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StartAppTest : HostTest() {
    private val provider = StartAppProvider()

    @Test
    fun initStartsTheSdkWithTheFirstAppIdAndConsent() {
        // demoAdMode is read through the wrapper's manager, so setting it before initMain is
        // expected to turn on test ads.
        demoAdMode = true
        // The key is spelled aplicationID, and the first prepared ID is the one expected to be
        // used.
        provider.prepareSettings(info("aplicationID" to "app-1"), wrapper)
        provider.prepareSettings(info("aplicationID" to "app-2"), wrapper)
        provider.initMain(wrapper)
        assertEquals("app-1", StartAppSDK.getAppId())
        assertTrue(StartAppSDK.isTestAdsEnabled())
        // With settings.consent never set, the SDK consent is expected to be false.
        assertEquals(false, StartAppSDK.getUserConsent())
        assertFalse(StartAppAd.isConsentEnabled() || StartAppAd.isSplashEnabled() || StartAppAd.isAutoInterstitialEnabled())
        // isReady is checked without idle(), so readiness here is expected to be reported during
        // initMain itself.
        assertTrue(wrapper.isReady)
        settings.consent = true
        assertEquals(true, StartAppSDK.getUserConsent())
    }

    @Test
    fun emptyAppIdFails() {
        provider.prepareSettings(info("aplicationID" to ""), wrapper)
        provider.initMain(wrapper)
        assertEquals("App id is empty", wrapper.error)
    }

    @Test
    fun bannerLoadsHiddenShowsAndDisposes() {
        val agent = provider.initBanner(info()).hosted(demo = true)
        // The banner is built on request with test mode and the requested size, and it stays GONE
        // until showAd.
        agent.request(AdSize(300, 250, false))
        val view = agent.view as BannerStandard
        assertTrue(view.adPreferences.isTestMode)
        assertEquals(listOf(300, 250), listOf(view.adWidth, view.adHeight))
        assertEquals(View.GONE, view.visibility)
        idle()
        // The view is attached to the activity before showAd, which is expected to make it VISIBLE
        // after idle().
        controller.get().setContentView(view)
        agent.showAd()
        idle()
        assertEquals(View.VISIBLE, view.visibility)
        agent.hideAd()
        assertEquals(View.GONE, view.visibility)
        (agent as BannerListener).onClick(view)
        assertEquals(listOf("loaded", "clicked"), events)
        // disposeAd is expected to clear agent.view and to remove the view from its parent.
        agent.disposeAd()
        assertNull(agent.view)
        assertNull(view.parent)
    }

    @Test
    fun bannerFailuresAndANewBannerPerRequest() {
        val agent = provider.initBanner(info()).hosted()
        agent.request(AdSize(320, 50, false))
        val view = agent.view as BannerStandard
        // A message that contains "[204]" maps to "No Fill", while any other message passes
        // through as it is; both carry delay -1.
        view.errorMessage = "No ad [204]"
        (agent as BannerListener).onFailedToReceiveAd(view)
        view.errorMessage = "Timeout"
        agent.onFailedToReceiveAd(view)
        assertEquals(listOf("failed No Fill -1.0", "failed Timeout -1.0"), events)
        // Each banner request builds a new BannerStandard.
        agent.request(AdSize(320, 50, false))
        assertNotSame(view, agent.view)
    }

    @Test
    fun fullscreenAdsLoadShowAndReportEveryEvent() {
        // Muted sounds are expected to carry into the ad preferences as muted video.
        settings.mutedAdSounds = true
        val agent = provider.initRewarded(info()).hosted(demo = true)
        agent.requestAd()
        val ad = agent.field<StartAppAd>("ad")
        assertEquals(StartAppAd.AdMode.REWARDED_VIDEO, ad.mode)
        assertTrue(ad.adPreferences.isTestMode && ad.adPreferences.isVideoMuted)
        assertFalse(agent.isAdReady)
        idle()
        assertTrue(agent.isAdReady)
        agent.showAd()
        idle()
        // Each callback gives one event line. adNotDisplayed uses the ad's error message with
        // delay -1, and a load failure whose message holds "[204]" maps to "No Fill".
        ad.displayListener.adClicked(ad)
        ad.videoListener.onVideoCompleted()
        ad.displayListener.adHidden(ad)
        ad.errorMessage = "Not ready"
        ad.displayListener.adNotDisplayed(ad)
        ad.errorMessage = "Empty [204]"
        ad.eventListener.onFailedToReceiveAd(ad)
        assertEquals(listOf("loaded", "shown", "clicked", "completed", "closed", "show failed Not ready -1", "failed No Fill -1.0"), events)
        val interstitial = provider.initInterstitial(info()).hosted()
        interstitial.requestAd()
        val next = interstitial.field<StartAppAd>("ad")
        assertEquals(StartAppAd.AdMode.AUTOMATIC, next.mode)
        // An interstitial made without demo mode has no test mode and no video listener, and each
        // request replaces its StartAppAd.
        assertFalse(next.adPreferences.isTestMode || next.videoListener != null)
        interstitial.requestAd()
        assertNotSame(next, interstitial.field("ad"))
    }
}
