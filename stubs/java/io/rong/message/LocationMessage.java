/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): a place shared
 * in a chat.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;
    private String extra;

    private LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        JSONObject json = Json.read(data);
        lat = json.optDouble("latitude");
        lng = json.optDouble("longitude");
        poi = Json.str(json, "poi");
        imgUri = Json.uri(json, "imgUri");
        extra = Json.str(json, "extra");
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        message.imgUri = imgUri;
        return message;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        return Json.write("latitude", lat, "longitude", lng, "poi", poi, "imgUri", imgUri, "extra", extra);
    }
}
