// Stand-in for the Mintegral (MBridge) SDK: the init result listener.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String reason);
}
