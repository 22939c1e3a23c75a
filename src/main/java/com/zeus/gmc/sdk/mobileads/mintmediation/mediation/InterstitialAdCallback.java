/*
 * Events an interstitial adapter reports: load success or failure with an error, show success or
 * failure, click and close.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

public interface InterstitialAdCallback {
    void onInterstitialAdLoadSuccess();

    void onInterstitialAdLoadFailed(AdapterError error);

    void onInterstitialAdShowSuccess();

    void onInterstitialAdShowFailed(AdapterError error);

    void onInterstitialAdClick();

    void onInterstitialAdClosed();
}
