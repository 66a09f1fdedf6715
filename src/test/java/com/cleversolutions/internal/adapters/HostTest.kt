/*
 * Gives each adapter test a started Robolectric activity registered with CASWeakActivity, a
 * MediationWrapper whose demo mode follows demoAdMode, and a listener that turns every agent
 * callback into one line in events. A test builds an agent, calls hosted() so its callbacks are
 * recorded, drives it, runs idle() so posted callbacks arrive, and then compares events or
 * takeEvents() with the expected lines.
 */
package com.cleversolutions.internal.adapters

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
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the mediation host: one activity, the settings, a wrapper and a listener that records
 * every agent event as a line.
 */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    val settings = AdsSettings()
    var demoAdMode = false
    /**
     * The manager lambda reads demoAdMode each time it is called, so a test can set the flag
     * before initMain. Every AdNetwork value maps to the string "app-" followed by that value.
     */
    val wrapper = MediationWrapper(settings, MediationManager { demoAdMode }, AdNetwork.values().associateWith { "app-$it" })
    val events = mutableListOf<String>()
    lateinit var controller: ActivityController<Activity>

    private val recorder = object : MediationAgent.Listener {
        override fun onAdLoaded(agent: MediationAgent) { events += "loaded" }
        // Delays print as Kotlin formats them: a Float -1 becomes "-1.0", while the Long in
        // onShowFailed prints "-1".
        override fun onAdFailedToLoad(agent: MediationAgent, message: String?, delay: Float) { events += "failed $message $delay" }
        override fun onAdShown(agent: MediationAgent) { events += "shown" }
        override fun onAdClicked(agent: MediationAgent) { events += "clicked" }
        override fun onAdCompleted(agent: MediationAgent) { events += "completed" }
        override fun onAdClosed(agent: MediationAgent) { events += "closed" }
        override fun onShowFailed(agent: MediationAgent, message: String?, delay: Long) { events += "show failed $message $delay" }
    }

    @Before
    fun startHost() {
        // setup() takes the activity through create, start, resume and visible before it is
        // registered.
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        CASWeakActivity.init(controller.get())
    }

    fun info(vararg values: Pair<String, String>, demo: Boolean = false) = MediationInfo(mapOf(*values), demo)

    /**
     * Runs every task already posted to the main looper, so callbacks that are posted arrive only
     * when a test calls this.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Hands the agent its settings, the demo flag and the recording listener. */
    fun <T : MediationAgent> T.hosted(demo: Boolean = false): T = apply {
        adSettings = settings
        setDemo(demo)
        setListener(recorder)
    }

    fun MediationBannerAgent.request(size: AdSize): String? {
        this.size = size
        return requestAd()
    }

    /** The events so far; the record starts again empty. */
    fun takeEvents(): List<String> = events.toList().also { events.clear() }

    /**
     * getDeclaredField sees only the object's own class, not its superclasses, so a wrong name
     * throws NoSuchFieldException. The cast is unchecked, so a wrong T fails with
     * ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
}
