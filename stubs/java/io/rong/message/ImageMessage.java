/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): an image
 * message; the service gives it a remote address when it is sent
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = Json.read(data);
        thumUri = Json.uri(json, "thumUri");
        localUri = Json.uri(json, "localUri");
        remoteUri = Json.uri(json, "imageUri");
        extra = Json.str(json, "extra");
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public byte[] encode() {
        return Json.write("thumUri", thumUri, "localUri", localUri, "imageUri", remoteUri, "extra", extra);
    }
}
