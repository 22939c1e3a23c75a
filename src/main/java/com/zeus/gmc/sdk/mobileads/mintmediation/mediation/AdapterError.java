package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

/**
 * An error that an adapter reports: its code and its message.
 */
public class AdapterError {
    private final int code;
    private final String message;

    public AdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{code:" + code + ", message:" + message + "}";
    }
}
