/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): a line of
 * information in a chat.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends NotificationMessage {
    private String message;
    private String extra;

    private InformationNotificationMessage() {
    }

    public InformationNotificationMessage(byte[] data) {
        JSONObject json = Json.read(data);
        message = Json.str(json, "message");
        extra = Json.str(json, "extra");
    }

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage notification = new InformationNotificationMessage();
        notification.message = message;
        return notification;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        return Json.write("message", message, "extra", extra);
    }
}
