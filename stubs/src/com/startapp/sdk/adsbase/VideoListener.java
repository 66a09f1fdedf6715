// Stand-in for the StartApp SDK: only the members that the adapters call.
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
