/*
 * Delivers impression events for ad instances. reportImpression builds an ImpressionData from the
 * instance and the current configuration on the calling thread, then on the UI thread hands it to
 * the registered listener and sends a report event carrying price and value type. The listener is
 * held in an AtomicReference, so setListener and clearListener may be called from any thread. When
 * no listener is set, the report event is still sent.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.impression

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdNetworkInfo
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.PlacementUtils
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.SdkUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.crash.CrashUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.event.EventUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.ConfigurationHelper
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.BaseInstance
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

internal object ImpressionManager {

    private val listener = AtomicReference<ImpressionDataListener?>()

    @JvmStatic
    fun setListener(listener: ImpressionDataListener) {
        this.listener.set(listener)
    }

    @JvmStatic
    fun reportImpression(instance: BaseInstance, format: Int) {
        // Built before posting, so price and configuration are read when reportImpression is
        // called, not when the UI thread runs the block.
        val impressionData = buildImpressionData(instance, format)

        HandlerUtil.runOnUiThread {
            // Read inside the runnable, so the listener in place when the block runs is the one
            // called, even if it was set or cleared after reportImpression.
            val impressionListener = listener.get()
            try {
                SdkUtil.printApiLog(
                    "callback onImpressionSuccess",
                    impressionData,
                    impressionListener
                )
                impressionListener?.onImpressionSuccess(impressionData)
                // Runs after the callback in the same try, so a listener that throws stops the
                // report; the exception is saved by CrashUtil and logged instead.
                sendImpressionReport(instance, impressionData)
            } catch (e: Exception) {
                CrashUtil.getSingleton().saveException(e)
                MLog.e("ImpressionDataManager", "impression data callback error", e)
            }
        }
    }

    @JvmStatic
    fun clearListener() {
        listener.set(null)
    }

    private fun sendImpressionReport(instance: BaseInstance, impressionData: ImpressionData) {
        val params = instance.buildReportData()
        // If buildReportData returns null, nothing is added and null is passed on to
        // onInsImpressionDataReport.
        params?.apply {
            put("price", impressionData.revenue)
            put("valuetype", impressionData.getValueType())
        }

        EventUtil.getInstance().onInsImpressionDataReport(params)
    }

    private fun buildImpressionData(instance: BaseInstance, format: Int): ImpressionData {
        val configurations = ConfigurationHelper.getConfigurations()
        val placementId = instance.getPlacementId()
        val mediationName = AdNetworkInfo.getMediationNameById(instance.mediationId)
        // Without configurations the device locale's country is used; otherwise the configured
        // country is taken as it is.
        val country = if (configurations == null) Locale.getDefault().country else configurations.country
        val price = instance.price
        // price is per thousand impressions; falls back to 0.0 when it can't be parsed
        val revenue = runCatching {
            // Example: a price of "2.5" gives 2.5 / 1000 = 0.0025, rounded half-up at 8 decimal
            // places.
            BigDecimal(price).divide(BigDecimal(1000), 8, BigDecimal.ROUND_HALF_UP).toDouble()
        }.getOrDefault(0.0)
        val adType = PlacementUtils.getAdTypeName(format)
        // An avc of 1 forces precision type 3; a null configuration or any other avc keeps the
        // instance's own precisiontype.
        val precisionType = if (configurations?.avc == 1) {
            3
        } else {
            instance.precisiontype
        }
        return ImpressionData.Builder()
            .placementId(placementId)
            .country(country)
            .currency("USD")
            .mediationName(mediationName)
            .revenue(revenue)
            .adType(adType)
            .precisionType(precisionType)
            .build()
    }
}
