// Stand-in for the maker's encrypting OkHttp interceptor: passes the request through unchanged.
package com.mi.encrypt.okhttp;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

public class EncryptInterceptorV2 implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    public static class Builder {
        public Builder setDefaultEncrypt(boolean encrypt) { return this; }
        public EncryptInterceptorV2 build() { return new EncryptInterceptorV2(); }
    }
}
