/*
 * Loads one placement, building a NativeInstance for each instance listed in the config. It tries
 * them one at a time in config order: a failure from the current instance starts the next, and a
 * success ends the chain and notifies the host listener. Load callbacks are matched to the current
 * instance by identity, so late results from an instance already passed over are ignored.
 * NativeAdManagerHolder exposes this manager on the building thread only while the instances are
 * constructed. Impressions are sent to ImpressionManager with the placement's t value, and clicks
 * go straight to the listener.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.internal.mediation.nativead

import com.zeus.gmc.sdk.mobileads.mintmediation.impression.ImpressionManager
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAd
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdListener
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions
import com.zeus.gmc.sdk.mobileads.mintmediation.nativeinstance.NativeInstance
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.AdapterUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.PlacementUtils
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.event.EventUtil

/** Holds the manager that a NativeInstance takes as its callback when it is made. */
object NativeAdManagerHolder {
    /**
     * A ThreadLocal, so a value set during construction is visible only on that thread.
     */
    val holder = ThreadLocal<NativeAdManager?>()
}

/**
 * Loads a native placement: one NativeInstance for each instance of the placement in the config,
 * tried in order until one loads; a failure or timeout passes on to the next.
 */
class NativeAdManager(private val placementId: String) {
    private var listener: NativeAdListener? = null
    private var options: NativeAdOptions? = null
    /**
     * Zero means a single ad; a positive count from loadAds adds AD_COUNT to each instance's
     * extras.
     */
    private var count = 0
    private var instances: List<NativeInstance> = emptyList()
    private var index = 0
    private var current: NativeInstance? = null
    private var loaded: NativeInstance? = null

    fun loadAd(listener: NativeAdListener, options: NativeAdOptions) = start(listener, 0, options)

    fun loadAds(listener: NativeAdListener, count: Int, options: NativeAdOptions) = start(listener, count, options)

    fun nativeAd(): NativeAd? = loaded?.getAd()

    fun nativeAdList(): List<NativeAd>? = loaded?.drainAds()

    /**
     * With current cleared, later success or failure callbacks from any instance fail the identity
     * check and are dropped.
     */
    fun destroy() {
        listener = null
        current = null
        loaded = null
        instances = emptyList()
    }

    private fun start(listener: NativeAdListener, count: Int, options: NativeAdOptions) {
        this.listener = listener
        this.options = options
        this.count = count
        // Cleared first, so nativeAd() returns null while a new load is under way.
        loaded = null
        val placement = PlacementUtils.getPlacement(placementId)
        if (placement == null) {
            // A missing placement fails at once, before the holder is set or any instance is
            // built.
            listener.onAdFailed(Error(241, "placement not found: $placementId", -1))
            return
        }
        // Set just before the NativeInstance constructors run and removed right after, so only
        // that construction can find this manager.
        NativeAdManagerHolder.holder.set(this)
        instances = placement.insList.map {
            NativeInstance().apply {
                id = it.id
                mediationId = it.mediationId
                key = it.key
                price = it.price
                precisiontype = it.precisiontype
                setPlacementId(this@NativeAdManager.placementId)
                setAdapter(AdapterUtil.getNativeAdapter(it.mediationId))
                setRequestCount(count)
            }
        }
        NativeAdManagerHolder.holder.remove()
        index = 0
        // This "no instance" error reaches the listener only when the list is empty or there is no
        // activity.
        loadNext(Error(241, "no instance", -1))
    }

    private fun loadNext(error: Error) {
        val activity = ContextProvider.activity
        // For example, with two instances where both fail, index reaches 2, which equals size, and
        // the listener gets the second instance's error. A missing activity also ends the chain.
        if (index >= instances.size || activity == null) {
            current = null
            listener?.onAdFailed(error)
            return
        }
        // index is advanced before loadAd, so a failure reported synchronously from inside loadAd
        // moves on to the next slot.
        val instance = instances[index++]
        current = instance
        EventUtil.getInstance().insLoadReport(instance)
        val extras: Map<String, Any> = if (count > 0) mapOf(BaseNativeAdapter.AD_COUNT to count) else emptyMap()
        instance.loadAd(activity, extras, options)
    }

    fun onAdLoadSuccess(ad: NativeAd, instance: NativeInstance) = loadSuccess(instance)

    fun onAdsLoadSuccess(ads: List<NativeAd>, instance: NativeInstance) = loadSuccess(instance)

    private fun loadSuccess(instance: NativeInstance) {
        // Only the instance being loaded counts; a success from an earlier instance that was
        // already passed over is ignored.
        if (instance !== current) return
        current = null
        loaded = instance
        listener?.onAdLoaded()
    }

    fun onAdLoadFailed(error: Error, instance: NativeInstance) {
        if (instance === current) loadNext(error)
    }

    fun showSuccess(instance: NativeInstance) {
        // Uses t = 1 when the placement or its t is missing. This and onClick are not gated on
        // current.
        ImpressionManager.reportImpression(instance, PlacementUtils.getPlacement(placementId)?.t ?: 1)
        listener?.onAdImpression()
    }

    fun onClick(instance: NativeInstance) {
        listener?.onAdClicked()
    }
}
