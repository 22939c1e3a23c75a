// Stand-in for the Mintegral (MBridge) SDK: init succeeds for a non-empty app id and app key.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.mbridge.msdk.out.SDKInitStatusListener;
import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public enum PLUGIN_LOAD_STATUS { INITIAL, COMPLETED }

    private PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;

    public PLUGIN_LOAD_STATUS getStatus() { return status; }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * The context is unused in this stub, and no network request is made.
     */
    public void init(Map<String, String> map, Context context, SDKInitStatusListener l) {
        boolean ok = !TextUtils.isEmpty(map.get("appId")) && !TextUtils.isEmpty(map.get("appKey"));
        if (ok) status = PLUGIN_LOAD_STATUS.COMPLETED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) l.onInitSuccess(); else l.onInitFail("appId or appKey is empty");
        });
    }
}
