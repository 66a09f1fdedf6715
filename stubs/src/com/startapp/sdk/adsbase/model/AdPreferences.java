// Stand-in for the StartApp SDK: only the members that the adapters call.
package com.startapp.sdk.adsbase.model;

public class AdPreferences {
    private boolean testMode;
    private boolean videoMuted;

    public AdPreferences setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public AdPreferences muteVideo() {
        videoMuted = true;
        return this;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }
}
