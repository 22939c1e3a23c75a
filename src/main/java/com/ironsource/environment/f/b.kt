/*
 * Builds a JSONObject from the string array a through r.a, then runs it through the companion's a,
 * which may replace the "md" entry and returns the same object.
 */
package com.ironsource.environment.f

import com.ironsource.mediationsdk.r
import org.json.JSONException
import org.json.JSONObject

/**
 * This class gets tokens from the SDK
 */
class b {
    @JvmField
    val a: Array<String> = a_2.a()

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun a(json: JSONObject): JSONObject {
            // When the helper returns null, "md" keeps its old value; put changes json in place.
            com.ironsource.environment.c.b.a(json.optJSONObject("md"))?.let { json.put("md", it) }
            return json
        }
    }

    private val b_4: r = r()

    @Deprecated("Use the new method getToken(context: Context)")
    @Throws(JSONException::class)
    fun a(): JSONObject {
        val json: JSONObject = r.a(a)
        return a(json)
    }
}
