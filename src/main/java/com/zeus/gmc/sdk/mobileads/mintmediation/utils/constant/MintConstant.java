/*
 * Holds the SDK's fixed default application id.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.constant;

public final class MintConstant {
    public static final String DEFAULT_APPLICATION_ID = "mint_mediation";

    /**
     * Private, so the class is never instantiated.
     */
    private MintConstant() {
    }
}
