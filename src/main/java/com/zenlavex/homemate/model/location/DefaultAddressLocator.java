/*
 * Picks the coordinates from the newest last-known fix of the enabled GPS and network providers
 * and hands them to resolveAddress. When there is no such fix, it asks one provider for a fresh
 * update. Only one fix is used, because the listener drops its updates as soon as a fix arrives,
 * and onComplete drops them too.
 */
package com.zenlavex.homemate.model.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 通过系统LocationManager定位，再由AddressLocator把经纬度解析成地址。
 * 有最近一次定位时直接使用，否则请求一次定位更新；没有可用的定位方式或没有权限时以result 1结束。
 */
public abstract class DefaultAddressLocator extends AddressLocator {

    private LocationManager locationManager;

    /**
     * Removes itself before resolving, because updates were requested with zero time and zero
     * distance and would otherwise keep arriving.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            removeUpdates();
            resolveAddress(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public DefaultAddressLocator(Context context) {
        this.context = context;
        // May be null, which is why start4 and removeUpdates check for it.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start4() {
        // Cleared at each start so that a new run can notify its address listener again.
        setCallbacked(false);
        if (locationManager == null) {
            notifyResult(defaultCountry, defaultState, defaultCity, defaultSubLocality, 0, 0, 1);
            return;
        }
        // The provider calls throw SecurityException when location permission is missing, and the
        // catch below then reports result 1.
        try {
            Location lastLocation = null;
            String provider = null;
            // GPS is checked before network, so when both are enabled GPS is the provider asked
            // for updates. The last-known fix is the newer of the two, e.g. a GPS fix at time 1000
            // loses to a network fix at time 2000.
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(name)) {
                    if (provider == null) {
                        provider = name;
                    }
                    Location location = locationManager.getLastKnownLocation(name);
                    if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                        lastLocation = location;
                    }
                }
            }
            if (lastLocation != null) {
                resolveAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
            } else if (provider != null) {
                // The main looper delivers the callback, so start4 need not run on a thread that
                // has a looper.
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            } else {
                Logger2.getCommDebugLogger().logWarn("start4()-no location provider enabled.");
                notifyResult(defaultCountry, defaultState, defaultCity, defaultSubLocality, 0, 0, 1);
            }
        } catch (SecurityException e) {
            Logger2.getCommDebugLogger().logException(e);
            notifyResult(defaultCountry, defaultState, defaultCity, defaultSubLocality, 0, 0, 1);
        }
    }

    /**
     * The address listener hears the first result only, as onLocationResolved does.
     */
    @Override
    protected synchronized void notifyResult(String country, String state, String city, String subLocality, double latitude, double longitude, int result) {
        // Read before calling super, so it reflects whether a result had already been delivered in
        // this run.
        boolean first = !isCallbacked();
        super.notifyResult(country, state, city, subLocality, latitude, longitude, result);
        if (first && addressListener != null) {
            addressListener.onAddressResolved(country, state, city);
        }
    }

    @Override
    public void onComplete() {
        removeUpdates();
    }

    private void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
