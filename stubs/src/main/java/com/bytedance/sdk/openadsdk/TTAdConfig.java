// Stand-in for the Pangle (TikTok) ads SDK: the init config; only the app id is used.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { return this; }
        public Builder setGDPR(int gdpr) { return this; }
        public Builder coppa(int coppa) { return this; }
        public Builder setCCPA(int ccpa) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder data(String data) { return this; }
        public TTAdConfig build() { return config; }
    }
}
