/*
 * Fetches the SDK config, reads the parsed config from the memory cache, keeps the raw config text
 * in preferences and turns the JSON into Configurations. getConfiguration sends a GET with the app
 * key to the URL in a system property, or reports success with a null response when none is set.
 * parseFromServerResponse builds placements with their instances and a map from network id to key,
 * keeping JSON order. Any parse error yields null rather than a partial config.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.DataCache
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.SharedPreferencesUtils
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.ApiConfigurations
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.BaseInstance
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Placement
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response
import org.json.JSONObject

/**
 * Config request and parsing. URL: system property "mint.config.url". JSON format:
 * {"it":1,"country":"US","avc":0,"api":{"eventTopic":..,"lrTopic":..,"errorTopic":..},
 *  "ms":[{"id":3,"k":"appKey"}],"pls":[{"id":"p1","t":1,"pt":5,"ins":[{"id":11,"m":3,"k":"key","price":"1.5","pt":0}]}]}
 */
object ConfigurationHelper {
    /**
     * An empty config with no networks and no placements, returned by getLocalDefaultConfig.
     */
    private const val DEFAULT_CONFIG = "{\"it\":0,\"avc\":0,\"ms\":[],\"pls\":[]}"

    @JvmStatic
    fun getConfiguration(appKey: String, callback: Request.OnRequestCallback) {
        val url = System.getProperty("mint.config.url")
        // Without a config server there is no reply: the cached or the local default config is used.
        if (url.isNullOrEmpty()) return callback.onRequestSuccess(null)
        // The app key is appended as given as the appKey query parameter; timeouts are 30 s to
        // connect and 60 s to read, and no retry delays are set.
        Request.Builder().url("$url?appKey=$appKey").method(Request.Method.GET)
            .connectTimeout(30000).readTimeout(60000).build().performRequest(callback)
    }

    @JvmStatic
    fun getConfigurations(): Configurations? = DataCache.getInstance().getFromMem("Config", Configurations::class.java)

    @JvmStatic
    fun shouldUseCachedInitConfig(): Boolean = true

    @JvmStatic
    fun getCachedInitConfig(): String? = SharedPreferencesUtils.getInstance().getString("InitConfig")

    @JvmStatic
    fun setCachedInitConfig(config: String) = SharedPreferencesUtils.getInstance().put("InitConfig", config)

    @JvmStatic
    fun getLocalDefaultConfig(): String = DEFAULT_CONFIG

    @JvmStatic
    fun checkResponse(response: Response): ByteArray = response.body().byteArray()

    @JvmStatic
    fun parseFromServerResponse(json: String): Configurations? = try {
        val o = JSONObject(json)
        // The api object is optional; optString with a null fallback leaves each missing topic
        // null.
        val api = o.optJSONObject("api")?.let {
            ApiConfigurations(it.optString("eventTopic", null), it.optString("lrTopic", null), it.optString("errorTopic", null))
        }
        val ms = LinkedHashMap<Int, String>()
        // A repeated network id keeps the last key, a missing "k" gives an empty string, and a
        // missing "id" throws and makes the whole parse return null.
        o.optJSONArray("ms")?.let { a -> for (i in 0 until a.length()) a.getJSONObject(i).let { ms[it.getInt("id")] = it.optString("k") } }
        val pls = LinkedHashMap<String, Placement>()
        o.optJSONArray("pls")?.let { a ->
            for (i in 0 until a.length()) {
                val p = a.getJSONObject(i)
                // A placement without "id", or an instance without "id" or "m", throws and makes
                // the whole parse return null.
                val pid = p.getString("id")
                val ins = ArrayList<BaseInstance>()
                p.optJSONArray("ins")?.let { ia ->
                    for (j in 0 until ia.length()) {
                        val x = ia.getJSONObject(j)
                        ins.add(BaseInstance().apply {
                            id = x.getInt("id"); mediationId = x.getInt("m"); key = x.optString("k")
                            // A missing price becomes "0" and a missing pt becomes 0; each
                            // instance records its placement id for reports.
                            price = x.optString("price", "0"); precisiontype = x.optInt("pt"); setPlacementId(pid)
                        })
                    }
                }
                // A repeated placement id replaces the earlier entry but keeps its first position
                // in the LinkedHashMap; Instance reads pt as the load timeout in seconds, so the
                // sample's pt 5 means 5 s.
                pls[pid] = Placement(pid, p.optInt("t"), p.optInt("pt"), ins)
            }
        }
        // A missing "it" or "avc" reads as 0 and a missing country as null.
        Configurations(o.optInt("it"), o.optString("country", null), o.optInt("avc"), api, pls, ms)
    } catch (e: Exception) {
        null
    }
}
