/*
 * Runs one request on the calling thread through a connection chosen by URL scheme, and reports
 * the outcome to an OnTaskCallback. The constructor picks HttpConnection or HttpsConnection. run()
 * then calls intercept, maps a null response and each exception type to an error code, and always
 * cancels the connection afterwards.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.crash.CrashUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect.AbstractUrlConnection;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect.HttpConnection;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect.HttpsConnection;

import java.io.FileNotFoundException;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

class AsyncReq extends BaseTask {

    private static final String TAG = "AsyncReq";
    private OnTaskCallback mCallback;
    private AbstractUrlConnection mConnection;

    /**
     * A scheme other than http or https leaves mConnection null, which run() reports as error 530.
     * A URL that fails to parse is recorded through CrashUtil instead of being thrown, and is
     * reported as 530 too.
     */
    AsyncReq(Request request, OnTaskCallback callback) {
        super(request);
        mCallback = callback;
        try {
            URL requestUrl = new URL(request.getUrl());
            String requestProtocol = requestUrl.getProtocol();
            if ("http".equalsIgnoreCase(requestProtocol)) {
                mConnection = new HttpConnection();
            } else if ("https".equalsIgnoreCase(requestProtocol)) {
                mConnection = new HttpsConnection();
            }
        } catch (Exception e) {
            CrashUtil.getSingleton().saveException(e);
        }
    }

    private void callBackException(Exception e) {
        if (e != null) {
            // A message of exactly "500" maps to code 500; any other message, null included, is
            // passed along under code 511.
            if ("500".equals(e.getMessage())) {
                this.mCallback.onError(ErrorBuilder.build(500));
            } else {
                this.mCallback.onError(ErrorBuilder.build(511, e.getMessage()));
            }
        }
    }

    @Override
    public void run() {
        try {
            if (mConnection == null) {
                if (this.mCallback != null) {
                    mCallback.onError(ErrorBuilder.build(530));
                }
                return;
            }

            Response response = mConnection.intercept(mRequest);

            // A null result from intercept counts as failure (501), not as an empty success.
            if (response == null) {
                if (this.mCallback != null) {
                    mCallback.onError(ErrorBuilder.build(501));
                }
            } else {
                if (this.mCallback != null) {
                    mCallback.onSuccess(response);
                }
            }

        } catch (final SSLHandshakeException e) {
            if (mCallback != null) {
                mCallback.onError(ErrorBuilder.build(512));
            }
        } catch (final FileNotFoundException e) {
            if (mCallback != null) {
                mCallback.onError(ErrorBuilder.build(513));
            }
        } catch (final Exception e) {
            if (this.mCallback == null) {
                return;
            }
            this.callBackException(e);
        } finally {
            // Runs on every path, success or error, so the connection is always released; a
            // failure while cancelling is only logged and never reaches the callback.
            if (mConnection != null) {
                try {
                    mConnection.cancel();
                } catch (Exception e) {
                    MLog.d(TAG, "AsyncReq", e);
                }
            }
        }
    }

    /**
     * This task exposes no retry controller.
     */
    @Override
    HttpRequestController getRequestController() {
        return null;
    }
}
