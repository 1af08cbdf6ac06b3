package com.zenlavex.homemate.device.danale;

import com.danale.sdk.device.constant.PTZ;
import com.danale.sdk.platform.entity.device.Device;

/**
 * Receives one PTZ command together with the Danale device it targets.
 */
public interface PtzListener {
  /**
   * ptz 命令
   *
   * @param device 设备
   * @param ptz PTZ
   */
  void onPtzCommand(Device device, PTZ ptz);
}
