package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

/** The host's listener for a NativeAdLoader. */
public interface NativeAdListener {
    void onAdLoaded();

    void onAdFailed(Error error);

    void onAdImpression();

    void onAdClicked();
}
