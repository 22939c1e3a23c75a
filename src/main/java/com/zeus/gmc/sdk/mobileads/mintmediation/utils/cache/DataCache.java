/*
 * Holds SDK values in one process-wide map that is reached through a shared instance and backed by
 * a ConcurrentHashMap, so threads may share it. Writers store single values or whole maps and skip
 * null values, and readers name the type they expect.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory key/value cache of the SDK. */
public final class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private final Map<String, Object> mem = new ConcurrentHashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void set(Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) {
            if (e.getValue() != null) mem.put(e.getKey(), e.getValue());
        }
    }

    public void setMEM(String key, Object value) {
        if (value != null) mem.put(key, value);
    }

    public <T> T getFromMem(String key, Class<T> type) {
        Object v = mem.get(key);
        // A missing key and a value of another type both give null, e.g. a stored Integer read as
        // String.
        return type.isInstance(v) ? type.cast(v) : null;
    }
}
