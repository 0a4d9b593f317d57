/*
 * Turns failed responses and exceptions into ErrorInfo for the client, reading a response body as
 * the ApiResult that ApiResultInterceptor writes for non-success replies.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.ErrorInfo;
import com.jalsaria.network.internal.ErrorHandler;
import com.lannodor.bxmodules.util.GsonProvider;

import okhttp3.Response;

public class BXErrorHandler implements ErrorHandler {

    @Override
    public ErrorInfo processError(Response response) {

        ApiResult info;

        try {
            info = GsonProvider.getInstance().fromJson(response.body().charStream(), ApiResult.class);
        } catch (Exception e) {
            // A body that cannot be read or parsed gets code Integer.MIN_VALUE with the exception
            // text, the same code processException uses.
            return new ErrorInfo(Integer.MIN_VALUE, e.getMessage());
        }

        if (info != null) {
            info.getError();
        }

        // A null result gives code -1 and "unKnown Error"; otherwise error, message and ext are
        // passed through.
        return new ErrorInfo(info == null ? -1 : info.getError(), info == null ? "unKnown Error" : info.getMessage(), info == null ? null : info.getExt());
    }

    @Override
    public ErrorInfo processException(Exception e) {
        return new ErrorInfo(Integer.MIN_VALUE, "网络错误，请稍后重试");
    }
}
