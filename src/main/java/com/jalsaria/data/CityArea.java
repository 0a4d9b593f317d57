package com.jalsaria.data;

import java.util.List;

/**
 * A city as an area choice, with the areas inside it.
 */
public class CityArea {
    private String id;
    private String name;
    private List<CityArea> children;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(List<CityArea> children) {
        this.children = children;
    }
}
