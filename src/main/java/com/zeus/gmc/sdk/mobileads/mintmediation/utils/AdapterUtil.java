/*
 * Maps network ids to adapter objects, creating each adapter class once through its no-argument
 * constructor and caching it by class. getAdapter and getNativeAdapter share the cache, so for ids
 * 3 and 14 both return the same object, while id 13 gives a TikTokAdapter from one and a
 * separately created TikTokNative from the other.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.mintmediation.adapters.FacebookNative;
import com.zeus.gmc.sdk.mobileads.mintmediation.adapters.MintegralNative;
import com.zeus.gmc.sdk.mobileads.mintmediation.adapters.TikTokAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.adapters.UnityAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** One cached adapter object per class; network ids 3 Facebook, 4 Unity, 13 TikTok, 14 Mintegral. */
public final class AdapterUtil {
    private static final Map<Class<?>, BaseAdsAdapter> CACHE = new HashMap<>();

    private AdapterUtil() {
    }

    /**
     * Synchronized with the cache so each class is built at most once; on failure it logs and
     * returns null without caching, so the next call tries again.
     */
    private static synchronized BaseAdsAdapter get(Class<?> c) {
        BaseAdsAdapter a = CACHE.get(c);
        if (a == null) {
            try {
                Constructor<?> k = c.getDeclaredConstructor();
                // Lets a private constructor be called.
                k.setAccessible(true);
                a = (BaseAdsAdapter) k.newInstance();
                CACHE.put(c, a);
            } catch (Exception e) {
                MLog.e("AdapterUtil", "create " + c, e);
            }
        }
        return a;
    }

    public static BaseAdsAdapter getAdapter(int mediationId) {
        switch (mediationId) {
            case 3: return get(FacebookNative.class);
            case 4: return get(UnityAdapter.class);
            case 13: return get(TikTokAdapter.class);
            case 14: return get(MintegralNative.class);
            default: return null;
        }
    }

    public static BaseNativeAdapter getNativeAdapter(int mediationId) {
        try {
            // Id 4 has no native adapter here and gives null.
            switch (mediationId) {
                case 3: return (BaseNativeAdapter) get(FacebookNative.class);
                // Looked up by name, so an absent class gives ClassNotFoundException and a null
                // result.
                case 13: return (BaseNativeAdapter) get(Class.forName("com.zeus.gmc.sdk.mobileads.mintmediation.adapters.TikTokNative"));
                case 14: return (BaseNativeAdapter) get(MintegralNative.class);
                default: return null;
            }
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Logs each configured adapter's versions. */
    public static void startCheckAdapterAndSDKVersion(Context context) {
        // Calling this also creates and caches every adapter as a side effect of getAdapter.
        for (int id : new int[]{3, 4, 13, 14}) {
            BaseAdsAdapter a = getAdapter(id);
            if (a != null) MLog.d("AdapterUtil", a.mAdapterName + " " + a.getAdapterVersion() + "/" + a.getMediationVersion());
        }
    }
}
