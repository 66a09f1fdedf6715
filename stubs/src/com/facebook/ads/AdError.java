// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * This holds only a message; the SDK's AdError also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
