/*
 * An immutable coordinate pair. Longitude is wrapped into [-180, 180), latitude is clamped to
 * [-90, 90], and both are rounded to six decimals.
 */
package com.zenlavex.homemate.user.family.geo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class LatLng {
    private static DecimalFormat FORMAT;
    public final double latitude;
    public final double longitude;

    static {
        FORMAT = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
    }

    public LatLng(double latitude, double longitude) {
        double newLongitude;
        // Example: 190 gives ((10 % 360) + 360) % 360 - 180 = -170.
        if (-180.0d > longitude || longitude >= 180.0d) {
            // 经度归一化到 [-180, 180)
            newLongitude = ((((longitude - 180.0d) % 360.0d) + 360.0d) % 360.0d) - 180.0d;
        } else {
            newLongitude = longitude;
        }
        this.longitude = round6(newLongitude);
        this.latitude = round6(Math.max(-90.0d, Math.min(90.0d, latitude)));
    }

    /**
     * Synchronized because the shared DecimalFormat is not thread-safe. US symbols keep a dot
     * separator that parseDouble accepts, and any failure returns the value unrounded.
     */
    private static synchronized double round6(double value) {
        try {
            return Double.parseDouble(FORMAT.format(value));
        } catch (Throwable th) {
            return value;
        }
    }

    @Override
    public final String toString() {
        return "lat/lng: (" + this.latitude + "," + this.longitude + ")";
    }
}
