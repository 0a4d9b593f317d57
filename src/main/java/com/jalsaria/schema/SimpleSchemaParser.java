/*
 * Builds a navigation intent from a router URI: listed query parameters are copied into a Bundle
 * as strings, and the target class decides between a direct activity intent and a fragment intent
 * built by ActionActivity.makeFragmentIntent. When a required parameter is absent, parse returns
 * null instead of an intent.
 */
package com.jalsaria.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalsaria.activity.ActionActivity;
import com.jalsaria.activity.BaseFragment;
import com.lannodor.bxmodules.router.IntentResultWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleSchemaParser extends BaseParser{
    Class<?> target;
    String[] paramKeys;
    List<String> requiredKeys;

    public SimpleSchemaParser(Class target) {
        this(target, null);
    }

    /**
     * Every listed key becomes required, so a URI missing any of them yields no intent.
     */
    public SimpleSchemaParser(Class<?> target, String[] paramKeys) {
        this(target, paramKeys, paramKeys);
    }

    public SimpleSchemaParser(Class<?> target, String[] paramKeys, String[] requiredKeys) {
        this.target = target;
        this.paramKeys = paramKeys;
        this.requiredKeys = requiredKeys == null ? new ArrayList<String>() : Arrays.asList(requiredKeys);
        // Rejects any class that is neither an Activity nor a BaseFragment subtype, so parse only
        // has to handle those two.
        if (!Activity.class.isAssignableFrom(target) && !BaseFragment.class.isAssignableFrom(target)) {
            throw new RuntimeException("target must be activity or fragment");
        }
    }

    protected SimpleSchemaParser() {
    }

    @Override
    public IntentResultWrapper parse(Context context, Uri uri, Object extra) {
        IntentResultWrapper wrapper = null;
        Bundle bundle = new Bundle();
        if (makeBundle(bundle, uri)) {
            if (Activity.class.isAssignableFrom(target)) {
                Intent intent = new Intent(context, target);
                intent.putExtras(bundle);
                wrapper = new IntentResultWrapper(intent);
            } else if (BaseFragment.class.isAssignableFrom(target)) {
                wrapper = new IntentResultWrapper(ActionActivity.makeFragmentIntent(context, (Class) target, bundle));
            }
        }
        return wrapper;
    }

    /**
     * Returns false only when a required key's parameter is absent; an empty value still counts as
     * present. For keys {id, from} with only id required, ?from=x gives false, while ?id=7 puts
     * only id into the bundle.
     */
    protected boolean makeBundle(Bundle bundle, Uri uri) {
        boolean result = false;
        if (paramKeys != null) {
            for (String key : paramKeys) {
                if (key != null) {
                    String value = uri.getQueryParameter(key);
                    if (value == null) {
                        if (requiredKeys.contains(key)) {
                            return result;
                        }
                    } else {
                        bundle.putString(key, value);
                    }
                }
            }
        }
        return true;
    }
}
