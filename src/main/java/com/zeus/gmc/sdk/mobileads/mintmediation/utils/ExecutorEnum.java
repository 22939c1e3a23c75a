package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

/**
 * The SDK's executors, one per kind of work.
 */
public enum ExecutorEnum {
    Init,
    PubSub,
    WorkExecutor
}
