// Stand-in for the ironSource internal that fills a token JSON object, one entry per key.
package com.ironsource.mediationsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class r {
    public static JSONObject a(String[] keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, "md".equals(k) ? new JSONObject().put("k", k) : k + "-value");
        }
        return o;
    }
}
