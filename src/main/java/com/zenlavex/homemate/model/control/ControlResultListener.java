package com.zenlavex.homemate.model.control;

import com.zenlavex.homemate.bo.CommandRequest;

/**
 * 提供给控制逻辑来处理控制命令返回的监听接口。
 *
 */
public interface ControlResultListener {

    /**
     * 控制命令的返回结果。
     *
     * @param cmdID          控制命令Id。
     * @param commandRequest 返回的控制命令。
     */
    void onResult(int cmdID,CommandRequest commandRequest);
}
