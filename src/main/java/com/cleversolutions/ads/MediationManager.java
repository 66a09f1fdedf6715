package com.cleversolutions.ads;

/**
 * The mediation manager of the app, handed to the providers by the host.
 */
public interface MediationManager {
    /**
     * True when the app asks for test ads only.
     */
    boolean isDemoAdMode();
}
