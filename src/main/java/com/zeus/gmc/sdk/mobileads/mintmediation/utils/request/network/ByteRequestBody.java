/*
 * A request body written from a byte array in memory, with a generic binary content type.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body held in memory.
 */
public class ByteRequestBody implements RequestBody {
    private final byte[] mBytes;

    public ByteRequestBody(byte[] bytes) {
        // Null becomes an empty array, so writeTo sends zero bytes instead of failing; getBytes
        // returns this same array, not a copy.
        this.mBytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    @Override
    public String contentType() {
        return "application/octet-stream";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mBytes);
    }
}
