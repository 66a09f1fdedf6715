// Stand-in for the SuperAwesome SDK: only the members that the adapters call.
package tv.superawesome.sdk.publisher;

public interface SAInterface {
    void onEvent(int placementId, SAEvent event);
}
