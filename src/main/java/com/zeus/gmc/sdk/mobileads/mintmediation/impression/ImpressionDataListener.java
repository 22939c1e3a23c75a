/*
 * A single-method interface, so Java hosts can pass it as a lambda.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.impression;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
