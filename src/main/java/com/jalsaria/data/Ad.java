/*
 * Holder of an ad's id, title, price, salary, city, category, images and poster; all fields are
 * private with getters and no setters, so this class never assigns them itself.
 */
package com.jalsaria.data;

import java.io.Serializable;
import java.util.List;

/**
 * A marketplace ad as the chat shows and shares it.
 */
public class Ad implements Serializable {
    private String id;
    private String title;
    private String price;
    private String salary;
    private String cityEnglishName;
    private String categoryId;
    /**
     * Java serialization of an Ad also serializes the images and the user, so their classes must
     * be serializable; BxImage is.
     */
    private List<BxImage> images;
    private User user;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getSalary() {
        return salary;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public List<BxImage> getImages() {
        return images;
    }

    public User getUser() {
        return user;
    }
}
