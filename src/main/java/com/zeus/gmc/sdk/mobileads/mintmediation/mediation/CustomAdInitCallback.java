/*
 * Reports a network adapter's init result by network id, with the error on failure.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

public interface CustomAdInitCallback {
    void onAdapterInitSucceed(int networkId);

    void onAdapterInitFailed(int networkId, AdapterError error);
}
