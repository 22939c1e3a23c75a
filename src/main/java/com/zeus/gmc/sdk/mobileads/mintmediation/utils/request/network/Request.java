/*
 * Describes one HTTP request, built step by step by its Builder, and runs it with performRequest.
 * performRequest picks OkAsyncReq when OkHttp is on the classpath and AsyncReq otherwise, queues
 * it on the work executor and forwards its outcome to the caller's callback. Fields are final, so
 * a built request keeps its settings, and requestNewBuilder starts a fresh builder from them to
 * derive a changed request.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ExecutorEnum;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MintPoolExecuter;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

/**
 * An HTTP request, made with its Builder and started with performRequest.
 */
public class Request {
    private final String mUrl;
    private final Method mMethod;
    private final Headers mHeaders;
    private final RequestBody mBody;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    /**
     * The array is the builder's own, not a copy.
     */
    private final int[] mRetryTimes;
    private final boolean mGzip;
    private final boolean mEncrypt;

    private Request(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mMethod = builder.mMethod;
        // A request built without headers gets an empty Headers, so getHeaders never returns null.
        this.mHeaders = builder.mHeaders == null ? new Headers() : builder.mHeaders;
        this.mBody = builder.mBody;
        this.mConnectTimeout = builder.mConnectTimeout;
        this.mReadTimeout = builder.mReadTimeout;
        this.mRetryTimes = builder.mRetryTimes;
        this.mGzip = builder.mGzip;
        this.mEncrypt = builder.mEncrypt;
    }

    public String getUrl() {
        return mUrl;
    }

    public Method getRequestMethod() {
        return mMethod;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public RequestBody getRequestBody() {
        return mBody;
    }

    public boolean isGzipBody() {
        return mGzip;
    }

    public boolean isEncryptBody() {
        return mEncrypt;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    /**
     * Delays in seconds before each retry, or null for a single try.
     */
    public int[] getRetryConnectionTimes() {
        return mRetryTimes;
    }

    /**
     * A builder holding this request's settings (headers shared).
     */
    public Builder requestNewBuilder() {
        // The retry array, like the headers, is the same object in both requests.
        return new Builder().url(mUrl).method(mMethod).headers(mHeaders).body(mBody)
            .connectTimeout(mConnectTimeout).readTimeout(mReadTimeout).retryTimes(mRetryTimes)
            .gzip(mGzip).encrypt(mEncrypt);
    }

    /**
     * Runs the request on the work executor through OkHttp, or through java.net when OkHttp is
     * missing, and hands the result to the callback on that thread. Returns the task's retry
     * controller, or null.
     */
    public HttpRequestController performRequest(final OnRequestCallback callback) {
        BaseTask.OnTaskCallback taskCallback = new BaseTask.OnTaskCallback() {
            @Override
            public void onSuccess(Response response) {
                // A null callback is allowed, and the outcome is then dropped.
                if (callback != null) {
                    callback.onRequestSuccess(response);
                }
            }

            @Override
            public void onError(Error error) {
                if (callback != null) {
                    callback.onRequestFailed(error);
                }
            }
        };
        // hasOkHttp is checked again on every call.
        BaseTask task = hasOkHttp() ? new OkAsyncReq(this, taskCallback) : new AsyncReq(this, taskCallback);
        MintPoolExecuter.execute(ExecutorEnum.WorkExecutor, task);
        // Returned right after the task is queued, before it has run; it may be null.
        return task.getRequestController();
    }

    static boolean hasOkHttp() {
        try {
            // Loading the class by name tests for OkHttp without a compile-time dependency, and
            // any failure, such as ClassNotFoundException, counts as absent.
            Class.forName("okhttp3.OkHttpClient");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public enum Method {
        GET, POST
    }

    public interface OnRequestCallback {
        void onRequestSuccess(Response response);

        void onRequestFailed(Error error);
    }

    public static class Builder {
        private String mUrl;
        /**
         * GET unless method is called; both timeouts stay 0 and the retry delays null unless set.
         */
        private Method mMethod = Method.GET;
        private Headers mHeaders;
        private RequestBody mBody;
        private int mConnectTimeout;
        private int mReadTimeout;
        private int[] mRetryTimes;
        private boolean mGzip;
        private boolean mEncrypt;

        public Builder url(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder method(Method method) {
            this.mMethod = method;
            return this;
        }

        public Builder headers(Headers headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder body(RequestBody body) {
            this.mBody = body;
            return this;
        }

        public Builder connectTimeout(int millis) {
            this.mConnectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.mReadTimeout = millis;
            return this;
        }

        public Builder retryTimes(int[] delaySeconds) {
            // The delays are in seconds, one per retry, e.g. {1, 3} means two retries, after 1 s
            // and then after 3 s.
            this.mRetryTimes = delaySeconds;
            return this;
        }

        public Builder gzip(boolean gzip) {
            this.mGzip = gzip;
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            this.mEncrypt = encrypt;
            return this;
        }

        public Request build() {
            // The builder can be reused, and each build makes a new Request that shares its
            // headers, body and retry array.
            return new Request(this);
        }
    }
}
