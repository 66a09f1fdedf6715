/*
 * Checks CallHandler's hop to the main thread and CASWeakActivity's tracking of the resumed
 * activity under Robolectric.
 */
package com.cleversolutions.basement

import android.app.Activity
import android.os.Looper
import com.cleversolutions.internal.adapters.HostTest
import java.util.concurrent.FutureTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric

class BasementTest : HostTest() {
    @Test
    fun awaitMainRunsWorkFromAnotherThreadOnTheMainThread() {
        val task = FutureTask { CallHandler.awaitMain(5L) { Thread.currentThread() } }
        Thread(task).start()
        // The main looper runs posted work only when idled, so the test keeps idling it until the
        // background thread's awaitMain returns.
        while (!task.isDone) idle()
        assertSame(Looper.getMainLooper().thread, task.get())
    }

    @Test
    fun followsTheResumedActivityAndTellsPauseListeners() {
        val calls = mutableListOf<String>()
        val listener = object : CASWeakActivity.AppPauseListener {
            override fun onPause() { calls += "pause" }
            override fun onResume() { calls += "resume" }
        }
        CASWeakActivity.pauseListeners.add(listener)
        controller.pause()
        // setup resumes the new activity, which triggers the resume call and moves the weak
        // reference to that activity.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Removed before the asserts, so a failing assert cannot leave the listener in the static
        // set.
        CASWeakActivity.pauseListeners.remove(listener)
        assertSame(next, CASWeakActivity.get())
        assertEquals(listOf("pause", "resume"), calls)
    }
}
