package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A body sent with a request.
 */
public interface RequestBody {
    String contentType();

    void writeTo(OutputStream out) throws IOException;
}
