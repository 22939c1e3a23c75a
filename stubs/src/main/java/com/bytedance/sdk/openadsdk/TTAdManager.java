// Stand-in for the Pangle (TikTok) ads SDK: the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {}

    public String getSDKVersion() { return "4.6.0.4"; }

    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }
}
