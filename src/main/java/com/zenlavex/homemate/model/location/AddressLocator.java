/*
 * Reverse-geocodes a coordinate on a background thread with Android's Geocoder and reports the
 * first address's fields in lower case. Empty fields are filled from the public default fields,
 * and every outcome, including errors, goes through notifyResult. notifyResult is synchronized and
 * gated by the callbacked flag, so only the first result reaches onLocationResolved and onComplete
 * until setCallbacked(false) is called. The resolved fields keep the last non-empty values.
 * Subclasses supply start4, onLocationResolved and onComplete.
 */
package com.zenlavex.homemate.model.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.IdValidator;

import java.util.List;
import java.util.Locale;

/**
 * 通过经纬度获取地址
 */
public abstract class AddressLocator {

    /**
     * Needed to construct the Geocoder. It must be set before resolveAddress runs.
     */
    protected Context context;
    /**
     * These fallbacks replace empty geocoder fields. If a default is also empty, notifyResult
     * keeps the previously resolved value.
     */
    public String defaultCountry;
    public String defaultState;
    public String defaultCity;
    public String defaultSubLocality;
    /**
     * These keep the last non-empty values across accepted results, so a later result with blanks
     * reports the earlier values.
     */
    private String resolvedCountry;
    private String resolvedState;
    private String resolvedCity;
    private String resolvedSubLocality;
    private double resolvedLatitude;
    private double resolvedLongitude;

    /**
     * Passed to the Geocoder as its Locale, so names such as admin area and locality come back in
     * this language. LocationProvider may replace it.
     */
    public String language = "en";
    protected AddressListener addressListener;
    /**
     * Written and read through synchronized accessors. It is volatile as well, so direct reads by
     * subclasses also see the latest value.
     */
    protected volatile boolean callbacked = false;
    protected LocationCallback callback;

    public void resolveAddress(final double latitude, final double longitude) {
        // getFromLocation blocks, so the lookup runs on its own thread and the result arrives on
        // that thread.
        new Thread() {

            @Override
            public void run() {

                // These start empty so that any failure path can still fall back to the defaults.
                String country = "";
                String state = "";
                String city = "";
                String subLocality = "";

                //实例化一个地理编码器
                Geocoder geocoder = new Geocoder(context, new Locale(language));
                try {
                    //根据经纬度，获取最近的地址列表
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    Logger2.getCommDebugLogger().logInfo("processPosition()-addresses:" + addresses);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        if (address != null) {
                            // The country code is lower-cased, for example "US" becomes "us". Null
                            // or empty codes become "".
                            country = !TextUtils.isEmpty(address.getCountryCode()) ? address.getCountryCode().toLowerCase() : "";
                            state = !TextUtils.isEmpty(address.getAdminArea()) ? address.getAdminArea().toLowerCase() : "";
                            city = !TextUtils.isEmpty(address
                                    .getLocality()) ? address.getLocality().toLowerCase() : "";
                            subLocality = !TextUtils.isEmpty(address.getSubLocality()) ? address.getSubLocality().toLowerCase() : "";
                            Logger2.getDevLogger().logInfo("subCity="+subLocality+"address="+address.toString());
                        }

                        // The result code is 0 in this branch, in the empty-list branch and in the
                        // exception branch alike. Callers cannot tell a failed lookup from a
                        // successful one by that code.
                        if (IdValidator.isEmpty(country)) {
                            country = defaultCountry;
                        }
                        if (IdValidator.isEmpty(state)) {
                            state = defaultState;
                        }
                        if (IdValidator.isEmpty(city)) {
                            city = defaultCity;
                        }
                        if (IdValidator.isEmpty(subLocality)) {
                            subLocality = defaultSubLocality;
                        }
                        notifyResult(country, state, city, subLocality, latitude, longitude, 0);
                    } else {
                        if (IdValidator.isEmpty(country)) {
                            country = defaultCountry;
                        }
                        if (IdValidator.isEmpty(state)) {
                            state = defaultState;
                        }
                        if (IdValidator.isEmpty(city)) {
                            city = defaultCity;
                        }
                        if (IdValidator.isEmpty(subLocality)) {
                            subLocality = defaultSubLocality;
                        }
                        notifyResult(country, state, city, subLocality, latitude, longitude, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                    // Any exception, such as the geocoder failing to reach its backend, still
                    // produces a result. Fields set before the throw are kept, and the rest come
                    // from the defaults.
                    if (IdValidator.isEmpty(country)) {
                        country = defaultCountry;
                    }
                    if (IdValidator.isEmpty(state)) {
                        state = defaultState;
                    }
                    if (IdValidator.isEmpty(city)) {
                        city = defaultCity;
                    }
                    if (IdValidator.isEmpty(subLocality)) {
                        subLocality = defaultSubLocality;
                    }
                    Logger2.getCommDebugLogger().logInfo("processPosition()-异常捕获 " +
                            "country = " + country + " state = " + state + " city = " + city);
                    notifyResult(country, state, city, subLocality, latitude, longitude, 0);
                }
            }
        }.

                start();
    }

    /**
     * Subclass hook that begins acquiring a location. LocationProvider.start calls it.
     */
    public abstract void start4();

    /**
     * The first call wins: the flag is set before onLocationResolved runs, so a re-entrant call
     * from inside the callback is ignored. A latitude or longitude of exactly 0 is treated as
     * missing. For example, a point on the equator keeps the previously stored latitude.
     */
    protected synchronized void notifyResult(String country, String state, String city, String subLocality, double latitude, double longitude, int result) {
        if (!isCallbacked()) {
            if (!IdValidator.isEmpty(country)) {
                resolvedCountry = country;
            }
            if (!IdValidator.isEmpty(state)) {
                resolvedState = state;
            }
            if (!IdValidator.isEmpty(city)) {
                resolvedCity = city;
            }
            if (!IdValidator.isEmpty(subLocality)) {
                resolvedSubLocality = subLocality;
            }
            if (latitude != 0) {
                resolvedLatitude = latitude;
            }
            if (longitude != 0) {
                resolvedLongitude = longitude;
            }
            setCallbacked(true);
            onLocationResolved(resolvedCountry, resolvedState, resolvedCity, resolvedSubLocality, resolvedLatitude, resolvedLongitude, result);
            onComplete();
        }
    }

    /**
     * Resetting this to false lets the next notifyResult deliver a new result.
     */
    protected synchronized void setCallbacked(boolean c) {
        Logger2.getCommDebugLogger().logDebug("setCallback()- isCallbacked = [" + c + "]");
        callbacked = c;
    }

    protected synchronized boolean isCallbacked() {
        return callbacked;
    }

    /**
     * Receives the merged resolved values, not the raw arguments of notifyResult.
     */
    public abstract void onLocationResolved(String country, String state, String city, String subLocality, double latitude, double longitude, int result);

    /**
     * Called after onLocationResolved, inside the same synchronized call.
     */
    public abstract void onComplete();

    /**
     * Only stored here. Subclasses read the protected field.
     */
    public void setAddressListener(AddressListener addressListener) {
        this.addressListener = addressListener;
    }

    public void setCallback2(LocationCallback callback) {
        this.callback = callback;
    }
}
