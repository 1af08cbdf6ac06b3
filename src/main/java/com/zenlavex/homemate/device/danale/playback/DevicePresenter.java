/*
 * Declares the playback presenter contract for streaming, recording, per-device and per-channel
 * loading, push messages and view feedback, on top of IBaseDanalePresenter.
 */
package com.zenlavex.homemate.device.danale.playback;

import com.danale.base.IBaseDanalePresenter;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.v3.PushMsg;

import java.util.List;

public interface DevicePresenter extends IBaseDanalePresenter {

	/**
	 * Stream and recording methods take the camera id as int, while the load, remove, refresh and
	 * reset methods take it as long.
	 */
	void startStream(int type, int cameraId, int streamNum);

	void startRecording(int type, int cameraId, int streamNum, int streamType);

	void loadDevice(long cameraId);

	void loadChannel(long cameraId, int channelNum);

	void onPushMessage(PushMsg pushMsg);

	void showError(String message);

	void showDevices(List<Device> devices);

	void showLoading();

	void stopStream(int type, int cameraId, int channel);

	void removeDevice(long cameraId);

	void unloadChannel(long cameraId, int channelNum);

	void hideLoading();

	void refreshDevice(long cameraId);

	void refreshChannel(long cameraId, int channelNum);

	void resetChannel(long cameraId, int channelNum);
}
