/*
 * Carries a sticker message as a UTF-8 JSON object of packId, stickerName, stickerURL and, when
 * not empty, extra. encode writes it for sending, and the byte[] constructor reads a received one
 * back. Outgoing messages come from obtain, which leaves extra null.
 */
package com.jalsaria.imsdk.message;

import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker from an emoticon pack: the pack, the sticker's name and where it can be downloaded.
 */
@MessageTag(value = "BX:EmoticonMsg", flag = MessageTag.ISCOUNTED)
public class EmoticonMessage extends MessageContent {
    private String packId;
    private String stickerName;
    private String stickerURL;
    private String extra;

    /**
     * Private, so code outside builds outgoing messages only through obtain.
     */
    private EmoticonMessage() {
    }

    public EmoticonMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString gives "" for a missing key, so these three fields come back empty rather
            // than null; extra passes null as its fallback, so it stays null when absent.
            packId = json.optString("packId");
            stickerName = json.optString("stickerName");
            stickerURL = json.optString("stickerURL");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            // On malformed JSON every field stays null.
            RLog.e("EmoticonMessage", "JSONException", e);
        }
    }

    public static EmoticonMessage obtain(String packId, String stickerName, String stickerURL) {
        EmoticonMessage message = new EmoticonMessage();
        message.packId = packId;
        message.stickerName = stickerName;
        message.stickerURL = stickerURL;
        return message;
    }

    public String getPackId() {
        return packId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public String getStickerURL() {
        return stickerURL;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put drops the key when the value is null, so a null field is sent as
            // absent and decodes as "".
            json.put("packId", packId);
            json.put("stickerName", stickerName);
            json.put("stickerURL", stickerURL);
            // A null or empty extra is left out, so on the receiving side it decodes as null.
            if (!TextUtils.isEmpty(extra)) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            RLog.e("EmoticonMessage", "JSONException", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
