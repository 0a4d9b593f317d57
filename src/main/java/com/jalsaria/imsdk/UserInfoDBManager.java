/*
 * The user face of InfoDBManager over the user_info table, storing an IM UserInfo's name and
 * portrait under its user id. The portrait Uri is stored as its string form and parsed back on
 * reading, with null kept as null both ways. One shared instance is bound to an application
 * context and rebuilt for another application's context; expired rows are hidden from
 * getUserInfoById yet still count for hasUserId.
 */
package com.jalsaria.imsdk;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.model.UserInfo;

/**
 * Chat users' names and pictures, kept until their expiry time.
 */
public class UserInfoDBManager extends InfoDBManager {
    private static UserInfoDBManager instance;

    private UserInfoDBManager(Context context) {
        super(context, "user_info");
    }

    public static synchronized UserInfoDBManager getInstance(Context context) {
        // isFor compares application contexts; on a mismatch the old helper is closed before the
        // new one is opened.
        if (instance == null || !instance.isFor(context)) {
            if (instance != null) {
                instance.close();
            }
            instance = new UserInfoDBManager(context.getApplicationContext());
        }
        return instance;
    }

    public UserInfo getUserInfoById(String userId) {
        String[] row = find(userId);
        // A null portrait column gives a null Uri instead of calling Uri.parse on null.
        return row == null ? null : new UserInfo(userId, row[0], row[1] == null ? null : Uri.parse(row[1]));
    }

    public boolean hasUserId(String userId) {
        // Also true for expired rows, unlike getUserInfoById.
        return has(userId);
    }

    public void updateUserInfos(UserInfo user) {
        // Keeps the existing expiry; an unknown id changes nothing.
        update(user.getUserId(), user.getName(), user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
    }

    public void insertOrReplaceUserInfo(UserInfo user, long expireAt) {
        insertOrReplace(user.getUserId(), user.getName(),
                user.getPortraitUri() == null ? null : user.getPortraitUri().toString(), expireAt);
    }
}
