/*
 * Keeps the city list in a LocalData subclass, so the whole list is saved and loaded as one
 * object.
 */
package com.jalsaria.data;

import com.lannodor.bxmodules.util.LocalData;

import java.util.List;

/**
 * The city list as last saved.
 */
public class CityLocalData extends LocalData<CityLocalData> {
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
