/*
 * Drives the Kidoz provider. Init is expected to take the first prepared app ID and token, and to
 * follow later debugMode changes. The interstitial and rewarded agents each wrap a
 * KidozInterstitial of the matching type, and the agent itself is the SDK's listener, so the tests
 * call its callbacks directly. The banner tests cover the size limits, how failures are reported
 * after each request, and the view being destroyed on refresh and on dispose.
 */
package com.cleversolutions.internal.adapters

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.cleversolutions.ads.AdSize
import com.kidoz.sdk.api.KidozInterstitial
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class KidozTest : HostTest() {
    private val provider = KidozProvider()

    @Test
    fun initStartsTheSdkWithTheFirstAppIdAndToken() {
        settings.debugMode = true
        // Two prepareSettings calls are made, and only the first app ID and token are expected to
        // reach KidozSDK.
        provider.prepareSettings(info("AppID" to "app-1", "Token" to "token-1"), wrapper)
        provider.prepareSettings(info("AppID" to "app-2", "Token" to "token-2"), wrapper)
        provider.initMain(wrapper)
        assertEquals(listOf("app-1", "token-1"), listOf(KidozSDK.getPublisherId(), KidozSDK.getToken()))
        assertTrue(KidozSDK.isLoggingEnabled())
        // isReady is checked only after idle() has run the posted init result.
        idle()
        assertTrue(wrapper.isReady)
        // Turning debugMode off after init is expected to switch SDK logging off.
        settings.debugMode = false
        assertFalse(KidozSDK.isLoggingEnabled())
        provider.onInitError("Bad token")
        assertEquals("Bad token", wrapper.error)
        // A null init error is expected to become an empty error string, not null.
        provider.onInitError(null)
        assertEquals("", wrapper.error)
    }

    @Test
    fun emptyAppIdFailsWithoutStarting() {
        // Only AppID is given, and it is empty. Init fails with a message that names both IDs, and
        // nothing is added to optionChangedEvent.
        provider.prepareSettings(info("AppID" to ""), wrapper)
        provider.initMain(wrapper)
        assertEquals("App ID or Token Not Found", wrapper.error)
        assertTrue(settings.optionChangedEvent.isEmpty())
    }

    @Test
    fun interstitialLoadsShowsAndFails() {
        val agent = provider.initInterstitial(info()).hosted()
        // The KidozInterstitial already exists right after initInterstitial, before any request is
        // made.
        assertEquals(KidozInterstitial.AD_TYPE.INTERSTITIAL, agent.field<KidozInterstitial>("interstitial").adType)
        agent.requestAd()
        idle()
        // A request after the ad has loaded records "loaded" again without another idle().
        agent.requestAd()
        assertEquals(listOf("loaded", "loaded"), takeEvents())
        agent.showAd()
        idle()
        (agent as BaseInterstitial.IOnInterstitialEventListener).onClosed()
        // onLoadFailed and onNoOffers map to fixed messages, both with delay -1.
        agent.onLoadFailed()
        agent.onNoOffers()
        assertEquals(listOf("shown", "closed", "failed Load Failed -1.0", "failed No Fill -1.0"), events)
    }

    @Test
    fun rewardedIsReadyOnlyWhileConnected() {
        val agent = provider.initRewarded(info()).hosted()
        assertEquals(KidozInterstitial.AD_TYPE.REWARDED_VIDEO, agent.field<KidozInterstitial>("interstitial").adType)
        agent.requestAd()
        idle()
        assertTrue(agent.isAdReady)
        // With no active network, isAdReady turns false even though the ad loaded.
        val connectivity = controller.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(agent.isAdReady)
        (agent as BaseInterstitial.IOnInterstitialRewardedEventListener).onRewardedStarted()
        // onRewardedStarted records nothing; only onRewardReceived gives "completed".
        agent.onRewardReceived()
        assertEquals(listOf("loaded", "completed"), events)
    }

    @Test
    fun bannerRefusesSmallSizesAndLoadsOnce() {
        val agent = provider.initBanner(info()).hosted()
        // Each of these sizes is refused and no view is made: SmartBanner, 300x50 (narrower than
        // 320) and 320x40 (shorter than 50).
        listOf(AdSize.SmartBanner, AdSize(300, 50, false), AdSize(320, 40, false)).forEach {
            assertEquals("NotSupportedSize", agent.request(it))
        }
        assertNull(agent.view)
        agent.request(AdSize(320, 50, false))
        idle()
        val view = agent.view as KidozBannerView
        agent.showAd()
        assertEquals(View.VISIBLE, view.visibility)
        agent.hideAd()
        assertEquals(View.GONE, view.visibility)
        val listener = agent as KidozBannerListener
        // After a failure, a further error or no-offers callback for the same request is dropped,
        // while onBannerClose still reports a failure with delay 0.0.
        agent.request(AdSize(320, 50, false))
        listener.onBannerNoOffers()
        listener.onBannerError("Second failure")
        agent.request(AdSize(320, 50, false))
        listener.onBannerError("Server error")
        listener.onBannerNoOffers()
        listener.onBannerClose()
        assertEquals(listOf("loaded", "loaded", "failed No Fill -1.0", "failed Server error -1.0", "failed Internal closed 0.0"), events)
    }

    @Test
    fun refreshAndDisposeDestroyTheBanner() {
        val agent = provider.initBanner(info()).hosted()
        agent.request(AdSize(320, 50, false))
        val view = agent.view as KidozBannerView
        // onRefreshed is expected to destroy the current view and clear it, so the next request
        // builds a new KidozBannerView.
        agent.onRefreshed()
        assertTrue(view.isDestroyed)
        assertNull(agent.view)
        agent.request(AdSize(320, 50, false))
        val next = agent.view as KidozBannerView
        assertNotSame(view, next)
        agent.disposeAd()
        assertTrue(next.isDestroyed)
    }
}
