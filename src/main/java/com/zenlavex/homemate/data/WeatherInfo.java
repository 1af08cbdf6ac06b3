package com.zenlavex.homemate.data;

import java.io.Serializable;

/**
 * 天气查询（命令8）的结果，由QueryWeatherEvent带给WeatherQuery.onWeatherResult；查询失败时为null。
 */
public class WeatherInfo implements Serializable {
}
