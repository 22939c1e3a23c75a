// Stand-in for the Mintegral (MBridge) SDK: its version.
package com.mbridge.msdk.out;

public class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.3.21";
}
