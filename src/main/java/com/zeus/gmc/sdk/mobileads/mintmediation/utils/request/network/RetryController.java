package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

/**
 * Controls a request's retry schedule: retryNow runs the pending try at once.
 */
public interface RetryController extends HttpRequestController {
    void retryNow();
}
