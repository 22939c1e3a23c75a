package com.zeus.gmc.sdk.mobileads.mintmediation.core.imp.splash

import android.app.Activity
import android.content.Intent
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAd

/** The splash sessions: the ad that MintSplashActivity shows and the listener that hears of it. */
class AdSdkRegistry private constructor() {
    private val sessions = HashMap<String, Session>()

    fun getSession(id: String): Session = sessions[id] ?: throw IllegalStateException("no splash session")

    class Session(val nativeAd: NativeAd?, private val listener: SplashAdListener) {
        fun error(message: String) = listener.onSplashAdFailed(message)

        fun onInsClosed(placementId: String, instanceId: String?) = listener.onSplashAdClosed(placementId, instanceId)
    }

    interface SplashAdListener {
        fun onSplashAdClosed(placementId: String, instanceId: String?)

        fun onSplashAdFailed(message: String)
    }

    companion object {
        private val INSTANCE = AdSdkRegistry()

        @JvmStatic
        fun getInstance() = INSTANCE

        /** Puts the ad and the listener in the session and opens MintSplashActivity. */
        @JvmStatic
        fun showSplash(activity: Activity, nativeAd: NativeAd?, listener: SplashAdListener) {
            INSTANCE.sessions[""] = Session(nativeAd, listener)
            activity.startActivity(Intent(activity, MintSplashActivity::class.java))
        }
    }
}
