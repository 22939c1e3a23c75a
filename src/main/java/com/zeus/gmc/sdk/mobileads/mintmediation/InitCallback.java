package com.zeus.gmc.sdk.mobileads.mintmediation;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

/** Result of MintInitializer: exactly one of these is called, on the main thread. */
public interface InitCallback {
    void onSuccess();

    void onError(Error error);
}
