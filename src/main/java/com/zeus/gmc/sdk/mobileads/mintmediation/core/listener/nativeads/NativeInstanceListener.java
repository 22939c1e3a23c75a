/*
 * Declares one callback, onLoadTimeout, for implementers.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.core.listener.nativeads;

public interface NativeInstanceListener {
    void onLoadTimeout();
}
