// Stand-in for the InMobi SDK: only the members that the adapters call.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null on success. */
    void onInitializationComplete(Error error);
}
