/*
 * Holds one HTTP reply, built once through Builder: the status code, reply headers and a
 * StreamBody, all final after build. AbstractUrlConnection fills the three parts, and closing the
 * Response closes only its body.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;

import java.io.Closeable;

/**
 * A reply: status code, headers and body (the body may be null).
 */
public class Response implements Closeable {
    private final int mCode;
    private final Headers mHeaders;
    private final StreamBody mBody;

    /**
     * Copies the builder's values, so later setter calls on the same Builder do not change a
     * Response already built.
     */
    private Response(Builder builder) {
        this.mCode = builder.mCode;
        this.mHeaders = builder.mHeaders;
        this.mBody = builder.mBody;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int code() {
        return mCode;
    }

    public Headers headers() {
        return mHeaders;
    }

    public StreamBody body() {
        return mBody;
    }

    @Override
    public void close() {
        IOUtil.closeQuietly(mBody);
    }

    /**
     * Defaults are code 0, an empty Headers and a null body, so a reply built with no setters has
     * code 0 and body() returns null.
     */
    public static class Builder {
        private int mCode;
        private Headers mHeaders = new Headers();
        private StreamBody mBody;

        public Builder code(int code) {
            this.mCode = code;
            return this;
        }

        public Builder headers(Headers headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder body(StreamBody body) {
            this.mBody = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
