/*
 * Reads the FLAG_DEBUGGABLE bit of the app's ApplicationInfo and logs whether the app is
 * debuggable, changing nothing else.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.debug;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

/** Logs the app's debuggable flag when init starts. */
public final class Debugger {
    private Debugger() {
    }

    public static void register(Context context) {
        // A non-zero AND means the flag is set.
        boolean debug = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        MLog.d("Debugger", "debuggable app: " + debug);
    }
}
