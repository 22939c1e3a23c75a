// Stand-in for the Mintegral (MBridge) SDK: the bidding native ad handler; loads like MBNativeHandler.
package com.mbridge.msdk.out;

import android.content.Context;
import java.util.Map;

public class MBBidNativeHandler extends MBNativeHandler {
    public MBBidNativeHandler(Map<String, Object> properties, Context context) { super(properties, context); }

    public void bidLoad(String token) { load(); }

    public void bidRelease() { release(); }
}
