/*
 * Wraps one AdInfo for the host: the texts come from it, and registering a view or destroying goes
 * through the BaseNativeAdapter set on it, passing the same AdInfo back.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;

/** A loaded native ad as the host sees it. */
public class NativeAd {
    private final AdInfo adInfo;
    private String instanceId;
    /**
     * Stays null until setNativeAdapter is called; until then registerNativeAdView and destroy do
     * nothing.
     */
    private BaseNativeAdapter nativeAdapter;

    public NativeAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getTitle() {
        return adInfo.getTitle();
    }

    public String getDesc() {
        return adInfo.getDesc();
    }

    public String getCallToActionText() {
        return adInfo.getCallToActionText();
    }

    /**
     * Only stored here; nothing in this class reads it.
     */
    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setNativeAdapter(BaseNativeAdapter nativeAdapter) {
        this.nativeAdapter = nativeAdapter;
    }

    public void registerNativeAdView(NativeAdView nativeAdView) {
        if (nativeAdapter != null) {
            nativeAdapter.registerNativeAdView(nativeAdView, adInfo);
        }
    }

    public void destroy() {
        if (nativeAdapter != null) {
            nativeAdapter.destroyAd(adInfo);
        }
    }
}
