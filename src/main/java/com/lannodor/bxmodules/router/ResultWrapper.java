package com.lannodor.bxmodules.router;

import android.content.Context;

/**
 * What a parsed route leads to, started by the router.
 */
public interface ResultWrapper {
    void start(Context context);
}
