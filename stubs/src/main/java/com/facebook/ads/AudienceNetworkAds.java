// Stand-in for Meta Audience Network: SDK init; succeeds when the app has a non-empty package name.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private static boolean sInitialized;

    public static boolean isInitialized(Context context) { return sInitialized; }

    public static InitSettingsBuilder buildInitSettings(Context context) { return new InitSettingsBuilder(context); }

    public interface InitListener { void onInitialized(InitResult result); }

    public static class InitResult {
        private final boolean success;
        private final String message;
        InitResult(boolean success, String message) { this.success = success; this.message = message; }
        public boolean isSuccess() { return success; }
        public String getMessage() { return message; }
        @Override public String toString() { return success + " " + message; }
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;
        InitSettingsBuilder(Context context) { this.context = context; }
        public InitSettingsBuilder withInitListener(InitListener l) { listener = l; return this; }
        public void initialize() {
            String id = context == null ? null : context.getPackageName();
            boolean ok = id != null && !id.isEmpty();
            sInitialized = ok;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult(ok, ok ? "Success" : "empty app id")));
            }
        }
    }
}
