/*
 * Sends a request synchronously through OkHttp on the calling thread and reports one Response or
 * error to an OnTaskCallback. run() may gzip and flag the body, converts the SDK Request and
 * Headers to OkHttp types, and builds a fresh client with timeouts, TLS and two network
 * interceptors. It then takes either the plain path or the retry path. On the retry path a failure
 * hands off to RetryClientCallback, which reschedules cloned calls after per-attempt delays;
 * OkRetryController keeps a weak link to it so the pending retry can be forced early.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import android.os.Build;

import com.mi.encrypt.okhttp.EncryptInterceptorV2;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.network.TLSSocketFactory;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ExecutorEnum;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.Gzip;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MintPoolExecuter;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OkAsyncReq extends BaseTask {
  public static final String HEADER_CONTENT_ENCODING_CUSTOM = "Custom-Content-Encoding";
  public static final String TAG = "HTTP";
  private static final Interceptor sEncryptInterceptor = new EncryptInterceptorV2.Builder().setDefaultEncrypt(true).build();
  private static final Interceptor sRemoveGzipHeaderInterceptor = new RemoveGzipHeaderInterceptor();
  private final OnTaskCallback mCallback;
  /**
   * Created only when the request has a retry schedule; otherwise null, and getRequestController
   * returns it as it is.
   */
  private final OkRetryController mController;

  OkAsyncReq(Request request, OnTaskCallback callback) {
    super(request);
    this.mCallback = callback;
    if (request != null && request.getRetryConnectionTimes() != null) {
      mController = new OkRetryController();
    } else {
      mController = null;
    }
  }

  /**
   * Copies OkHttp headers into the SDK Headers type, keeping each name's full value list; a null
   * input gives an empty Headers.
   */
  private static Headers convertHeader(okhttp3.Headers okHeaders) {
    Headers headers = new Headers();
    if (okHeaders != null) {
      Map<String, List<String>> okHeadersMap = okHeaders.toMultimap();
      Set<Map.Entry<String, List<String>>> entrySet = okHeadersMap.entrySet();
      for (Map.Entry<String, List<String>> entry : entrySet) {
        String key = entry.getKey();
        List<String> values = entry.getValue();
        if (key != null) {
          headers.add(key, values);
        }
      }
    }
    return headers;
  }

  /**
   * Timeouts of zero or less leave OkHttp's defaults in place. If an OkHttp class is missing at
   * runtime, the error is printed, null is returned and run() returns.
   */
  private OkHttpClient createClientWithRequest() {
    OkHttpClient client = null;
    try {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      if (mRequest.getConnectTimeout() > 0) {
        builder.connectTimeout(mRequest.getConnectTimeout(), TimeUnit.MILLISECONDS);
      }
      if (mRequest.getReadTimeout() > 0) {
        builder.readTimeout(mRequest.getReadTimeout(), TimeUnit.MILLISECONDS);
      }
      enableTls(builder);
      // The gzip interceptor is added after the encrypt interceptor, so it sits nearer the network
      // and rewrites the response headers before the encrypt interceptor receives them.
      builder.addNetworkInterceptor(sEncryptInterceptor);
      builder.addNetworkInterceptor(sRemoveGzipHeaderInterceptor);
      client = builder.build();
    } catch (NoClassDefFoundError error) {
      error.printStackTrace();
    }
    return client;
  }

  /**
   * Only below API 22: installs TLSSocketFactory with the platform's default X509 trust manager.
   * If the factory is null or a lookup throws, the builder keeps its default socket factory; with
   * several X509 managers, the last one set wins.
   */
  private static void enableTls(OkHttpClient.Builder builder) {
    if (Build.VERSION.SDK_INT < 22) {
      TLSSocketFactory tlsSocketFactory = TLSSocketFactory.create();
      if (tlsSocketFactory == null) {
        return;
      }
      try {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers != null) {
          for (TrustManager manager : trustManagers) {
            if (manager instanceof X509TrustManager) {
              builder.sslSocketFactory(tlsSocketFactory, (X509TrustManager) manager);
            }
          }
        }
      } catch (NoSuchAlgorithmException e) {
        MLog.e(TAG, "Failed to enable TLS 1.2", e);
      } catch (KeyStoreException e) {
        MLog.e(TAG, "Failed to enable TLS 1.2", e);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads the whole body into memory, so the caller can close the OkHttp response right after this
   * returns while the StreamBody stays readable. The custom header written by
   * RemoveGzipHeaderInterceptor decides whether the bytes are gunzipped. Any HTTP status is
   * reported as success, and a missing body gives a null body.
   */
  private static void parseResponseAndCallback(okhttp3.Response okResponse, OnTaskCallback callback) throws IOException {
    if (callback == null) {
      return;
    }

    StreamBody streamBody = null;
    okhttp3.Headers headers = okResponse.headers();
    String contentType = headers.get("Content-Type");
    okhttp3.ResponseBody responseBody = okResponse.body();
    if (responseBody != null) {
      byte[] data = responseBody.bytes();
      if ("gzip".equalsIgnoreCase(headers.get(HEADER_CONTENT_ENCODING_CUSTOM))) {
        data = Gzip.unGZip(data);
      }
      InputStream input = new BufferedInputStream(new ByteArrayInputStream(data));
      streamBody = new StreamBody(contentType, input);
    }

    Response response = Response.newBuilder().code(okResponse.code())
        .headers(convertHeader(okResponse.headers()))
        .body(streamBody)
        .build();
    callback.onSuccess(response);
  }

  /**
   * Plain path: one attempt only. Any IOException becomes error 511 carrying its message, and the
   * response is closed in every case.
   */
  private void processSyncRequest(OkHttpClient httpClient, final okhttp3.Request request) {
    if (httpClient == null) {
      return;
    }

    if (request == null) {
      return;
    }
    okhttp3.Response okHttpResponse = null;
    try {
      okHttpResponse = httpClient.newCall(request).execute();
      OkAsyncReq.parseResponseAndCallback(okHttpResponse, mCallback);
    } catch (IOException e) {
      MLog.e(TAG, "request failed " + (e.getMessage() == null ? "unknown error" : e.getMessage()));
      if (mCallback != null) {
        mCallback.onError(ErrorBuilder.build(511, e.getMessage()));
      }
    } finally {
      IOUtil.closeQuietly(okHttpResponse);
    }
  }

  /**
   * Retry path: the first attempt runs inline. An IOException, including one raised while reading
   * the body, creates a RetryClientCallback that owns all later attempts.
   */
  private void processSyncRetryRequest(OkHttpClient httpClient, okhttp3.Request request, final int[] retryConnectionTimes) {
    if (httpClient == null) {
      return;
    }

    if (request == null) {
      return;
    }

    Call call = httpClient.newCall(request);
    okhttp3.Response okHttpResponse = null;
    try {
      okHttpResponse = call.execute();
      OkAsyncReq.parseResponseAndCallback(okHttpResponse, mCallback);
    } catch (IOException e) {
      final RetryClientCallback retryCallback = new RetryClientCallback(retryConnectionTimes, call, mCallback);
      if (mController != null) {
        // Registered before the first retry is scheduled so that the controller's retryNow can
        // reach it; the weak reference does not keep the callback alive.
        mController.mRequestCallback = new WeakReference<>(retryCallback);
      }
      retryCallback.onFailure(call, e);
    } finally {
      IOUtil.closeQuietly(okHttpResponse);
    }
  }

  @Override
  HttpRequestController getRequestController() {
    return mController;
  }

  @Override
  public void run() {
    if (mRequest == null) {
      if (mCallback != null) {
        mCallback.onError(ErrorBuilder.build(530));
      }
      return;
    }

    // Gzip step: the body is written out, compressed and placed in a rebuilt Request, then
    // Accept-Encoding is set on that request's headers.
    RequestBody body = mRequest.getRequestBody();
    if (mRequest.isGzipBody() && body != null) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
        body.writeTo(bos);
      } catch (IOException e) {
        e.printStackTrace();
      }
      byte[] content = Gzip.inGZip(bos.toByteArray());
      body = new ByteRequestBody(content);
      mRequest = mRequest.requestNewBuilder().body(body).build();
      mRequest.getHeaders().set("Accept-Encoding", "gzip");
    }
    if (mRequest.isEncryptBody()) {
      mRequest.getHeaders().add("X-MI-XFLAG", "1");
    }
    // Read again because the gzip step may have replaced the body. Only a ByteRequestBody becomes
    // an OkHttp body; any other kind is sent with no body.
    body = mRequest.getRequestBody();
    okhttp3.RequestBody okRequestBody = null;
    if (body instanceof ByteRequestBody) {
      ByteRequestBody byteRequestBody = (ByteRequestBody) body;
      okRequestBody = okhttp3.RequestBody.create(MediaType.parse(body.contentType()), byteRequestBody.getBytes());
    }

    okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
        .method(mRequest.getRequestMethod().toString(), okRequestBody)
        .headers(convertHeader(mRequest.getHeaders()))
        .url(mRequest.getUrl());

    OkHttpClient httpClient = createClientWithRequest();
    if (httpClient == null) {
      return;
    }

    // A non-null array selects the retry path; its entries are the delays, in seconds, before
    // successive retries.
    int[] retryConnectionTimes = mRequest.getRetryConnectionTimes();
    if (retryConnectionTimes != null) {
      processSyncRetryRequest(httpClient, builder.build(), retryConnectionTimes);
    } else {
      processSyncRequest(httpClient, builder.build());
    }
  }

  /**
   * Each value of a multi-valued name is added as its own header line. Null names and null value
   * lists are skipped, and a null Headers gives an empty set.
   */
  private okhttp3.Headers convertHeader(Headers headers) {
    if (headers == null) {
      return okhttp3.Headers.of();
    }
    okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();
    Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
    for (Map.Entry<String, List<String>> entry : entrySet) {
      String key = entry.getKey();
      List<String> values = entry.getValue();
      if (key != null && values != null) {
        for (String s : values) {
          builder.add(key, s);
        }
      }
    }
    return builder.build();
  }

  /**
   * Changes a gzip Content-Encoding to identity and records gzip in Custom-Content-Encoding,
   * leaving the body bytes compressed for parseResponseAndCallback to expand.
   */
  private static class RemoveGzipHeaderInterceptor implements Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
      String contentEncoding;
      okhttp3.Request request = chain.request();
      okhttp3.Response response = chain.proceed(request);

      if (response.body() != null) {
        contentEncoding = response.header("Content-Encoding");
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
          response = response.newBuilder()
              .removeHeader("Content-Encoding")
              .addHeader("Content-Encoding", "identity")
              .addHeader(HEADER_CONTENT_ENCODING_CUSTOM, "gzip")
              .build();
        }
      }
      return response;
    }
  }

  /**
   * Drives the retry sequence for one call; mAlreadyCallback lets only the first onResponse or
   * final onError through to mCallback.
   */
  static class RetryClientCallback implements Callback, RetryController {
    private final OnTaskCallback mCallback;
    private final Call mCall;
    private final int[] mRetryDelay;
    private final AtomicBoolean mAlreadyCallback = new AtomicBoolean(false);
    private int mRetryCount = 0;
    private volatile boolean mWaitRetry = false;
    private RetryTask mCurrentRetryTask;

    RetryClientCallback(int[] retryDelay, Call call, OnTaskCallback callback) {
      this.mCallback = callback;
      this.mCall = call;
      this.mRetryDelay = retryDelay;
    }

    @Override
    public void onFailure(Call call, IOException e) {
      MLog.e(TAG, "request failed " + (e == null || e.getMessage() == null ? "unknown error" : e.getMessage()));
      // Gives up when there is no schedule, every delay is used or a RetryTaskCallback vetoes; the
      // compareAndSet keeps the error from being reported twice.
      if (mRetryDelay == null || mRetryCount >= mRetryDelay.length || !shouldRetryWithException(mRetryCount, e)) {
        if (mAlreadyCallback.compareAndSet(false, true)) {
          if (mCallback != null) {
            mCallback.onError(ErrorBuilder.build(511, e.getMessage()));
          }
        }
        return;
      }

      long time;
      // With delays {2, 5}: the first failure reads index 0, waits 2 seconds and sets count 1; the
      // second waits 5 seconds and sets count 2; the third fails the length check above and
      // reports 511.
      synchronized (this) {
        if (mRetryCount < mRetryDelay.length) {
          time = mRetryDelay[mRetryCount];
          mRetryCount++;
        } else {
          time = 0;
        }
      }
      // A delay of zero or less ends retrying with an error instead of retrying at once.
      if (time > 0 && call != null) {
        MLog.v(TAG, "failure retry, times " + mRetryCount);
        final RetryTask retryTask = new RetryTask(mCall, mRetryCount, mCallback, this);
        mCurrentRetryTask = retryTask;
        // Set before scheduling so retryNow can see that a retry is pending; the scheduled
        // runnable clears it before running its own task, unless retryNow cancelled that task.
        mWaitRetry = true;
        MintPoolExecuter.scheduleHttp(new Runnable() {
          @Override
          public void run() {
            if (retryTask.isCancelled) {
              return;
            }
            mWaitRetry = false;
            retryTask.run();
          }
        }, time, TimeUnit.SECONDS);
      } else {
        if (mAlreadyCallback.compareAndSet(false, true)) {
          if (mCallback != null) {
            mCallback.onError(ErrorBuilder.build(511, e.getMessage()));
          }
        }
      }
    }

    @Override
    public void onResponse(Call call, okhttp3.Response okResponse) throws IOException {
      if (!mAlreadyCallback.compareAndSet(false, true)) {
        return;
      }
      try {
        OkAsyncReq.parseResponseAndCallback(okResponse, mCallback);
      } catch (IOException e) {
        // An unreadable body counts as a failed attempt, which onFailure may still retry.
        mAlreadyCallback.set(false);
        throw e;
      }
    }

    @Override
    public void retryNow() {
      // Acts only while a delayed retry is waiting. It cancels the pending task, starts an attempt
      // now on the work executor and advances mRetryCount, which uses up the skipped delay slot.
      // With {2, 5}, a call during the 2-second wait leaves count at 2, so the next failure ends
      // with an error.
      if (!mWaitRetry) {
        return;
      }
      mWaitRetry = false;
      if (mCurrentRetryTask != null) {
        mCurrentRetryTask.isCancelled = true;
        mCurrentRetryTask = null;
      }
      MLog.v(TAG, "load retry, times " + mRetryCount);
      RetryTask retryTask = new RetryTask(mCall, mRetryCount, mCallback, this);
      MintPoolExecuter.execute(ExecutorEnum.WorkExecutor, retryTask);
      mRetryCount++;
    }

    /**
     * A RetryTaskCallback decides per attempt number and exception; any other callback always
     * allows the retry.
     */
    boolean shouldRetryWithException(int times, IOException e) {
      if (mCallback instanceof RetryTaskCallback) {
        return ((RetryTaskCallback) mCallback).shouldRetry(times, e);
      }
      return true;
    }
  }

  static class OkRetryController implements RetryController {
    private WeakReference<RetryClientCallback> mRequestCallback;

    @Override
    public void retryNow() {
      // Does nothing until the first failure has registered a callback, or after that callback has
      // been collected.
      if (mRequestCallback == null) {
        return;
      }
      RetryClientCallback callback = mRequestCallback.get();
      if (callback != null) {
        callback.retryNow();
      }
    }
  }

  private static class RetryTask implements Runnable {
    private final Call mCall;
    private final BaseTask.OnTaskCallback mCallback;
    private final int mTimes;
    private final Callback mOkHttpCallback;
    private volatile boolean isCancelled = false;

    protected RetryTask(Call call, int times, OnTaskCallback callback, Callback okHttpCallback) {
      this.mCall = call;
      this.mCallback = callback;
      this.mOkHttpCallback = okHttpCallback;
      this.mTimes = times;
    }

    @Override
    public void run() {
      // The cancel flag is checked only here, so setting it after the call has started has no
      // effect.
      if (isCancelled) {
        return;
      }
      MLog.v(TAG, "retry start, times " + mTimes);
      try {
        // Clones the stored call because an OkHttp Call can execute only once; the result goes
        // back into RetryClientCallback, which may schedule the next attempt.
        Call clientCall = mCall.clone();
        okhttp3.Response okHttpResponse = null;
        try {
          okHttpResponse = clientCall.execute();
          mOkHttpCallback.onResponse(clientCall, okHttpResponse);
        } catch (IOException e) {
          mOkHttpCallback.onFailure(clientCall, e);
        } finally {
          IOUtil.closeQuietly(okHttpResponse);
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (mCallback != null) {
          mCallback.onError(ErrorBuilder.build(511, e.getMessage()));
        }
      }
    }
  }
}
