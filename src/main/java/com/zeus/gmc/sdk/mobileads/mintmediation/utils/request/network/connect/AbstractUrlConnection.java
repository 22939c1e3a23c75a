/*
 * Turns a Request into a Response over an HttpURLConnection that a subclass opens. intercept sets
 * the method, timeouts and redirects, buffers and optionally gzips the request body, sends headers
 * and body, then reads the status, headers and whole reply. The open connection is kept in a field
 * so cancel can disconnect it, which ties one instance to one request at a time.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.Gzip;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Headers;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.RequestBody;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.StreamBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Does one request over a java.net URL connection. A reply code of 500 or more throws an
 * IOException whose message is the code; a 404 throws FileNotFoundException when the body is read. The reply is read whole, and
 * a gzip reply is unpacked.
 */
public abstract class AbstractUrlConnection {
    private HttpURLConnection mConnection;

    /**
     * Opens the connection for the URL; the HTTPS variant sets up its socket factory here.
     */
    protected abstract HttpURLConnection open(URL url) throws IOException;

    public Response intercept(Request request) throws Exception {
        mConnection = open(new URL(request.getUrl()));
        mConnection.setRequestMethod(request.getRequestMethod().toString());
        // Negative timeouts are clamped to 0, which HttpURLConnection reads as no timeout, instead
        // of letting the setter throw IllegalArgumentException.
        mConnection.setConnectTimeout(Math.max(request.getConnectTimeout(), 0));
        mConnection.setReadTimeout(Math.max(request.getReadTimeout(), 0));
        mConnection.setInstanceFollowRedirects(true);
        Headers headers = request.getHeaders();
        byte[] body = null;
        RequestBody requestBody = request.getRequestBody();
        if (requestBody != null) {
            // The body is buffered in memory first so its exact length is known for fixed-length
            // streaming below.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            requestBody.writeTo(bos);
            body = bos.toByteArray();
            if (request.isGzipBody()) {
                body = Gzip.inGZip(body);
                // Content-Encoding goes into the request's own Headers object before the header
                // loop, so it is sent with the other headers.
                headers.set("Content-Encoding", "gzip");
            }
            // Content-Type is set before the loop, which uses addRequestProperty, so a
            // Content-Type already in the request headers is added alongside it rather than
            // replacing it.
            mConnection.setRequestProperty("Content-Type", requestBody.contentType());
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                mConnection.addRequestProperty(entry.getKey(), value);
            }
        }
        if (body != null) {
            mConnection.setDoOutput(true);
            // Fixed-length mode sends a Content-Length and streams the bytes without the
            // connection buffering them again.
            mConnection.setFixedLengthStreamingMode(body.length);
            OutputStream out = mConnection.getOutputStream();
            try {
                out.write(body);
            } finally {
                IOUtil.closeQuietly(out);
            }
        }
        int code = mConnection.getResponseCode();
        // For example a 503 throws an IOException whose message is "503"; any lower code goes on
        // to read headers and body.
        if (code >= 500) {
            throw new IOException(String.valueOf(code));
        }
        Headers replyHeaders = new Headers();
        for (Map.Entry<String, List<String>> entry : mConnection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, which is skipped here.
            if (entry.getKey() != null) {
                replyHeaders.add(entry.getKey(), entry.getValue());
            }
        }
        InputStream in = mConnection.getInputStream();
        byte[] data;
        try {
            // The reply is read whole and its stream closed before returning, so the Response body
            // holds only bytes in memory.
            data = IOUtil.toByteArray(in);
        } finally {
            IOUtil.closeQuietly(in);
        }
        // Unpacking follows the reply's Content-Encoding header, matched without regard to case.
        if ("gzip".equalsIgnoreCase(mConnection.getContentEncoding())) {
            data = Gzip.unGZip(data);
        }
        StreamBody streamBody = new StreamBody(mConnection.getContentType(), new ByteArrayInputStream(data));
        return Response.newBuilder().code(code).headers(replyHeaders).body(streamBody).build();
    }

    public void cancel() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }
}
