package com.jalsaria.imsdk;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

public class RongRegister {
    /**
     * Makes a message type known to the IM SDK, so it is sent and received as that type.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }
}
