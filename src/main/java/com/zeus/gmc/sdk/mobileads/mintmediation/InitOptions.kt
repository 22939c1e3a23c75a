package com.zeus.gmc.sdk.mobileads.mintmediation

/** App key and optional channel given to MintInitializer. */
class InitOptions @JvmOverloads constructor(val appKey: String, val channel: String? = null)
