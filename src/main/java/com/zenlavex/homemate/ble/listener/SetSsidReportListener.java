package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.SetSsidReport;

/**
 * 门锁设置wifi结果上报(cmd 0xa3)
 */
public interface SetSsidReportListener extends PropertyReportReceiver<SetSsidReport> {
}
