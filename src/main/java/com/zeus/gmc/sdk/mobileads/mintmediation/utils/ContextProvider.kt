/*
 * Keeps the Application and the resumed Activity; registerAppCallback records both and subscribes
 * to activity lifecycle callbacks that keep activity current.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/** Holds the Application and the currently resumed Activity. */
object ContextProvider {
    @Volatile
    var application: Application? = null
    @Volatile
    var activity: Activity? = null
        private set

    /**
     * Throws NullPointerException until registerAppCallback has run.
     */
    val context: Context
        get() = application!!

    fun registerAppCallback(context: Context) {
        // Only the first call takes effect.
        if (application != null) return
        if (context is Activity) activity = context
        val app = context.applicationContext as Application
        application = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) { activity = a }
            // Cleared only if the paused activity is the one held, so a late pause of an older
            // activity does not wipe out a newer one that already resumed.
            override fun onActivityPaused(a: Activity) { if (activity === a) activity = null }
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }
}
