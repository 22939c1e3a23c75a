/*
 * Holds one process-wide instance. The context is fetched from ContextProvider on each call.
 * Release-API mode is read once, at class initialization.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider;

/** Process-wide SDK settings read by PubSubHelper. */
public final class MintGlobal {
    private static final MintGlobal INSTANCE = new MintGlobal();
    /**
     * Only a "true" mint.debug.api property turns this off; later changes have no effect.
     */
    private boolean releaseApi = !Boolean.getBoolean("mint.debug.api");

    public static MintGlobal getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ContextProvider.INSTANCE.getContext();
    }

    public boolean isReleaseApi() {
        return releaseApi;
    }
}
