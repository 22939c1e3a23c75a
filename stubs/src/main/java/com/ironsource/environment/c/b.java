// Stand-in for the ironSource internal md helper: null in, null out; otherwise a marked copy.
package com.ironsource.environment.c;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    public static JSONObject a(JSONObject md) throws JSONException {
        return md == null ? null : new JSONObject(md.toString()).put("enc", true);
    }
}
