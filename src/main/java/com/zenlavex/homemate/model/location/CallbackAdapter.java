/*
 * Relays each LocationCallback result to a LocationProvider's onLocationResolved with its
 * arguments unchanged, so a provider can be used wherever a LocationCallback is expected.
 */
package com.zenlavex.homemate.model.location;

class CallbackAdapter implements LocationCallback {

    final LocationProvider provider;

    CallbackAdapter(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLocationResolved(String country, String state, String city, String subLocality, double latitude, double longitude, int result) {
        provider.onLocationResolved(country, state, city, subLocality, latitude, longitude, result);
    }
}
