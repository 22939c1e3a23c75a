// Stand-in for Meta Audience Network: ad settings (kept, not acted on).
package com.facebook.ads;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AdSettings {
    public enum IntegrationErrorMode { INTEGRATION_ERROR_CRASH_DEBUG_MODE, INTEGRATION_ERROR_CALLBACK_MODE }
    static IntegrationErrorMode sMode;
    static boolean sTestMode;
    static final List<String> TEST_DEVICES = new ArrayList<>();

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) { sMode = mode; }
    public static void setTestMode(boolean testMode) { sTestMode = testMode; }
    /**
     * Does nothing here, and no stored setting changes how this stub behaves.
     */
    public static void turnOnSDKDebugger(Context context) { }
    public static void addTestDevices(Collection<String> ids) { TEST_DEVICES.addAll(ids); }
}
