package com.zeus.gmc.sdk.mobileads.mintmediation.utils.error;

/**
 * An SDK error: its code, its message and the internal code that tells its cause apart.
 */
public class Error {
    private final int errorCode;
    private final String errorMessage;
    private final int internalCode;

    public Error(int errorCode, String errorMessage, int internalCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.internalCode = internalCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getInternalCode() {
        return internalCode;
    }

    @Override
    public String toString() {
        return "Error{code:" + errorCode + ", message:" + errorMessage + ", internalCode:" + internalCode + "}";
    }
}
