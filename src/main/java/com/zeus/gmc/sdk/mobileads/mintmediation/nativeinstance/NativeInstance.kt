/*
 * Drives one ad network instance through a native ad load. loadAd marks it pending, starts the
 * load timer, merges extras into the placement info and asks the adapter to load with this object
 * as the callback. Every adapter callback is re-posted to the UI thread, where results are wrapped
 * in NativeAd objects, the instance's own state is updated and the event is forwarded to a
 * NativeAdManager. A single-ad success is kept in loadedAd for getAd, while multi-ad successes are
 * queued in adQueue and handed out in batches by drainAds, limited by requestCount.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativeinstance

import android.app.Activity
import android.os.SystemClock
import com.zeus.gmc.sdk.mobileads.mintmediation.internal.mediation.nativead.NativeAdManager
import com.zeus.gmc.sdk.mobileads.mintmediation.internal.mediation.nativead.NativeAdManagerHolder
import com.zeus.gmc.sdk.mobileads.mintmediation.core.listener.nativeads.NativeInstanceListener
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CallbackManager
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAd
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.PlacementUtils
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.ConfigurationHelper
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Instance

class NativeInstance : Instance(), NativeInstanceListener, NativeAdCallback {
    private val tag = NativeInstance::class.java.simpleName

    /**
     * Starts as whatever NativeAdManagerHolder holds at construction; setCallback only ever
     * replaces it with a non-null manager.
     */
    private var callback: NativeAdManager? = NativeAdManagerHolder.holder.get()

    /**
     * Set by each single-ad load success; getAd returns it without clearing it.
     */
    private var loadedAd: NativeAd? = null
    /**
     * Filled by notifyAdsLoadSuccess and emptied from the front by drainAds; ads beyond one
     * drain's count stay queued for the next call.
     */
    private val adQueue = ArrayDeque<NativeAd>()
    /**
     * Upper bound for one drainAds call; it stays 0 until setRequestCount, so draining before then
     * returns an empty list.
     */
    private var requestCount = 0

    fun setAutoReload(autoReload: Boolean) {
    }

    fun loadAd(activity: Activity, extras: Map<String, Any>, options: NativeAdOptions?) {
        // Without an adapter the state becomes INIT_FAILED and the load fails at once through
        // onNativeAdLoadFailed.
        if (mAdapter != null) {
            setMediationState(MEDIATION_STATE.LOAD_PENDING)
            MLog.d(tag, "load NativeAd : $mediationId key : $key")
            startInsLoadTimer(this)
            // One start time is stored in start, in setLoadStart and, after the adapter call, in
            // mLoadStart, which isLoadTimedOut measures from.
            val start = SystemClock.elapsedRealtime()
            this.start = start
            setLoadStart(start)
            val placementInfo = PlacementUtils.getNativePlacementInfo(mPlacementId, this, null, options)
            // Each extras value becomes a string via toString; an extras key equal to a placement
            // key overwrites it in putAll.
            val map = LinkedHashMap<String, String>(extras.size)
            for ((key, value) in extras) {
                map[key] = value.toString()
            }
            placementInfo.putAll(map)
            mAdapter!!.loadNativeAd(
                activity,
                key,
                placementInfo,
                options,
                this
            )
            mLoadStart = this.start
            // Registers this instance for callbacks under its placement id once the load has been
            // requested.
            CallbackManager.getInstance().addNativeAdCallback(mPlacementId, this)
        } else {
            setMediationState(MEDIATION_STATE.INIT_FAILED)
            val adapterError = AdapterErrorBuilder.buildInitError(
                "Native", null,
                "adapter not found"
            )
            onNativeAdLoadFailed(adapterError)
        }
    }

    fun getAd(): NativeAd? {
        // Taking the ad marks the instance NOT_AVAILABLE, even when loadedAd is null.
        setMediationState(MEDIATION_STATE.NOT_AVAILABLE)
        return loadedAd
    }

    override fun onNativeAdLoadSuccess(adInfo: AdInfo) {
        MLog.d(tag, "NativeInstance onNativeAdLoadSuccess : $this")
        HandlerUtil.runOnUiThread { notifyLoadSuccess(this, adInfo) }
    }

    override fun onNativeAdLoadFailed(error: AdapterError) {
        // Load failures and timeouts both use code 245, with the adapter error's text as the
        // message.
        val errorResult = Error(245, error.toString(), -1)
        MLog.e(tag, "Native Ad Load Failed: $error")
        MLog.d(tag, "NativeInstance onNativeAdLoadFailed : $this error : $errorResult")
        HandlerUtil.runOnUiThread { notifyLoadFailed(this, error, errorResult) }
    }

    override fun onNativeAdClick() {
        HandlerUtil.runOnUiThread { notifyClick(this) }
    }

    override fun onNativeAdShowSuccess() {
        HandlerUtil.runOnUiThread { notifyShowSuccess(this) }
    }

    override fun onNativeAdShowSuccess(price: Double) {
        ConfigurationHelper.getConfigurations()?.run {
            // Only an avc of 1 stores the reported price on the instance, e.g. 1.5 becomes "1.5";
            // the show success is notified either way.
            if (avc == 1) {
                this@NativeInstance.price = price.toString()
            }
        }
        onNativeAdShowSuccess()
    }

    override fun onNativeAdShowFailed(error: AdapterError) {
    }

    override fun onNativeAdsLoadSuccess(adInfoList: List<AdInfo>) {
        MLog.d(tag, "NativeInstance onNativeAdsLoadSuccess : $this")
        HandlerUtil.runOnUiThread { notifyAdsLoadSuccess(adInfoList, this) }
    }

    override fun onLoadTimeout() {
        MLog.d(tag, "NativeInstance onLoadTimeout : $this")
        // Empty when there is no adapter or its class has an empty simple name, as anonymous
        // classes do.
        val adapterName = mAdapter?.javaClass?.simpleName.takeIf { !it.isNullOrEmpty() } ?: ""
        val adapterError = AdapterErrorBuilder.buildLoadCheckError(
            "Native", adapterName,
            "Timeout"
        )
        val error = Error(245, adapterError.toString(), -1)
        HandlerUtil.runOnUiThread { notifyLoadTimeout(this, adapterError, error) }
    }

    fun setCallback(callback: NativeAdManager?) {
        callback?.run {
            this@NativeInstance.callback = callback
        }
    }

    fun isAvailable(): Boolean {
        return mediationState == MEDIATION_STATE.AVAILABLE
    }

    /**
     * 如果超时 返回true
     */
    fun isLoadTimedOut(): Boolean {
        // Only pending states can time out. Example: with placement pt 5 and mLoadStart 10000, a
        // check at 15001 gives 5001 > 5000, so true; with no placement the limit is 30 seconds.
        if (mediationState == MEDIATION_STATE.INIT_PENDING || mediationState == MEDIATION_STATE.LOAD_PENDING) {
            val loadStart = mLoadStart
            val currentTime = SystemClock.elapsedRealtime()
            val placement = PlacementUtils.getPlacement(mPlacementId)
            return currentTime - loadStart > (placement?.pt ?: 30) * 1000
        }
        return false
    }

    fun setRequestCount(requestCount: Int) {
        this.requestCount = requestCount
    }

    fun drainAds(): List<NativeAd> {
        setMediationState(MEDIATION_STATE.NOT_AVAILABLE)
        val result = ArrayList<NativeAd>()
        // Example: requestCount 3 with 5 queued ads returns the first 3 in arrival order and
        // leaves 2; with 1 queued it returns just that one.
        val count = requestCount.coerceAtMost(adQueue.size)
        for (i in 0 until count) {
            result.add(adQueue.removeFirst())
        }
        return result
    }

    private fun notifyLoadTimeout(instance: NativeInstance, adapterError: AdapterError?, error: Error) {
        // Each notify helper updates the instance's own bookkeeping first, then forwards to the
        // manager if one is set; a timeout reaches the manager as a load failure.
        instance.onInsLoadTimeout(adapterError)
        callback?.run {
            onAdLoadFailed(error, instance)
        }
    }

    private fun notifyShowSuccess(instance: NativeInstance) {
        instance.onInsShowSuccess(null)
        callback?.showSuccess(instance)
    }

    private fun notifyClick(instance: NativeInstance) {
        instance.onInsClick(null)
        callback?.onClick(instance)
    }

    private fun notifyAdsLoadSuccess(ads: List<AdInfo>, instance: NativeInstance) {
        // Every ad gets the instance id and, when the adapter is a BaseNativeAdapter, the adapter;
        // the same objects go both into adQueue and into the manager's list.
        val result = ArrayList<NativeAd>(ads.size)
        for (ad in ads) {
            val nativeAd = NativeAd(ad)
            nativeAd.setInstanceId(instance.id.toString())
            val adapter = mAdapter
            if (adapter is BaseNativeAdapter) {
                nativeAd.setNativeAdapter(adapter)
            }
            adQueue.add(nativeAd)
            result.add(nativeAd)
        }
        // Called once for the whole batch, even when the list is empty.
        instance.onInsLoadSuccess()
        callback?.onAdsLoadSuccess(result, instance)
    }

    private fun notifyLoadFailed(instance: NativeInstance, adapterError: AdapterError, error: Error) {
        instance.onInsLoadFailed(adapterError)
        callback?.onAdLoadFailed(error, instance)
    }

    private fun notifyLoadSuccess(instance: NativeInstance, adInfo: AdInfo) {
        val ad = NativeAd(adInfo)
        ad.setInstanceId(instance.id.toString())
        val adapter = mAdapter
        if (adapter is BaseNativeAdapter) {
            ad.setNativeAdapter(adapter)
        }
        // A new single-ad success replaces any earlier loadedAd.
        instance.loadedAd = ad
        instance.onInsLoadSuccess()
        callback?.onAdLoadSuccess(instance.loadedAd!!, instance)
    }
}
