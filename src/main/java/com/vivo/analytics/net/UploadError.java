package com.vivo.analytics.net;

/**
 * Why an upload failed: the HTTP status or the server's retcode, or -1 when no answer came.
 */
public final class UploadError {
    private final int code;
    private final String message;

    public UploadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UploadError{code=" + code + ", message=" + message + "}";
    }
}
