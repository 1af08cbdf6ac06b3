/*
 * Holds one binding record that links a user and a family to a gateway by bindId, with the user's
 * type and a location made of longitude, latotide, country, city and state. All nine fields are
 * set and read only through plain getter and setter pairs that do no validation. Fields that were
 * never set stay null, or 0 for userType.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The binding of an account or family to a gateway (table "userGatewayBind").
 */
public class UserGatewayBind extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String familyId;
    private String bindId;
    private String userId;
    /**
     * The setter takes any int; no set of allowed user types is enforced here.
     */
    private int userType;
    /**
     * Coordinates are held as text, so no numeric parsing or range check happens in this class; a
     * value such as "113.9" is stored exactly as given.
     */
    private String longitude;
    /**
     * Spelled latotide, and its getter and setter follow the same spelling, so code that reads or
     * writes this value by name must use it.
     */
    private String latotide;
    private String country;
    private String city;
    private String state;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatotide() {
        return latotide;
    }

    public void setLatotide(String latotide) {
        this.latotide = latotide;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order and then the superclass's toString after a
        // space.
        return "UserGatewayBind{" +
                "familyId='" + familyId + '\'' +
                ", bindId='" + bindId + '\'' +
                ", userId='" + userId + '\'' +
                ", userType=" + userType +
                ", longitude='" + longitude + '\'' +
                ", latotide='" + latotide + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                '}' + " " + super.toString();
    }
}
