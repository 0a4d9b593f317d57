/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): a notice about a
 * contact, such as a status change
 */
package io.rong.message;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends NotificationMessage {
    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;
    private String extra;

    private ContactNotificationMessage() {
    }

    public ContactNotificationMessage(byte[] data) {
        JSONObject json = Json.read(data);
        operation = Json.str(json, "operation");
        sourceUserId = Json.str(json, "sourceUserId");
        targetUserId = Json.str(json, "targetUserId");
        message = Json.str(json, "message");
        extra = Json.str(json, "extra");
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        ContactNotificationMessage notification = new ContactNotificationMessage();
        notification.operation = operation;
        notification.sourceUserId = sourceUserId;
        notification.targetUserId = targetUserId;
        notification.message = message;
        return notification;
    }

    public String getOperation() {
        return operation;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        return Json.write("operation", operation, "sourceUserId", sourceUserId, "targetUserId", targetUserId,
                "message", message, "extra", extra);
    }
}
