// Stand-in for the Google Mobile Ads SDK: only the members that the adapters call.
package com.google.ads.mediation.admob;

/**
 * The key of the AdMob network extras in a request.
 */
public final class AdMobAdapter {
}
