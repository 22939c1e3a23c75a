// Stand-in for the pub/sub SDK's configuration.
package com.ot.pubsub;

import android.content.Context;

public class Configuration {
    final DotRequestHead head;
    String privateKey;

    Configuration(DotRequestHead head) { this.head = head; }

    public static class Builder {
        private final Configuration c;
        /**
         * The context is ignored here.
         */
        public Builder(Context context, DotRequestHead head) { c = new Configuration(head); }
        public Builder setPrivateKey(String key) { c.privateKey = key; return this; }
        public Configuration build() { return c; }
    }
}
