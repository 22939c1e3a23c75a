package com.zeus.gmc.sdk.mobileads.mintmediation.utils

/**
 * The log tag of an object: its class's simple name.
 */
fun getTAG(any: Any): String = any.javaClass.simpleName
