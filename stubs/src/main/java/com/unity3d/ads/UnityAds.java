// Stand-in for the Unity Ads SDK: plain init/load/show answering on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }
    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }
    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static boolean sInitialized;

    public static String getVersion() { return "4.5.0"; }

    public static boolean isInitialized() { return sInitialized; }

    /**
     * testMode is ignored here, while Unity Ads serves test ads when it is true.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener l) {
        MAIN.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                l.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
            } else {
                sInitialized = true;
                l.onInitializationComplete();
            }
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener l) {
        MAIN.post(() -> {
            if (!sInitialized) {
                l.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (placementId == null || placementId.contains("nofill")) {
                l.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
            } else {
                LOADED.add(placementId);
                l.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener l) {
        MAIN.post(() -> {
            if (!sInitialized) {
                l.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "not initialized");
            } else if (!LOADED.remove(placementId)) {
                l.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
            } else {
                // Start and COMPLETED come back to back here, with no ad shown and never SKIPPED
                // or a click; Unity Ads plays the ad in the activity and reports the user's
                // outcome.
                l.onUnityAdsShowStart(placementId);
                l.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
