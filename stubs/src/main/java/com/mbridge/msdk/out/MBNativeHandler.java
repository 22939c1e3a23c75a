// Stand-in for the Mintegral (MBridge) SDK: native ad handler; loads one Campaign for its unit id
// on the main looper (no fill for a unit id containing "nofill"); registered views report clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private final List<View> registered = new ArrayList<>();

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        // Only the unit id is read; the placement id and the context are ignored.
        unitId = (String) properties.get("unit_id");
    }

    public void setAdListener(NativeListener.NativeAdListener l) { listener = l; }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (unitId == null || unitId.contains("nofill")) {
                listener.onAdLoadError("no fill");
            } else {
                listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 0);
            }
        });
    }

    public void registerView(View view, List<View> views, Campaign campaign) {
        unregister();
        if (view != null) registered.add(view);
        registered.addAll(views);
        for (View v : registered) {
            v.setOnClickListener(x -> { if (listener != null) listener.onAdClick(campaign); });
        }
        // The impression is reported at once on registration, whether or not the view is on
        // screen.
        if (listener != null) listener.onLoggingImpression(1);
    }

    public void release() { unregister(); listener = null; }

    private void unregister() {
        for (View v : registered) v.setOnClickListener(null);
        registered.clear();
    }
}
