package zentara.jalsaria.com.imkit.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannodor.bxmodules.network.api.ApiChat;
import com.lannodor.bxmodules.util.ContextHolder;

/**
 * This device's chat peer (id, IM token, app version) and, per ad, the conversation a chat about
 * it took place in.
 */
public class UserChatInfoPref {
    private static final String PREFS = "user_chat_info";
    private static final String KEY_PEER_ID = "peer_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CHAT = "chat.";

    /** Where a chat about an ad took place. */
    public static class ChatInfo {
        public String targetId;
        public String strLoc;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUserChatPeerId(Context context) {
        return prefs(context).getString(KEY_PEER_ID, null);
    }

    public static String getUserToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void saveUserChatPeerId(Context context, ApiChat.SelfChatPeer peer) {
        prefs(context).edit()
                .putString(KEY_PEER_ID, peer.getSelfId())
                .putString(KEY_TOKEN, peer.getToken())
                .putString(KEY_VERSION, peer.getVersion())
                .apply();
    }

    /** Forgets the whole peer record, so the next sign-in gets a fresh token. */
    public static void clearUserChatPeerId(Context context) {
        prefs(context).edit().remove(KEY_PEER_ID).remove(KEY_TOKEN).remove(KEY_VERSION).apply();
    }

    /** Keeps the conversation that a chat about an ad took place in. */
    public static void saveChatInfo(String adId, String targetId, String strLoc) {
        prefs(ContextHolder.getInstance().get()).edit()
                .putString(KEY_CHAT + adId + ".target", targetId)
                .putString(KEY_CHAT + adId + ".loc", strLoc)
                .apply();
    }

    /** The saved chat about adId; without one, the chat with toPeerId. Never null. */
    public static ChatInfo getChatInfo(String adId, String toPeerId) {
        SharedPreferences prefs = prefs(ContextHolder.getInstance().get());
        ChatInfo info = new ChatInfo();
        info.targetId = prefs.getString(KEY_CHAT + adId + ".target", toPeerId);
        info.strLoc = prefs.getString(KEY_CHAT + adId + ".loc", null);
        return info;
    }
}
