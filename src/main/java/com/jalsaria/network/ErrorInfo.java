package com.jalsaria.network;

/**
 * Why a call failed: the server's error code, message and extra data, or a local code.
 */
public class ErrorInfo {
    private final int code;
    private final String message;
    private final String ext;

    public ErrorInfo(int code, String message) {
        this(code, message, null);
    }

    public ErrorInfo(int code, String message, String ext) {
        this.code = code;
        this.message = message;
        this.ext = ext;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getExt() {
        return ext;
    }
}
