/*
 * The no-argument constructor leaves id, name and avatar null; GroupInfoDBManager builds instances
 * from stored rows with the three-argument one.
 */
package com.jalsaria.data;

/**
 * A chat group's name and picture.
 */
public class GroupInfo {
    private String id;
    private String name;
    private String avatar;

    public GroupInfo() {
    }

    public GroupInfo(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
