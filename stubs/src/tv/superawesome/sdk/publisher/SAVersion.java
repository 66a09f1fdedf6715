// Stand-in for the SuperAwesome SDK: only the members that the adapters call.
package tv.superawesome.sdk.publisher;

public final class SAVersion {
    private SAVersion() {
    }

    /** The stand-ins' own version. */
    public static String getSDKVersion() {
        return "1.0.0";
    }
}
