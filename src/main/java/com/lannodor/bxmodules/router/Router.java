package com.lannodor.bxmodules.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.schema.SchemaParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens app URLs such as trinity://CHAT_LIST: the parser registered under the URL's authority turns
 * it into what is started. A URL that no parser takes falls back to its "fallback" parameter, if
 * any, and otherwise opens nothing.
 */
public class Router {
    private static final String TAG = "Router";
    private static String scheme;
    private static final Map<String, SchemaParser> parsers = new HashMap<>();

    public static void setScheme(String scheme) {
        Router.scheme = scheme;
    }

    public static String getScheme() {
        return scheme;
    }

    public static void register(String authority, SchemaParser parser) {
        parsers.put(authority, parser);
    }

    public static void action(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            action(context, Uri.parse(url));
        }
    }

    public static void action(Context context, Uri uri) {
        ResultWrapper result = parse(context, uri);
        if (result != null) {
            result.start(context);
        } else if (uri != null && uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("fallback"))) {
            action(context, uri.getQueryParameter("fallback"));
        } else {
            Log.w(TAG, "no route for " + uri);
        }
    }

    /**
     * The intent a URL opens, or null when it opens none.
     */
    public static Intent routeAsIntent(Context context, Uri uri) {
        ResultWrapper result = parse(context, uri);
        return result instanceof IntentResultWrapper ? ((IntentResultWrapper) result).getIntent() : null;
    }

    private static ResultWrapper parse(Context context, Uri uri) {
        if (uri == null || !uri.isHierarchical() || scheme == null || !scheme.equals(uri.getScheme())) {
            return null;
        }
        SchemaParser parser = parsers.get(uri.getAuthority());
        if (parser == null) {
            return null;
        }
        try {
            return parser.parse(context, uri, null);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot parse " + uri, e);
            return null;
        }
    }
}
