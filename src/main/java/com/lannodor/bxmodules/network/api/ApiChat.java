/*
 * Builds typed requests for the chat endpoints on BXClient's shared client. POST calls send their
 * fields as a string map made by body, GET calls send query parameters, and makeCall names the
 * class the response is read into.
 */
package com.lannodor.bxmodules.network.api;

import com.jalsaria.data.ChatFriend;
import com.jalsaria.data.GroupInfo;
import com.jalsaria.network.BxHttpClient;
import com.jalsaria.network.Call;
import com.lannodor.bxmodules.network.client.BXClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The marketplace API's chat calls.
 */
public class ApiChat {

    /**
     * This device's chat peer for the signed-in user, and the IM token it connects with.
     */
    public static class SelfChatPeer {
        /**
         * token and selfId have no setter in this class; only version can be changed after the
         * object is made.
         */
        private String token;
        private String selfId;
        private String version;

        public String getToken() {
            return token;
        }

        public String getSelfId() {
            return selfId;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Reads the arguments as key, value, key, value: body("a", "1", "b", "2") gives {a=1, b=2}. An
     * odd count throws ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps
     * the later value.
     */
    private static Map<String, String> body(String... pairs) {
        Map<String, String> body = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /**
     * Posts packageName, version and udid, and reads the reply as a SelfChatPeer.
     */
    public static Call<SelfChatPeer> enableChat(String packageName, String version, String udid) {
        return BXClient.getClient().url("Chat.enableChat/")
                .post(body("packageName", packageName, "version", version, "udid", udid))
                .makeCall(SelfChatPeer.class);
    }

    /**
     * The reply is read as a plain String.
     */
    public static Call<String> disableChat(String peerId, String udid) {
        return BXClient.getClient().url("Chat.disableChat/")
                .post(body("peerId", peerId, "udid", udid))
                .makeCall(String.class);
    }

    /**
     * Who is behind targetId, as seen from myPeerId's chat (about the ad adId, when given).
     */
    public static Call<ChatFriend> getReceiverInfo(String udid, String myPeerId, String adId, String targetId) {
        BxHttpClient.RequestBuilder request = BXClient.getClient().url("Chat.getReceiverInfo/")
                .addQueryParameter("udid", udid)
                .addQueryParameter("myPeerId", myPeerId)
                .addQueryParameter("targetId", targetId);
        // adId is sent only when it is non-null, so a request about no ad carries no adId
        // parameter at all.
        if (adId != null) {
            request.addQueryParameter("adId", adId);
        }
        return request.get().makeCall(ChatFriend.class);
    }

    public static Call<GroupInfo> getGroupInfo(String groupId) {
        return BXClient.getClient().url("Chat.getGroupInfo/")
                .addQueryParameter("groupId", groupId)
                .get()
                .makeCall(GroupInfo.class);
    }

    /**
     * Moves the groups of the old chat user onto the new one; the result is "success" when done.
     */
    public static Call<String> mergeChatGroup(String oldUserId, String newUserId) {
        return BXClient.getClient().url("Chat.mergeChatGroup/")
                .post(body("oldUserId", oldUserId, "newUserId", newUserId))
                .makeCall(String.class);
    }
}
