/*
 * Hands out one lazily created single-thread executor per ExecutorEnum value, so tasks of one kind
 * run one at a time in submission order, plus two single-thread schedulers for delayed init and
 * HTTP retries. All threads are daemons.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's thread pools: a single thread for each {@link ExecutorEnum}, and schedulers for init
 * and HTTP retries.
 */
public final class MintPoolExecuter {
    private static final Map<ExecutorEnum, ExecutorService> EXECUTORS = new EnumMap<>(ExecutorEnum.class);
    /**
     * Both schedulers start with the class, unlike the per-kind executors.
     */
    private static final ScheduledExecutorService INIT_SCHEDULER = Executors.newSingleThreadScheduledExecutor(daemon("Mint-InitRetry"));
    private static final ScheduledExecutorService HTTP_SCHEDULER = Executors.newSingleThreadScheduledExecutor(daemon("Mint-HttpRetry"));

    private MintPoolExecuter() {
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        // Daemon threads do not keep the JVM alive on their own.
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    /**
     * Synchronized so two callers asking for a new kind at once get the same executor.
     */
    private static synchronized ExecutorService get(ExecutorEnum type) {
        ExecutorService service = EXECUTORS.get(type);
        if (service == null) {
            service = Executors.newSingleThreadExecutor(daemon("Mint-" + type.name()));
            EXECUTORS.put(type, service);
        }
        return service;
    }

    public static void execute(ExecutorEnum type, Runnable task) {
        get(type).execute(task);
    }

    /**
     * Unlike execute, an exception from the task is held in the returned Future instead of
     * reaching the thread's uncaught-exception handler.
     */
    public static Future<?> submit(ExecutorEnum type, Runnable task) {
        return get(type).submit(task);
    }

    public static ScheduledFuture<?> scheduleInit(Runnable task, int delay, TimeUnit unit) {
        return INIT_SCHEDULER.schedule(task, delay, unit);
    }

    public static ScheduledFuture<?> scheduleHttp(Runnable task, long delay, TimeUnit unit) {
        return HTTP_SCHEDULER.schedule(task, delay, unit);
    }
}
