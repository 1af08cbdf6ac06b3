/*
 * A single location lookup is made through LocationProvider. Its result, country, state, city and
 * coordinates are posted on the default EventBus as a LocationResultEvent, after which the service
 * stops itself. The provider field marks a lookup in progress; onDestroy clears it so that a start
 * after the service has stopped begins a new lookup.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.location.LocationProvider;

import de.greenrobot.event.EventBus;

/**
 * 定位服务：启动后定位一次，把结果以LocationResultEvent发出，然后停止自己。
 * 定位进行中再次启动不会重复定位。
 */
public class LocationService extends Service {

    private LocationProvider locationProvider;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationProvider == null) {
            // The result callback posts the event first, then calls stopSelf, which leads to
            // onDestroy and clears the provider.
            locationProvider = new LocationProvider(getApplicationContext()) {
                @Override
                public void onLocationResolved(String country, String state, String city, String subLocality,
                                               double latitude, double longitude, int result) {
                    Logger2.getCommLogger().logInfo("onLocationResolved()-result:" + result + ",country:" + country
                            + ",state:" + state + ",city:" + city);
                    EventBus.getDefault().post(new LocationResultEvent(result, country, state, city, latitude, longitude));
                    stopSelf();
                }
            };
            locationProvider.start();
        }
        // If the process is killed, the system does not restart the service, so an unfinished
        // lookup is simply dropped.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        locationProvider = null;
        super.onDestroy();
    }
}
