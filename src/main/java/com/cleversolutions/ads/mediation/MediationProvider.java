/*
 * The host's entry point to one network: prepareSettings reads its remote settings, initMain
 * starts the SDK and reports the outcome through the wrapper, and each init method builds one
 * agent for its ad type.
 */
package com.cleversolutions.ads.mediation;

/**
 * One ad network's adapter. The host calls prepareSettings, then initMain, then asks for agents.
 */
public interface MediationProvider {
    boolean isEarlyInit();

    /**
     * The network SDK's version; throws when the SDK is missing.
     */
    String getVersionAndVerify();

    void prepareSettings(MediationInfo info, MediationWrapper wrapper);

    void initMain(MediationWrapper wrapper);

    MediationBannerAgent initBanner(MediationInfo info);

    MediationAgent initInterstitial(MediationInfo info);

    MediationAgent initRewarded(MediationInfo info);
}
