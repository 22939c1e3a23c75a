package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;

/** Audience Network load error codes mapped to the SDK's load codes, as TikTokAdapter does. */
final class FacebookAdapter {
    private FacebookAdapter() {
    }

    static int loadCode2Mint(int code) {
        switch (code) {
            case 1011:
            case 1203:
            case 2002:
                return 211;
            case 1000:
                return 221;
            case 2000:
                return 231;
            case 1001:
                return 241;
            case 1002:
                return 245;
            default:
                return AdapterErrorBuilder.CODE_LOAD;
        }
    }
}
