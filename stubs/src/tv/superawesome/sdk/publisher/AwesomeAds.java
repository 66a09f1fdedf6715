// Stand-in for the SuperAwesome SDK: only the members that the adapters call.
package tv.superawesome.sdk.publisher;

import android.app.Application;

public final class AwesomeAds {
    private static boolean initialized;
    private static boolean loggingEnabled;

    private AwesomeAds() {
    }

    /**
     * Only records the flags; the application is unused, whereas AwesomeAds sets up the SDK here.
     */
    public static void init(Application application, boolean loggingEnabled) {
        initialized = true;
        AwesomeAds.loggingEnabled = loggingEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
