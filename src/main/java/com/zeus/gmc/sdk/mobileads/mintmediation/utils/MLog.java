/*
 * Thin wrapper on android.util.Log offering verbose, debug and error levels.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log under the SDK's prefix.
 */
public final class MLog {
    /**
     * Tag "AdapterUtil", for example, is logged as "Mint-AdapterUtil".
     */
    private static final String PREFIX = "Mint-";

    private MLog() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
