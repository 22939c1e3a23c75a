/*
 * Serves native feed ads from the ByteDance ad SDK through the mediation native adapter base.
 * TikTokNative reports initialization success at once, without calling the SDK, and creates one
 * TikTokNativeAdImpl per request, bound to the application context. The impl requests a feed ad in
 * internalLoad and turns the first returned ad into an AdInfo whose ad object is the impl itself.
 * When registerNativeView is called later, the impl fills the host media and icon containers and
 * registers the views with the SDK for clicks and impressions. Results go to the NativeAdCallback
 * only when it is non-null.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.adapter.MediationAdapterUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TikTokNative extends BaseNativeAdapter {
    @Override
    public String getMediationVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> adapterConfig, CustomAdInitCallback adInitCallback) throws Exception {
        // No SDK setup happens here, and success is reported immediately with the id from
        // getAdNetworkId.
        adInitCallback.onAdapterInitSucceed(getAdNetworkId());
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String thirdAppKey,
                                                  Map<String, String> instanceMap,
                                                  NativeAdOptions options,
                                                  NativeAdCallback adCallback) {
        // The impl receives only the application context, never the activity itself.
        return new TikTokNativeAdImpl(activity.getApplicationContext(),
                thirdAppKey, instanceMap, options, adCallback);
    }

    /**
     * Holds one loaded feed ad and the host containers it was attached to. mTTFeedAd is null until
     * onFeedAdLoad succeeds and becomes null again after destroy.
     */
    private class TikTokNativeAdImpl extends AdNetworkingNativeAd implements TTAdNative.FeedAdListener,
            TTNativeAd.AdInteractionListener {
        private TTAdNative mTTAdNative;
        private TTFeedAd mTTFeedAd;
        private MediaView mMediaView;
        private AdIconView mAdIconView;


        protected TikTokNativeAdImpl(Context context, String thirdPartyAppKey,
                                     Map<String, String> map, NativeAdOptions options, NativeAdCallback adCallback) {
            super(context, thirdPartyAppKey, map, options, adCallback);
        }

        /**
         * Besides building the slot, this lazily creates mTTAdNative, which internalLoad depends
         * on. The slot carries only the code id, with no size or count set.
         */
        private AdSlot buildAdSlotReq(Context context, String instanceKey) {
            if (mTTAdNative == null) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
            }
            return new AdSlot.Builder()
                    .setCodeId(instanceKey)
                    .build();
        }

        @Override
        protected void destroy() {
            // Clears the SDK references and empties the host media and icon containers, detaching
            // the views that registerNativeView added. After this runs, registerNativeView returns
            // early because mTTFeedAd is null.
            if (context != null) {
                context = null;
            }
            if (mTTAdNative != null) {
                mTTAdNative = null;
            }
            if (mTTFeedAd != null) {
                mTTFeedAd = null;
            }
            if (mMediaView != null) {
                mMediaView.removeAllViews();
                mMediaView = null;
            }
            if (mAdIconView != null) {
                mAdIconView.removeAllViews();
                mAdIconView = null;
            }
        }

        @Override
        protected void internalLoad() {
            // buildAdSlotReq must run first because it is what creates mTTAdNative. The instance
            // key comes from the outer adapter.
            AdSlot adSlot = buildAdSlotReq(context, TikTokNative.this.mInstancesKey);
            this.mTTAdNative.loadFeedAd(adSlot, this);
        }

        @Override
        protected void registerNativeView(NativeAdView view) {
            // Nothing can be attached until a feed ad has loaded.
            if (mTTFeedAd == null) {
                return;
            }
            // The host containers are remembered so that destroy can empty them later.
            if (view.getMediaView() != null) {
                mMediaView = view.getMediaView();
                view.setMediaView(mMediaView);
            }
            if (view.getAdIconView() != null) {
                mAdIconView = view.getAdIconView();
                view.setAdIconView(mAdIconView);
            }

            // Collects only the SDK media view, which is passed as the second argument of
            // registerViewForInteraction, separately from the lists built below.
            ArrayList<View> imageViews = new ArrayList<>();

            //Create view for media
            if (mMediaView != null) {
                mMediaView.removeAllViews();
                // The SDK helper fills its own MediaView from the ad's image mode, ad view and
                // image list. That view is then centered at wrap-content size inside the host
                // container, replacing anything added before.
                com.bytedance.sdk.openadsdk.adapter.MediaView sdkMediaView = new com.bytedance.sdk.openadsdk.adapter.MediaView(view.getContext());
                MediationAdapterUtil.addNativeFeedMainView(view.getContext(), mTTFeedAd.getImageMode(), sdkMediaView, mTTFeedAd.getAdView(), mTTFeedAd.getImageList());
                mMediaView.removeAllViews();
                RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mediaLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                sdkMediaView.setLayoutParams(mediaLayoutParams);
                mMediaView.addView(sdkMediaView);
                imageViews.add(sdkMediaView);
            }

            TTImage icon = mTTFeedAd.getIcon();
            //Create view for icon
            if (mAdIconView != null && icon != null && icon.getImageUrl() != null) {
                mAdIconView.removeAllViews();
                NetworkImageView networkImageView = new NetworkImageView(view.getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // FIT_XY with a match-parent size stretches the downloaded image to fill the icon
                // container exactly.
                networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                networkImageView.setLayoutParams(layoutParams);
                networkImageView.setImageURL(icon.getImageUrl());
                mAdIconView.addView(networkImageView);
            }

            //Register view for interaction
            List<View> creativeViews = new ArrayList<>();
            // The whole NativeAdView is the single creative view. The same view, plus the
            // call-to-action view when present, forms the third list.
            creativeViews.add(view);
            List<View> clickView = new ArrayList<>();
            clickView.add(view);
            if (view.getCallToActionView() != null) {
                clickView.add(view.getCallToActionView());
            }

            // The final argument is null, and this impl receives the interaction callbacks.
            mTTFeedAd.registerViewForInteraction(view, imageViews, creativeViews, clickView, null, this);

        }

        @Override
        public void onError(int code, String message) {
            if (callback != null) {
                // Load failures carry the code mapped by TikTokAdapter.loadCode2Mint, with the raw
                // code and message kept in the text.
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", TikTokNative.this.mAdapterName,
                        TikTokAdapter.loadCode2Mint(code), "code=" + code + ",message=" + message));
            }
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads) {
            if (ads != null && !ads.isEmpty()) {
                // Only the first ad is kept. Its title, description, button text and score are
                // copied into AdInfo, together with the network id as the type.
                TTFeedAd ad = ads.get(0);
                mTTFeedAd = ad;
                AdInfo adInfo = new AdInfo();
                adInfo.setTitle(ad.getTitle());
                adInfo.setDesc(ad.getDescription());
                adInfo.setCallToActionText(ad.getButtonText());
                adInfo.setType(TikTokNative.this.getAdNetworkId());
                adInfo.setStarRating(ad.getAppScore());
                // The ad object is this impl, which holds mTTFeedAd for the later view
                // registration.
                adInfo.setAdObject(this);
                if (callback != null) {
                    callback.onNativeAdLoadSuccess(adInfo);
                }
            } else {
                if (callback != null) {
                    // A null or empty list becomes a load failure with code 261 and "No Fill".
                    callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", TikTokNative.this.mAdapterName,
                            261, "No Fill"));
                }
            }
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            // Only logged, because the click reported to the callback comes from
            // onAdCreativeClick.
            TikTokNative.this.log("onAdClicked view=" + view + " ad=" + ad);
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            TikTokNative.this.log("onAdCreativeClick view=" + view + " ad=" + ad);
            if (callback != null) {
                callback.onNativeAdClick();
            }
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            TikTokNative.this.log("onAdShow ad=" + ad);
            if (callback != null) {
                // Impressions are forwarded to the callback as show success.
                callback.onNativeAdShowSuccess();
            }
        }

    }

    @Override
    public int getAdNetworkId() {
        // The same id is passed when reporting init success and is stored as the AdInfo type.
        return 13;
    }

    @Override
    public String getAdapterVersion() {
        return "4.6.0.4.1.9.3.0";
    }
}
