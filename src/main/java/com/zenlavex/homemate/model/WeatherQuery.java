/*
 * Sends a weather query for a latitude and longitude, then delivers the reply to the abstract
 * onWeatherResult and to the listener. The application context is used for both building and
 * sending the request. Send errors become a QueryWeatherEvent with cmd 8 and null weather info,
 * posted on EventBus, with 10322 reported as 10353.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.data.WeatherInfo;
import com.zenlavex.homemate.event.QueryWeatherEvent;

import de.greenrobot.event.EventBus;

public abstract class WeatherQuery extends BaseRequest {

    private static final String TAG = "ce";
    /**
     * Taken from the application at construction, so no Context argument is needed.
     */
    private Context context = ViHomeApplication.getAppContext();

    /**
     * 查询天气
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public void queryWeather(String targetUid, double lat, double lon) {
        CommandRequest commandRequest = ServerRequestBuilder.buildWeatherCommand(context, targetUid, lat, lon);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(QueryWeatherEvent event) {
        long reSerial = event.getSerial();
        // Instead of checking cmd, the handler requires that this instance is still registered on
        // EventBus. Because it unregisters itself below, only the first matching reply is handled.
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // onWeatherResult runs before the listener, and on a send error the weather info
            // passed to it is null.
            onWeatherResult(event.getResult(), event.getWeatherInfo());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.requestLog().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        Logger2.requestLog().logError("onAsyncException()-uid:" + uid + ",errorCode:" + errorCode);
        if (errorCode == 10322) {
            errorCode = 10353;
        }
        QueryWeatherEvent queryWeatherEvent = new QueryWeatherEvent(8, serial, errorCode, null);
        EventBus.getDefault().post(queryWeatherEvent);
    }

    /**
     * 查询天气结果返回
     *
     * @param result      查询是否成功。
     * @param weatherInfo 查询到的天气信息
     */
    public abstract void onWeatherResult(int result, WeatherInfo weatherInfo);
}
