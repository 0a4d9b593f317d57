/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): the SDK's core,
 * which knows the message types by their tags and turns a type name and its JSON into content
 */
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeClient {
    private static final NativeClient instance = new NativeClient();
    private final Map<String, Class<? extends MessageContent>> types = new ConcurrentHashMap<>();

    public static NativeClient getInstance() {
        return instance;
    }

    /** Nothing to set up in this process: the service is local. */
    public void init(Context context, String appKey, String deviceId) {
    }

    public void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        types.put(tag.value(), type);
    }

    /** The content of a message of the given type; a type not registered gives UnknownMessage. */
    MessageContent renderMessageContent(String objectName, byte[] content, Message message) {
        Class<? extends MessageContent> type = types.get(objectName);
        MessageContent result;
        try {
            result = type == null ? new UnknownMessage(content) : type.getConstructor(byte[].class).newInstance((Object) content);
        } catch (ReflectiveOperationException e) {
            result = new UnknownMessage(content);
        }
        if (message != null) {
            message.setObjectName(objectName);
            message.setContent(result);
        }
        return result;
    }

    /** A copy of the content, as it arrives at another client. */
    MessageContent copy(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? new UnknownMessage(content.encode()) : renderMessageContent(tag.value(), content.encode(), null);
    }
}
