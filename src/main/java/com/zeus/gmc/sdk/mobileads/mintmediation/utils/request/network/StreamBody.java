/*
 * Wraps a reply's content type and body stream: byteArray turns the stream into bytes, string
 * decodes those bytes, and close closes the stream.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A reply body read from a stream; byteArray and string read the stream to its end.
 */
public class StreamBody implements Closeable {
    private final String mContentType;
    private final InputStream mStream;

    public StreamBody(String contentType, InputStream stream) {
        this.mContentType = contentType;
        this.mStream = stream;
    }

    public String contentType() {
        return mContentType;
    }

    /**
     * Consumes the stream, so a second call on the same body returns only what is left, which is
     * nothing after a full read.
     */
    public byte[] byteArray() throws IOException {
        return IOUtil.toByteArray(mStream);
    }

    public String string() throws IOException {
        // Always decodes as UTF-8, whatever charset the content type names.
        return new String(byteArray(), Charset.forName("UTF-8"));
    }

    @Override
    public void close() {
        IOUtil.closeQuietly(mStream);
    }
}
