/*
 * Shared helpers for schema parsers: makeUri encodes a path, an argument map and a fallback into a
 * router URI, and getArgs, getExtra and getFallback read such values back. Strings travel as plain
 * query text and other values as JSON, and getArgs decodes the same way by field type, so a map
 * given to makeUri can be read back into a class whose field names match its keys.
 */
package com.jalsaria.schema;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lannodor.bxmodules.router.Router;
import com.lannodor.bxmodules.util.GsonProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public abstract class BaseParser implements SchemaParser {

    protected static String getFallback(Uri uri) {
        return uri.getQueryParameter("fallback");
    }

    /**
     * A String extra is parsed as JSON; any other object is serialized and read back, converting a
     * map or another class into clz.
     */
    public static <S> S getExtra(Object extra, Class<S> clz) {
        return extra instanceof String ? GsonProvider.getInstance().fromJson(String.valueOf(extra), clz) : GsonProvider.getInstance().fromJson(GsonProvider.getInstance().toJson(extra), clz);
    }

    public static <S> S getArgs(Uri uri, Class<S> clz) {
        if (uri != null) {
            S obj = null;
            try {
                // The constructor may be private; if it can't be called, obj stays null, every
                // instance field write below fails silently and null is returned.
                Constructor<S> constructor = clz.getDeclaredConstructor();
                constructor.setAccessible(true);
                obj = constructor.newInstance();
            } catch (Exception e) {
            }

            Class<?> curClass = clz;
            do  {
                Field[] fields = curClass.getDeclaredFields();
                for (Field f : fields) {
                    boolean isFinal = Modifier.isFinal(f.getModifiers());
                    try {
                        if (!isFinal) {
                            f.setAccessible(true);
                            SerializedName property = f.getAnnotation(SerializedName.class);
                            // The field name wins; the SerializedName value is tried only when
                            // that gives null or empty, so a field cityId named "city_id" is
                            // filled from ?city_id=5.
                            String value = uri.getQueryParameter(f.getName());
                            if (TextUtils.isEmpty(value) && property != null) {
                                value = uri.getQueryParameter(property.value());
                            }
                            Object objFromValue;
                            // With the parameter absent, number parsing throws and a numeric field
                            // keeps its initial value, but a boolean becomes false.
                            if (f.getType().isPrimitive()) {
                                objFromValue = toObject(f.getType(), value);
                            } else {
                                Class<?> type = f.getType();
                                if (String.class != type) {
                                    // Decoding with the generic type keeps element types, so
                                    // ?ids=[1,2] fills a List<Integer> field.
                                    objFromValue = GsonProvider.getInstance().fromJson(value, f.getGenericType());
                                } else {
                                    // An absent parameter sets a String field to null, replacing
                                    // its initial value.
                                    objFromValue = toObject(f.getType(), value);
                                }
                            }
                            // Exceptions are caught per field, so one bad value leaves the other
                            // fields still filled.
                            f.set(obj, objFromValue);
                        }
                    } catch (Exception e) {
                    }
                }
                curClass = curClass.getSuperclass();
            } while (curClass != null && !curClass.equals(Object.class));
            return obj;
        }
        return null;
    }

    public static Object toObject(Class clazz, String value) {
        // Other classes, String included, get the text unchanged; ("int", "42") gives Integer 42,
        // and a null or malformed number throws.
        Object result = value;
        if (Boolean.class == clazz || Boolean.TYPE == clazz) {
            result = Boolean.parseBoolean(value);
        }
        if (Byte.class == clazz || Byte.TYPE == clazz) {
            result = Byte.parseByte(value);
        }
        if (Short.class == clazz || Short.TYPE == clazz) {
            result = Short.parseShort(value);
        }
        if (Integer.class == clazz || Integer.TYPE == clazz) {
            result = Integer.parseInt(value);
        }
        if (Long.class == clazz || Long.TYPE == clazz) {
            result = Long.parseLong(value);
        }
        if (Float.class == clazz || Float.TYPE == clazz) {
            result = Float.parseFloat(value);
        }
        if (Double.class == clazz || Double.TYPE == clazz) {
            result = Double.parseDouble(value);
        }
        return result;
    }

    public static Uri makeUri(String SchemeSpecificPart) {
        return makeUri(SchemeSpecificPart, null);
    }

    public static Uri makeUri(String SchemeSpecificPart, Map<String, ?> args) {
        return makeUri(SchemeSpecificPart, args, null);
    }

    public static Uri makeUri(String SchemeSpecificPart, Map<String, ?> args, String fallback) {
        Uri uri = null;
        if (!TextUtils.isEmpty(SchemeSpecificPart)) {
            Uri.Builder builder = new Uri.Builder().scheme(Router.getScheme());
            // The first slash-separated part is the authority and the rest are path segments:
            // "action/goto_paipaidai" gives <scheme>://action/goto_paipaidai.
            String[] s = SchemeSpecificPart.split("/");
            if (s.length > 0) {
                builder.authority(s[0]);
            }
            if (s.length > 1) {
                for (int i = 1; i < s.length; ++i) {
                    builder.appendPath(s[i]);
                }
            }
            if (args != null) {
                for (String key : args.keySet()) {
                    Object value = args.get(key);
                    if (value != null) {
                        // Strings go in as plain text; anything else, boxed numbers included, is
                        // JSON-encoded, and null values are dropped.
                        if (value.getClass().isPrimitive() || String.class == value.getClass()) {
                            builder.appendQueryParameter(key, value.toString());
                            continue;
                        }
                        builder.appendQueryParameter(key, GsonProvider.getInstance().toJson(value));
                    }
                }
            }
            if (fallback != null) {
                builder.appendQueryParameter("fallback", fallback);
            }
            uri = builder.build();
        }
        return uri;
    }
}
