/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): the chat service
 * itself, in this process. It issues tokens for user ids, accepts a client only with a token it
 * issued, keeps each user's messages and conversations (stored and counted as the message type's
 * flag says), delivers a message to its receivers' stores and connected clients, and keeps
 * blacklists. A run uses it as the other users: deliver() sends as them, setBlacklist() and kick()
 * act on a user
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * State changes and reads run under this instance's lock, while the calls into clients (kickedOff
 * and received) are made only after the lock is released.
 */
public class ImService {
    private static final ImService instance = new ImService();

    private static class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
    }

    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Store> stores = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, RongIMClient> connections = new HashMap<>();
    private int nextMessageId = 1;

    public static ImService get() {
        return instance;
    }

    /** A new token for a user id. */
    public synchronized String tokenFor(String userId) {
        String token = UUID.randomUUID().toString();
        users.put(token, userId);
        return token;
    }

    synchronized String userForToken(String token) {
        return token == null ? null : users.get(token);
    }

    /** Connects a client as a user; a client already connected as that user is kicked off. */
    void connect(String userId, RongIMClient client) {
        RongIMClient old;
        synchronized (this) {
            old = connections.put(userId, client);
        }
        if (old != null && old != client) {
            old.kickedOff();
        }
    }

    synchronized void disconnect(String userId, RongIMClient client) {
        connections.remove(userId, client);
    }

    public synchronized boolean isConnected(String userId) {
        return connections.containsKey(userId);
    }

    /** Puts users in a group, whose messages reach every member but the sender. */
    public synchronized void setGroupMembers(String groupId, String... userIds) {
        groups.put(groupId, new LinkedHashSet<>(java.util.Arrays.asList(userIds)));
    }

    public synchronized void setBlacklist(String userId, String... blocked) {
        Set<String> blacklist = store(userId).blacklist;
        blacklist.clear();
        Collections.addAll(blacklist, blocked);
    }

    /** Logs the user's client off, as a sign-in elsewhere does. */
    public void kick(String userId) {
        RongIMClient client;
        synchronized (this) {
            client = connections.remove(userId);
        }
        if (client != null) {
            client.kickedOff();
        }
    }

    /** Sends as another user: to a user (PRIVATE) or to a group's members (GROUP). */
    public Message deliver(String fromUserId, Conversation.ConversationType type, String targetId, MessageContent content) {
        return send(fromUserId, type, targetId, content);
    }

    /** A user's stored messages of one conversation, oldest first. */
    public synchronized List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
        List<Message> found = new ArrayList<>();
        for (Message message : store(userId).messages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                found.add(copy(message));
            }
        }
        return found;
    }

    /** Sends a message; the answer is the sender's stored message. */
    Message send(String from, Conversation.ConversationType type, String targetId, MessageContent content) {
        List<Message> live = new ArrayList<>();
        List<RongIMClient> clients = new ArrayList<>();
        Message sent;
        synchronized (this) {
            String objectName = tagOf(content);
            int flag = flagOf(content);
            sent = message(type, targetId, from, Message.MessageDirection.SEND, objectName, content);
            List<String> receivers = new ArrayList<>();
            if (type == Conversation.ConversationType.GROUP) {
                Set<String> members = groups.get(targetId);
                if (members != null) {
                    receivers.addAll(members);
                }
                receivers.remove(from);
            } else {
                receivers.add(targetId);
            }
            boolean rejected = false;
            for (String receiver : receivers) {
                if (type != Conversation.ConversationType.GROUP && store(receiver).blacklist.contains(from)) {
                    rejected = true;
                    continue;
                }
                Message copy = message(type, type == Conversation.ConversationType.GROUP ? targetId : from, from,
                        Message.MessageDirection.RECEIVE, objectName, NativeClient.getInstance().copy(content));
                copy.setSentTime(sent.getSentTime());
                copy.setReceivedTime(System.currentTimeMillis());
                copy.setSentStatus(Message.SentStatus.RECEIVED);
                keep(receiver, copy, flag, true);
                RongIMClient client = connections.get(receiver);
                if (client != null) {
                    live.add(copy);
                    clients.add(client);
                }
            }
            sent.setSentStatus(rejected ? Message.SentStatus.FAILED : Message.SentStatus.SENT);
            keep(from, sent, flag, false);
        }
        for (int i = 0; i < live.size(); i++) {
            clients.get(i).received(copy(live.get(i)));
        }
        return sent;
    }

    private Message message(Conversation.ConversationType type, String targetId, String sender,
                            Message.MessageDirection direction, String objectName, MessageContent content) {
        Message message = new Message();
        message.setMessageId(nextMessageId++);
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setSenderUserId(sender);
        message.setMessageDirection(direction);
        message.setObjectName(objectName);
        message.setContent(content);
        message.setSentTime(System.currentTimeMillis());
        return message;
    }

    private void keep(String userId, Message message, int flag, boolean received) {
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        Store store = store(userId);
        store.messages.add(message);
        String key = message.getConversationType() + "/" + message.getTargetId();
        Conversation conversation = store.conversations.remove(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
        }
        conversation.setLatest(message);
        if (received && flag == MessageTag.ISCOUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        store.conversations.put(key, conversation);
    }

    synchronized List<Conversation> conversations(String userId) {
        List<Conversation> list = new ArrayList<>(store(userId).conversations.values());
        Collections.reverse(list);
        return list;
    }

    synchronized boolean removeConversation(String userId, Conversation.ConversationType type, String targetId) {
        return store(userId).conversations.remove(type + "/" + targetId) != null;
    }

    synchronized void clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        Conversation conversation = store(userId).conversations.get(type + "/" + targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
    }

    synchronized int totalUnread(String userId) {
        int total = 0;
        for (Conversation conversation : store(userId).conversations.values()) {
            total += conversation.getUnreadMessageCount();
        }
        return total;
    }

    synchronized String[] blacklist(String userId) {
        Set<String> blacklist = store(userId).blacklist;
        return blacklist.isEmpty() ? null : blacklist.toArray(new String[0]);
    }

    /** Up to count messages older than oldestMessageId (-1: the newest), newest first. */
    synchronized List<Message> history(String userId, Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> found = new ArrayList<>();
        List<Message> messages = store(userId).messages;
        for (int i = messages.size() - 1; i >= 0 && found.size() < count; i--) {
            Message message = messages.get(i);
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)
                    && (oldestMessageId < 0 || message.getMessageId() < oldestMessageId)) {
                found.add(copy(message));
            }
        }
        return found;
    }

    synchronized boolean setReceivedStatus(String userId, int messageId, Message.ReceivedStatus status) {
        for (Message message : store(userId).messages) {
            if (message.getMessageId() == messageId) {
                message.setReceivedStatus(new Message.ReceivedStatus(status.getFlag()));
                return true;
            }
        }
        return false;
    }

    private Store store(String userId) {
        Store store = stores.get(userId);
        if (store == null) {
            store = new Store();
            stores.put(userId, store);
        }
        return store;
    }

    /** A copy of a stored message, as a client gets it. */
    static Message copy(Message stored) {
        Message copy = new Message();
        copy.setMessageId(stored.getMessageId());
        copy.setConversationType(stored.getConversationType());
        copy.setTargetId(stored.getTargetId());
        copy.setSenderUserId(stored.getSenderUserId());
        copy.setMessageDirection(stored.getMessageDirection());
        copy.setSentStatus(stored.getSentStatus());
        copy.setReceivedStatus(new Message.ReceivedStatus(stored.getReceivedStatus().getFlag()));
        copy.setSentTime(stored.getSentTime());
        copy.setReceivedTime(stored.getReceivedTime());
        copy.setObjectName(stored.getObjectName());
        copy.setContent(NativeClient.getInstance().copy(stored.getContent()));
        return copy;
    }

    private static String tagOf(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }
}
