package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

/** Network names by the ids that the adapters return. */
public final class AdNetworkInfo {
    private AdNetworkInfo() {
    }

    public static String getMediationNameById(int id) {
        switch (id) {
            case 3: return "Facebook";
            case 4: return "Unity";
            case 13: return "TikTok";
            case 14: return "Mintegral";
            default: return "";
        }
    }
}
