/*
 * Keeps HTTP headers as names mapped to value lists, in insertion order. add appends, set
 * replaces, and get looks a name up without regard to case.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Header names, each with its list of values, in insertion order.
 */
public class Headers {
    private final Map<String, List<String>> mHeaders = new LinkedHashMap<>();

    /**
     * Names are stored as given, so add("Accept", ..) and add("accept", ..) make two entries.
     */
    public void add(String name, String value) {
        List<String> values = mHeaders.get(name);
        if (values == null) {
            values = new ArrayList<>();
            mHeaders.put(name, values);
        }
        values.add(value);
    }

    public void add(String name, List<String> values) {
        if (values != null) {
            for (String value : values) {
                add(name, value);
            }
        }
    }

    public void set(String name, String value) {
        // remove matches the exact case only, so set("accept", v) after add("Accept", u) keeps
        // both entries, and get("accept") returns the first inserted, [u].
        mHeaders.remove(name);
        add(name, value);
    }

    /**
     * The values of a name, matched without regard to case; null when absent.
     */
    public List<String> get(String name) {
        for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                // Returns the stored list itself, so changes made through it alter these headers.
                return entry.getValue();
            }
        }
        return null;
    }

    public Set<Map.Entry<String, List<String>>> entrySet() {
        return mHeaders.entrySet();
    }
}
