// Stand-in for the Kidoz SDK: only the members that the adapters call.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String error);
}
