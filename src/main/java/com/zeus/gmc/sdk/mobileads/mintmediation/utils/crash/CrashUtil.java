/*
 * Logs a caught throwable and publishes its stack trace text to the error topic through
 * PubSubHelper, using one shared instance.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.crash;

import android.content.Context;
import android.util.Log;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.PubSubHelper;

/** Sends caught exceptions to the error topic. */
public final class CrashUtil {
    private static final CrashUtil INSTANCE = new CrashUtil();

    public static CrashUtil getSingleton() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void saveException(Throwable t) {
        MLog.e("CrashUtil", "saveException", t);
        // A publish that throws is only logged, so reporting an exception never throws back into
        // the caller.
        try {
            PubSubHelper.INSTANCE.publishError(Log.getStackTraceString(t));
        } catch (Throwable e) {
            MLog.e("CrashUtil", "publishError failed", e);
        }
    }
}
