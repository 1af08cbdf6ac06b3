package com.zenlavex.homemate.core.load.server;

import java.util.List;

/**
 * 读服务器端数据回调方法
 */
public interface LoadServerListener {

    /**
     * 完成读服务器端数据
     */
    void onLoadServerFinish(String familyId, List<String> tableNames, int result);
}
