/*
 * Keeps, per placement id, the native callbacks registered through the single shared instance, in
 * registration order and without duplicates.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The native callbacks registered under each placement id. */
public final class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();
    private final Map<String, Set<NativeAdCallback>> mNativeCallbacks = new ConcurrentHashMap<>();

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads adding the first callback for one placement cannot each create a
     * set and lose one; a null placement id throws, since ConcurrentHashMap rejects null keys.
     */
    public synchronized void addNativeAdCallback(String placementId, NativeAdCallback callback) {
        Set<NativeAdCallback> set = mNativeCallbacks.get(placementId);
        if (set == null) {
            set = new LinkedHashSet<>();
            mNativeCallbacks.put(placementId, set);
        }
        set.add(callback);
    }
}
