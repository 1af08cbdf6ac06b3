/*
 * Deletes a lock user in two stages: first the server record, then the user on the lock over BLE.
 * A server failure stops the flow. If the lock step fails, the server record is restored from the
 * local copy read at start, and the lock's code is reported as a BLE failure. On full success the
 * local record is marked deleted and onDeleted receives the lock user id.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.TimeRequest;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindDeleteModel;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindUpdateModel;

public class BleUserDeleter {

    /**
     * Step requests kept so that cancel can stop all three.
     */
    TimeRequest bleDeleter;
    DoorUserBindDeleteModel lockUserDeleteTask;
    DoorUserBindUpdateModel lockUserDelete;
    DeleteResultListener listener;
    private int lockId;
    private String extAddr;
    /**
     * Copy of the local record taken before any deletion; deleteFromServer needs it to restore the
     * server record.
     */
    private DoorUserBind localBind;

    public void setListener(DeleteResultListener listener) {
        this.listener = listener;
    }

    /**
     * 删除用户流程开始
     */
    public void startDelete(int bleId, String extAddr, String name,
                            String realExtAddr) {
        this.lockId = bleId;
        this.extAddr = extAddr;
        // Read before cancel and before the server call, so it still holds the record as it was.
        localBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, bleId);
        cancel();
        deleteFromLock(bleId, extAddr, name, realExtAddr);
    }

    //第一步服务器删除成功后，需要蓝牙端进行删除用户；
    private void deleteFromBle(final int bleId) {
        bleDeleter = new TimeRequest();
        bleDeleter.setListener(new TimeRequest.TimeListener() {
            @Override
            public void onResult(int code, long currentTime) {
                if (code == 0) {
                    DeviceSettingRequest.setUserUpdateTime(extAddr, currentTime);
                    notifySuccess(bleId);
                } else {
                    // A lock failure starts the server restore, which ends in a BLE failure
                    // report.
                    deleteFromServer(code);
                }
            }
        });
        bleDeleter.sendTime(bleId);
    }


    //第一步：在服务器上删除用户
    private void deleteFromLock(final int bleId, final String extAddr,
                                final String name, final String realExtAddr) {
        DoorUserBind bind = DoorUserBindHelper.createDoorUserBind(bleId, extAddr,
                name, realExtAddr);
        lockUserDeleteTask = new DoorUserBindDeleteModel();
        lockUserDeleteTask.setCallback(new DoorUserBindDeleteModel.ResultCallback() {
            @Override
            public void onResult(int code) {
                // Code 26 is treated as success after the local record is marked deleted; the flow
                // then goes on to the lock step.
                if (code == 26) {
                    DoorUserBindDao.getInstance().markDeleted(extAddr, bleId);
                    code = 0;
                }
                if (code != 0) {
                    Logger2.getLogger().logError("删除用户失败");
                    notifyFailure(FailType.SERVER, code);
                } else {
                    deleteFromBle(bleId);
                }
            }
        });
        lockUserDeleteTask.sendDelete(bind, 0);
    }


    //蓝牙端删除失败，恢复服务器上的用户数据
    private void deleteFromServer(final int bleCode) {
        // With no local copy there is nothing to restore, so the BLE failure is reported at once.
        if (localBind == null) {
            Logger2.getLogger().logDebug((Object) "删除用户失败,本地数据为空，直接返回");
            notifyFailure(FailType.BLE, bleCode);
            return;
        }
        lockUserDelete = new DoorUserBindUpdateModel();
        lockUserDelete.setCallback(new DoorUserBindUpdateModel.ResultCallback() {
            @Override
            public void onResult(int code) {
                Logger2.getLogger().logDebug((Object) ("删除用户失败，服务器恢复结果为:" + code));
                notifyFailure(FailType.BLE, bleCode);
            }
        });
        // Sets delFlag back to 0 on the server copy. The restore's result is only logged; the
        // lock's code is what gets reported.
        lockUserDelete.sendEdit(localBind, "delFlag", 0, 0);
    }


    public void notifySuccess(int result) {
        // Marks the record deleted using the stored extAddr and lockId, then reports the id passed
        // in, which is the same bleId.
        DoorUserBindDao.getInstance().markDeleted(extAddr, lockId);
        if (listener != null) {
            listener.onDeleted(result);
        }
    }

    public void notifyFailure(FailType type, int code) {
        if (listener != null) {
            listener.onFailure(type, code);
        }
    }

    private void cancel() {
        if (lockUserDeleteTask != null) {
            lockUserDeleteTask.stopProcessResult();
            lockUserDeleteTask = null;
        }
        if (lockUserDelete != null) {
            lockUserDelete.stopProcessResult();
            lockUserDelete = null;
        }
        if (bleDeleter != null) {
            bleDeleter.stop();
            bleDeleter = null;
        }
    }

    public void reset() {
        cancel();
        listener = null;
    }

    public interface DeleteResultListener {
        void onDeleted(int result);

        void onFailure(FailType type, int code);
    }


}
