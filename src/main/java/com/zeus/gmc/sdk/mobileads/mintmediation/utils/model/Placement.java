/*
 * Holds one placement from the config: its id, its t and pt values, and its instances in config
 * order. Instance reads pt as the load timeout in seconds.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.model;

import java.util.List;

public class Placement {
    private final String id;
    private final int t, pt;
    private final List<BaseInstance> insList;

    public Placement(String id, int t, int pt, List<BaseInstance> insList) {
        this.id = id;
        this.t = t;
        this.pt = pt;
        this.insList = insList;
    }

    public String getId() {
        return id;
    }

    public int getT() {
        return t;
    }

    public int getPt() {
        return pt;
    }

    public List<BaseInstance> getInsList() {
        return insList;
    }
}
