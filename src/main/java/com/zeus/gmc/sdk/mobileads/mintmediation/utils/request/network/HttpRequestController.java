package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

/**
 * Handle a caller keeps to steer a running request.
 */
public interface HttpRequestController {
}
