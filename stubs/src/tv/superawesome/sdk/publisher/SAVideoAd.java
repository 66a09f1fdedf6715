// Stand-in for the SuperAwesome SDK: only the members that the adapters call.
package tv.superawesome.sdk.publisher;

import android.content.Context;

public final class SAVideoAd {
    private static final Placements ads = new Placements();
    private static boolean closeButton;

    private SAVideoAd() {
    }

    public static void setListener(SAInterface listener) {
        ads.listener = listener;
    }

    public static void enableTestMode() {
        ads.testMode = true;
    }

    public static void enableCloseButton() {
        closeButton = true;
    }

    public static void disableCloseButton() {
        closeButton = false;
    }

    public static boolean isCloseButtonEnabled() {
        return closeButton;
    }

    public static void load(int placementId, Context context) {
        ads.load(placementId);
    }

    public static boolean hasAdAvailable(int placementId) {
        return ads.hasAdAvailable(placementId);
    }

    /**
     * Context ignored here; the real SDK starts the video's full-screen activity from it.
     */
    public static void play(int placementId, Context context) {
        ads.play(placementId);
    }
}
