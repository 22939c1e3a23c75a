/*
 * Events a rewarded video adapter reports: load and show results with errors on failure, then
 * start, click, end, reward and close of playback.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

public interface RewardedVideoCallback {
    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailed(AdapterError error);

    void onRewardedVideoAdShowSuccess();

    void onRewardedVideoAdShowFailed(AdapterError error);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClosed();
}
