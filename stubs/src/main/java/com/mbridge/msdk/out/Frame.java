// Stand-in for the Mintegral (MBridge) SDK: a frame of ads (never loaded by the stand-in).
package com.mbridge.msdk.out;

public class Frame {
}
