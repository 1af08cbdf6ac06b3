/*
 * Integer codes for the two location dialog kinds, and the key under which the chosen kind is
 * passed.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

public class LocationDialogType {

    public static final int TYPE_PERMISSION_REQUEST = 1;
    public static final int TYPE_GPS_SETTINGS = 2;
    public static final String LOCATION_DIALOG_TYPE_KEY = "LocationDialogType";
}
