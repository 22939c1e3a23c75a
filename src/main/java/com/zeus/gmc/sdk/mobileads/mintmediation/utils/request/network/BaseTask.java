package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

/**
 * One request run on the calling thread; the result goes to an OnTaskCallback.
 */
public abstract class BaseTask implements Runnable {
    protected Request mRequest;

    BaseTask(Request request) {
        this.mRequest = request;
    }

    /**
     * The controller of a pending retry, or null when the task has none.
     */
    abstract HttpRequestController getRequestController();

    public interface OnTaskCallback {
        void onSuccess(Response response);

        void onError(Error error);
    }
}
