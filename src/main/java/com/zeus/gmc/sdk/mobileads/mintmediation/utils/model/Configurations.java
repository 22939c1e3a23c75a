/*
 * Holds one parsed config as fields that are never reassigned, built by ConfigurationHelper:
 * placements by id, network keys by network id, the pub/sub topics, and the plain it, country and
 * avc values.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.model;

import java.util.Map;

/** Parsed SDK config; see ConfigurationHelper for the JSON format. */
public class Configurations {
    private final int it, avc;
    private final String country;
    private final ApiConfigurations api;
    private final Map<String, Placement> pls;
    private final Map<Integer, String> ms;

    public Configurations(int it, String country, int avc, ApiConfigurations api,
                          Map<String, Placement> pls, Map<Integer, String> ms) {
        this.it = it;
        this.country = country;
        this.avc = avc;
        this.api = api;
        // Both maps are stored as given, not copied, so later changes to them through the getters
        // are visible to every holder of this config.
        this.pls = pls;
        this.ms = ms;
    }

    public int getIt() {
        return it;
    }

    public String getCountry() {
        return country;
    }

    public int getAvc() {
        return avc;
    }

    public ApiConfigurations getApi() {
        return api;
    }

    public Map<String, Placement> getPls() {
        return pls;
    }

    public Map<Integer, String> getMs() {
        return ms;
    }
}
