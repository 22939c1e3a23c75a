package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs and unpacks gzip bodies.
 */
public final class Gzip {
    private Gzip() {
    }

    /**
     * Packs in memory, so no IOException is expected; OkAsyncReq calls it outside a try.
     */
    public static byte[] inGZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static byte[] unGZip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return IOUtil.toByteArray(in);
        }
    }
}
