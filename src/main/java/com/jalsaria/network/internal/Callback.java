package com.jalsaria.network.internal;

import android.support.annotation.NonNull;

import com.jalsaria.network.ErrorInfo;

/**
 * Result of an enqueued call, delivered on the main thread.
 */
public interface Callback<T> {
    void success(@NonNull T result);

    void error(ErrorInfo error);
}
