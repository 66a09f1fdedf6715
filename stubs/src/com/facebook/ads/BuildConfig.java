// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

public final class BuildConfig {
    /** The stand-ins' own version. */
    public static final String VERSION_NAME = "1.0.0";

    private BuildConfig() {
    }
}
