/*
 * Builds router URIs by passing a SchemaPathDef type and, for most screens, a map of string
 * parameters to BaseParser.makeUri. Numbers and booleans are turned into strings first.
 */
package com.jalsaria.bundle;

import android.net.Uri;

import com.jalsaria.schema.BaseParser;
import com.jalsaria.schema.SchemaPathDef;

import java.util.HashMap;
import java.util.Map;

/**
 * Router URLs of the screens that other parts open.
 */
public class CommonBundle {

    /**
     * Takes keys and values in turn; for example, args("url", u) gives {url=u}. An odd count
     * throws on the last key, and a repeated key keeps its last value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            args.put((String) pairs[i], pairs[i + 1]);
        }
        return args;
    }

    public static Uri getBaiduMapUri(double latitude, double longitude, String address) {
        // The coordinates go in as String.valueOf text; for example, 31.2304 becomes "31.2304".
        return BaseParser.makeUri(SchemaPathDef.TYPE_BAIDU_MAP, args("map.latitude", String.valueOf(latitude),
                "map.longitude", String.valueOf(longitude), "map.address", address));
    }

    public static Uri getMyLocationUri() {
        return BaseParser.makeUri(SchemaPathDef.TYPE_MY_LOCATION);
    }

    public static Uri getTrinityBigGalleryUri(String imageUrl) {
        return BaseParser.makeUri(SchemaPathDef.TYPE_BIG_GALLERY, args("url", imageUrl));
    }

    public static Uri getUserAdFragmentUri(Map<String, String> user) {
        // The caller's map is passed as the parameters unchanged.
        return BaseParser.makeUri(SchemaPathDef.TYPE_USER_AD_FRAGMENT, user);
    }

    public static Uri getMyAdUri(boolean select) {
        // The boolean becomes the text "true" or "false".
        return BaseParser.makeUri(SchemaPathDef.TYPE_MY_AD, args("select", String.valueOf(select)));
    }

    public static Uri getFavUri(boolean select) {
        return BaseParser.makeUri(SchemaPathDef.TYPE_COLLECT, args("select", String.valueOf(select)));
    }
}
