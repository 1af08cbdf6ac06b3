/*
 * Creates an anonymous DefaultAddressLocator whose onLocationResolved forwards into this
 * provider's abstract onLocationResolved. start, setAddressListener and resolveAddress all
 * delegate to that locator, so subclasses receive results only through onLocationResolved.
 */
package com.zenlavex.homemate.model.location;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;

public abstract class LocationProvider {

    private static final String TAG = "c";

    private AddressLocator resolver;

    /**
     * Only the first language argument is used. With none, the locator keeps its own language.
     */
    public LocationProvider(Context context,String ... language) {
        boolean googlePlay = true;
        Logger2.getDevLogger().logInfo("googlePlay=" + googlePlay);
        resolver = new DefaultAddressLocator(context) {

            @Override
            public void onLocationResolved(String country, String state, String city, String subLocality,
                                           double latitude, double longitude, int result) {
                // Qualified call to the provider's method. An unqualified call would recurse into
                // this override.
                LocationProvider.this.onLocationResolved(country, state, city, subLocality, latitude, longitude, result);
            }
        };
        if (language != null && language.length > 0) {
            resolver.language = language[0];
        }
    }

    public abstract void onLocationResolved(String country, String state, String city, String subLocality,
                                            double latitude, double longitude, int result);

    /**
     * Delegates to the locator's start4 to begin locating.
     */
    public void start() {
        if (resolver != null) {
            resolver.start4();
        }
    }

    public void setAddressListener(AddressListener addressListener) {
        if (resolver != null) {
            resolver.setAddressListener(addressListener);
        }
    }

    /**
     * Runs a reverse-geocoding lookup directly. The result reaches onLocationResolved on the
     * locator's background thread.
     */
    public void resolveAddress(double latitude, double longitude) {
        if (resolver != null) {
            resolver.resolveAddress(latitude, longitude);
        }
    }
}
