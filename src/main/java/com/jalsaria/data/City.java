/*
 * A city, or a province listing its cities in cities, which form a tree. convertToCityArea walks
 * that tree recursively into matching CityArea nodes. province is transient, so serialization
 * skips the link from a city back to its province.
 */
package com.jalsaria.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A city of the city list; a province holds its cities.
 */
public class City implements Serializable {
    private String id;
    private String name;
    private String englishName;
    private List<City> cities;
    private transient City province;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setProvince(City province) {
        this.province = province;
    }

    /**
     * This city as an area, with its cities as child areas.
     */
    public CityArea convertToCityArea() {
        CityArea area = new CityArea();
        area.setId(id);
        area.setName(name);
        List<CityArea> children = new ArrayList<>();
        // A city with no list gets an empty child list rather than null, e.g. a leaf city becomes
        // an area with zero children.
        if (cities != null) {
            for (City city : cities) {
                // Recursion goes as deep as the nesting of cities inside cities.
                children.add(city.convertToCityArea());
            }
        }
        area.setChildren(children);
        return area;
    }
}
