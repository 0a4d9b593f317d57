/*
 * The group face of InfoDBManager over the group_info table, storing a GroupInfo's name and avatar
 * in the name and portrait columns under its id. One shared instance is bound to an application
 * context and rebuilt when asked for from another application's context. Lookups skip expired
 * rows, while hasGroupId still sees them.
 */
package com.jalsaria.imsdk;

import android.content.Context;

import com.jalsaria.data.GroupInfo;

/**
 * Chat groups' names and pictures, kept until their expiry time.
 */
public class GroupInfoDBManager extends InfoDBManager {
    private static GroupInfoDBManager instance;

    private GroupInfoDBManager(Context context) {
        super(context, "group_info");
    }

    public static synchronized GroupInfoDBManager getInstance(Context context) {
        // isFor compares application contexts, so a context of another application closes the old
        // helper and opens a new one bound to the new application context.
        if (instance == null || !instance.isFor(context)) {
            if (instance != null) {
                instance.close();
            }
            instance = new GroupInfoDBManager(context.getApplicationContext());
        }
        return instance;
    }

    public GroupInfo getGroupInfoById(String groupId) {
        String[] row = find(groupId);
        // find returns null for an absent or expired row; otherwise its name and portrait fill the
        // group.
        return row == null ? null : new GroupInfo(groupId, row[0], row[1]);
    }

    public boolean hasGroupId(String groupId) {
        // Also true for expired rows, unlike getGroupInfoById.
        return has(groupId);
    }

    public void updateGroupInfos(GroupInfo group) {
        // Leaves the expiry as it was; with no row for the id nothing changes.
        update(group.getId(), group.getName(), group.getAvatar());
    }

    public void insertOrReplaceGroupInfo(GroupInfo group, long expireAt) {
        insertOrReplace(group.getId(), group.getName(), group.getAvatar(), expireAt);
    }
}
