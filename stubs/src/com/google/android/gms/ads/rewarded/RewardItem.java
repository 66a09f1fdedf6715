// Stand-in for the Google Mobile Ads SDK: only the members that the adapters call.
package com.google.android.gms.ads.rewarded;

/**
 * The reward that the user earned.
 */
public interface RewardItem {
}
