/*
 * Builds JSON reports for SDK init and for each instance's load, show and click, stamps each with
 * its event id and the current time, and hands it to EventUploadManager. Init reports use ids 100
 * to 102, instance reports ids 200 to 204, and impression data id -1, which the upload manager
 * treats as an LR report of type 1. JSON and upload exceptions are swallowed, so reporting never
 * throws to callers.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.event;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.BaseInstance;

import org.json.JSONObject;

/** Builds SDK reports (eid = event id) and hands them to EventUploadManager. */
public final class EventUtil {
    private static final EventUtil INSTANCE = new EventUtil();

    public static EventUtil getInstance() {
        return INSTANCE;
    }

    private void report(int eid, JSONObject data) {
        try {
            // A null body becomes an empty object; a given one is changed in place by the added
            // eid and ts.
            JSONObject o = data == null ? new JSONObject() : data;
            o.put("eid", eid).put("ts", System.currentTimeMillis());
            EventUploadManager.getInstance().upload(eid, o);
        } catch (Exception ignored) {
        }
    }

    /**
     * When buildReportData returns null, load, show and click reports go out with only eid and ts,
     * while insLoadFailedReport's put on null throws and that report is dropped.
     */
    private JSONObject ins(BaseInstance i) {
        return i.buildReportData();
    }

    public void initStartReport() {
        report(100, null);
    }

    public void initCompleteReport(boolean success, int retry, Error error) {
        try {
            JSONObject o = new JSONObject().put("success", success).put("retry", retry);
            if (error != null) o.put("code", error.getErrorCode()).put("msg", error.getErrorMessage());
            report(101, o);
        } catch (Exception ignored) {
        }
    }

    public void initRetryReport(int retry) {
        try {
            report(102, new JSONObject().put("retry", retry));
        } catch (Exception ignored) {
        }
    }

    public void onInsImpressionDataReport(JSONObject data) {
        report(-1, data);
    }

    public void insLoadReport(BaseInstance i) {
        report(200, ins(i));
    }

    public void insLoadSuccessReport(BaseInstance i) {
        report(201, ins(i));
    }

    public void insLoadFailedReport(BaseInstance i, AdapterError e) {
        try {
            report(202, ins(i).put("code", e.getCode()).put("msg", e.getMessage()));
        } catch (Exception ignored) {
        }
    }

    public void insShowReport(BaseInstance i) {
        report(203, ins(i));
    }

    public void insClickReport(BaseInstance i) {
        report(204, ins(i));
    }
}
