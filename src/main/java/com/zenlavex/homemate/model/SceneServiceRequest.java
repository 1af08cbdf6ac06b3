/*
 * Sends cmd-197 requests that enable a scene service for a sceneNo, and reports each reply through
 * onSceneServiceResult and an optional listener. Each send records a serial-to-sceneNo pair in
 * sceneNos. When the async layer fails, onAsyncException uses that pair to post an
 * EnableSceneServiceEvent naming the scene. The pair is removed when any EnableSceneServiceEvent
 * with that serial arrives. onEventMainThread never unregisters, so several scenes can be pending
 * at once; cancel unregisters and stops.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class SceneServiceRequest extends BaseRequest {
	private Context mContext;

	public SceneServiceRequest(Context context) {
		mContext = context;
	}

	/**
	 * key是serial，value是sceneNo
	 */
	private Map<String, String> sceneNos;

	private void ensureSceneMap() {
		if (sceneNos == null) {
			sceneNos = new HashMap<String, String>();
		}
	}

	private void addSceneNo(long serial, String sceneNo) {
		Logger2.getDeviceLogger().logInfo("addSceneNo:" + serial + "," + sceneNo);
		ensureSceneMap();
		// The first sceneNo recorded for a serial is kept. An empty sceneNo is not recorded, so a
		// failure for it cannot be posted.
		if (!sceneNos.containsKey("" + serial) && !StringUtil.isEmpty(sceneNo)) {
			sceneNos.put("" + serial, sceneNo);
		}
	}

	private void removeSceneNo(long serial) {
		Logger2.getDeviceLogger().logInfo("removeSceneNo:" + serial);
		ensureSceneMap();
		sceneNos.remove("" + serial);
	}

	public void enableSceneService(String uid, String sceneNo) {
		// Uses flag 0 and no RequestConfig.
		enableSceneServiceWithFlag(uid, sceneNo, 0);
	}

	public void enableSceneServiceWithFlag(String uid, String sceneNo, int flag) {
		sendEnableSceneService(uid, sceneNo, flag, null);
	}

	/**
	 * @param requestConfig  请求配置
	 */
	public void enableSceneServiceForScene(String uid, Scene scene, int flag, RequestConfig requestConfig) {
		// The scene must be non-null; only its sceneNo is sent.
		sendEnableSceneService(uid, scene.getSceneNo(), flag, requestConfig);
	}


	/**
	 * @param requestConfig  请求配置
	 */
	public void sendEnableSceneService(String uid, String sceneNo, int flag, RequestConfig requestConfig) {
		CommandRequest request = ServerRequestBuilder.buildSceneService(mContext, uid, sceneNo, flag, requestConfig);

		// The serial is taken from the built request before sending, so the map entry exists
		// before any failure callback looks it up.
		addSceneNo(request.getSerial(), sceneNo);

		doRequestAsync(mContext, this, request);
	}

	public final void onEventMainThread(EnableSceneServiceEvent event) {
		Logger2.getSceneLogger().logInfo("cmd=" + event.getCmd() + " EnableSceneServiceEvent Result status = " + event.getResult());
		long reSerial = event.getSerial();

		// Removed before the serial check, so even an event this object ignores clears its pending
		// entry.
		removeSceneNo(reSerial);

		if (needProcess(reSerial)
				&& event.getCmd() == 197) {
			// If isUpdateData claims the event, the request is neither stopped nor reported.
			if (isUpdateData(reSerial, event.getResult())) {
				return;
			}
			stopRequest(reSerial);

			// The sceneNo comes from the event itself, which for failures is the one looked up in
			// sceneNos.
			onSceneServiceResult(reSerial, event.getResult(), event.getSceneNo());
			if (eventDataListener != null) {
				eventDataListener.onResultReturn(event);
			}
		} else {
			Logger2.getSceneLogger().logError(
					"onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
							+ ",serial:" + mSerials
			);
		}
	}

	/**
	 * Cancel the request and unregister event.
	 */
	public void cancel() {
		unregisterEvent(this);
		stopRequest();
	}

	public abstract void onSceneServiceResult(long serial, int result, String sceneNo);

	/**
	 * 请求异常时发送对应Event
	 */
	@Override
	protected final void onAsyncException(String uid, long serial, int errorCode) {
		// With no recorded sceneNo, the failure is only logged. No event reaches
		// onEventMainThread, so onSceneServiceResult is not called for that serial.
		if (sceneNos != null && sceneNos.containsKey("" + serial)) {
			EventBus.getDefault().post(new EnableSceneServiceEvent(197, serial, errorCode, sceneNos.get("" + serial)));
		} else {
			Logger2.getDeviceLogger().logError("the serial " + serial + " do not record a sceneNo, and  can not post EnableSceneServiceEvent");
		}
	}
}
