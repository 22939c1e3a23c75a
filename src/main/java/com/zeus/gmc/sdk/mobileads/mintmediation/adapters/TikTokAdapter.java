/*
 * Connects the mediation layer's rewarded-video and interstitial calls to the TTAdSdk library. A
 * load first runs check, then either reports success from a per-unit cache or builds an AdSlot and
 * asks the library for a new ad. Loaded ad objects live in two concurrent maps keyed by ad unit
 * id. A show posts to the main looper, takes the cached ad, attaches a listener that forwards
 * playback events to the caller's callback, and removes the entry after handing the ad to the
 * library. Initialization builds a TTAdConfig from consent flags and test devices, and two static
 * switch tables turn library error codes into mediation codes.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入TikTok广告的 Adapter。
 */
public class TikTokAdapter extends BaseAdsAdapter {

    /**
     * Used in place of mAdapterName when the rewarded-video load and show listeners build error
     * objects.
     */
    private static final String TAG = "TikTokAdapter";

    /**
     * Stays null until buildAdSlotReq runs for the first ad request, then is reused for every
     * later load of either format.
     */
    private TTAdNative mTTAdNative;
    /**
     * Rewarded ads that finished loading, keyed by ad unit id. InnerLoadRvAdListener writes
     * entries, and the show task posted to the main looper reads and removes them. A later
     * successful load for the same unit replaces the entry.
     */
    private ConcurrentMap<String, TTRewardVideoAd> mTTRvAds = new ConcurrentHashMap<>();
    /**
     * Full-screen video ads used as interstitials, keyed by ad unit id. InnerIsAdListener fills it
     * and showInterstitialAd consumes it, with the same rules as the rewarded map.
     */
    private ConcurrentMap<String, TTFullScreenVideoAd> mTTFvAds = new ConcurrentHashMap<>();

    @Override
    public int getAdNetworkId() {
        // The same id is passed to both init callbacks in initSDKInternal.
        return 13;
    }

    @Override
    public String getAdapterVersion() {
        return "4.6.0.4.1.9.3.0";
    }

    @Override
    public String getMediationVersion() {
        // Queried from the library's ad manager on each call, so it reports the library's version
        // rather than the adapter's.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void loadRewardedVideo(Context context, String adUnitId, Map<String, Object> extraData,
            RewardedVideoCallback callback) {
        super.loadRewardedVideo(context, adUnitId, extraData, callback);
        // The refresh flag comes from extraData and decides whether a cached ad may be reused.
        loadRvAd(context, adUnitId, isRefreshAvailableInstance(extraData), callback);
    }

