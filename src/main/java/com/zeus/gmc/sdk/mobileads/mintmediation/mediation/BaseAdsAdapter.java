/*
 * The shared base for network adapters. initSDK stores the app key and wraps the caller's
 * callback, so a reported success sets a volatile flag that isSDKInitSucceed returns. Anything
 * thrown by the subclass's initSDKInternal becomes an init failure. The privacy setters only store
 * values for subclasses. The format methods by default log, or for native report an "Unsupported"
 * load-check error, and availability checks answer false. Helpers read the documented keys from
 * host maps and check the context and key.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of every network adapter. Keys read from the maps the host passes:
 * "AppKey" (init: the network's app key), "testMode" (Boolean or "true"),
 * "testDevices" (List of ids or a comma separated String), "isRefresh" (Boolean or "true":
 * load again even when an ad for the key is cached).
 */
public abstract class BaseAdsAdapter {
    /**
     * getClass() gives the runtime subclass's simple name, and TAG, initialized after it, takes
     * the same value.
     */
    public String mAdapterName = getClass().getSimpleName();
    protected final String TAG = mAdapterName;
    protected String mAppKey;
    /**
     * Boxed so that null stays distinct from false until the host calls the matching setter.
     */
    protected Boolean mUserConsent;
    protected Boolean mAgeRestricted;
    protected Boolean mUSPrivacyLimit;
    /**
     * Volatile, so a write from whichever thread runs the init callback is seen by reads on other
     * threads.
     */
    private volatile boolean mInitSucceed;

    public abstract int getAdNetworkId();

    public abstract String getAdapterVersion();

    public abstract String getMediationVersion();

    protected abstract void initSDKInternal(Context context, Map<String, Object> dataMap,
            CustomAdInitCallback callback) throws Exception;

    public void initSDK(Context context, Map<String, Object> dataMap, final CustomAdInitCallback callback) {
        // A null map or missing key leaves mAppKey null; non-String values are converted with
        // toString.
        Object appKey = dataMap == null ? null : dataMap.get("AppKey");
        mAppKey = appKey == null ? null : appKey.toString();
        CustomAdInitCallback wrapper = new CustomAdInitCallback() {
            @Override
            public void onAdapterInitSucceed(int networkId) {
                // The flag is set before forwarding, so the caller's success handler already sees
                // isSDKInitSucceed as true; a failure never clears it.
                mInitSucceed = true;
                callback.onAdapterInitSucceed(networkId);
            }

            @Override
            public void onAdapterInitFailed(int networkId, AdapterError error) {
                callback.onAdapterInitFailed(networkId, error);
            }
        };
        try {
            initSDKInternal(context, dataMap, wrapper);
        } catch (Throwable e) {
            MLog.e(TAG, "initSDK", e);
            wrapper.onAdapterInitFailed(getAdNetworkId(),
                    AdapterErrorBuilder.buildInitError("", mAdapterName, String.valueOf(e.getMessage())));
        }
    }

    /**
     * True once the init callback reported success; adapters whose SDK knows better override it.
     */
    public boolean isSDKInitSucceed() {
        return mInitSucceed;
    }

    public void setGDPRConsent(Context context, boolean consent) {
        mUserConsent = consent;
    }

    public void setAgeRestricted(Context context, boolean restricted) {
        mAgeRestricted = restricted;
    }

    public void setUSPrivacyLimit(Context context, boolean limit) {
        mUSPrivacyLimit = limit;
    }

    /**
     * Subclasses that support the format override these and call super first, so the defaults
     * only log.
     */
    public void loadRewardedVideo(Context context, String key, Map<String, Object> extras,
            RewardedVideoCallback callback) {
        log("loadRewardedVideo " + key);
    }

    public void showRewardedVideo(Context context, String key, RewardedVideoCallback callback) {
        log("showRewardedVideo " + key);
    }

    public boolean isRewardedVideoAvailable(String key) {
        return false;
    }

    public void loadInterstitialAd(Context context, String key, Map<String, Object> extras,
            InterstitialAdCallback callback) {
        log("loadInterstitialAd " + key);
    }

    public void showInterstitialAd(Context context, String key, InterstitialAdCallback callback) {
        log("showInterstitialAd " + key);
    }

    public boolean isInterstitialAdAvailable(String key) {
        return false;
    }

    public void loadNativeAd(Activity activity, String key, Map<String, String> placementInfo,
            NativeAdOptions options, NativeAdCallback callback) {
        // With a null callback the failure is not reported anywhere.
        if (callback != null) {
            callback.onNativeAdLoadFailed(
                    AdapterErrorBuilder.buildLoadCheckError("Native", mAdapterName, "Unsupported"));
        }
    }

    /**
     * @return the error text, or "" when context and key are usable
     */
    protected String check(Context context, String key) {
        // The context is checked first: a null context gives "context is null" even when the key
        // is empty too; a null or empty key gives "instanceKey is empty".
        String error = check(context);
        if (error.isEmpty() && TextUtils.isEmpty(key)) {
            return "instanceKey is empty";
        }
        return error;
    }

    protected String check(Context context) {
        return context == null ? "context is null" : "";
    }

    protected boolean isRefreshAvailableInstance(Map<String, Object> map) {
        return isTrue(map, "isRefresh");
    }

    protected boolean isTestMode(Map<String, Object> map) {
        return isTrue(map, "testMode");
    }

    protected List<String> getTestDeviceList(Map<String, Object> map) {
        Object value = map == null ? null : map.get("testDevices");
        List<String> list = new ArrayList<>();
        // List elements are kept as String.valueOf of each; a String is split on commas, trimmed
        // and emptied of blanks, so " a, ,b " gives [a, b].
        if (value instanceof List) {
            for (Object id : (List<?>) value) {
                list.add(String.valueOf(id));
            }
        } else if (value != null) {
            for (String id : value.toString().split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    protected Activity requireActivity(Context context) {
        // Any non-Activity context, such as the application context, yields null.
        return context instanceof Activity ? (Activity) context : null;
    }

    protected void log(String msg) {
        MLog.v(TAG, msg);
    }

    private static boolean isTrue(Map<String, Object> map, String key) {
        // A missing key turns into the string "null", so only Boolean.TRUE or "true" in any case
        // counts; a null map is false.
        return map != null && "true".equalsIgnoreCase(String.valueOf(map.get(key)));
    }
}
