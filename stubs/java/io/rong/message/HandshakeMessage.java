/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): a control
 * message between clients; neither stored nor shown.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:HsMsg", flag = MessageTag.NONE)
public class HandshakeMessage extends MessageContent {
    private String extra;

    public HandshakeMessage(byte[] data) {
        extra = Json.str(Json.read(data), "extra");
    }

    @Override
    public byte[] encode() {
        return Json.write("extra", extra);
    }
}
