/*
 * Every method goes through build, which formats the message "<step> <adType> failed on
 * <adapterName>: <message>". The overloads without a code use fixed defaults: 151 for init, 241
 * for load check and 251 for load. Show errors always take an explicit code.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

/**
 * Makes adapter errors whose message tells the ad type, the adapter and the cause.
 */
public final class AdapterErrorBuilder {
    public static final int CODE_INIT = 151;
    public static final int CODE_LOAD_CHECK = 241;
    public static final int CODE_LOAD = 251;

    private AdapterErrorBuilder() {
    }

    public static AdapterError buildInitError(String adType, String adapterName, String message) {
        return buildInitError(adType, adapterName, CODE_INIT, message);
    }

    public static AdapterError buildInitError(String adType, String adapterName, int code, String message) {
        return build("Init", adType, adapterName, code, message);
    }

    public static AdapterError buildLoadCheckError(String adType, String adapterName, String message) {
        return build("Load check", adType, adapterName, CODE_LOAD_CHECK, message);
    }

    public static AdapterError buildLoadError(String adType, String adapterName, String message) {
        return buildLoadError(adType, adapterName, CODE_LOAD, message);
    }

    public static AdapterError buildLoadError(String adType, String adapterName, int code, String message) {
        return build("Load", adType, adapterName, code, message);
    }

    public static AdapterError buildShowError(String adType, String adapterName, int code, String message) {
        return build("Show", adType, adapterName, code, message);
    }

    private static AdapterError build(String step, String adType, String adapterName, int code, String message) {
        // buildLoadError("Interstitial", "UnityAdapter", "x") gives code 251 and "Load
        // Interstitial failed on UnityAdapter: x"; an empty adType leaves two spaces after the
        // step.
        return new AdapterError(code, step + " " + adType + " failed on " + adapterName + ": " + message);
    }
}
