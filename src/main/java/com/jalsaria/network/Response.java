package com.jalsaria.network;

/**
 * Outcome of a call: the converted result on success, the error otherwise.
 */
public class Response<T> {
    private final T result;
    private final ErrorInfo error;

    Response(T result, ErrorInfo error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ErrorInfo getError() {
        return error;
    }
}
