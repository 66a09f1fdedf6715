// Stand-in for the Kidoz SDK: only the members that the adapters call.
package com.kidoz.sdk.api.ui_views.interstitial;

/**
 * Holds the listener types of fullscreen ads.
 */
public abstract class BaseInterstitial {
    public interface IOnInterstitialEventListener {
        void onClosed();

        void onOpened();

        void onReady();

        void onLoadFailed();

        void onNoOffers();
    }

    public interface IOnInterstitialRewardedEventListener {
        void onRewardReceived();

        void onRewardedStarted();
    }
}
