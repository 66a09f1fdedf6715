// Stand-in for the SuperAwesome SDK: only the members that the adapters call.
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class SABannerAd extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SAInterface listener;
    private boolean testMode;
    private int placementId;
    private boolean available;
    private int playCount;
    private boolean closed;

    public SABannerAd(Context context) {
        super(context);
    }

    public void setListener(SAInterface listener) {
        this.listener = listener;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestModeEnabled() {
        return testMode;
    }

    public void setColorTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Answers loaded on the main thread; empty, failures and clicks come from the test. */
    public void load(int placementId) {
        this.placementId = placementId;
        main.post(() -> {
            available = true;
            listener.onEvent(placementId, SAEvent.adLoaded);
        });
    }

    public boolean hasAdAvailable() {
        return available;
    }

    /**
     * Sends adShown even with no ad loaded, where the SuperAwesome banner sends adFailedToShow;
     * the context is unused.
     */
    public void play(Context context) {
        playCount++;
        main.post(() -> listener.onEvent(placementId, SAEvent.adShown));
    }

    public int getPlayCount() {
        return playCount;
    }

    public void close() {
        closed = true;
        available = false;
    }

    public boolean isClosed() {
        return closed;
    }
}
