/*
 * Carries the settings, the manager and the per-network app IDs into a provider's start, and
 * records the outcome, which the host then reads through isReady and getError.
 */
package com.cleversolutions.ads.mediation;

import com.cleversolutions.ads.AdNetwork;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.MediationManager;
import java.util.Map;

/**
 * The host's side of one provider: what the provider needs to start, and the outcome of its start.
 */
public class MediationWrapper {
    private final AdsSettings settings;
    private final MediationManager manager;
    private final Map<AdNetwork, String> appIDs;
    private boolean ready;
    private String error;

    public MediationWrapper(AdsSettings settings, MediationManager manager, Map<AdNetwork, String> appIDs) {
        this.settings = settings;
        this.manager = manager;
        this.appIDs = appIDs;
    }

    public AdsSettings getSettings() {
        return settings;
    }

    public MediationManager getManager() {
        return manager;
    }

    public String findAppIDForNetwork(AdNetwork network) {
        // Returns null for a network that has no entry in the map.
        return appIDs.get(network);
    }

    public void onInitialized(boolean success) {
        onInitialized(success, null);
    }

    public void onInitialized(boolean success, String message) {
        ready = success;
        // Each report overwrites both fields, so the last one wins: in the Facebook test Blocked
        // is replaced by Internal error, and any success clears the message.
        error = success ? null : message;
    }

    /**
     * The SDK starts in the background; ads may be requested at once.
     */
    public void onInitializeDelayed() {
        // Ready at once, exactly as onInitialized(true) would leave it.
        onInitialized(true);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The message of a failed start, or null while none failed.
     */
    public String getError() {
        return error;
    }
}
