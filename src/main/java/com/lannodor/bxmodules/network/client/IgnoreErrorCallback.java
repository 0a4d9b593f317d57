/*
 * Lets a caller implement only the success side of a Callback, since error is final and drops
 * every ErrorInfo.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.ErrorInfo;
import com.jalsaria.network.internal.Callback;

public abstract class IgnoreErrorCallback<T> implements Callback<T> {

    @Override
    public final void error(ErrorInfo error) {
        //intentionally nothing
    }
}
