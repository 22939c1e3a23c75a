/*
 * Runs SDK start-up: a one-time setup on a context, then a configuration request. Init succeeds
 * with a fresh reply, a cached config or a local default. Control goes from initWithActivity
 * through initialize and startInit to runInitSteps on the Init executor. From there
 * ConfigurationHelper calls InitConfigCallback, whose handleConfigResponse leads to
 * onConfigReceived and then onInitSuccess on the UI thread. Failures go to handleInitFailure.
 * Request errors schedule retryInitTask with a growing delay, and a returning network can also
 * resume them. Other failures send the collected errors to reportInitError. The volatile flags and
 * AtomicBooleans hold the shared state: initStarted marks a request in flight, and initRequested
 * stops any further attempts once a config is accepted.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.core.init

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback
import com.zeus.gmc.sdk.mobileads.mintmediation.InitOptions
import com.zeus.gmc.sdk.mobileads.mintmediation.network.NetworkListeners
import com.zeus.gmc.sdk.mobileads.mintmediation.network.NetworkMonitor
import com.zeus.gmc.sdk.mobileads.mintmediation.bid.MintAuctionManager
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.AdapterUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ExecutorEnum
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MintPoolExecuter
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.SdkUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.DataCache
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.SharedPreferencesUtils
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.crash.CrashUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.debug.Debugger
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.device.AdvertisingIdClient
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.device.AdvertisingIdUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.device.DeviceUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.event.EventUploadManager
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.event.EventUtil
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.getTAG
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.ConfigurationHelper
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates

object MintInitializer : NetworkListeners.NetworkListener {

    private val TAG = MintInitializer::class.java.simpleName

    /**
     * Counts the scheduled retries so far. The retry and completion reports read it, and only
     * resetRetryState sets it back to 0.
     */
    @Volatile
    private var retryCount = 0

    /**
     * Seconds to wait before the next scheduled retry. Only resetRetryState sets it back to 1.
     */
    @Volatile
    private var retryDelaySeconds = 1

    /**
     * True when the latest failure came from onRequestFailed. onNetworkAvailable resumes init only
     * while this is true.
     */
    @Volatile
    private var retryable = false

    /**
     * True while a config request is in flight. It is set before each request and cleared first in
     * both callback methods, and runInitSteps and retryInitTask check it before they request.
     */
    @Volatile
    private var initStarted = false

    /**
     * The first initialize call sets this, and later calls run their task directly on the caller's
     * thread.
     */
    @Volatile
    private var contextReady = false

    /**
     * Every failure is added here and nothing here clears the list, so the final error 131 carries
     * the whole history as its text.
     */
    private val errors = mutableListOf<Error>()
    private lateinit var initOptions: InitOptions
    private lateinit var initCallback: InitCallback
    /**
     * Set to 3 in startInit, 4 on a request failure, 5 on a non-200 reply, 6 on an exception or an
     * unparsable config, and 7 once a config is accepted.
     */
    private var initState: Int = 1
    /**
     * Delegates.notNull throws if this is read before startInit or initWithCallback assigns it.
     */
    private var initTime: Long by Delegates.notNull()

    /**
     * Set once a config is accepted. After that, startInit, runInitSteps and onNetworkAvailable do
     * nothing.
     */
    private val initRequested: Lazy<AtomicBoolean> = lazy { AtomicBoolean() }
    private val configLoaded: Lazy<AtomicBoolean> = lazy { AtomicBoolean() }
    /**
     * True from startInit until onInitSuccess or reportInitError. It stays true across scheduled
     * retries.
     */
    private val initInProgress: Lazy<AtomicBoolean> = lazy { AtomicBoolean() }
    private val initSucceeded: Lazy<AtomicBoolean> = lazy { AtomicBoolean() }

    fun getInitState(): Int = initState
    fun isConfigLoaded(): Boolean = configLoaded.value.get()
    fun isInitRequested(): Boolean = initRequested.value.get()
    fun isInitInProgress(): Boolean = initInProgress.value.get()

    /**
     * On the first call, app callbacks are registered on the caller's thread. The debugger, crash,
     * event and cache setup then runs on the Init executor before the task, so the task comes
     * after them.
     */
    fun initialize(context: Context, task: (() -> Unit)?) {
        if (contextReady) {
            task?.invoke()
            return
        }
        contextReady = true
        DeviceUtil.initSessionTime()
        ContextProvider.registerAppCallback(context)
        val initTask = Runnable {
            Debugger.register(context)
            CrashUtil.getSingleton().init(context)
            EventUploadManager.getInstance().init(context)
            DataCache.getInstance().init(context)
            task?.invoke()
        }
        MintPoolExecuter.execute(ExecutorEnum.Init, initTask)
    }

    private fun onInitSuccess() {
        MLog.d(TAG, "Mint init Success ")
        initSucceeded.value.set(true)
        initInProgress.value.set(false)
        initCallback.onSuccess()
        reportInitComplete(true, null)
    }

    private fun onInitError(error: Error) {
        initCallback.onError(error)
    }

    /**
     * 初始化方法
     *
     * @param activity     activity.
     * @param initOptions  初始化配置项.
     * @param initCallback 初始化回调
     */
    fun initWithActivity(
        activity: Activity?,
        initOptions: InitOptions,
        initCallback: InitCallback
    ) {
        // If ContextProvider has no application, nothing runs and no callback fires. The activity
        // serves as the context when it is non-null, and the application otherwise.
        if (!contextReady) {
            ContextProvider.application?.let {
                initialize(activity ?: it) { startInit(initOptions, initCallback) }
            }
        } else {
            startInit(initOptions, initCallback)
        }
    }

    private fun startInit(initOptions: InitOptions, initCallback: InitCallback) {
        ContextProvider.application.let {
            if (it != null && !SdkUtil.isAutoInitMode(it)) {
                MLog.d(TAG, "automatic sdk initialization is disabled")
            }
        }
        // A call made after a config was accepted, or while another init is running, returns
        // without using the given callback.
        if (initRequested.value.get() || getInitInProgressState().get()) {
            return
        } else {
            initState = 3
        }
        getInitInProgressState().set(true)

        this.initOptions = initOptions
        this.initCallback = initCallback
        initTime = SystemClock.elapsedRealtime()
        reportInitStart()
        NetworkMonitor.getInstance().register(ContextProvider.application)
        MintPoolExecuter.execute(ExecutorEnum.Init) { runInitTask() }
    }

    /**
     * Restarts the steps with a new callback. initOptions must already be set by startInit,
     * because runInitSteps reads it. Once a config is accepted, runInitSteps returns at once, so
     * only the start report goes out.
     */
    fun initWithCallback(initCallback: InitCallback, resetRetryState: Boolean) {
        if (getInitInProgressState().get()) {
            return
        }
        if (resetRetryState) {
            resetRetryState()
        }
        this.initCallback = initCallback
        initTime = SystemClock.elapsedRealtime()
        reportInitStart()
        MintPoolExecuter.execute(ExecutorEnum.Init) { runInitStepsFromCallback() }
    }

    private fun runInitTask() {
        runInitSteps()
    }

    private fun runInitStepsFromCallback() {
        runInitSteps()
    }

    private fun runInitStepsFromRetry() {
        runInitSteps()
    }

    private fun runInitSteps() {
        if (initRequested.value.get() || initStarted) return
        val context = ContextProvider.context
        // A non-null error from banRun ends init at once as a failure with no retry, before any
        // request is made.
        SdkUtil.banRun(context, initOptions.appKey)?.let {
            handleInitFailure(it, false)
            return
        }

        initStarted = true
        DataCache.getInstance().set(DeviceUtil.preFetchDeviceInfo(context))
        DataCache.getInstance().setMEM("AppKey", initOptions.appKey)
        val channel = initOptions.channel
        if (!TextUtils.isEmpty(channel)) {
            DataCache.getInstance().setMEM("AppChannel", channel)
        }
        // The advertising-id lookup runs on its own and does not hold up the config request.
        // saveAdvertisingId stores its result.
        if (AdvertisingIdUtil.getGaid() == null) {
            AdvertisingIdClient.getGaid(context) {
                saveAdvertisingId(it)
            }
        }
        ConfigurationHelper.getConfiguration(initOptions.appKey, InitConfigCallback(initOptions.appKey))
    }

    private fun saveAdvertisingId(advertisingId: String) {
        SharedPreferencesUtils.getInstance().put("AdvertisingId", advertisingId)
    }

    /**
     * Source 0 is a fresh 200 reply, 1 the cached config and 2 the local default. Only a fresh
     * reply starts the adapter and SDK version check.
     */
    private fun handleConfig(
        appKey: String,
        config: Configurations,
        source: Int
    ) {
        EventUploadManager.getInstance().updateReportSettings(config)
        if (source == 0) {
            val context = ContextProvider.context
            AdapterUtil.startCheckAdapterAndSDKVersion(context)
        }
    }

    /**
     * Each call reports a failed completion, even one that leads to a retry. Traced, the delays
     * are: counts 0 to 3 wait 1 s each, count 4 waits 2 s, count 5 waits 4 s, and so on up to 128
     * s at count 10, which comes to 258 s in all.
     */
    private fun handleInitFailure(error: Error, retry: Boolean) {
        retryable = retry
        errors.add(error)
        reportInitComplete(false, error)
        if (!retry) {
            MLog.d(TAG, "Mint init Failed ")
            reportInitError(ErrorBuilder.build(131, errors.toString()))
        } else {
            // The count is checked before it is raised, so at most 11 retries run, for counts 0 to
            // 10; the failure after them is reported.
            if (retryCount > 10) {
                MLog.d(TAG, "retry over limit, return.")
                reportInitError(ErrorBuilder.build(131, errors.toString()))
                return
            }
            // 重试超过 3 次后，重试间隔翻倍
            if (retryCount > 3) {
                retryDelaySeconds *= 2
            }
            retryCount++
            NetworkMonitor.getInstance().addListener(this)
            MintPoolExecuter.scheduleInit(
                { retryInitTask() },
                retryDelaySeconds,
                TimeUnit.SECONDS
            )
        }
    }

    private fun retryInitTask() {
        // Skipped once a 200 reply has loaded config, so a late timer does not request again, and
        // while a request is in flight, as in runInitSteps.
        if (!getConfigLoadedState().get() && !initStarted && !TextUtils.isEmpty(initOptions.appKey)) {
            initStarted = true
            reportInitRetry()
            ConfigurationHelper.getConfiguration(initOptions.appKey, InitConfigCallback(initOptions.appKey))
        }
    }

    /**
     * Clears the in-progress flag first, so a later startInit can begin again. If success was
     * already delivered, the error is only logged.
     */
    private fun reportInitError(error: Error) {
        getInitInProgressState().set(false)
        if (getInitSucceededState().get()) {
            MLog.d(TAG, "has success callback, ignore error callback. $error")
            return
        }
        MLog.e(TAG, "Init Failed: $error")
        HandlerUtil.runOnUiThread {
            onInitError(error)
        }
    }

    private fun reportInitComplete(success: Boolean, error: Error?) {
        EventUtil.getInstance().initCompleteReport(success, retryCount, error)
    }

    private fun reportInitStart() {
        EventUtil.getInstance().initStartReport()
    }

    private fun reportInitRetry() {
        EventUtil.getInstance().initRetryReport(retryCount)
    }

    private fun resetRetryState() {
        retryCount = 0
        retryDelaySeconds = 1
    }

    private fun getInitRequestedState() = initRequested.value

    private fun getConfigLoadedState() = configLoaded.value

    private fun getInitSucceededState() = initSucceeded.value

    private fun getInitInProgressState() = initInProgress.value

    /**
     * Runs the steps at once when the network comes back, but only if no config has been accepted,
     * the last failure was retryable and init is still in progress. runInitSteps returns if a
     * request is still pending.
     */
    override fun onNetworkAvailable(available: Boolean) {
        if (available) {
            if (!getInitRequestedState().get() && retryable && getInitInProgressState().get()) {
                MintPoolExecuter.execute(ExecutorEnum.Init) {
                    runInitStepsFromRetry()
                }
            }
        }
    }

    /**
     * Any source counts as success, including the cached or local default config. The success
     * callback is posted to the UI thread only if it was not delivered before.
     */
    private fun onConfigReceived(source: Int) {
        initRequested.value.set(true)
        if (!getInitSucceededState().get()) {
            HandlerUtil.runOnUiThread { onInitSuccess() }
        }
    }

    private class InitConfigCallback(private val appKey: String) : Request.OnRequestCallback {

        override fun onRequestSuccess(response: Response?) {
            initStarted = false
            try {
                // With no response, the cached config (source 1) is used when allowed, and the
                // local default (source 2) takes over if the cache is null or empty. Otherwise
                // init fails with 136 and no retry.
                if (null == response) {
                    if (ConfigurationHelper.shouldUseCachedInitConfig()) {
                        var config = ConfigurationHelper.getCachedInitConfig()
                        var source = 1
                        if (null == config || config.isEmpty()) {
                            config = ConfigurationHelper.getLocalDefaultConfig()
                            source = 2
                        }
                        MLog.d(getTAG(this), "use $source config: $config")
                        handleConfigResponse(config, source)
                    } else {
                        handleInitFailure(ErrorBuilder.build(136), false)
                    }
                    return
                }
                // configLoaded is set before the body is parsed, so a later retry timer skips even
                // if this reply turns out unusable. The raw reply is cached for use as the
                // source-1 fallback.
                if (response.code() == 200) {
                    configLoaded.value.set(true)
                    val data = ConfigurationHelper.checkResponse(response)
                    val config = String(data, Charset.forName("UTF-8"))
                    ConfigurationHelper.setCachedInitConfig(config)
                    MLog.d(getTAG(this), "init response = $config")
                    handleConfigResponse(config, 0)
                    return
                }
                // Any other status code fails without retry.
                initState = 5
                val mintADError = ErrorBuilder.build(135)
                MLog.e(getTAG(this), "Mint init request config response code not 200 : " + response.code())
                handleInitFailure(mintADError, false)
            } catch (exception: Exception) {
                initState = 6
                CrashUtil.getSingleton().saveException(exception)
                val mintADError = ErrorBuilder.build(138)
                MLog.e(getTAG(this), ", request config exception:$exception")
                handleInitFailure(mintADError, false)
            } finally {
                // Also runs on the early returns above.
                IOUtil.closeQuietly(response)
            }
        }

        /**
         * The only path that fails with retry set, so request errors are the only failures that
         * get retried.
         */
        override fun onRequestFailed(error: Error) {
            initStarted = false
            initState = 4
            MLog.d(getTAG(this), "request config failed, error: " + error.errorMessage)
            handleInitFailure(error, true)
        }

        /**
         * An empty or unparsable body fails without retry. On success the config is kept in the
         * memory cache before bidding is set up, and a bidding exception is recorded without
         * stopping init.
         */
        private fun handleConfigResponse(responseData: String?, source: Int) {
            if (TextUtils.isEmpty(responseData)) {
                val mintADError = ErrorBuilder.build(136)
                MLog.e(getTAG(this), ", Mint init response data is null: " + responseData)
                handleInitFailure(mintADError, false)
                return
            }
            val initConfig = ConfigurationHelper.parseFromServerResponse(responseData!!)
            if (null == initConfig) {
                initState = 6
                val mintADError = ErrorBuilder.build(137)
                MLog.e(getTAG(this), mintADError
                    .toString() + ", Mint init format config is null")
                handleInitFailure(mintADError, false)
                return
            }

            MLog.d(getTAG(this), "Mint init request config success")
            DataCache.getInstance().setMEM("Config", initConfig)
            try {
                MintAuctionManager.getInstance().initBid(ContextProvider.context, initConfig)
            } catch (e: Exception) {
                MLog.d(getTAG(this), "initBid  exception : ", e)
                CrashUtil.getSingleton().saveException(e)
            }

            // The network listener is removed before success is reported, so connectivity changes
            // start no more retries. Storing InitType and handleConfig come after the success
            // callback is posted.
            initState = 7
            NetworkMonitor.getInstance().removeListener(MintInitializer)
            onConfigReceived(source)
            SharedPreferencesUtils.getInstance().putInt("InitType", initConfig.it)
            handleConfig(appKey, initConfig, source)
        }

    }
}
