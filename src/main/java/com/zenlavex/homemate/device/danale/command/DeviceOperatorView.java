/*
 * Callbacks through which DeviceOperatorImpl reports loading, errors and each command's success.
 */
package com.zenlavex.homemate.device.danale.command;

public interface DeviceOperatorView {

	void onFormatSuccess();

	void showError(String message);

	void showLoading();

	void hideLoading();

	void onRebootSuccess();

	void onResetSuccess();

}
