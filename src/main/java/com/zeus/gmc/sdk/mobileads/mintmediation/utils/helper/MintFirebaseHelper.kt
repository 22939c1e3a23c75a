/*
 * Sends SDK report JSON to Firebase Analytics as flat Bundles once init has stored a
 * FirebaseAnalytics instance, and before that every log and user property call does nothing. Both
 * public log methods convert the JSON through toBundle and end in the private logEvent, which
 * catches Firebase failures and only logs them.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog

import org.json.JSONObject

object MintFirebaseHelper {
    private val TAG: String = this::class.java.simpleName
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    fun init(firebaseAnalytics: FirebaseAnalytics) {
        this.mFirebaseAnalytics = firebaseAnalytics
        MLog.d(TAG, "MintFirebaseHelper init success")
    }

    fun logEvent(eid: Int, reportJsonObject: JSONObject) {
        logEvent("MintEvent", toBundle(reportJsonObject))
    }

    fun logLR(reportType: Int, reportJsonObject: JSONObject) {
        val bundle = toBundle(reportJsonObject)
        // Put after the JSON keys, so it replaces a JSON key also named reportType, e.g.
        // {"reportType":"x"} with reportType 3 ends as the int 3.
        bundle.putInt("reportType", reportType)
        logEvent("MintLR", bundle)
    }

    private fun logEvent(name: String, params: Bundle) {
        try {
            mFirebaseAnalytics?.let {
                it.logEvent(name, params)
                MLog.d(TAG, "Mint report $name to firebase $params")
            }
        } catch (e: Exception) {
            MLog.e(TAG, "Mint report to firebase error", e)
        }

    }


    private fun toBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        try {
            // Each value is stored as its string form, and if reading one key throws, the keys
            // copied before it stay and the rest are skipped.
            jsonObject.keys().forEach {
                bundle.putString(it, jsonObject.getString(it))
            }
        } catch (ex: Exception) {
            MLog.e(TAG, "JSONObject to Bundle error", ex)
        }
        return bundle
    }

    fun setUserProperty(key: String, value: String) {
        mFirebaseAnalytics?.setUserProperty(key, value)
    }
}
