/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): one conversation
 * in a user's list.
 */
package io.rong.imlib.model;

/**
 * A conversation's type, target and unread count; sent time and latest content come from the last
 * message set, or 0 and null before one.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }

    private ConversationType conversationType;
    private String targetId;
    private Message latestMessage;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage == null ? null : latestMessage.getContent();
    }

    public long getSentTime() {
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setLatest(Message message) {
        latestMessage = message;
    }

    public void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
    }
}
