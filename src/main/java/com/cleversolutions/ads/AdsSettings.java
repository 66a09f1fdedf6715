/*
 * Keeps the app-wide ad options and pushes every change straight to the registered listeners, so a
 * subscriber that registers once sees later changes without asking again. Options and filters have
 * separate listener lists, and each list hears only from its own setters. The banner refresh
 * interval and the test device IDs notify no one, so a reader sees them only when it next calls
 * the getter.
 */
package com.cleversolutions.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's ad settings. Each setter informs the registered listeners of the new value.
 */
public class AdsSettings {
    public interface OptionsListener {
        void onConsentChanged(boolean consent);

        void onMuteAdSoundsChanged(boolean muted);

        void onNativeDebugChanged(boolean debug);
    }

    public interface FilterListener {
        void onTaggedForChildrenChanged(boolean forChildren);

        void onRatingFilterChanged(ContentRating rating);
    }

    /**
     * Copy-on-write, so a listener may subscribe or unsubscribe while a setter loops over the
     * list; duplicates are kept, so a listener added twice is called twice.
     */
    private final Collection<OptionsListener> optionChangedEvent = new CopyOnWriteArrayList<>();
    private final Collection<FilterListener> filterChangedEvent = new CopyOnWriteArrayList<>();
    /**
     * A set, so adding the same device ID twice keeps one entry.
     */
    private final Collection<String> testDeviceIDs = new HashSet<>();
    private boolean consent;
    private boolean taggedForChildren;
    private boolean mutedAdSounds;
    private boolean debugMode;
    /**
     * Defaults to 30 seconds; the setter stores any value, zero or negative included, and tells no
     * listener.
     */
    private int bannerRefreshInterval = 30;
    private ContentRating contentRating = ContentRating.None;

    public Collection<OptionsListener> getOptionChangedEvent() {
        return optionChangedEvent;
    }

    public Collection<FilterListener> getFilterChangedEvent() {
        return filterChangedEvent;
    }

    /**
     * The host fills this collection with the devices that get test ads.
     */
    public Collection<String> getTestDeviceIDs() {
        return testDeviceIDs;
    }

    public boolean getConsent() {
        return consent;
    }

    /**
     * Each setter stores the value first and notifies second, so a listener that reads the getter
     * sees the new value; it notifies even when the value has not changed.
     */
    public void setConsent(boolean consent) {
        this.consent = consent;
        for (OptionsListener listener : optionChangedEvent) listener.onConsentChanged(consent);
    }

    public boolean isTaggedForChildren() {
        return taggedForChildren;
    }

    public void setTaggedForChildren(boolean taggedForChildren) {
        this.taggedForChildren = taggedForChildren;
        for (FilterListener listener : filterChangedEvent) listener.onTaggedForChildrenChanged(taggedForChildren);
    }

    public boolean getMutedAdSounds() {
        return mutedAdSounds;
    }

    public void setMutedAdSounds(boolean mutedAdSounds) {
        this.mutedAdSounds = mutedAdSounds;
        for (OptionsListener listener : optionChangedEvent) listener.onMuteAdSoundsChanged(mutedAdSounds);
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        for (OptionsListener listener : optionChangedEvent) listener.onNativeDebugChanged(debugMode);
    }

    public ContentRating getContentRating() {
        return contentRating;
    }

    public void setContentRating(ContentRating contentRating) {
        // No null check: a null rating is stored and handed to every filter listener.
        this.contentRating = contentRating;
        for (FilterListener listener : filterChangedEvent) listener.onRatingFilterChanged(contentRating);
    }

    /**
     * Seconds between banner refreshes.
     */
    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    public void setBannerRefreshInterval(int bannerRefreshInterval) {
        this.bannerRefreshInterval = bannerRefreshInterval;
    }
}
