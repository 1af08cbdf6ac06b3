/*
 * Screen callbacks used by RecordPlanControllerImpl for loading, errors, fetched plans, an empty
 * result and save success.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.sdk.device.bean.RecordPlan;

import java.util.List;

public interface RecordPlanView {

	void showError(String message);

	void showRecordPlans(List<RecordPlan> recordPlans);

	void showLoading();

	void hideLoading();

	void onSetSuccess();

	void showEmptyPlans();
}
