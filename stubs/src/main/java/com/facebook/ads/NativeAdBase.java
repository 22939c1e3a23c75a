// Stand-in for Meta Audience Network: the native ad base with its load config.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    protected final String placementId;
    protected boolean loaded;
    protected NativeAdListener listener;
    private List<View> registered;

    protected NativeAdBase(String placementId) { this.placementId = placementId; }

    @Override public String getPlacementId() { return placementId; }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() { return new NativeAdLoadConfigBuilder(); }

    public class NativeAdLoadConfigBuilder {
        /**
         * The bid is ignored here, while Audience Network loads the ad that the bid payload names.
         */
        public NativeAdLoadConfigBuilder withBid(String bid) { return this; }
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener l) { listener = l; return this; }
        public Object build() { return this; }
    }

    public void loadAd(Object config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.contains("nofill")) {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * These texts are built from the placement id here, while Audience Network returns the loaded
     * ad's own texts.
     */
    public String getAdHeadline() { return "Title " + placementId; }
    public String getAdBodyText() { return "Body " + placementId; }
    public String getAdCallToAction() { return "Install " + placementId; }

    /** The impression is logged once the registered layout is on screen (View.post runs then). */
    protected void register(View layout, List<View> views) {
        registered = views;
        for (View v : views) {
            v.setOnClickListener(x -> { if (listener != null) listener.onAdClicked(this); });
        }
        layout.post(() -> { if (listener != null) listener.onLoggingImpression(this); });
    }

    public void unregisterView() {
        if (registered != null) for (View v : registered) v.setOnClickListener(null);
        registered = null;
    }

    public void destroy() { unregisterView(); listener = null; loaded = false; }
}
