// Stand-in for the pub/sub SDK's request head (project, app, environment).
package com.ot.pubsub;

public class DotRequestHead {
    String projectId, appId, environment;

    public static class Builder {
        private final DotRequestHead h = new DotRequestHead();
        public Builder setProjectId(String v) { h.projectId = v; return this; }
        public Builder setAppId(String v) { h.appId = v; return this; }
        public Builder setEnvironment(String v) { h.environment = v; return this; }
        public DotRequestHead build() { return h; }
    }
}
