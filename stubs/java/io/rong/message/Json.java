/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): JSON reading and
 * writing shared by the message types.
 */
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class Json {
    static JSONObject read(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            return new JSONObject();
        }
    }

    static String str(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    static Uri uri(JSONObject json, String key) {
        String value = str(json, key);
        return value == null ? null : Uri.parse(value);
    }

    /** Writes key/value pairs, leaving out nulls. */
    static byte[] write(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                Object value = pairs[i + 1];
                if (value != null) {
                    json.put((String) pairs[i], value instanceof Uri ? value.toString() : value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
