/*
 * Callbacks through which RecordPlanWriterImpl reports a saved plan or an error.
 */
package com.zenlavex.homemate.device.danale.command;

public interface RecordPlanWriterView {

	void onSetSuccess();

	void showError(String message);
}
