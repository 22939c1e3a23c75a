/*
 * Adapts Unity Ads rewarded video and interstitial formats to the mediation base adapter. Loading,
 * readiness and showing are delegated to the shared UnitySingleTon and keyed by instance key, so
 * both formats and every adapter instance see the same ready state. This class only validates
 * input, decides whether a fresh load is needed and turns failures into mediation errors.
 * initSDKInternal commits mediation metadata and initializes the SDK once, and the privacy setters
 * write Unity MetaData values after calling the base class. The three static mappers convert Unity
 * error enums into mediation error codes.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.util.Map;

public class UnityAdapter extends BaseAdsAdapter {

    private static final String TAG = "UnityAdapter";

    public UnityAdapter() {
        // The singleton is shared, so each construction overwrites the adapter name it uses with
        // the base-class field's value at this point.
        UnitySingleTon.getInstance().setAdapterName(mAdapterName);
    }

    @Override
    public String getMediationVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public void setGDPRConsent(Context context, boolean isDataUseConsent) {
        super.setGDPRConsent(context, isDataUseConsent);
        // Each privacy setter calls the base class first, then writes and commits one MetaData
        // key, but only when a context is given.
        if (context != null) {
            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set("gdpr.consent", isDataUseConsent);
            gdprMetaData.commit();
        }
    }

    @Override
    public void setAgeRestricted(Context context, boolean isAgeRestricted) {
        super.setAgeRestricted(context, isAgeRestricted);
        if (context != null) {
            MetaData ageMetaData = new MetaData(context);
            // An age-restricted user is not over the age limit, so the flag is written inverted.
            ageMetaData.set("privacy.useroveragelimit", !isAgeRestricted);
            ageMetaData.commit();
        }
    }

    @Override
    public void setUSPrivacyLimit(Context context, boolean isUSPrivacyLimit) {
        super.setUSPrivacyLimit(context, isUSPrivacyLimit);
        if (context != null) {
            MetaData consentMetaData = new MetaData(context);
            // The value is inverted before it is written, so a flag of true is committed as
            // privacy.consent false, and false is committed as true.
            consentMetaData.set("privacy.consent", !isUSPrivacyLimit);
            consentMetaData.commit();
        }
    }

    @Override
    public void loadRewardedVideo(Context context, String instanceKey, Map<String, Object> adapterConfig, RewardedVideoCallback adCallback) {
        super.loadRewardedVideo(context, instanceKey, adapterConfig, adCallback);
        // check returns an error message, and TextUtils.isEmpty treats a null or empty result as
        // passing.
        String error = check(context, instanceKey);
        if (TextUtils.isEmpty(error)) {
            boolean isRefreshLoad = isRefreshAvailableInstance(adapterConfig);
            // When the key is already ready and this is not a refresh load, success is reported at
            // once without a new SDK load. A refresh load always goes through the singleton, which
            // receives the flag.
            if (UnitySingleTon.getInstance().isReady(instanceKey) && !isRefreshLoad) {
                if (adCallback != null) {
                    adCallback.onRewardedVideoLoadSuccess();
                }
            } else {
                UnitySingleTon.getInstance().load(instanceKey, isRefreshLoad, adCallback);
            }
        } else {
            if (adCallback != null) {
                // Validation failures are built with buildLoadCheckError instead of a numbered
                // load error.
                adCallback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Rewarded Video", mAdapterName, error));
            }
        }
    }

    @Override
    public void showRewardedVideo(Context context, String instanceKey, RewardedVideoCallback adCallback) {
        super.showRewardedVideo(context, instanceKey, adCallback);
        String error = check(context, instanceKey);
        if (TextUtils.isEmpty(error)) {
            if (UnitySingleTon.getInstance().isReady(instanceKey)) {
                // Showing needs an activity. When requireActivity yields none, the same 341 "No Ad
                // Ready" error used for a not-ready ad is reported.
                Activity activity = requireActivity(context);
                if (activity == null) {
                    adCallback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 341, "No Ad Ready"));
                } else {
                    UnitySingleTon.getInstance().show(activity, instanceKey, adCallback);
                }
            } else {
                if (adCallback != null) {
                    adCallback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 341, "No Ad Ready"));
                }
            }
        } else {
            if (adCallback != null) {
                // A failed check is reported with code 311 and the message that check returned.
                adCallback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 311, error));
            }
        }
    }

    @Override
    public boolean isRewardedVideoAvailable(String instanceKey) {
        // Readiness is looked up by key in the shared singleton, so this method and
        // isInterstitialAdAvailable give the same answer for the same key.
        return UnitySingleTon.getInstance().isReady(instanceKey);
    }

    @Override
    public void loadInterstitialAd(Context context, String instanceKey, Map<String, Object> adapterConfig, InterstitialAdCallback adCallback) {
        super.loadInterstitialAd(context, instanceKey, adapterConfig, adCallback);
        String error = check(context, instanceKey);
        if (TextUtils.isEmpty(error)) {
            boolean isRefreshLoad = isRefreshAvailableInstance(adapterConfig);
            // Follows the same rule as loadRewardedVideo: a ready key short-circuits to success
            // unless the load is a refresh.
            if (UnitySingleTon.getInstance().isReady(instanceKey) && !isRefreshLoad) {
                if (adCallback != null) {
                    adCallback.onInterstitialAdLoadSuccess();
                }
            } else {
                UnitySingleTon.getInstance().load(instanceKey, isRefreshLoad, adCallback);
            }
        } else {
            if (adCallback != null) {
                adCallback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Interstitial", mAdapterName, error));
            }
        }
    }

    @Override
    public boolean isInterstitialAdAvailable(String instanceKey) {
        return UnitySingleTon.getInstance().isReady(instanceKey);
    }

    @Override
    public boolean isSDKInitSucceed() {
        return UnityAds.isInitialized();
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> adapterConfig, CustomAdInitCallback adInitCallback) throws Exception {
        // An already initialized SDK is reported as success at once, so metadata and the listener
        // are set up only while the SDK is not yet initialized.
        if (UnityAds.isInitialized()) {
            adInitCallback.onAdapterInitSucceed(getAdNetworkId());
            return;
        }
        // Metadata naming "Mint", with the same version string that getAdapterVersion returns, is
        // committed before initialize is called.
        MediationMetaData mediationMetaData = new MediationMetaData(context);
        mediationMetaData.setName("Mint");
        mediationMetaData.setVersion(getAdapterVersion());
        mediationMetaData.commit();
        IUnityAdsInitializationListener unityInitListener = new IUnityAdsInitializationListener() {

            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete");
                adInitCallback.onAdapterInitSucceed(getAdNetworkId());
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                log("onInitializationFailed error=" + error + " message=" + message);
                // The failure text joins the enum name and the message. For example,
                // INVALID_ARGUMENT with message "bad key" gives code 133 and text
                // "code=<ordinal>,message=INVALID_ARGUMENT,bad key". A null message leaves only
                // the name.
                String value = error.name();
                if (message != null) {
                    value = value + "," + message;
                }
                adInitCallback.onAdapterInitFailed(getAdNetworkId(),
                        AdapterErrorBuilder.buildInitError("", mAdapterName, initCode2Mint(error), "code=" + error.ordinal() + ",message=" + value));
            }

        };
        boolean testMode = isTestMode(adapterConfig);
        // The SDK is initialized with the application context, mAppKey and the flag from
        // isTestMode, and the result arrives through the listener above.
        UnityAds.initialize(context.getApplicationContext(), mAppKey, testMode, unityInitListener);
    }

    @Override
    public void showInterstitialAd(Context context, String instanceKey, InterstitialAdCallback adCallback) {
        super.showInterstitialAd(context, instanceKey, adCallback);
        String error = check(context, instanceKey);
        if (TextUtils.isEmpty(error)) {
            if (UnitySingleTon.getInstance().isReady(instanceKey)) {
                Activity activity = requireActivity(context);
                if (activity == null) {
                    // As in showRewardedVideo, a missing activity is reported as 341 "No Ad
                    // Ready".
                    adCallback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 341, "No Ad Ready"));
                } else {
                    UnitySingleTon.getInstance().show(activity, instanceKey, adCallback);
                }
            } else {
                if (adCallback != null) {
                    adCallback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 341, "No Ad Ready"));
                }
            }
        } else {
            if (adCallback != null) {
                adCallback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 311, error));
            }
        }
    }

    /**
     * A null error or INTERNAL_ERROR yields 151, and only INVALID_ARGUMENT changes the result, to
     * 133.
     */
    static int initCode2Mint(UnityAds.UnityAdsInitializationError error) {
        int mintCode = AdapterErrorBuilder.CODE_INIT;
        if (error != null) {
            switch (error) {
                case INVALID_ARGUMENT:
                    mintCode = 133;
                    break;
                case INTERNAL_ERROR:
                default:
                    mintCode = AdapterErrorBuilder.CODE_INIT;
                    break;
            }
        }
        return mintCode;
    }

    /**
     * A null error or any constant not listed keeps the starting value 251. For example, NO_FILL
     * gives 261 and INITIALIZE_FAILED gives 242.
     */
    static int loadCode2Mint(UnityAds.UnityAdsLoadError error) {
        int mintCode = AdapterErrorBuilder.CODE_LOAD;
        if (error != null) {
            switch (error) {
                case INVALID_ARGUMENT:
                    mintCode = 211;
                    break;
                case INITIALIZE_FAILED:
                    mintCode = 242;
                    break;
                case NO_FILL:
                    mintCode = 261;
                    break;
                case INTERNAL_ERROR:
                    mintCode = AdapterErrorBuilder.CODE_LOAD;
                    break;
            }
        }
        return mintCode;
    }

    /**
     * A null error and the timeout, player and internal errors all give 351. NOT_READY gives 341,
     * the same code the show methods use for an ad that is not ready.
     */
    static int showCode2Mint(UnityAds.UnityAdsShowError error) {
        int mintCode = 351;
        if (error != null) {
            switch (error) {
                case INVALID_ARGUMENT:
                    mintCode = 311;
                    break;
                case NOT_INITIALIZED:
                    mintCode = 342;
                    break;
                case NOT_READY:
                    mintCode = 341;
                    break;
                case TIMEOUT:
                case VIDEO_PLAYER_ERROR:
                case INTERNAL_ERROR:
                default:
                    mintCode = 351;
                    break;
            }
        }
        return mintCode;
    }

    @Override
    public int getAdNetworkId() {
        // Network id 4, passed with both init success and init failure.
        return 4;
    }

    @Override
    public String getAdapterVersion() {
        return "4.5.0.1.9.3.0";
    }

}
