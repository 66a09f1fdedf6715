// Stand-in for the SuperAwesome SDK: only the members that the adapters call.
package tv.superawesome.lib.sautils;

import java.util.concurrent.ThreadLocalRandom;

public final class SAUtils {
    private SAUtils() {
    }

    /** A random number from min to max, both included. */
    public static int randomNumberBetween(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
