package com.zeus.gmc.sdk.mobileads.mintmediation.utils.device

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.SharedPreferencesUtils

object AdvertisingIdUtil {
    /** The advertising id saved by an earlier init, or null. */
    fun getGaid(): String? = SharedPreferencesUtils.getInstance().getString("AdvertisingId")
}
