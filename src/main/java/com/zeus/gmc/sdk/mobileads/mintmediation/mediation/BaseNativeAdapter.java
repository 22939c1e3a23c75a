/*
 * Loads native ads for one network: loadNativeAd reads the requested count, has the subclass build
 * one network ad object per ad with createNativeAd and starts each with internalLoad. For a count
 * above one, a BatchCallback sits between those objects and the host's callback and reports once;
 * otherwise the objects report straight to the host. Later NativeAd hands the AdInfo back, and
 * registerNativeAdView and destroyAd reach the network object stored in it as its ad object.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.app.Activity;
import android.content.Context;

import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A network's native adapter: each load creates the network's ad object with createNativeAd and
 * loads it; a request for several ads (AD_COUNT in the placement info) loads that many and answers
 * once with onNativeAdsLoadSuccess.
 */
public abstract class BaseNativeAdapter extends BaseAdsAdapter {
    /**
     * Decimal ad count in the placement info; PlacementUtils.getNativePlacementInfo never sets it,
     * so those requests load one ad.
     */
    public static final String AD_COUNT = "adCount";
    protected String mInstancesKey;

    /**
     * Returning null makes the internalLoad call throw, which ends in onNativeAdLoadFailed.
     */
    protected abstract AdNetworkingNativeAd createNativeAd(Activity activity, String key,
            Map<String, String> extras, NativeAdOptions options, NativeAdCallback callback);

    @Override
    public void loadNativeAd(Activity activity, String key, Map<String, String> placementInfo,
            NativeAdOptions options, NativeAdCallback callback) {
        mInstancesKey = key;
        try {
            String count = placementInfo.get(AD_COUNT);
            // A missing count means one; a non-numeric count or a null map throws and is caught
            // below.
            int n = count == null ? 1 : Integer.parseInt(count);
            // With "3", three loads share one BatchCallback(3, callback); with "0" or "-2" the
            // loop still runs once on the host's callback.
            NativeAdCallback target = n > 1 ? new BatchCallback(n, callback) : callback;
            for (int i = 0; i < Math.max(n, 1); i++) {
                createNativeAd(activity, key, placementInfo, options, target).internalLoad();
            }
        } catch (Exception e) {
            // Failures here go to the host's callback directly, bypassing any batch wrapper, even
            // if some loads already started.
            callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native", mAdapterName, e.toString()));
        }
    }

    /** Called by NativeAd to bind the loaded ad to the host's view. */
    public void registerNativeAdView(NativeAdView view, AdInfo adInfo) {
        // A null ad object, or one of another type, is skipped without error.
        if (adInfo.getAdObject() instanceof AdNetworkingNativeAd) {
            ((AdNetworkingNativeAd) adInfo.getAdObject()).registerNativeView(view);
        }
    }

    public void destroyAd(AdInfo adInfo) {
        if (adInfo.getAdObject() instanceof AdNetworkingNativeAd) {
            ((AdNetworkingNativeAd) adInfo.getAdObject()).destroy();
        }
    }

    /**
     * Inner class, so each network ad object keeps a reference to the adapter that made it; key
     * and options reach subclasses only through the constructor.
     */
    public abstract class AdNetworkingNativeAd {
        protected Context context;
        protected Map<String, String> extras;
        protected NativeAdCallback callback;

        protected AdNetworkingNativeAd(Context context, String key, Map<String, String> extras,
                NativeAdOptions options, NativeAdCallback callback) {
            this.context = context;
            this.extras = extras;
            this.callback = callback;
        }

        protected abstract void internalLoad();

        protected abstract void registerNativeView(NativeAdView nativeAdView);

        protected abstract void destroy();
    }

    /** Gathers the answers of n single loads into one list. */
    private static class BatchCallback implements NativeAdCallback {
        private final int mCount;
        private final NativeAdCallback mCallback;
        private final List<AdInfo> mAds = new ArrayList<>();
        private int mAnswers;
        /**
         * Only the latest failure is kept, and it is reported only when no ad loaded.
         */
        private AdapterError mError;

        BatchCallback(int count, NativeAdCallback callback) {
            mCount = count;
            mCallback = callback;
        }

        @Override
        public synchronized void onNativeAdLoadSuccess(AdInfo adInfo) {
            mAds.add(adInfo);
            answered();
        }

        @Override
        public void onNativeAdsLoadSuccess(List<AdInfo> adInfoList) {
            // Each element counts as one answer, so two ads in one list use up two of the expected
            // count.
            for (AdInfo info : adInfoList) {
                onNativeAdLoadSuccess(info);
            }
        }

        @Override
        public synchronized void onNativeAdLoadFailed(AdapterError error) {
            mError = error;
            answered();
        }

        private void answered() {
            // Fires once, on the answer that makes the count equal mCount: for count 3, success,
            // failure, success sends a list of two ads, and three failures send the third error.
            // Later answers are never forwarded.
            if (++mAnswers != mCount) {
                return;
            }
            if (mAds.isEmpty()) {
                mCallback.onNativeAdLoadFailed(mError);
            } else {
                // A copy, so answers arriving later cannot change the list already handed over.
                mCallback.onNativeAdsLoadSuccess(new ArrayList<>(mAds));
            }
        }

        @Override
        public void onNativeAdClick() {
            mCallback.onNativeAdClick();
        }

        @Override
        public void onNativeAdShowSuccess() {
            mCallback.onNativeAdShowSuccess();
        }

        @Override
        public void onNativeAdShowSuccess(double price) {
            mCallback.onNativeAdShowSuccess(price);
        }

        @Override
        public void onNativeAdShowFailed(AdapterError error) {
            mCallback.onNativeAdShowFailed(error);
        }
    }
}
