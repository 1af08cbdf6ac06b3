/*
 * Carries the WeatherInfo from a weather query along with the command, serial and result. The info
 * reference is set once in the constructor and is only read afterwards.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.data.WeatherInfo;

/**
 * Result of query weather (cmd 8).
 */
public class QueryWeatherEvent extends BaseEvent {
    private WeatherInfo weatherInfo;

    public QueryWeatherEvent(int cmd, long serial, int result, WeatherInfo weatherInfo) {
        super(cmd, serial, result);
        this.weatherInfo = weatherInfo;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    @Override
    public String toString() {
        return "QueryWeatherEvent{" +
                "weatherInfo=" + weatherInfo +
                "} " + super.toString();
    }
}
