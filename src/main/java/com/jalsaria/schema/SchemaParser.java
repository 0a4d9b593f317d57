/*
 * Turns a context, a router URI and an extra object into a result wrapper.
 */
package com.jalsaria.schema;

import android.content.Context;
import android.net.Uri;

import com.lannodor.bxmodules.router.ResultWrapper;

public interface SchemaParser {
    ResultWrapper parse(Context context, Uri uri, Object extra);
}
