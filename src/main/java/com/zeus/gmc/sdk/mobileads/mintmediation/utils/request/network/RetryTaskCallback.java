package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import java.io.IOException;

/**
 * A task callback that decides, per attempt number and failure, whether to try again.
 */
public interface RetryTaskCallback extends BaseTask.OnTaskCallback {
    boolean shouldRetry(int times, IOException e);
}
