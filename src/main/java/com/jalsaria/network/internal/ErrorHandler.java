package com.jalsaria.network.internal;

import com.jalsaria.network.ErrorInfo;

import okhttp3.Response;

/**
 * Maps a reply whose code is not 2xx, or a transport failure, to an ErrorInfo.
 */
public interface ErrorHandler {
    ErrorInfo processError(Response response);

    ErrorInfo processException(Exception e);
}
