// Stand-in for the Pangle (TikTok) ads SDK: init succeeds for a non-empty app id (else 40001).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean sInitSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static TTAdManager getAdManager() { return MANAGER; }

    public static boolean isInitSuccess() { return sInitSuccess; }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        boolean ok = !TextUtils.isEmpty(config.appId);
        sInitSuccess = ok;
        // Answers without contacting any server, unlike the real SDK, whose init reaches its
        // servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callback.success(); else callback.fail(40001, "app id is empty");
        });
    }
}
