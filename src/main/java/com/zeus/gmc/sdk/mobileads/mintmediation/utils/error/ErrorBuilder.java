/*
 * Turns numeric SDK error codes into Error objects and fills in a fixed message from a static
 * table when the caller gives none. The messages show that codes 131 to 138 concern the init
 * request and codes 500 to 530 other requests.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the SDK's errors from their codes.
 */
public final class ErrorBuilder {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(131, "Init failed");
        MESSAGES.put(135, "Init request: response code not 200");
        MESSAGES.put(136, "Init request: response data is empty");
        MESSAGES.put(137, "Init request: config could not be parsed");
        MESSAGES.put(138, "Init request: unexpected exception");
        MESSAGES.put(500, "Request: server error");
        MESSAGES.put(501, "Request: no response");
        MESSAGES.put(511, "Request: network error");
        MESSAGES.put(512, "Request: unexpected exception");
        MESSAGES.put(513, "Request: response could not be read");
        MESSAGES.put(530, "Request: timeout");
    }

    private ErrorBuilder() {
    }

    public static Error build(int code) {
        // A code not in the table gets a null message, e.g. build(999).
        return build(code, MESSAGES.get(code));
    }

    public static Error build(int code, String message) {
        // The internal code is always -1 for errors made here.
        return new Error(code, message == null ? MESSAGES.get(code) : message, -1);
    }
}
