// Stand-in for the SuperAwesome SDK: only the members that the adapters call.
package tv.superawesome.sdk.publisher;

import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

/**
 * The state of one fullscreen ad type: its listener, test mode and the placements that hold an ad.
 */
final class Placements {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Integer> available = new HashSet<>();
    SAInterface listener;
    boolean testMode;

    /** Answers loaded on the main thread; empty and failures come from the test. */
    void load(int placementId) {
        main.post(() -> {
            available.add(placementId);
            listener.onEvent(placementId, SAEvent.adLoaded);
        });
    }

    boolean hasAdAvailable(int placementId) {
        return available.contains(placementId);
    }

    /** A shown ad is used up. */
    void play(int placementId) {
        available.remove(placementId);
        // Posts adShown even if nothing was loaded for the id; SuperAwesome reports adFailedToShow
        // then.
        main.post(() -> listener.onEvent(placementId, SAEvent.adShown));
    }
}
