/*
 * Tracks the app's foreground activity for code that needs a context, such as
 * CallHandler.isNetworkConnected, and tells listeners when the app pauses and resumes. Every
 * resumed activity replaces the weak reference, which lets a finished activity be collected; after
 * that, get returns null.
 */
package com.cleversolutions.basement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the app's current activity weakly and tells the pause listeners when the app pauses and
 * resumes.
 */
public final class CASWeakActivity implements Application.ActivityLifecycleCallbacks {
    public interface AppPauseListener {
        void onPause();

        void onResume();
    }

    /**
     * Static and copy-on-write, so listeners outlive any instance, a listener added twice is kept
     * once, and a listener may remove itself while being notified.
     */
    public static final Collection<AppPauseListener> pauseListeners = new CopyOnWriteArraySet<>();

    private static CASWeakActivity instance;

    private WeakReference<Activity> activity;

    private CASWeakActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * The host hands in its activity once; later activities of the app are followed through its
     * lifecycle.
     */
    public static void init(Activity activity) {
        // A second init replaces the instance while the old one stays registered; the this !=
        // instance checks below keep the old instance's callbacks from doing anything.
        instance = new CASWeakActivity(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(instance);
    }

    public static CASWeakActivity getInstance() {
        return instance;
    }

    /**
     * The current activity, or null when there is none.
     */
    public static Activity get() {
        return instance == null ? null : instance.activity.get();
    }

    public Context getContext() {
        return activity.get();
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        if (this != instance) return;
        // The reference moves before the listeners run, so a listener that calls get sees the
        // resumed activity.
        activity = new WeakReference<>(resumed);
        for (AppPauseListener listener : pauseListeners) listener.onResume();
    }

    @Override
    public void onActivityPaused(Activity paused) {
        if (this != instance) return;
        // Runs on any activity's pause, even when another activity is about to resume.
        for (AppPauseListener listener : pauseListeners) listener.onPause();
    }

    @Override
    public void onActivityCreated(Activity created, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
    }
}
