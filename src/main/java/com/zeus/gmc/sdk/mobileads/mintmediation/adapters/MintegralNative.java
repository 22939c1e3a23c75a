/*
 * Adapts the MBridge native-ad SDK to the mediation layer's BaseNativeAdapter. Initialization
 * splits the adapter key on "#" into an app id and an app key, builds the SDK configuration map,
 * and passes SDK init to the UI thread when called from another thread, reporting the result
 * through CustomAdInitCallback. Each ad is an inner object that loads through a regular or a
 * bidding handler, chosen by whether a "pay_load" extra is present, and is that handler's
 * listener. A loaded Campaign is kept on the ad object and turned into AdInfo for the callback. It
 * is later drawn into the host's NativeAdView, where the same handler registers the views for
 * click and impression tracking.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBConfiguration;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.mbridge.msdk.widget.MBAdChoice;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralNative extends BaseNativeAdapter {

    @Override
    public String getMediationVersion() {
        // Reads the SDK's static SDK_VERSION field by reflection, so the reported version follows
        // the linked SDK. Any failure, such as a missing field or a non-String value, falls back
        // to the fixed string below.
        try {
            Field field = MBConfiguration.class.getDeclaredField("SDK_VERSION");
            field.setAccessible(true);
            return (String)field.get(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "MAL_16.3.21";
    }

    @Override
    public boolean isSDKInitSucceed() {
        return MBridgeSDKFactory.getMBridgeSDK().getStatus() == MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED;
    }

    @Override
    protected void initSDKInternal(final Context context, Map<String, Object> params, final CustomAdInitCallback callback) throws Exception {

        // The error is seeded by check(context), and each later failing test overwrites it, so
        // only the last failing test's message is reported. For example, an empty key with a null
        // context ends as "get appKey and placement Id failed", because split stays null.
        String errorMsg = check(context);
        String[] split = null;
        if (TextUtils.isEmpty(mAppKey)) {
            errorMsg = "get appKey failed";
        } else {
            // The key must split into exactly two parts. For example, "123#abc" gives appId "123"
            // and appKey "abc". A key with no "#", "a#b#c", or "a#" (String.split drops the
            // trailing empty part) fails the length test below.
            split = mAppKey.split("#");
        }

        if (context == null) {
            errorMsg = "context is null";
        }

        if (split == null || split.length != 2) {
            errorMsg = "get appKey and placement Id failed";
        }

        // On any error the callback gets an init error and the SDK is never touched. Past this
        // return, split is non-null with two elements, so the indexing below is in range.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (callback != null) {
                callback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("", mAdapterName, errorMsg));
            }
            return;
        }

        String appId = split[0];
        String appKey = split[1];
        final MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // The configuration map is built on the calling thread; only the init call itself is moved
        // to the main thread.
        final Map<String, String> map = sdk.getMBConfigurationMap(appId, appKey);

        // Compares loopers to detect the main thread. Off it, init is posted to the UI thread and
        // this method returns before init finishes, so the outcome arrives only through the
        // callback.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSDKOnMainThread(sdk, context, map, callback);
                }
            });
            return;
        }

        initSDKOnMainThread(sdk, context, map, callback);
    }

    private void initSDKOnMainThread(final MBridgeSDK sdk, final Context context, final Map<String, String> map, final CustomAdInitCallback callback) {
        // Guards against a null context on its own. Unlike the earlier error path, this one passes
        // code 151.
        if (context == null) {
            if (callback != null) {
                callback.onAdapterInitFailed(getAdNetworkId(),
                        AdapterErrorBuilder.buildInitError("", mAdapterName, AdapterErrorBuilder.CODE_INIT, "context is null"));
            }
            return;
        }

        // Init receives the application context, which outlives any Activity the caller passed.
        // The listener forwards success, or the SDK's failure reason with code 151, to the
        // callback.
        sdk.init(map, context.getApplicationContext(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                log("onInitSuccess");
                if (callback != null) {
                    callback.onAdapterInitSucceed(getAdNetworkId());
                }
            }

            @Override
            public void onInitFail(String reason) {
                log("onInitFail message=" + reason);
                if (callback != null) {
                    callback.onAdapterInitFailed(getAdNetworkId(),
                            AdapterErrorBuilder.buildInitError("", mAdapterName, AdapterErrorBuilder.CODE_INIT, reason));
                }
            }
        });
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity context, String unitId, Map<String, String> requestParameters, NativeAdOptions options, NativeAdCallback callback) {
        // Each ad object also gets the application context. Request parameters, options and
        // callback go to the base ad unchanged.
        return new MintegralNativeAdImpl(context.getApplicationContext(), unitId,
                requestParameters, options, callback);
    }

    @Override
    public int getAdNetworkId() {
        // This constant id is passed with every init callback and set as the type of each AdInfo
        // built on load.
        return 14;
    }

    @Override
    public String getAdapterVersion() {
        return "16.3.21.1.9.3.0";
    }

    /**
     * Non-static, so it uses the outer adapter's mAdapterName, getAdNetworkId and log. One
     * instance backs one ad and listens to whichever handler loaded it. It holds the Campaign from
     * a successful load until destroy.
     */
    private class MintegralNativeAdImpl extends AdNetworkingNativeAd implements NativeListener.NativeAdListener {


        /**
         * Parsed from the "adChoicesPlacement" extra, or -1 when the extra is absent. In
         * registerNativeView, 0, 2 and 3 pick a corner; every other value gives top-right.
         */
        private Integer mAdChoicePlacement;
        private MBNativeHandler mNativeHandler;
        private MBBidNativeHandler mBidNativeHandler;
        private Campaign mCampaign;
        private MediaView mMediaView;
        private AdIconView mAdIconView;

        protected MintegralNativeAdImpl(Context context, String unitId, Map<String, String> requestParameters, NativeAdOptions options, NativeAdCallback callback) {
            super(context, unitId, requestParameters, options, callback);
        }

        @Override
        protected void internalLoad() {
            // A value parsed on an earlier load is kept if a later load comes without the extra.
            if (extras != null && extras.get("adChoicesPlacement") != null) {
                mAdChoicePlacement = Integer.parseInt(extras.get("adChoicesPlacement"));
            }
            if (mAdChoicePlacement == null) {
                mAdChoicePlacement = -1;
            }

            // Both split[0] and split[1] go into the handler properties, so the instance key must
            // yield at least two parts.
            String[] split = MintegralAdapter.splitPlacementAndUnit(mInstancesKey);
            String data = null;
            if(extras != null && extras.containsKey("pay_load")) {
                data = extras.get("pay_load");
            }
            // A bidding payload selects the bid handler, otherwise a regular load is made
            if (TextUtils.isEmpty(data)) {
                // Releases the previous regular handler before replacing it, so repeated loads do
                // not leave an earlier handler alive with this object as its listener.
                if (mNativeHandler != null) {
                    mNativeHandler.release();
                }
                Map<String, Object> properties = MBNativeHandler.getNativeProperties(split[0], split[1]);
                mNativeHandler = new MBNativeHandler(properties, context);
                mNativeHandler.setAdListener(MintegralNativeAdImpl.this);
                mNativeHandler.load();
            } else {
                // Same replacement rule for the bidding handler. The payload is handed to bidLoad
                // as is.
                if (mBidNativeHandler != null) {
                    mBidNativeHandler.bidRelease();
                }
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties(split[0], split[1]);
                mBidNativeHandler = new MBBidNativeHandler(properties, context);
                mBidNativeHandler.setAdListener(MintegralNativeAdImpl.this);
                mBidNativeHandler.bidLoad(data);
            }

        }

        @Override
        protected void registerNativeView(NativeAdView nativeAdView) {
            // Without a loaded campaign or a target view there is nothing to draw, and the method
            // returns silently.
            if (mCampaign == null || nativeAdView == null) {
                return;
            }

            mMediaView = nativeAdView.getMediaView();
            if (mMediaView != null) {
                // Clears old children so that registering again does not stack images. The SDK's
                // ready drawable is preferred, and the image URL is loaded only when it is null.
                mMediaView.removeAllViews();
                NetworkImageView networkImageView = new NetworkImageView(mMediaView.getContext());
                Drawable d = mCampaign.getBigDrawable();
                if (d == null) {
                    networkImageView.setImageURL(mCampaign.getImageUrl());
                } else {
                    networkImageView.setImageDrawable(d);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mMediaView.addView(networkImageView, layoutParams);
            }

            mAdIconView = nativeAdView.getAdIconView();
            if (mAdIconView != null) {
                // Same rule for the icon: the cached icon drawable first, otherwise the icon URL.
                mAdIconView.removeAllViews();
                NetworkImageView networkImageView = new NetworkImageView(mAdIconView.getContext());
                Drawable d = mCampaign.getIconDrawable();
                if (d == null) {
                    networkImageView.setImageURL(mCampaign.getIconUrl());
                } else {
                    networkImageView.setImageDrawable(d);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mAdIconView.addView(networkImageView, layoutParams);
            }

            MBAdChoice adChoiceView = null;
            // Searches only direct children for an existing MBAdChoice and reuses it, so repeated
            // registration does not add a second one. It just gets the current campaign.
            final int count = nativeAdView.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = nativeAdView.getChildAt(i);
                if (child instanceof MBAdChoice) {
                    adChoiceView = (MBAdChoice) child;
                    break;
                }
            }

            if (adChoiceView == null) {
                adChoiceView = new MBAdChoice(nativeAdView.getContext());
                adChoiceView.setCampaign(mCampaign);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Placement mapping: 0 is top-left, 2 is bottom-right, 3 is bottom-left, and
                // anything else, including the default -1 and 1, is top-right. For example, an
                // extra of "3" puts the view at bottom-left.
                if (mAdChoicePlacement == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (2 == mAdChoicePlacement) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (3 == mAdChoicePlacement) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                nativeAdView.addView(adChoiceView, layoutParams);
            } else {
                adChoiceView.setCampaign(mCampaign);
            }

            // With no handler, the views are filled but not registered, so no clicks or
            // impressions are tracked.
            if (mNativeHandler == null && mBidNativeHandler == null) {
                return;
            }

            // Collects every available asset view. The click view is the call-to-action view if
            // present, otherwise the first present of media, icon, title and description, in that
            // order. For example, with no call-to-action but a title and description, the title
            // becomes the click view and the list is [title, desc].
            List<View> resources = new ArrayList<>();
            View clickView = nativeAdView.getCallToActionView();
            if (clickView != null) {
                resources.add(clickView);
            }

            if (mMediaView != null) {
                resources.add(mMediaView);
                if (clickView == null) {
                    clickView = mMediaView;
                }
            }

            if (mAdIconView != null) {
                resources.add(mAdIconView);
                if (clickView == null) {
                    clickView = mAdIconView;
                }
            }

            View titleView = nativeAdView.getTitleView();
            if (titleView != null) {
                resources.add(titleView);
                if (clickView == null) {
                    clickView = titleView;
                }
            }

            View descView = nativeAdView.getDescView();
            if (descView != null) {
                resources.add(descView);
                if (clickView == null) {
                    clickView = descView;
                }
            }

            // The bid handler takes precedence when both exist. Any throwable from registration is
            // dropped, so registerNativeView still returns normally.
            try {
                if (mBidNativeHandler != null) {
                    mBidNativeHandler.registerView(clickView, resources, mCampaign);
                } else {
                    mNativeHandler.registerView(clickView, resources, mCampaign);
                }
            } catch (Throwable t) {
            }
        }

        @Override
        protected void destroy() {
            // Drops the context, releases both handlers, empties the host containers and clears
            // the campaign. Every step is guarded and nulls its field, so a second call does
            // nothing.
            if (context != null) {
                context = null;
            }

            if (mNativeHandler != null) {
                mNativeHandler.release();
                mNativeHandler = null;
            }

            if(mBidNativeHandler != null) {
                mBidNativeHandler.bidRelease();
                mBidNativeHandler = null;
            }

            if (mMediaView != null) {
                mMediaView.removeAllViews();
                mMediaView = null;
            }

            if (mAdIconView != null) {
                mAdIconView.removeAllViews();
                mAdIconView = null;
            }

            if (mCampaign != null) {
                mCampaign = null;
            }
        }

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int i) {
            log("onAdLoaded campaign=" + campaigns + " " + i);
            // Only the first campaign is used, and a null first entry is reported as "no fill". A
            // null or empty list produces no callback.
            if (campaigns != null && campaigns.size() > 0) {
                Campaign campaign = campaigns.get(0);
                if (campaign == null) {
                    callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                            "Native", mAdapterName, "no fill"));
                } else {
                    AdInfo adInfo = new AdInfo();
                    adInfo.setDesc(campaign.getAppDesc());
                    adInfo.setType(getAdNetworkId());
                    adInfo.setCallToActionText(campaign.getAdCall());
                    adInfo.setTitle(campaign.getAppName());
                    // The campaign is stored before the success callback so that
                    // registerNativeView can draw it. The AdInfo carries this instance as its ad
                    // object.
                    mCampaign = campaign;
                    adInfo.setAdObject(this);
                    if (callback != null) {
                        callback.onNativeAdLoadSuccess(adInfo);
                    }
                }
            }
        }

        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError message=" + message);
            if (callback != null) {
                // Load errors carry code 251 with the SDK's message.
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", mAdapterName, AdapterErrorBuilder.CODE_LOAD, message));
            }
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick campaign=" + campaign);
            if (callback != null) {
                // Every click from the SDK is forwarded; the campaign argument is only logged.
                callback.onNativeAdClick();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            // Frame loads are only logged and nothing is reported.
            log("onAdFramesLoaded frame=" + list);
        }

        @Override
        public void onLoggingImpression(int i) {
            // An impression logged by the SDK is reported as a successful show; the integer
            // argument is only logged.
            log("onLoggingImpression " + i);
            if (callback != null) {
                callback.onNativeAdShowSuccess();
            }
        }
    }
}
