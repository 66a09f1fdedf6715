// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {
    private static boolean testMode;
    private static boolean debugBuild;
    private static boolean sdkDebugger;

    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setDebugBuild(boolean debugBuild) {
        AdSettings.debugBuild = debugBuild;
    }

    public static boolean isDebugBuild() {
        return debugBuild;
    }

    public static void turnOnSDKDebugger(Context context) {
        sdkDebugger = true;
    }

    public static boolean isSDKDebuggerOn() {
        return sdkDebugger;
    }
}
