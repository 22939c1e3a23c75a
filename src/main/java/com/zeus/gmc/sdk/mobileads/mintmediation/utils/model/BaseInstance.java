/*
 * Filled through setters while the config is parsed, and supplies the ids that go into every
 * instance report. The placement id, adapter and load start are protected so that subclasses such
 * as Instance can use them.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.model;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;

import org.json.JSONObject;

/**
 * One ad network instance of a placement, as the config gives it: its id, network, key in the
 * network, price and precision type, and the adapter that loads it.
 */
public class BaseInstance {
    /**
     * The config's instance "id", reported as "iid".
     */
    private int id;
    /**
     * The config's network id "m", also a key of the config's ms map; reported as "mid".
     */
    private int mediationId;
    private String key;
    /**
     * Kept as the config's text, "0" when the config has no price.
     */
    private String price;
    private int precisiontype;
    private long start;
    /**
     * Set by ConfigurationHelper; Instance uses it to find the placement whose pt gives the load
     * timeout.
     */
    protected String mPlacementId;
    protected BaseAdsAdapter mAdapter;
    /**
     * Set through Instance.setLoadStart.
     */
    protected long mLoadStart;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMediationId() {
        return mediationId;
    }

    public void setMediationId(int mediationId) {
        this.mediationId = mediationId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPrecisiontype() {
        return precisiontype;
    }

    public void setPrecisiontype(int precisiontype) {
        this.precisiontype = precisiontype;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public void setPlacementId(String placementId) {
        this.mPlacementId = placementId;
    }

    public BaseAdsAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(BaseAdsAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * The instance's part of a report: placement, instance and network ids.
     */
    public JSONObject buildReportData() {
        try {
            JSONObject data = new JSONObject();
            // With a null placement id, JSONObject.put removes the key, so the report has no
            // "pid".
            data.put("pid", mPlacementId);
            data.put("iid", id);
            data.put("mid", mediationId);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // The network key is part of this string, so it shows in any log that prints the instance.
        return "Instance{id=" + id + ", mediationId=" + mediationId + ", key=" + key + ", placementId=" + mPlacementId + "}";
    }
}
