/*
 * One shared instance bridges UnityAds load and show listeners to the SDK's rewarded video and
 * interstitial callbacks, keeping the keys that are ready in a concurrent set. Both public load
 * overloads go through one private load. That load adds the key on success and removes it on
 * failure, or up front when refresh is set. The show listeners remove the key when a show starts
 * or fails. Unity errors become AdapterErrors through AdapterErrorBuilder, with codes mapped by
 * UnityAdapter.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads and shows Unity placements for UnityAdapter. A placement is ready from its load success
 * until its show starts or fails.
 */
final class UnitySingleTon {
    private static final UnitySingleTon INSTANCE = new UnitySingleTon();
    /**
     * Backed by a ConcurrentHashMap, so adds from listener callbacks and reads from isReady need
     * no extra locking.
     */
    private final Set<String> mReady = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Appears only in error messages; stays "UnityAdapter" until setAdapterName is called.
     */
    private String mAdapterName = "UnityAdapter";

    static UnitySingleTon getInstance() {
        return INSTANCE;
    }

    void setAdapterName(String name) {
        mAdapterName = name;
    }

    boolean isReady(String key) {
        // The null check answers false, where contains(null) on a ConcurrentHashMap-backed set
        // would throw.
        return key != null && mReady.contains(key);
    }

    void load(String key, boolean refresh, final RewardedVideoCallback callback) {
        load(key, refresh, "Rewarded Video", new Result() {
            @Override
            public void done(AdapterError error) {
                // With a null callback the load still runs and readiness is still tracked; only
                // the result is dropped.
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onRewardedVideoLoadSuccess();
                } else {
                    callback.onRewardedVideoLoadFailed(error);
                }
            }
        });
    }

    void load(String key, boolean refresh, final InterstitialAdCallback callback) {
        load(key, refresh, "Interstitial", new Result() {
            @Override
            public void done(AdapterError error) {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onInterstitialAdLoadSuccess();
                } else {
                    callback.onInterstitialAdLoadFailed(error);
                }
            }
        });
    }

    void show(Activity activity, final String key, final RewardedVideoCallback callback) {
        // ShowListener handles failure by removing the key and building a Show error. This
        // subclass only chooses which callback gets that error.
        UnityAds.show(activity, key, new ShowListener(key, "Rewarded Video") {
            @Override
            void failed(AdapterError error) {
                callback.onRewardedVideoAdShowFailed(error);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Readiness ends as the show starts, so isReady is false before the ad closes and
                // another load is needed for the next show.
                mReady.remove(key);
                callback.onRewardedVideoAdShowSuccess();
                callback.onRewardedVideoAdStarted();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                callback.onRewardedVideoAdClicked();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Only the COMPLETED state gives ended and rewarded; any other state goes straight
                // to closed, which is reported in every case.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    callback.onRewardedVideoAdEnded();
                    callback.onRewardedVideoAdRewarded();
                }
                callback.onRewardedVideoAdClosed();
            }
        });
    }

    void show(Activity activity, final String key, final InterstitialAdCallback callback) {
        UnityAds.show(activity, key, new ShowListener(key, "Interstitial") {
            @Override
            void failed(AdapterError error) {
                callback.onInterstitialAdShowFailed(error);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                mReady.remove(key);
                callback.onInterstitialAdShowSuccess();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                callback.onInterstitialAdClick();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // The interstitial reports closed whatever the completion state.
                callback.onInterstitialAdClosed();
            }
        });
    }

    private void load(final String key, boolean refresh, final String adType, final Result result) {
        // Refresh drops readiness before loading, so isReady is false while the new load is
        // pending; without it, a key that was ready stays ready during the reload.
        if (refresh) {
            mReady.remove(key);
        }
        UnityAds.load(key, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Stores the caller's key, not the placementId that Unity passes back.
                mReady.add(key);
                result.done(null);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                mReady.remove(key);
                // With adType "Interstitial" the message reads "Load Interstitial failed on
                // UnityAdapter: code=...,message=...", and the code comes from
                // UnityAdapter.loadCode2Mint.
                result.done(AdapterErrorBuilder.buildLoadError(adType, mAdapterName,
                        UnityAdapter.loadCode2Mint(error), "code=" + error + ",message=" + message));
            }
        });
    }

    /**
     * Lets the one private load serve both ad types, each overload turning done into its own
     * callbacks.
     */
    private interface Result {
        void done(AdapterError error);
    }

    /**
     * Inner (non-static) so it can reach mReady and mAdapterName; subclasses supply the start,
     * click and complete handlers.
     */
    private abstract class ShowListener implements IUnityAdsShowListener {
        private final String mKey;
        private final String mAdType;

        ShowListener(String key, String adType) {
            mKey = key;
            mAdType = adType;
        }

        abstract void failed(AdapterError error);

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // The key is removed before the failure is reported, so the callback already sees the
            // placement as not ready.
            mReady.remove(mKey);
            failed(AdapterErrorBuilder.buildShowError(mAdType, mAdapterName,
                    UnityAdapter.showCode2Mint(error), "code=" + error + ",message=" + message));
        }
    }
}