    /**
     * 已有缓存且无需刷新时直接回调成功，否则重新请求
     */
    private void loadRvAd(Context context, String adUnitId, boolean isRefreshInstance,
            RewardedVideoCallback callback) {
        // check returns an empty message when the inputs pass; any other message is reported as a
        // load-check error and no request is sent.
        String errorMsg = check(context, adUnitId);
        if (TextUtils.isEmpty(errorMsg)) {
            TTRewardVideoAd cachedAd = mTTRvAds.get(adUnitId);
            // With a cached ad and no refresh, success is reported at once without a network
            // request. With refresh, a new request is sent while the old ad stays cached; it is
            // overwritten only if the new load succeeds, so a failed refresh leaves the old ad
            // available.
            if (cachedAd == null || isRefreshInstance) {
                realLoadRvAd(context, adUnitId, callback);
            } else {
                if (callback != null) {
                    callback.onRewardedVideoLoadSuccess();
                }
            }
        } else {
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(
                        AdapterErrorBuilder.buildLoadCheckError("Rewarded Video",
                                mAdapterName, errorMsg));
            }
        }
    }

    @Override
    public void showRewardedVideo(Context context, String adUnitId,
            RewardedVideoCallback callback) {

        super.showRewardedVideo(context, adUnitId, callback);

        // The whole check-and-show runs later on the main looper, so this method returns before
        // any show callback fires. Any exception inside the task is caught and reported as a show
        // failure carrying the exception message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String errorMsg = check(context, adUnitId);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        if (callback != null) {
                            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder
                                    .buildShowError("Rewarded Video", mAdapterName,
                                            311, errorMsg));
                        }
                        return;
                    }
                    TTRewardVideoAd rvAd = mTTRvAds.get(adUnitId);
                    if (rvAd != null) {
                        // The listener must be attached before showRewardVideoAd, or this
                        // display's show, click, close and reward events would not reach this
                        // callback.
                        rvAd.setRewardAdInteractionListener(new InnerRvAdShowListener(callback));
                        Activity activity = requireActivity(context);
                        // Without an Activity the show fails, but the ad stays in the map and can
                        // be shown by a later call.
                        if (activity == null) {
                            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder
                                    .buildShowError("Rewarded Video", mAdapterName,
                                            351, "Show Unknown Internal Error"));
                        } else {
                            rvAd.showRewardVideoAd(activity);
                            // Removal happens only after showRewardVideoAd returns. If that call
                            // throws, the catch block reports the failure and the ad remains
                            // cached.
                            mTTRvAds.remove(adUnitId);
                        }
                    } else {
                        // Reached when the unit was never loaded, its load failed, or its ad was
                        // already shown and removed.
                        if (callback != null) {
                            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder
                                    .buildShowError("Rewarded Video", mAdapterName,
                                            341, "No Ad Ready"));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onRewardedVideoAdShowFailed(
                                AdapterErrorBuilder.buildShowError("Rewarded Video",
                                        mAdapterName, 345, e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public boolean isRewardedVideoAvailable(String adUnitId) {
        // Availability means only that a loaded ad object is still cached under this id. An empty
        // id is rejected before the map lookup.
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        return mTTRvAds.get(adUnitId) != null;
    }

    @Override
    public void loadInterstitialAd(Context context, String adUnitId, Map<String, Object> extraData,
            InterstitialAdCallback callback) {

        // Same flow as loadRewardedVideo, but it works on the full-screen video cache.
        super.loadInterstitialAd(context, adUnitId, extraData, callback);
        // 预加载
        loadInterstitial(context, adUnitId, isRefreshAvailableInstance(extraData), callback);
    }

    /**
     * 已有缓存且无需刷新时直接回调成功，否则重新请求
     */
    private void loadInterstitial(Context context, String adUnitId, boolean isRefreshInstance,
            InterstitialAdCallback callback) {
        // A non-empty check message fails the load; otherwise the cache and the refresh flag
        // choose between immediate success and a new request, as in loadRvAd.
        String errorMsg = check(context, adUnitId);
        if (TextUtils.isEmpty(errorMsg)) {
            TTFullScreenVideoAd cachedAd = mTTFvAds.get(adUnitId);
            if (cachedAd == null || isRefreshInstance) {
                realLoadFullScreenVideoAd(context, adUnitId, callback);
            } else {
                if (callback != null) {
                    callback.onInterstitialAdLoadSuccess();
                }
            }
        } else {
            if (callback != null) {
                callback.onInterstitialAdLoadFailed(
                        AdapterErrorBuilder.buildLoadCheckError("Interstitial",
                                mAdapterName, errorMsg));
            }
        }
    }

    @Override
    public void showInterstitialAd(Context context, String adUnitId,
            InterstitialAdCallback callback) {
        super.showInterstitialAd(context, adUnitId, callback);

        // Mirrors showRewardedVideo: the work runs on the main looper, and exceptions become show
        // failures with the exception message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String errorMsg = check(context, adUnitId);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Interstitial",
                                            mAdapterName, 311, errorMsg));
                        }
                        return;
                    }

                    TTFullScreenVideoAd fvAd = mTTFvAds.get(adUnitId);
                    if (fvAd != null) {
                        // Attached before display so the interstitial callback receives show,
                        // click and close events for this display.
                        fvAd.setFullScreenVideoAdInteractionListener(
                                new InnerAdInteractionListener(callback));
                        Activity activity = requireActivity(context);
                        // A missing Activity fails the show and keeps the cached ad.
                        if (activity == null) {
                            callback.onInterstitialAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Interstitial",
                                            mAdapterName, 351, "Show Unknown Internal Error"));
                        } else {
                            fvAd.showFullScreenVideoAd(activity);
                            // The entry is removed only after the show call returns, so each
                            // cached ad is handed to the library for display once.
                            mTTFvAds.remove(adUnitId);
                        }
                    } else {
                        if (callback != null) {
                            callback.onInterstitialAdShowFailed(
                                    AdapterErrorBuilder.buildShowError("Interstitial",
                                            mAdapterName, 341, "No Ad Ready"));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onInterstitialAdShowFailed(
                                AdapterErrorBuilder.buildShowError("Interstitial",
                                        mAdapterName, 345, e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public boolean isInterstitialAdAvailable(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        // True only while a loaded full-screen ad is cached for this id.
        return mTTFvAds.get(adUnitId) != null;
    }

    @Override
    public boolean isSDKInitSucceed() {
        // Reflects the library's global init state, not anything recorded by this adapter's init
        // callbacks.
        return TTAdSdk.isInitSuccess();
    }

    @Override
    protected void initSDKInternal(final Context context, Map<String, Object> params,
            final CustomAdInitCallback callback) throws Exception {
        // Test mode and test devices come from params, while the app key and privacy flags come
        // from fields inherited from the base adapter.
        boolean isTestMode = isTestMode(params);
        TTAdConfig buildConfig = buildConfig(context, mAppKey, mUserConsent, mAgeRestricted,
                mUSPrivacyLimit, isTestMode, getTestDeviceList(params));
        // Initialization is asynchronous and its result arrives through InitCallback. A failure
        // code goes through initCode2Mint: for example, -2 becomes 121, and an unlisted code
        // becomes CODE_INIT. The raw code and message are kept in the error text.
        TTAdSdk.init(context, buildConfig, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                log("init success");
                callback.onAdapterInitSucceed(getAdNetworkId());
            }

            @Override
            public void fail(int code, String msg) {
                log("init fail code=" + code + " message=" + msg);
                callback.onAdapterInitFailed(
                        getAdNetworkId(),
                        AdapterErrorBuilder.buildInitError("", mAdapterName, initCode2Mint(code),
                                "code=" + code + ",message=" + msg));
            }
        });
    }

    /**
     * Each privacy flag is optional, and null leaves the matching builder setting untouched. The
     * app name is the label of the host application.
     */
    private static TTAdConfig buildConfig(Context context, String appId, Boolean userConsent,
            Boolean ageRestricted, Boolean usPrivacyLimit, boolean isTestMode,
            List<String> deviceIds) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager())
                        .toString());

        // true maps to 1 and false maps to 0; the age-restriction flag below follows the same
        // rule.
        if (userConsent != null) {
            builder.setGDPR(userConsent ? 1 : 0);
        }

        if (ageRestricted != null) {
            builder.coppa(ageRestricted ? 1 : 0);
        }
        if (usPrivacyLimit != null) {
            // The CCPA flag is inverted before conversion: usPrivacyLimit true sends setCCPA(0),
            // and false sends setCCPA(1). Reassigning the parameter only changes the local copy.
            usPrivacyLimit = !usPrivacyLimit;
            builder.setCCPA(usPrivacyLimit ? 1 : 0);
        }

        builder.debug(isTestMode);
        // Each device id becomes an object whose name is "device_id" and whose value is the id.
        // For example, ids a and b give a two-element array with those values, passed to data() as
        // a string. A JSONException skips only that entry, and a null or empty list means data()
        // is never called.
        if (deviceIds != null && !deviceIds.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String deviceId : deviceIds) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", "device_id");
                    jsonObject.put("value", deviceId);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            builder.data(jsonArray.toString());
        }

        return builder.build();
    }

    private void realLoadFullScreenVideoAd(Context context, String adUnitId,
            InterstitialAdCallback callback) {

        // buildAdSlotReq must run before the null check below, because it creates mTTAdNative on
        // first use.
        AdSlot adSlot = buildAdSlotReq(context, adUnitId);
        InnerIsAdListener isAdListener = new InnerIsAdListener(callback, adUnitId);
        if (mTTAdNative != null) {
            mTTAdNative.loadFullScreenVideoAd(adSlot, isAdListener);
        }
    }

    private void realLoadRvAd(Context context, String adUnitId, RewardedVideoCallback callback) {
        AdSlot adSlot = buildAdSlotReq(context, adUnitId);
        // The listener receives this adapter's own rewarded map and writes the loaded ad into it.
        InnerLoadRvAdListener loadRvAdListener = new InnerLoadRvAdListener(callback, adUnitId,
                mTTRvAds);
        // Relies on buildAdSlotReq on the line above having just set mTTAdNative.
        mTTAdNative.loadRewardVideoAd(adSlot, loadRvAdListener);
    }


    /**
     * Besides building the slot, it lazily creates the shared TTAdNative from the application
     * context. The slot uses the ad unit id as code id, allows deep links and requests a 1080x1920
     * image size.
     */
    private AdSlot buildAdSlotReq(Context context, String adUnitId) {
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }
        return new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
    }



    /**
     * Captures the requested unit id, so the loaded ad is cached under the id it was asked for,
     * even if other loads are in flight.
     */
    private class InnerIsAdListener implements TTAdNative.FullScreenVideoAdListener {

        private InterstitialAdCallback mCallback;
        private String mAdUnitId;

        InnerIsAdListener(InterstitialAdCallback callback, String adUnitId) {
            mCallback = callback;
            mAdUnitId = adUnitId;
        }

        @Override
        public void onError(int code, String message) {
            log("Interstitial onError code=" + code + " message=" + message);
            if (mCallback != null) {
                // The library code is translated by loadCode2Mint, and the raw code and message
                // are kept in the error text.
                mCallback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                        "Interstitial", mAdapterName,
                        loadCode2Mint(code), "code=" + code + ",message=" + message));
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            log("Interstitial onFullScreenVideoAdLoad ad=" + ttFullScreenVideoAd);
            // A null ad on the success path is treated as no fill and nothing is cached.
            if (ttFullScreenVideoAd == null) {
                if (mCallback != null) {
                    mCallback.onInterstitialAdLoadFailed(
                            AdapterErrorBuilder.buildLoadError("Interstitial",
                                    mAdapterName, 261, "No Fill"));
                }
                return;
            }
            // The ad is cached before the success callback, so isInterstitialAdAvailable already
            // returns true when the caller hears of success.
            mTTFvAds.put(mAdUnitId, ttFullScreenVideoAd);
            if (mCallback != null) {
                mCallback.onInterstitialAdLoadSuccess();
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            // Only logged, because success was already reported when the ad object arrived.
            log("Interstitial onFullScreenVideoCached");
        }
    }

    /**
     * Forwards show, click and close to the interstitial callback; completion and skip events are
     * only logged.
     */
    private class InnerAdInteractionListener implements
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        private InterstitialAdCallback mCallback;

        private InnerAdInteractionListener(InterstitialAdCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onAdShow() {
            log("Interstitial onAdShow");
            if (mCallback != null) {
                mCallback.onInterstitialAdShowSuccess();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            log("Interstitial onAdVideoBarClick");
            if (mCallback != null) {
                mCallback.onInterstitialAdClick();
            }
        }

        @Override
        public void onAdClose() {
            log("Interstitial onAdClose");
            if (mCallback != null) {
                mCallback.onInterstitialAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            log("Interstitial onVideoComplete");
        }

        @Override
        public void onSkippedVideo() {
            log("Interstitial onSkippedVideo");
        }
    }

    /**
     * Its map field shadows the outer mTTRvAds but holds the same instance, passed in by
     * realLoadRvAd.
     */
    private class InnerLoadRvAdListener implements TTAdNative.RewardVideoAdListener  {

        private final RewardedVideoCallback mCallback;
        private final String mAdUnitId;
        private final ConcurrentMap<String, TTRewardVideoAd> mTTRvAds;

        private InnerLoadRvAdListener(RewardedVideoCallback callback, String adUnitId,
                ConcurrentMap<String, TTRewardVideoAd> ttRvAds) {
            mCallback = callback;
            mAdUnitId = adUnitId;
            mTTRvAds = ttRvAds;
        }

        @Override
        public void onError(int code, String message) {
            log("RewardedVideo onError code=" + code + " message=" + message);
            if (mCallback != null) {
                // Same code translation as the interstitial loader, but the error names TAG as the
                // adapter.
                mCallback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError(
                        "Rewarded Video", TAG,
                        loadCode2Mint(code), "code=" + code + ",message=" + message));
            }
        }

        @Override
        public void onRewardVideoCached() {
            log("RewardedVideo onRewardVideoCached");
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            log("RewardedVideo onRewardVideoAdLoad ad=" + ad);
            // A null ad is reported as no fill, with nothing cached.
            if (ad == null) {
                if (mCallback != null) {
                    mCallback.onRewardedVideoLoadFailed(
                            AdapterErrorBuilder.buildLoadError("Rewarded Video",
                                    TAG, 261, "No Fill"));
                }
                return;
            }

            // Stored before the success callback, so isRewardedVideoAvailable is already true when
            // success is reported.
            mTTRvAds.put(mAdUnitId, ad);
            if (mCallback != null) {
                mCallback.onRewardedVideoLoadSuccess();
            }
        }
    }

    /**
     * Translates one display's library events into rewarded-video callbacks. Reward delivery
     * depends on verification, not on the video finishing.
     */
    private class InnerRvAdShowListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private final RewardedVideoCallback callback;

        private InnerRvAdShowListener(RewardedVideoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdShow() {
            log("RewardedVideo onAdShow");
            if (callback != null) {
                // One library show event produces two callbacks in this fixed order: show success,
                // then started.
                callback.onRewardedVideoAdShowSuccess();
                callback.onRewardedVideoAdStarted();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            log("RewardedVideo onAdVideoBarClick");
            if (callback != null) {
                callback.onRewardedVideoAdClicked();
            }
        }

        @Override
        public void onAdClose() {
            log("RewardedVideo onAdClose");
            if (callback != null) {
                callback.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            log("RewardedVideo onVideoComplete");
            if (callback != null) {
                // Reports that the video ended; it does not grant the reward, which comes only
                // from onRewardVerify.
                callback.onRewardedVideoAdEnded();
            }
        }

        @Override
        public void onVideoError() {
            log("RewardedVideo onVideoError");
            if (callback != null) {
                // A playback error after display began is reported as a show failure.
                callback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video",
                                TAG, 351, "TikTok rewardedVideo play failed"));
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                int errorCode, String errorMsg) {
            log("RewardedVideo onRewardVerify reward=" + rewardVerify + " rewardAmount="
                    + rewardAmount + " rewardName=" + rewardName + " " + errorCode + " "
                    + errorMsg);
            // The reward is granted only when verification is true; amount, name and error fields
            // are logged but not forwarded.
            if (callback != null && rewardVerify) {
                callback.onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void onSkippedVideo() {
            log("RewardedVideo onSkippedVideo");
        }
    }

    /**
     * 将 TTAdSdk init fail code 映射到 Mint 错误码。
     */
    static int initCode2Mint(int tiktokCode) {
        // For example, -2 returns 121, 50001 returns 131, and any code in the listed group, such
        // as 40025, returns 133. Anything else falls back to CODE_INIT.
        switch (tiktokCode) {
            case -2:
                return 121;
            case 50001:
                return 131;
            case -3:
            case 40001:
            case 40004:
            case 40005:
            case 40006:
            case 40009:
            case 40016:
            case 40018:
            case 40019:
            case 40021:
            case 40025:
            case 40026:
            case 40034:
                return 133;
            default:
                return AdapterErrorBuilder.CODE_INIT;
        }
    }

    /**
     * 将 TTAdSdk load fail code 映射到 Mint 错误码。
     */
    static int loadCode2Mint(int tiktokCode) {
        // For example, -3 returns 211, 20001 returns 241 and 50001 returns 231. 40025 falls in the
        // 245 group here, while initCode2Mint puts it in its 133 group. Unlisted codes return
        // CODE_LOAD.
        switch (tiktokCode) {
            case -3:
            case 40001:
            case 40004:
            case 40005:
            case 40006:
            case 40009:
            case 40016:
            case 40018:
            case 40019:
            case 40021:
            case 40026:
            case 40034:
                return 211;

            case -2:
                return 221;

            case 20001:
                return 241;

            case 40007:
            case 40022:
            case 40024:
            case 40025:
            case 40029:
                return 245;

            case 50001:
                return 231;

            default:
                return AdapterErrorBuilder.CODE_LOAD;
        }
    }
}
