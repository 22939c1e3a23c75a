/*
 * Dispatches reports to PubSubHelper and MintFirebaseHelper, holding them in a queue until
 * updateReportSettings marks the manager ready. Negative ids go to the LR channels and all others
 * to the event channels. Once ready, every upload is sent at once on the caller's thread.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.event

import android.content.Context
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.MintFirebaseHelper
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.PubSubHelper
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations
import org.json.JSONObject

/** Sends reports to pub/sub and Firebase; reports made before config arrives are kept until then. */
class EventUploadManager private constructor() {
    private val pending = ArrayList<Pair<Int, JSONObject>>()
    private var ready = false

    fun init(context: Context) {}

    fun updateReportSettings(config: Configurations) {
        // The queue is copied and cleared inside the lock but sent outside it, so a slow send
        // never holds the lock that upload needs.
        val list = synchronized(this) { ready = true; ArrayList(pending).also { pending.clear() } }
        list.forEach { send(it.first, it.second) }
    }

    /** eid < 0 marks an LR report with type -eid. */
    fun upload(eid: Int, json: JSONObject) {
        // The return inside synchronized leaves upload without sending, so the report waits in the
        // queue.
        synchronized(this) { if (!ready) { pending.add(eid to json); return } }
        send(eid, json)
    }

    private fun send(eid: Int, json: JSONObject) {
        if (eid < 0) {
            PubSubHelper.publishLR(json.toString()); MintFirebaseHelper.logLR(-eid, json)
        } else {
            PubSubHelper.publishEvent(json.toString()); MintFirebaseHelper.logEvent(eid, json)
        }
    }

    companion object {
        private val INSTANCE = EventUploadManager()
        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
