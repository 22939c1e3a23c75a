/*
 * Fetches the advertising id from Play services on the work executor and passes it to the callback
 * on that thread. The Play services class is loaded by reflection, so the SDK runs without that
 * library.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.device

import android.content.Context
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ExecutorEnum
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MintPoolExecuter

/** Reads the Google advertising id by reflection when Play services are present. */
object AdvertisingIdClient {
    fun getGaid(context: Context, callback: (String) -> Unit) {
        MintPoolExecuter.execute(ExecutorEnum.WorkExecutor) {
            try {
                val c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                val info = c.getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, context)
                (info.javaClass.getMethod("getId").invoke(info) as String?)?.let(callback)
            } catch (t: Throwable) {
                // A missing library or a failed lookup is logged here, and a null id is skipped by
                // the let above; in both cases the callback is never called, so callers must not
                // wait for it.
                MLog.d("AdvertisingIdClient", "no advertising id: ")
            }
        }
    }
}
