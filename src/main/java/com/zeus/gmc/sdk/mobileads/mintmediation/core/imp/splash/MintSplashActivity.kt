/*
 * Shows one native ad, taken from the registry session, in a full-screen activity with no title
 * bar. onCreate fills the title, call-to-action and description views from the ad, sets them and
 * the icon and media views on a NativeAdView, and registers that view with the ad. After a delay a
 * skip label appears, and it finishes the activity. onDestroy then reports back to the same
 * session. It reports a close with the ad's instance id, or an error when onCreate found no ad;
 * the hasError flag picks which report is sent.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.core.imp.splash

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.zeus.gmc.sdk.mobileads.mintmediation.R
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAd
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.crash.CrashUtil

class MintSplashActivity : Activity() {
    /**
     * Anyone can read this, but only this class can set it. onCreate sets it, and onDestroy clears
     * it after its report.
     */
    var nativeAd: NativeAd? = null
        private set
    /**
     * onCreate sets this when the session lookup throws or gives no ad. onDestroy then reports an
     * error instead of a close.
     */
    private var hasError: Boolean = false
    private var mainHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置为全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_mint_splash)

        try {
            // If the lookup throws, nativeAd stays null, so the null check below also runs and
            // calls finish() a second time.
            nativeAd = AdSdkRegistry.getInstance().getSession("").nativeAd
        } catch (e: Exception) {
            CrashUtil.getSingleton().saveException(e)
            hasError = true
            finish()
        }

        // finish() only schedules the close, and onCreate carries on. When there is no ad, the
        // safe calls below leave the texts null and skip the registration.
        if (nativeAd == null) {
            hasError = true
            finish()
        }

        val nativeAdView: NativeAdView = findViewById(R.id.nativeAdView)
        nativeAdView.setTitleView(findViewById<TextView>(R.id.titleView).apply {
            text = nativeAd?.title
        })
        nativeAdView.setAdIconView(findViewById<AdIconView>(R.id.iconView))

        nativeAdView.setCallToActionView(findViewById<Button>(R.id.btn_cta).apply {
            text = nativeAd?.callToActionText
        })

        nativeAdView.setMediaView(findViewById<MediaView>(R.id.mediaView))

        nativeAdView.setDescView(findViewById<TextView>(R.id.descView).apply {
            text = nativeAd?.desc
        })

        nativeAd?.registerNativeAdView(nativeAdView)

        mainHandler = Handler(mainLooper)
        val showSkipButtonRunnable = Runnable {
            showSkipButton(this)
        }
        // The skip button appears only after 3000 ms, and the back key is swallowed, so until then
        // the ad cannot be left early. onDestroy drops the pending runnable.
        mainHandler?.postDelayed(showSkipButtonRunnable, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler?.removeCallbacksAndMessages(null)
        // Close is reported when an ad was bound, the error when there was none; clearing the ad
        // afterwards means a repeat call reports nothing.
        if (null != nativeAd || hasError) {
            try {
                if (hasError) {
                    AdSdkRegistry.getInstance().getSession("").error("unexpected error")
                } else {
                    AdSdkRegistry.getInstance().getSession("")
                        .onInsClosed("", nativeAd?.instanceId)
                }
            } catch (e: Exception) {
                CrashUtil.getSingleton().saveException(e)
            }
            nativeAd = null
        }
    }

    /**
     * Makes the skip label visible and brings it in front of its siblings. Its click finishes the
     * activity, which leads to onDestroy and the close report.
     */
    private fun showSkipButton(activity: MintSplashActivity) {
        findViewById<TextView>(R.id.tv_skip).apply {
            visibility = View.VISIBLE
            setOnClickListener { onSkipClicked(activity, it) }
            bringToFront()
        }
    }

    private fun onSkipClicked(activity: MintSplashActivity, view: View) {
        activity.finish()
    }

    /**
     * Other keys return false without calling super, so the activity's default key handling is
     * skipped for them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 拦截返回键
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
