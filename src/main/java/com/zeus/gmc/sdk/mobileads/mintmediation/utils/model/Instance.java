/*
 * Adds a load state and a main-thread load timeout to an instance and routes its load, show and
 * click outcomes to EventUtil reports. startInsLoadTimer schedules a timeout, and the load success
 * and failure callbacks cancel it. A load that neither succeeds nor fails in time reaches the
 * listener's onLoadTimeout.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.model;

import android.os.Handler;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.mintmediation.core.listener.nativeads.NativeInstanceListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.PlacementUtils;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.event.EventUtil;

/** An instance with its mediation state, its load timer and its reports. */
public class Instance extends BaseInstance {
    /**
     * One main-looper Handler is shared by all instances, so timeouts run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private MEDIATION_STATE mediationState = MEDIATION_STATE.NOT_INITIATED;
    private Runnable mTimeout;

    public MEDIATION_STATE getMediationState() {
        return mediationState;
    }

    public void setMediationState(MEDIATION_STATE state) {
        mediationState = state;
    }

    public void setLoadStart(long loadStart) {
        mLoadStart = loadStart;
    }

    /** Calls onLoadTimeout when the load outlives the placement's pt (30 s without one). */
    public void startInsLoadTimer(final NativeInstanceListener listener) {
        // Cancelling first means a repeated start leaves only the newest timeout pending.
        cancelTimer();
        Placement placement = PlacementUtils.getPlacement(mPlacementId);
        mTimeout = new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so a later cancel does not try to remove a
                // callback that has already run.
                mTimeout = null;
                listener.onLoadTimeout();
            }
        };
        // pt is taken as seconds, e.g. pt 5 gives 5000 ms; a missing placement uses 30 s, and a pt
        // of 0 posts with no delay.
        HANDLER.postDelayed(mTimeout, (placement == null ? 30 : placement.getPt()) * 1000L);
    }

    private void cancelTimer() {
        if (mTimeout != null) {
            HANDLER.removeCallbacks(mTimeout);
            mTimeout = null;
        }
    }

    public void onInsLoadSuccess() {
        cancelTimer();
        setMediationState(MEDIATION_STATE.AVAILABLE);
        EventUtil.getInstance().insLoadSuccessReport(this);
    }

    public void onInsLoadFailed(AdapterError error) {
        cancelTimer();
        setMediationState(MEDIATION_STATE.LOAD_FAILED);
        EventUtil.getInstance().insLoadFailedReport(this, error);
    }

    public void onInsLoadTimeout(AdapterError error) {
        // A timeout is stored and reported like any other load failure.
        onInsLoadFailed(error);
    }

    public void onInsShowSuccess(Object scene) {
        EventUtil.getInstance().insShowReport(this);
    }

    public void onInsClick(Object scene) {
        EventUtil.getInstance().insClickReport(this);
    }

    public enum MEDIATION_STATE {
        NOT_INITIATED, INIT_PENDING, INIT_FAILED, LOAD_PENDING, AVAILABLE, NOT_AVAILABLE, LOAD_FAILED
    }
}
