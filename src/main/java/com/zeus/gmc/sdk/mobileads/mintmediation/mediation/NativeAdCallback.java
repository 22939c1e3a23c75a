/*
 * Load results come either as one ad or as a list, failures carry an error, and show success may
 * come with or without a price.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;

import java.util.List;

/** What a native adapter reports for one load. */
public interface NativeAdCallback {
    void onNativeAdLoadSuccess(AdInfo adInfo);

    /**
     * BaseNativeAdapter's batch wrapper answers the host through this method once all its loads
     * have reported.
     */
    void onNativeAdsLoadSuccess(List<AdInfo> adInfoList);

    void onNativeAdLoadFailed(AdapterError error);

    void onNativeAdClick();

    void onNativeAdShowSuccess();

    void onNativeAdShowSuccess(double price);

    void onNativeAdShowFailed(AdapterError error);
}
