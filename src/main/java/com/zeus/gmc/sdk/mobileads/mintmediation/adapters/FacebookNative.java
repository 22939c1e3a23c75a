/*
 * Adapts the Audience Network SDK to the mediation layer's native ad contract. initSDKInternal
 * sets the integration error mode, test mode and test devices, then starts SDK init and reports
 * the outcome through CustomAdInitCallback. createNativeAd builds one FacebookNativeAdImpl per
 * placement, which loads an ad, turns the loaded ad into an AdInfo, and later binds it to the
 * host's NativeAdView. That object is its own NativeAdListener, so load, error, click and
 * impression events go straight to its NativeAdCallback. Shared state is mAppContext, set by init
 * and read by isSDKInitSucceed, and, in each ad object, the NativeAd and the views made during
 * registration, which destroy releases.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaController;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookNative extends BaseNativeAdapter {
    /**
     * Key in the per-load extras whose value, if present, is handed to the load config as a bid
     * payload.
     */
    private static final String PAY_LOAD                         = "pay_load";

    /**
     * Application context kept from init; it is null until initSDKInternal runs, and stays null if
     * init was given a null context.
     */
    private Context              mAppContext;

    @Override
    public boolean isSDKInitSucceed() {
        // Before init has stored a context there is nothing to query, so the SDK counts as not
        // initialized.
        if (null == mAppContext) {
            return false;
        }
        return AudienceNetworkAds.isInitialized(mAppContext);
    }

    @Override
    protected void initSDKInternal(Context context
            , final Map<String, Object> map, final CustomAdInitCallback callback) throws Exception {
        // Only the application context is kept, so holding it does not pin an Activity.
        mAppContext = null == context ? null : context.getApplicationContext();

        //Already Init
        if (AudienceNetworkAds.isInitialized(context)) {
            callback.onAdapterInitSucceed(getAdNetworkId());
            return;
        }

        //集成错误通过回调上报
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        //测试模式
        boolean testMode = isTestMode(map);
        // When test mode is on, the SDK debugger is also turned on for the given context; when it
        // is off, nothing here turns either setting off.
        if (testMode) {
            AdSettings.setTestMode(true);
            AdSettings.turnOnSDKDebugger(context);
        }

        //添加测试用的Device Id
        List<String> testDeviceList = getTestDeviceList(map);
        // A null or empty list adds no devices.
        if (null != testDeviceList
                && !testDeviceList.isEmpty()) {
            AdSettings.addTestDevices(testDeviceList);
        }

        //Init SDK
        AudienceNetworkAds.InitSettingsBuilder initSettings = AudienceNetworkAds.
                buildInitSettings(context).
                withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        log("onInitialized result=" + result);
                        if (null == result) {
                            callback.onAdapterInitFailed(getAdNetworkId()
                                    , AdapterErrorBuilder.buildInitError("", mAdapterName, AdapterErrorBuilder.CODE_INIT
                                            , "Facebook SDK init failed, unknown init result"));
                        } else {
                            if (result.isSuccess()) {
                                callback.onAdapterInitSucceed(getAdNetworkId());
                            } else {
                                callback.onAdapterInitFailed(getAdNetworkId()
                                        , AdapterErrorBuilder.buildInitError("", mAdapterName, AdapterErrorBuilder.CODE_INIT
                                                , "Facebook SDK init failed," + result.getMessage()));
                            }
                        }
                    }
                });
        // Nothing is reported from here directly; the outcome arrives only through the listener
        // above.
        initSettings.initialize();
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String placeId
            , Map<String, String> extras, NativeAdOptions options, NativeAdCallback callback) {
        // The ad object gets the Activity's application context, so loading does not hold the
        // Activity itself.
        return new FacebookNativeAdImpl(activity.getApplicationContext(), placeId, extras, options, callback);
    }

    /**
     * Per-placement ad object. internalLoad creates the NativeAd and starts loading, onAdLoaded or
     * onError reports the result, registerNativeView binds the ad to the host layout, and destroy
     * releases everything.
     */
    private class FacebookNativeAdImpl extends AdNetworkingNativeAd implements NativeAdListener{

        private NativeAd    mNativeAd;
        private MediaView   mFbMediaView;
        private MediaView   mFbIconView;
        /**
         * Corner for the AdOptionsView; -1, or any value other than 0, 2 or 3, means top right.
         */
        private Integer mAdChoicePlacement = -1;

        /**
         * Host containers that receive the SDK MediaView instances; they are kept so destroy can
         * empty them.
         */
        private com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView mediaView;
        private AdIconView    adIconView;

        protected FacebookNativeAdImpl(Context context, String placementId, Map<String, String> extras
                , NativeAdOptions nativeAdOptions, NativeAdCallback nativeAdCallback) {
            super(context, placementId, extras, nativeAdOptions, nativeAdCallback);
        }

        @Override
        protected void destroy() {
            // SDK media views are destroyed first, then the ad is unregistered and destroyed, then
            // the host containers are emptied. Any exception is printed and swallowed, so a
            // failure part-way leaves the later fields set.
            try {
                if (null != context) {
                    context = null;
                }
                if (null != mFbMediaView) {
                    mFbMediaView.destroy();
                    mFbMediaView = null;
                }
                if (null != mFbIconView) {
                    mFbIconView.destroy();
                    mFbIconView = null;
                }
                if (null != mNativeAd) {
                    mNativeAd.unregisterView();
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                if (null != mediaView) {
                    mediaView.removeAllViews();
                    mediaView = null;
                }
                if (null != adIconView) {
                    adIconView.removeAllViews();
                    adIconView = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void internalLoad() {
            mNativeAd = new NativeAd(context, mInstancesKey);
            NativeAdBase.NativeAdLoadConfigBuilder builder = mNativeAd.buildLoadAdConfig();
            // With the pay_load key present, the load carries that payload as its bid; without it,
            // the ad is loaded with no bid.
            if (extras.containsKey(PAY_LOAD)) {
                builder.withBid(extras.get(PAY_LOAD));
            }
            builder.withAdListener(this);
            // The placement is read before loading so it is ready when registerNativeView adds the
            // AdOptionsView; for example "3" gives 3, which means bottom left. A non-numeric value
            // makes parseInt throw out of this method.
            if (extras.get("adChoicesPlacement") != null) {
                mAdChoicePlacement = Integer.parseInt(extras.get("adChoicesPlacement"));
            }
            if (mAdChoicePlacement == null) {
                mAdChoicePlacement = -1;
            }

            mNativeAd.loadAd(builder.build());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("Native onAdLoaded ad=" + ad);

            // Only text and flags are copied from the loaded ad; the image and video are shown
            // later through the MediaView instances that registerNativeView creates.
            AdInfo adInfo = new AdInfo();
            adInfo.setDesc(mNativeAd.getAdBodyText());
            adInfo.setType(getAdNetworkId());
            adInfo.setCallToActionText(mNativeAd.getAdCallToAction());
            adInfo.setTitle(mNativeAd.getAdHeadline());
            adInfo.setMediaController(new MediaController() {
            });
            // The video flag is true only when the creative type is VIDEO.
            adInfo.setVideoAd(mNativeAd.getAdCreativeType().equals(NativeAd.AdCreativeType.VIDEO));
            // The AdInfo carries this object, pairing the ad data with the instance that can
            // register and destroy it.
            adInfo.setAdObject(this);

            if (callback != null) {
                callback.onNativeAdLoadSuccess(adInfo);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("Native onAdClicked ad=" + ad);
            if (callback != null) {
                callback.onNativeAdClick();
            }
        }

        @Override
        protected void registerNativeView(NativeAdView nativeAdView) {
            // Without a NativeAd from internalLoad there is nothing to bind, so the call does
            // nothing.
            if (null == mNativeAd) {
                return;
            }
            try {
                NativeAdLayout nativeAdLayout = new NativeAdLayout(nativeAdView.getContext());
                List<View> viewList = new ArrayList<>(); // 适配点击区域
                // Each host view that exists becomes clickable and null ones are skipped; a layout
                // with only a title and a call-to-action registers just those two.
                if (null != nativeAdView.getMediaView()) {
                    mediaView = nativeAdView.getMediaView();
                    viewList.add(mediaView);
                }

                if (null != nativeAdView.getAdIconView()) {
                    adIconView = nativeAdView.getAdIconView();
                    viewList.add(adIconView);
                }

                if (null != nativeAdView.getTitleView()) {
                    viewList.add(nativeAdView.getTitleView());
                }
                if (null != nativeAdView.getDescView()) {
                    viewList.add(nativeAdView.getDescView());
                }
                if (null != nativeAdView.getCallToActionView()) {
                    viewList.add(nativeAdView.getCallToActionView());
                }
                boolean hasAdOptionsView = false;
                // Only direct children are checked. If the host already holds an AdOptionsView,
                // none is added, adChoose stays null, and the bringToFront step below is skipped.
                int childCount = nativeAdView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = nativeAdView.getChildAt(i);
                    if (view instanceof AdOptionsView) {
                        hasAdOptionsView = true;
                        break;
                    }
                }
                //ad choose
                AdOptionsView adChoose = null;
                if (!hasAdOptionsView) {
                    adChoose = new AdOptionsView(nativeAdView.getContext(), mNativeAd, nativeAdLayout);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // 0: top left, 2: bottom right, 3: bottom left, otherwise top right
                    if (mAdChoicePlacement == 0) {
                        // For example, a value of 2 takes the second branch and gets
                        // ALIGN_PARENT_BOTTOM plus ALIGN_PARENT_RIGHT.
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else if (2 == mAdChoicePlacement) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else if (3 == mAdChoicePlacement) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    nativeAdView.addView(adChoose, params);
                }

                //media view
                if (null != mediaView) {
                    // The container is emptied first so that registering again does not stack
                    // several MediaViews in it.
                    mediaView.removeAllViews();
                    mFbMediaView = new MediaView(nativeAdView.getContext());
                    mediaView.addView(mFbMediaView);
                    // addView without params gives the child default layout params from the
                    // container, so getLayoutParams is non-null here and can be stretched to fill
                    // it.
                    ViewGroup.LayoutParams layoutParams = mFbMediaView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                //icon View
                if (null != adIconView) {
                    adIconView.removeAllViews();
                    mFbIconView = new MediaView(nativeAdView.getContext());
                    adIconView.addView(mFbIconView);
                    ViewGroup.LayoutParams layoutParams = mFbIconView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                // 将广告与布局、媒体视图、图标视图及可点击视图关联
                mNativeAd.registerViewForInteraction(nativeAdView, mFbMediaView, mFbIconView, viewList);

                if (null != adChoose) {
                    // This runs after registration so the choices view is drawn above the other
                    // children of nativeAdView.
                    adChoose.bringToFront();
                }
            } catch (Throwable e) {
                // Any Throwable, including Errors, is logged and swallowed, so a bad layout never
                // reaches the caller, but registration may be only partly done.
                MLog.e(TAG, "Register Native View Error", e);
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            log("Native onError ad=" + ad + " error=" + error);
            if(callback!=null) {
                // The SDK error code is mapped through FacebookAdapter.loadCode2Mint, and the raw
                // code and message are kept in the text.
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native"
                        ,mAdapterName,FacebookAdapter.loadCode2Mint(error.getErrorCode()),"code="+error.getErrorCode()+",message="+error.getErrorMessage()));
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("Native onLoggingImpression ad=" + ad);
            if (callback != null) {
                // An impression logged by the SDK is what gets reported as show success.
                callback.onNativeAdShowSuccess();
            }
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            // Only logged; no callback is sent for media download.
            log("Native onMediaDownloaded ad=" + ad);
        }


    }

    @Override
    public int getAdNetworkId() {
        // Fixed id, used both as the AdInfo type and in the init callbacks.
        return 3;
    }

    @Override
    public String getAdapterVersion() {
        // Version strings are fixed constants, not read from the SDK at runtime.
        return "6.12.0.1.9.3.0";
    }

    @Override
    public String getMediationVersion() {
        return "6.12.0";
    }

}
