/*
 * Changes one field of a lock user: the server is edited first, then the change is applied on the
 * lock over BLE. The field's previous value is read from the local record at start. If the lock
 * step fails, the server field is put back to that value before a BLE failure is reported.
 * Non-fingerprint fields finish in the first lock callback. Fingerprint fields need two: the first
 * stores the lock's time, and the second reports success using that stored time.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.PropertyRequest;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindUpdateModel;

/**
 * 封装修改蓝牙门锁用户的流程
 */
public class BleUserUpdater {

    DoorUserBindUpdateModel lockUserAdd;
    PropertyRequest bleUser;
    UpdateResultListener listener;
    private int lockId;
    private String extAddr;
    /**
     * Previous value of the edited field, read before the server edit and used as the restore
     * value.
     */
    private String bleDeviceKey;
    /**
     * Time from the first callback of a fingerprint change, used as the update time when the
     * second callback arrives.
     */
    private long pendingSerial;

    public void setListener(UpdateResultListener listener) {
        this.listener = listener;
    }

    /**
     * 修改用户流程开始
     */
    public void updateUser(int lockId, String updateUserKey, String extAddr) {
        this.lockId = lockId;
        this.extAddr = extAddr;
        // Captured before cancel and the server edit, so the old value reflects the record before
        // this change.
        DoorUserBind localBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, lockId);
        if (localBind != null) {
            bleDeviceKey = DoorUserBindHelper.getDoorUserField(localBind, updateUserKey);
        }
        cancel();
        addLockUser(lockId, updateUserKey, extAddr);
    }

    /**
     * 步骤2：在蓝牙端修改用户；
     *
     * @param lockId    用户id
     * @param fieldName 要修改的字段
     */
    private void addBleUser(final int lockId, final String fieldName) {
        bleUser = new PropertyRequest();
        bleUser.setListener(new PropertyRequest.PropertyListener() {
            @Override
            public void onResult(int bleCode, long currentTime) {
                if (bleCode == 0) {
                    // Example: for a fingerprint field with currentTime T, T is stored and nothing
                    // is reported yet. The later second callback saves T as the update time and
                    // reports the name it receives.
                    if (!DoorUserBindHelper.isFingerprintField(fieldName)) {
                        DeviceSettingRequest.setUserUpdateTime(extAddr, currentTime);
                        notifySuccess(lockId, fieldName);
                    } else {
                        //指纹需要等待门锁主动上报的消息
                        pendingSerial = currentTime;
                        Logger2.getLogger().logDebug((Object) "等待主动上报的消息");
                    }
                } else {
                    //蓝牙端修改失败，需要恢复服务器数据
                    restoreLockUser(BleUserUpdater.this.lockId, fieldName,
                            bleDeviceKey, bleCode);
                }
            }

            @Override
            public void onResult(int bleCode, String name, long currentTime) {
                if (bleCode == 0) {
                    // Uses pendingSerial rather than this callback's own time, so it relies on the
                    // first callback having run.
                    DeviceSettingRequest.setUserUpdateTime(extAddr, pendingSerial);
                    notifySuccess(lockId, name);
                } else {
                    //恢复蓝牙前的状态
                    restoreLockUser(BleUserUpdater.this.lockId, name,
                            bleDeviceKey, bleCode);
                }
            }
        });
        bleUser.startPropertyRequest(lockId, fieldName);
    }


    //第一步：先在服务器上修改用户
    private void addLockUser(final int lockId, final String fieldName,
                             final String extAddr) {
        DoorUserBind localBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, lockId);
        lockUserAdd = new DoorUserBindUpdateModel();
        lockUserAdd.setCallback(new DoorUserBindUpdateModel.ResultCallback() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    addBleUser(lockId, fieldName);
                } else {
                    notifyFailure(FailType.SERVER, code);
                }
            }
        });
        // Sends an empty string as the field's value on the server.
        lockUserAdd.sendEdit(localBind, fieldName, "", 0);
    }


    /**
     * 修改失败，需要恢复数据
     *
     * @param lockId       要恢复的用户id
     * @param fieldName    要恢复的字段
     * @param bleDeviceKey 修改前的值
     * @param resultCode   失败的结果码
     */
    private void restoreLockUser(final int lockId, final String fieldName,
                                 final String bleDeviceKey, final int resultCode) {
        // The local record is read again here. The restore's result is only logged, and the BLE
        // code is what gets reported.
        DoorUserBind localBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, lockId);
        lockUserDelete = new DoorUserBindUpdateModel();
        lockUserDelete.setCallback(new DoorUserBindUpdateModel.ResultCallback() {
            @Override
            public void onResult(int code) {
                Logger2.getLogger().logDebug((Object) ("删除失败，恢复" + fieldName + "名字结果为:" + code));
                notifyFailure(FailType.BLE, resultCode);
            }
        });
        lockUserDelete.sendEdit(localBind, fieldName, bleDeviceKey, 0);
    }

    /**
     * Holds the restore request started by restoreLockUser.
     */
    DoorUserBindUpdateModel lockUserDelete;


    public void notifySuccess(int result, String fieldName) {
        if (listener != null) {
            listener.onUpdated(result, fieldName);
        }
    }

    public void notifyFailure(FailType type, int code) {
        if (listener != null) {
            listener.onFailure(type, code);
        }
    }

    private void cancel() {
        if (lockUserAdd != null) {
            lockUserAdd.stopProcessResult();
            lockUserAdd = null;
        }
        if (bleUser != null) {
            bleUser.stop();
            bleUser = null;
        }
    }

    /**
     * Also clears the listener, so results arriving after cancel are dropped by the null checks in
     * the notify methods.
     */
    public void reset() {
        cancel();
        listener = null;
    }

    public interface UpdateResultListener {
        void onUpdated(int result, String fieldName);

        void onFailure(FailType type, int code);
    }

}
