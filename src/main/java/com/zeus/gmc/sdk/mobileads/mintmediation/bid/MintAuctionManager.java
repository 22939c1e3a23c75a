/*
 * Goes through the config's Ms map, from network id to app key. For each id it looks up the
 * adapter and starts its SDK init with the key under "AppKey". Init results are only logged, and
 * nothing is returned to the caller.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.bid;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.AdapterUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations;

import java.util.HashMap;
import java.util.Map;

/** Initializes the network SDKs listed in the config. */
public final class MintAuctionManager {
    private static final MintAuctionManager INSTANCE = new MintAuctionManager();

    public static MintAuctionManager getInstance() {
        return INSTANCE;
    }

    public void initBid(Context context, Configurations config) {
        // Ids with no adapter are skipped without a log; each adapter gets a fresh map.
        for (Map.Entry<Integer, String> e : config.getMs().entrySet()) {
            BaseAdsAdapter adapter = AdapterUtil.getAdapter(e.getKey());
            if (adapter == null) continue;
            Map<String, Object> map = new HashMap<>();
            map.put("AppKey", e.getValue());
            // BaseAdsAdapter.initSDK catches what initSDKInternal throws and reports it as a
            // failure, so one throwing network does not stop the loop.
            adapter.initSDK(context, map, new CustomAdInitCallback() {
                @Override
                public void onAdapterInitSucceed(int networkId) {
                    MLog.d("MintAuctionManager", "init ok " + networkId);
                }

                @Override
                public void onAdapterInitFailed(int networkId, AdapterError error) {
                    // Messages built by AdapterErrorBuilder already carry the step and adapter
                    // name, e.g. "Init  failed on X: ...".
                    MLog.d("MintAuctionManager", "init failed " + networkId + " " + error.getMessage());
                }
            });
        }
    }
}
