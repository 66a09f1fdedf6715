/*
 * Drives every provider through the host's sequence and prints each outcome: the version check,
 * prepareSettings and initMain, then a banner, an interstitial and a rewarded agent that each
 * request, report readiness and show. Each network gets its own settings and wrapper. The main
 * looper is idled after each step, so posted callbacks print before the next line.
 */
package com.cleversolutions.example

import android.app.Activity
import android.os.Looper
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationWrapper
import com.cleversolutions.basement.CASWeakActivity
import com.cleversolutions.internal.adapters.AdManagerProvider
import com.cleversolutions.internal.adapters.AdMobProvider
import com.cleversolutions.internal.adapters.FacebookProvider
import com.cleversolutions.internal.adapters.InMobiProvider
import com.cleversolutions.internal.adapters.KidozProvider
import com.cleversolutions.internal.adapters.StartAppProvider
import com.cleversolutions.internal.adapters.SuperAwesomeAdapter
import java.lang.reflect.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Plays the mediation host for the seven networks, against the SDK stand-ins, and prints each step.
 * Run it with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    private val units = mapOf("banner_AdUnit" to "demo-banner", "inter_AdUnit" to "demo-inter", "reward_AdUnit" to "demo-reward")
    private val placements = mapOf("banner_PlacementID" to "1001", "inter_PlacementID" to "1002", "reward_PlacementID" to "1003")
    private val networks = listOf(
        AdMobProvider() to units,
        AdManagerProvider() to units,
        FacebookProvider() to placements,
        InMobiProvider() to placements + ("AccountID" to "demo-account"),
        KidozProvider() to mapOf("AppID" to "demo-app", "Token" to "demo-token"),
        StartAppProvider() to mapOf("aplicationID" to "demo-app"),
        SuperAwesomeAdapter() to mapOf("banner_Id" to "1", "inter_Id" to "2", "isInterVideo" to "0", "reward_Id" to "3"),
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A listener that prints every event with the network and the ad type. */
    private fun printer(name: String, type: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediationAgent.Listener::class.java)) { _, method, args ->
        println("$name $type ${method.name} ${args.drop(1).joinToString(" ")}".trim())
    } as MediationAgent.Listener

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CASWeakActivity.init(activity)
        for ((provider, keys) in networks) {
            val name = provider.javaClass.simpleName
            val settings = AdsSettings()
            // The lambda is the manager's isDemoAdMode, so every provider sees demo mode on, and
            // every network gets the same app ID.
            val wrapper = MediationWrapper(settings, MediationManager { true }, AdNetwork.values().associateWith { "demo-app-id" })
            val info = MediationInfo(keys, true)
            // runCatching keeps a provider whose SDK check throws from stopping the run; the
            // failure is printed instead.
            println("$name version: " + runCatching { provider.versionAndVerify }.getOrElse { "check failed: $it" })
            provider.prepareSettings(info, wrapper)
            provider.initMain(wrapper)
            // A start may finish in a posted callback, as Facebook's does, so the looper is idled
            // before isReady is read.
            idle()
            println("$name init: " + if (wrapper.isReady) "ready" else "failed: ${wrapper.error}")
            // A plain 320x50, which Facebook accepts even though it refuses SmartBanner.
            val banner = provider.initBanner(info).apply { size = AdSize(320, 50, false) }
            val agents = listOf("banner" to banner, "interstitial" to provider.initInterstitial(info), "rewarded" to provider.initRewarded(info))
            for ((type, agent) in agents) {
                // The settings, demo flag and listener are set before requestAd, so no early event
                // is missed.
                agent.adSettings = settings
                agent.setDemo(true)
                // printer's proxy routes every Listener method to one handler that prints the
                // method name and the arguments after the agent; a failed interstitial load, for
                // example, prints AdMobProvider interstitial onAdFailedToLoad No Fill -1.0.
                agent.setListener(printer(name, type))
                println("$name $type requestAd: " + (agent.requestAd() ?: "started"))
                idle()
                println("$name $type isAdReady: ${agent.isAdReady}")
                // The banner view is attached before showAd; each setContentView call replaces the
                // previous network's banner.
                if (agent is MediationBannerAgent) activity.setContentView(agent.view)
                agent.showAd()
                idle()
            }
        }
    }
}
