package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

/**
 * Base of a network banner. The host sets a {@link BannerAdListener} and calls loadAd with the
 * instance map: "instanceKey" (the network's unit id) and "bannerDesc" (BANNER, LEADERBOARD,
 * RECTANGLE or SMART). The onIns* calls reach the listener until destroy sets isDestroyed.
 */
public abstract class BaseBannerEvent {
    public String mAdapterName = getClass().getSimpleName();
    protected String mInstancesKey;
    protected volatile boolean isDestroyed;
    private BannerAdListener mListener;

    public interface BannerAdListener {
        void onBannerReady(View view);

        void onBannerError(AdapterError error);

        void onBannerClicked();

        void onBannerShowSuccess();
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd(Activity activity, Map<String, String> map) throws Throwable {
        mInstancesKey = map == null ? null : map.get("instanceKey");
    }

    public abstract void destroy(Activity activity);

    public abstract int getMediation();

    /**
     * @return true when activity and instance key are usable; otherwise the error goes to the
     * listener
     */
    protected boolean check(Activity activity, Map<String, String> map, String adType) {
        String error = null;
        if (activity == null || activity.isFinishing()) {
            error = "activity is null or finishing";
        } else if (TextUtils.isEmpty(mInstancesKey)) {
            error = "instanceKey is empty";
        }
        if (error != null) {
            onInsError(AdapterErrorBuilder.buildLoadCheckError(adType, mAdapterName, error));
            return false;
        }
        return true;
    }

    protected String getBannerDesc(Map<String, String> map) {
        String desc = map == null ? null : map.get("bannerDesc");
        return desc == null ? "" : desc;
    }

    protected boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected void onInsReady(View view) {
        if (!isDestroyed && mListener != null) {
            mListener.onBannerReady(view);
        }
    }

    protected void onInsError(AdapterError error) {
        if (!isDestroyed && mListener != null) {
            mListener.onBannerError(error);
        }
    }

    protected void onInsClicked() {
        if (!isDestroyed && mListener != null) {
            mListener.onBannerClicked();
        }
    }

    protected void onInsShowSuccess() {
        if (!isDestroyed && mListener != null) {
            mListener.onBannerShowSuccess();
        }
    }
}
