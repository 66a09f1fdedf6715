/*
 * Holds a banner size in dp that the host hands a banner agent through setSize; in the tests a
 * plain 320x50 maps to each network's standard banner, and an adaptive 400x60 keeps its 400 width.
 */
package com.cleversolutions.ads;

/**
 * A banner size in dp. Sizes are compared by instance, so SmartBanner never equals a plain size of
 * the same dimensions.
 */
public final class AdSize {
    /**
     * Fills the screen width; each network maps it to its own smart size.
     */
    public static final AdSize SmartBanner = new AdSize(320, 50, false);

    private final int width;
    private final int height;
    private final boolean adaptive;

    public AdSize(int width, int height, boolean adaptive) {
        this.width = width;
        this.height = height;
        this.adaptive = adaptive;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAdaptive() {
        return adaptive;
    }
}
