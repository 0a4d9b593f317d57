package com.jalsaria.schema;

import android.net.Uri;

import com.jalsaria.data.ClickAction;

public class SchemaUtil {

    /**
     * The router URL of a click action: its type as the target, its args as parameters.
     */
    public static Uri makeUri(ClickAction action) {
        return BaseParser.makeUri(action.getType(), action.getArgs());
    }
}
