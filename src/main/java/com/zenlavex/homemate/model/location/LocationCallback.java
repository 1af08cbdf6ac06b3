/*
 * Receives a resolved address, its coordinates and a result code.
 */
package com.zenlavex.homemate.model.location;

public interface LocationCallback {
    void onLocationResolved(String country, String state, String city, String subLocality, double latitude, double longitude, int result);
}
