/*
 * Collects device and app fields for the in-memory cache, together with the session start time.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.device;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DeviceUtil {
    /**
     * Elapsed-realtime millis taken by initSessionTime; it stays 0 until that is called.
     */
    private static long sessionStart;

    private DeviceUtil() {
    }

    public static void initSessionTime() {
        sessionStart = SystemClock.elapsedRealtime();
    }

    /** Device fields kept in DataCache memory. */
    public static Map<String, Object> preFetchDeviceInfo(Context context) {
        Map<String, Object> m = new HashMap<>();
        m.put("Model", Build.MODEL);
        m.put("OsVersion", Build.VERSION.RELEASE);
        m.put("Lang", Locale.getDefault().toString());
        m.put("Package", context.getPackageName());
        // Read at call time, so initSessionTime must run first or the value is 0.
        m.put("SessionStart", sessionStart);
        return m;
    }
}
