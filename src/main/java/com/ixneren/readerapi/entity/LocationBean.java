/*
 * A serializable province record holding a list of city beans, each wrapping one name; plain
 * getters and setters with no checks or copying.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province and its cities, for the area picker dialogs.
 */
public class LocationBean implements Serializable {
    private String province;
    private List<Cities> cities;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Null until setCities is called or a deserializer fills it; the list itself is returned, not
     * a copy.
     */
    public List<Cities> getCities() {
        return cities;
    }

    public void setCities(List<Cities> cities) {
        this.cities = cities;
    }

    public static class Cities implements Serializable {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
