/*
 * Reads and writes strings and ints in the app-private preferences file "MintSDK", reached through
 * one shared instance. Each call looks the file up again through ContextProvider, so that provider
 * must hold a context before first use. Writes use apply, which returns before the disk write
 * ends.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider;

/** The SDK's SharedPreferences file "MintSDK". */
public final class SharedPreferencesUtils {
    private static final SharedPreferencesUtils INSTANCE = new SharedPreferencesUtils();

    public static SharedPreferencesUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return ContextProvider.INSTANCE.getContext().getSharedPreferences("MintSDK", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // Null when the key was never saved.
        return sp().getString(key, null);
    }
}
