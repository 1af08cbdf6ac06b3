/*
 * Holds an address as five strings, the city, street address, district and text coordinates, which
 * Family.getAddressWithoutCity fills by mapping a family's position JSON through Gson.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An address with its coordinates.
 */
public class HMAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    private String city;
    private String address;
    private String district;
    /**
     * Coordinates are kept as text and never parsed here, so any string is accepted.
     */
    private String latitude;
    private String longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * address and district have getters but no setters, so outside code sets them only through
     * field-level means such as Gson or Java deserialization.
     */
    public String getAddress() {
        return address;
    }


    public String getDistrict() {
        return district;
    }


    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "HMAddress{" +
                "city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", district='" + district + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
