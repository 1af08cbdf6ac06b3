/*
 * Contract for formatting the SD card, resetting or rebooting a camera channel.
 */
package com.zenlavex.homemate.device.danale.command;

public interface DeviceOperator {

	void formatSdCard(String cameraId, int ch_no);

	void resetDevice(String cameraId, int ch_no);

	void reboot(String cameraId, int ch_no);
}
