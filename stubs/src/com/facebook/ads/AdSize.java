// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

public final class AdSize {
    /**
     * This carries no dimensions, unlike the SDK's sizes.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
