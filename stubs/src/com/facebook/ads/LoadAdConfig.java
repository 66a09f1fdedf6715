// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

/**
 * What buildLoadAdConfig() builds: the listener of one load.
 */
public final class LoadAdConfig<L extends AdListener> {
    L listener;

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }
}
