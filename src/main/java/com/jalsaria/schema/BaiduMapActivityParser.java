/*
 * Turns a map URI into an intent for BaiduMapActivity, copying the address parameter as text and
 * the latitude and longitude parameters as doubles.
 */
package com.jalsaria.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalsaria.activity.BaiduMapActivity;
import com.lannodor.bxmodules.router.IntentResultWrapper;

public class BaiduMapActivityParser extends BaseParser {
    @Override
    public IntentResultWrapper parse(Context context, Uri uri, Object extra) {
        Intent intent = new Intent(context, BaiduMapActivity.class);
        intent.putExtra("map.address", uri.getQueryParameter("map.address"));
        // A missing coordinate makes parseDouble throw NullPointerException and a malformed one
        // NumberFormatException; either way that extra is left out and the other coordinate is
        // still tried.
        try {
            intent.putExtra("map.latitude", Double.parseDouble(uri.getQueryParameter("map.latitude")));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            intent.putExtra("map.longitude", Double.parseDouble(uri.getQueryParameter("map.longitude")));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        return new IntentResultWrapper(intent);
    }
}
