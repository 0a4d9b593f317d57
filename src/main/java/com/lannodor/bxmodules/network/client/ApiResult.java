/*
 * Holds the envelope fields every API reply shares: an error code, a message, a cache lifetime in
 * seconds and an extra string. ApiResultInterceptor fills it from the response JSON and writes it
 * back out for failed replies. BXErrorHandler reads that body into ErrorInfo.
 */
package com.lannodor.bxmodules.network.client;

import java.io.Serializable;

public class ApiResult implements Serializable {
    /**
     * Zero is the success value ApiResultInterceptor checks, and it is the value kept when nothing
     * sets this field.
     */
    private int error = 0;
    private String message;
    /**
     * A value above zero makes ApiResultInterceptor mark the response cacheable for that many
     * seconds.
     */
    private long expireInSeconds;
    private String ext;

    public ApiResult() {
    }

    public ApiResult(int error, String message) {
        this.error = error;
        this.message = message;
    }

    public ApiResult(ApiResult src) {
        this.error = src.error;
        this.message = src.message;
        this.expireInSeconds = src.expireInSeconds;
        this.ext = src.ext;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getExpireInSeconds() {
        return expireInSeconds;
    }

    public void setExpireInSeconds(long expireInSeconds) {
        this.expireInSeconds = expireInSeconds;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
