/*
 * Adds a lock user in two stages: the lock first assigns a user id over BLE, then the user is
 * created on the server with that id. If the server step fails, the id is sent back to the lock
 * with a time request and the server failure is reported. On success, the start time is saved as
 * the device's user update time and onCreated receives the lock id. Each stage starts from the
 * previous stage's callback, and a new start cancels the pending ones.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.TimeRequest;
import com.zenlavex.homemate.ble.UserIdRequest;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindModel;
import com.zenlavex.homemate.prefs.BleKeyPrefs;

/**
 * 本地用户添加的组装逻辑
 */
public class BleUserAddController {
    /**
     * Step requests kept so that cancel can stop the id request and the server bind.
     */
    UserIdRequest bleConnector;
    DoorUserBindModel lockUserCreator;
    TimeRequest bleDeleter;
    CreateResultListener listener;

    public void setListener(CreateResultListener listener) {
        this.listener = listener;
    }

    /**
     * 添加用户流程开始
     */
    public void startAddUser(String username, String extAddr, String password, String realExtAddr) {
        // Stops the requests of any earlier add before this one starts.
        cancel();
        // Note the argument order, which differs from this method's: name, password, extAddr,
        // realExtAddr.
        startBleAdd(username, password, extAddr, realExtAddr);
    }

    private void startBleAdd(final String name, final String password, final String extAddr,
                             final String realExtAddr) {
        bleConnector = new UserIdRequest();
        bleConnector.setListener(new UserIdRequest.UserIdListener() {
            @Override
            public void onResult(int code, int lockId, long startTime) {
                // Any non-zero code ends the flow as a BLE failure carrying that code, and no
                // server call is made.
                if (code == 0) {
                    createLockUser(lockId, name, password, extAddr, realExtAddr, startTime);
                } else {
                    notifyFailure(FailType.BLE, code);
                }
            }
        });
        bleConnector.requestUserId();
    }

    //第一步蓝牙添加成功后，需要在服务器上创建用户
    private void createLockUser(final int lockId, final String name, final String password,
                                final String extAddr, final String realExtAddr,
                                final long startTime) {
        DoorUserBind localBind = DoorUserBindHelper.createDoorUserBind(lockId, extAddr,
                password, realExtAddr);
        localBind.setName(name);
        lockUserCreator = new DoorUserBindModel();
        lockUserCreator.setCallback(new DoorUserBindModel.ResultCallback() {

            @Override
            public void onResult(int code) {
                if (code != 0) {
                    Logger2.getLogger().logError("创建用户失败");
                    //创建用户失败，删除蓝牙端用户
                    deleteBleUser(lockId, extAddr, code);
                } else {
                    // Looked up by extAddr, but the time is saved under the device's blueExtAddr.
                    // If no device is found, the save is skipped and success is still reported.
                    Device device = DeviceDao.getInstance().findLatestDevice("extAddr", extAddr);
                    if (device != null) {
                        BleKeyPrefs.saveUpdateTime(device.getBlueExtAddr(), startTime);
                    }
                    onCreateResult(lockId);
                }
            }
        });
        lockUserCreator.sendBind(localBind, startTime);
    }

    //服务器创建用户失败，删除蓝牙端用户
    private void deleteBleUser(final int lockId, final String extAddr, final int code) {
        bleDeleter = new TimeRequest();
        bleDeleter.setListener(new TimeRequest.TimeListener() {
            @Override
            public void onResult(int bleCode, long startTime) {
                // The lock's result is only logged. Whatever it is, the returned time is stored as
                // the user update time and the server's original code is reported as a SERVER
                // failure.
                Logger2.getLogger().logDebug((Object) ("the ble delete result is:" + bleCode));
                DeviceSettingRequest.setUserUpdateTime(extAddr, startTime);
                notifyFailure(FailType.SERVER, code);
            }
        });
        bleDeleter.sendTime(lockId);
    }

    public void onCreateResult(int lockId) {
        if (listener != null) {
            listener.onCreated(lockId);
        }
    }

    public void notifyFailure(FailType type, int code) {
        if (listener != null) {
            listener.onFailure(type, code);
        }
    }

    private void cancel() {
        if (bleConnector != null) {
            bleConnector.stop();
            bleConnector = null;
        }
        if (lockUserCreator != null) {
            lockUserCreator.stopProcessResult();
            lockUserCreator = null;
        }
    }

    /**
     * Also clears the listener, so later results are dropped by the null checks in the notify
     * methods.
     */
    public void reset() {
        cancel();
        listener = null;
    }

    /**
     * 本地用户添加回调接口
     */
    public interface CreateResultListener {
        void onCreated(int lockId);

        void onFailure(FailType type, int code);
    }

}
