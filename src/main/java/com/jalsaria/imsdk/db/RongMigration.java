package com.jalsaria.imsdk.db;

import android.content.Context;
import android.text.TextUtils;

/**
 * Moving the chats of the chat account used before sign-in onto the signed-in user's account.
 */
public class RongMigration {
    /** The chat account before the switch, or null when there is nothing to move. */
    public static String oldUserId;

    public static void setOldUserId(String userId) {
        oldUserId = userId;
    }

    /** Whether there is an earlier, other account whose chats can move to newUserId. */
    public static boolean canMigrate(String newUserId) {
        return !TextUtils.isEmpty(oldUserId) && !TextUtils.isEmpty(newUserId) && !oldUserId.equals(newUserId);
    }

    /** Called once the server has moved the chats: the old account is done with. */
    public static void migrate2NewAccount(Context context, String newUserId) {
        oldUserId = null;
    }
}
