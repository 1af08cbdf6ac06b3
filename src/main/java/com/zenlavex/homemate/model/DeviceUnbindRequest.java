/*
 * Sends an unbind command for a device uid and handles the matching cmd-72 reply on the main
 * thread. On success it removes the device's local rows and retained data, then calls
 * onUnbindResult, which subclasses override. unBind must run first, because it stores the context
 * that is later used to clear device data. Async errors are posted as a DeviceUnbindEvent so they
 * reach the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtils2;

import de.greenrobot.event.EventBus;

public class DeviceUnbindRequest extends BaseRequest {

	private static final String TAG = "ao";
	private Context mContext;

	public void unBind(Context context, String uid) {
		mContext = context;
		CommandRequest request = ServerRequestBuilder.buildUnbind(context, uid);
		Logger2.getCommDebugLogger().logDebug(
				"unBind()-command:" + request
		);
		doRequestAsync(context, this, request);
	}

	public final void onEventMainThread(DeviceUnbindEvent event) {
		long reSerial = event.getSerial();
		if (needProcess(reSerial)
				&& event.getCmd() == 72) {
			// Stops and unregisters before any cleanup, so only the first matching reply is
			// handled.
			stopRequest();
			unregisterEvent(this);
			String uid = event.getUid();
			if (event.getResult() == 0) {
				// 解绑成功
				DeviceDao deviceDao = DeviceDao.getInstance();
				if (uid != null) {
					// The uid is matched against the extAddr column. For type-107 devices, unlock
					// and status records are removed by deviceId before the device rows are
					// deleted.
					Device device = deviceDao.findLatestDevice("extAddr",uid);
					// 删除该设备的解锁数据及状态记录
					if (DeviceTypeHelper.isType107Device(device)){
						AuthUnlockDao.getInstance().deleteByDevice(device.getDeviceId(),false);
						StatusRecordDao.getInstance().softDeleteByDeviceId(device.getDeviceId());
					}
					// 解绑后，删除设备表的设备。
					deviceDao.deleteDevicesByUid(uid);

				}
				// 清除设备留存数据
				DeviceUtils2.clearDeviceData(mContext, FamilyManager.getCurrentFamilyId(), uid);
			}
			// Runs on both success and failure, with the uid carried by the event.
			onUnbindResult(event.getUid(), reSerial, event.getResult());
		} else {
			Logger2.getCommDebugLogger().logError(
					"onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
							+ ",serial:" + mSerials
			);
		}
	}

	@Override
	protected final void onAsyncException(String uid, long serial, int errorCode) {
		EventBus.getDefault().post(new DeviceUnbindEvent(uid, 72, serial, errorCode));
	}

	public void onUnbindResult(String uid, long serial, int result) {
	}
}
