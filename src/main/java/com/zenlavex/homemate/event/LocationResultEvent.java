/*
 * Carries the outcome of a location lookup: a result code plus the country, state, city and
 * coordinates. All of these are set once in the constructor and are only read through getters
 * afterwards.
 */
package com.zenlavex.homemate.event;

/**
 * Posted with the result of locating the phone (0 when a fix was found) and where it is.
 */
public class LocationResultEvent extends BaseEvent {
    private String country;
    private String state;
    private String city;
    /**
     * Coordinates are primitive doubles and can never be null, so read them only together with the
     * result code.
     */
    private double latitude;
    private double longitude;

    public LocationResultEvent(int result, String country, String state, String city, double latitude, double longitude) {
        // Passes 0 as both command and serial, so only the caller's result code reaches the base
        // event.
        super(0, 0L, result);
        this.country = country;
        this.state = state;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "LocationResultEvent{" +
                "country=" + country +
                ", state=" + state +
                ", city=" + city +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                "} " + super.toString();
    }
}
