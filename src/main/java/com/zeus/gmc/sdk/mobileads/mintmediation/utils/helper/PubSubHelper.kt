/*
 * Publishes SDK error, event and LR payloads to PubSub topics read from the cached Configurations
 * object. Each public method looks up its topic and hands the payload to publish, which queues the
 * send on the PubSub executor. The PubSubTrack instance and its Configuration are both lazy, so
 * the first publish builds them inside that executor task, reading MintGlobal's context and
 * release flag at that moment.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper

import android.annotation.SuppressLint
import com.ot.pubsub.Configuration
import com.ot.pubsub.DotRequestHead
import com.ot.pubsub.PubSubTrack
import com.zeus.gmc.sdk.mobileads.mintmediation.MintGlobal
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ExecutorEnum
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MintPoolExecuter
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.DataCache
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.constant.MintConstant
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations
import java.util.Base64

object PubSubHelper {
    private const val TAG = "PubSub"
    private const val PROJECT_ID = "your-project-id"
    private const val PRIVATE_KEY_ID = "YjIrJuBnUupnG9TaMqT4Pob6BYSuJRy3TsS1CgN1SjA9RUMuGYC6YN=="
    private val pubSubConfiguration: Configuration by lazy {
        // base64 decode
        @SuppressLint("NewApi")
        fun base64Decode(input: String): String {
            val decodeBytes = Base64.getDecoder().decode(input)
            return String(decodeBytes)
        }
        // Chosen once, when the lazy block first runs, so a later change to isReleaseApi does not
        // switch the environment.
        val environment = if (MintGlobal.getInstance().isReleaseApi) "drcn" else "cn-beta"
        //Configuration used to initialize PubSub, which is necessary.
        Configuration.Builder(
            MintGlobal.getInstance().context,
            DotRequestHead.Builder()
                .setProjectId(PROJECT_ID)
                .setAppId(MintConstant.DEFAULT_APPLICATION_ID)
                .setEnvironment(environment)
                .build()
        )
            .setPrivateKey(base64Decode(PRIVATE_KEY_ID))
            .build()
    }

    //After initializing Configuration, call PubSubTrack.getInstance(configuration) to get an instance of PubSubTrack.
    private val pubSubTrackInstance: PubSubTrack by lazy {
        // Reading this builds pubSubConfiguration first, so the configuration always exists before
        // getInstance is called.
        PubSubTrack.getInstance(pubSubConfiguration)
    }

    //Publishes data to a topic on the PubSub executor.
    private fun publish(topic: String, data: String) {
        try {
            // Only the submit call is inside this try, because the logging and publish run later
            // on the executor thread.
            MintPoolExecuter.submit(ExecutorEnum.PubSub){
                MLog.v(TAG, "[$topic]publish data: $data")
                pubSubTrackInstance.publish(topic, data)
            }
        } catch (t: Throwable) {
            MLog.e(TAG, "pubSubConfiguration Throwable", t)
        }
    }

    //Publishes data to a topic with attributes passed as a map.
    private fun publish(topic: String, data: String, attributes: Map<String, String>) {
        MintPoolExecuter.submit(ExecutorEnum.PubSub) {
            MLog.v(TAG, "[$topic]publish data: $data attributes: $attributes")
            pubSubTrackInstance.publish(topic, data, attributes)
        }
    }

    fun publishError(data: String) {
        // Reads from the in-memory cache only, so if nothing is stored under "Config" yet, or its
        // api or errorTopic is null, the payload is dropped and an error is logged.
        val config = DataCache.getInstance()
            .getFromMem("Config", Configurations::class.java)
        val errorTopic =  config?.api?.errorTopic

        // publish returns Unit, so the elvis branch runs only when errorTopic is null.
        errorTopic?.let {
            publish(it, data)
        }?:let{
            MLog.e(TAG, "publishError: config is null")
        }
    }


    fun publishEvent(data: String) {
        val config = DataCache.getInstance()
            .getFromMem("Config", Configurations::class.java)
        val eventTopic =  config?.api?.eventTopic
        eventTopic?.let {
            publish(it, data)
        }?:let{
            MLog.e(TAG, "publishEvent: config is null")
        }
    }

    /**
     * Same lookup as publishError but with lrTopic, and nothing is queued or kept for later when
     * the topic is missing.
     */
    fun publishLR(data: String) {
        val config = DataCache.getInstance()
            .getFromMem("Config", Configurations::class.java)
        val lrTopic = config?.api?.lrTopic
        lrTopic?.let {
            publish(it, data)
        }?:let{
            MLog.e(TAG, "publishLR: config is null")
        }
    }

}
