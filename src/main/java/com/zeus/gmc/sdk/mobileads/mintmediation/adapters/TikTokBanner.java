/*
 * Loads one express banner from the ByteDance ad SDK and relays its lifecycle into the mediation
 * base class. loadAd validates the input, creates a TTAdNative bound to the activity, builds a
 * one-ad slot sized from the instance's banner description, and registers this object as the load
 * listener. onNativeExpressAdLoad then attaches this object as the interaction listener, hands the
 * ad view to onInsReady and starts rendering. Every SDK callback first checks isDestroyed, so
 * callbacks that arrive after destroy never reach the base class.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.banner.AdSize;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.List;
import java.util.Map;

public class TikTokBanner extends BaseBannerEvent implements TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.ExpressAdInteractionListener {
    private final String TAG = "TikTokBanner";
    /**
     * Created on the first loadAd and reused by later loads until destroy clears it.
     */
    private TTAdNative mTTAdNative;
    /**
     * Checked in onNativeExpressAdLoad, where a null value turns a successful fill into a show
     * error.
     */
    private Activity mActivity;
    /**
     * The loaded express ad, destroyed when the next one arrives or on destroy.
     */
    private TTNativeExpressAd mExpressAd;

    @Override
    public void loadAd(Activity activity, Map<String, String> instanceMap) throws Throwable {
        super.loadAd(activity, instanceMap);
        // When check fails nothing is requested, and the SDK object and mActivity keep their
        // previous values.
        if (!check(activity, instanceMap, "Banner")) {
            return;
        }
        mActivity = activity;
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        AdSize adSize = getAdSize(activity, instanceMap);
        // The slot asks for exactly one ad, keyed by mInstancesKey from the base class and sized
        // to the width and height of the chosen AdSize.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mInstancesKey)
                .setExpressViewAcceptedSize(adSize.getWidth(), adSize.getHeight())
                .setAdCount(1)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    public void destroy(Activity activity) {
        mActivity = null;
        mTTAdNative = null;
        if (mExpressAd != null) {
            mExpressAd.destroy();
            mExpressAd = null;
        }
        // The loaded ad is destroyed, and the flag makes every later SDK callback return early.
        isDestroyed = true;
    }

    /**
     * Maps the configured description to a fixed size. For example, "RECTANGLE" gives
     * MEDIUM_RECTANGLE, and "SMART" gives LEADERBOARD on a large screen and BANNER otherwise. Any
     * unrecognized text falls back to BANNER.
     */
    private AdSize getAdSize(Context context, Map<String, String> instanceMap) {
        AdSize adSize;
        String adSizeDesc = getBannerDesc(instanceMap);
        switch (adSizeDesc) {
            case "BANNER":
                adSize = AdSize.BANNER;
                break;
            case "LEADERBOARD":
                adSize = AdSize.LEADERBOARD;
                break;
            case "RECTANGLE":
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case "SMART":
                if (isLargeScreen(context)) {
                    adSize = AdSize.LEADERBOARD;
                } else {
                    adSize = AdSize.BANNER;
                }
                break;
            default:
                adSize = AdSize.BANNER;
                break;
        }
        return adSize;
    }

    @Override
    public void onError(int code, String message) {
        log("onError code=" + code + " message=" + message);
        if (isDestroyed) {
            return;
        }
        // The SDK code is translated through TikTokAdapter.loadCode2Mint, and the raw code and
        // message are kept in the error text.
        onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName,
                TikTokAdapter.loadCode2Mint(code), "code=" + code + ",message=" + message));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        log("onNativeExpressAdLoad ad=" + ads);
        if (isDestroyed) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            // A null or empty list is reported as a load error with code 261 and "No Fill".
            onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, 261, "No Fill"));
        } else {
            if (mActivity == null) {
                onInsError(AdapterErrorBuilder.buildShowError("Banner", mAdapterName, 311, "Context is null"));
                return;
            }
            // Only the first ad is used, which matches the count of one requested in loadAd.
            TTNativeExpressAd ad = ads.get(0);
            if (mExpressAd != null) {
                mExpressAd.destroy();
            }
            mExpressAd = ad;
            // The listener is attached before render so that render results reach onRenderFail and
            // onRenderSuccess.
            ad.setExpressInteractionListener(this);
            // The view is reported ready before rendering finishes, so a later render failure
            // arrives as a show error with code 351 rather than as a load error.
            onInsReady(ad.getExpressAdView());
            ad.render();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        log("onAdClicked view=" + view + " " + type);
        if (isDestroyed) {
            return;
        }
        onInsClicked();
    }

    @Override
    public void onAdShow(View view, int type) {
        log("onAdShow view=" + view + " " + type);
        if (isDestroyed) {
            return;
        }
        onInsShowSuccess();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        log("onRenderFail view=" + view + " code=" + code + " message=" + msg);
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildShowError("Banner", mAdapterName, 351, "code=" + code + ",message=" + msg));
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        log("onRenderSuccess view=" + view + " " + width + " " + height);
        // Success needs no further call because the view was already handed over in
        // onNativeExpressAdLoad.
        if (isDestroyed) {
            return;
        }
    }


    @Override
    public int getMediation() {
        // Fixed mediation id 13, the same value TikTokNative returns from getAdNetworkId.
        return 13;
    }

    private void log(String msg) {
        MLog.v(TAG, msg);
    }
}
