/*
 * Forwards a publisher's native ad calls for one placement to a NativeAdManager built from that
 * placement id, logging each call through SdkUtil.printApiLog first. Loads report back through the
 * listener given at construction, while getNativeAd and getNativeAdList return whatever the
 * manager currently holds, which may be null.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead

import android.app.Activity

import com.zeus.gmc.sdk.mobileads.mintmediation.internal.mediation.nativead.NativeAdManager
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.SdkUtil

class NativeAdLoader(var activity: Activity? = null, val placementId: String, val adListener: NativeAdListener) {

    private val nativeManager = NativeAdManager(placementId)

    /**
     * Clears the activity reference and tears down the manager, but the manager field is a val, so
     * later calls still reach the destroyed manager.
     */
    fun destroy() {
        activity = null
        nativeManager.destroy()
    }

    fun getNativeAd(): NativeAd? {
        val nativeAd = nativeManager.nativeAd()
        SdkUtil.printApiLog("native getNativeAd", placementId, nativeAd)
        return nativeAd
    }

    fun getNativeAdList(): List<NativeAd>? {
        val nativeAdList = nativeManager.nativeAdList()
        SdkUtil.printApiLog("native getNativeAdList", placementId, nativeAdList)
        return nativeAdList
    }

    @JvmOverloads
    fun loadAd(nativeAdOptions: NativeAdOptions = NativeAdOptions.newBuilder().build()) {
        SdkUtil.printApiLog("native loadAd", placementId, nativeAdOptions)
        nativeManager.loadAd(adListener, nativeAdOptions)
    }

    @JvmOverloads
    fun loadAds(adSize: Int, nativeAdOptions: NativeAdOptions = NativeAdOptions.newBuilder().build()) {
        SdkUtil.printApiLog("native loadAds", placementId, nativeAdOptions)
        nativeManager.loadAds(adListener, adSize, nativeAdOptions)
    }

}
