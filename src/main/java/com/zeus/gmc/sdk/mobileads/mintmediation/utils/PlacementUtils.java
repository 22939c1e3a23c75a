/*
 * Helpers over the cached configuration: looking up a placement by id, building the string map of
 * load parameters a native adapter receives, and naming an ad format number.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.ConfigurationHelper;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.BaseInstance;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Placement;

import java.util.HashMap;
import java.util.Map;

public final class PlacementUtils {
    private PlacementUtils() {
    }

    /** The placement of the config in DataCache, or null. */
    public static Placement getPlacement(String placementId) {
        Configurations config = ConfigurationHelper.getConfigurations();
        // A missing configuration, a null id or an unknown id all give null.
        return config == null || placementId == null ? null : config.getPls().get(placementId);
    }

    /** The load parameters that a native adapter gets for the instance. */
    public static Map<String, String> getNativePlacementInfo(String placementId, BaseInstance instance,
            Object extra, NativeAdOptions options) {
        // Holds placementId, instanceKey and, when options are given, adChoicesPlacement as a
        // decimal string, such as "1" for options built with defaults.
        Map<String, String> info = new HashMap<>();
        info.put("placementId", placementId);
        info.put("instanceKey", instance.getKey());
        if (options != null) {
            info.put("adChoicesPlacement", String.valueOf(options.getAdChoicesPlacement()));
        }
        return info;
    }

    /**
     * Used as a text name; any number outside 0 to 4 gives an empty name rather than an error.
     */
    public static String getAdTypeName(int format) {
        switch (format) {
            case 0: return "Banner";
            case 1: return "Native";
            case 2: return "RewardedVideo";
            case 3: return "Interstitial";
            case 4: return "Splash";
            default: return "";
        }
    }
}
