package com.jalsaria.data;

/**
 * The person behind a chat peer, as the API names them.
 */
public class ChatFriend {
    private String friendName;
    private String friendAvatar;

    public String getFriendName() {
        return friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }
}
