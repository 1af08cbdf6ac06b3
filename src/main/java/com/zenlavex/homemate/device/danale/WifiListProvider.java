package com.zenlavex.homemate.device.danale;

import android.content.Context;

import java.util.List;

import rx.Observable;

/**
 * 获取wifi列表提供者
 */

public interface WifiListProvider {

    /***
     * 加载wifi的列表.
     */
    Observable<List<String>> loadWifiSsids(Context context);
}
