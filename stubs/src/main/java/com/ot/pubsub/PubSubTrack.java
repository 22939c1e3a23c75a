// Stand-in for the pub/sub SDK's tracker: each publish is written to android.util.Log.
package com.ot.pubsub;

import android.util.Log;
import java.util.Map;

public class PubSubTrack {
    private final Configuration config;

    private PubSubTrack(Configuration config) { this.config = config; }

    public static PubSubTrack getInstance(Configuration config) { return new PubSubTrack(config); }

    public void publish(String topic, String data) { publish(topic, data, null); }

    public void publish(String topic, String data, Map<String, String> attrs) {
        Log.i("PubSub", "[" + config.head.projectId + "/" + topic + "] " + data + (attrs == null ? "" : " " + attrs));
    }
}
