/*
 * Edits one field of a lock user on the server only, with no BLE step. It looks up the local
 * record and sends the new value. It reports onUpdated with the lock id on code 0, or an HTTP
 * failure with the code otherwise. A new start stops the previous edit first.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindUpdateModel;

/**
 * 负责修改门锁用户的流程
 */
public class LockUserUpdater {

    DoorUserBindUpdateModel lockUserUpdate;
    UpdateResultListener listener;

    public void setListener(UpdateResultListener listener) {
        this.listener = listener;
    }

    /**
     * 修改用户流程开始
     */
    public void startUpdate(String extAddr, int lockId, String updateUserKey,
                            String name) {
        cancel();
        updateLockUser(extAddr, lockId, updateUserKey, name);
    }

    private void updateLockUser(String extAddr, final int lockId, final
    String updateUserKey, String name) {
        // If no local record matches, the null result is passed to sendEdit as is.
        DoorUserBind localBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, lockId);
        lockUserUpdate = new DoorUserBindUpdateModel();
        lockUserUpdate.setCallback(new DoorUserBindUpdateModel.ResultCallback() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    notifySuccess(lockId);
                } else {
                    // Any non-zero code is reported as an HTTP failure carrying that code, and
                    // nothing is retried or restored.
                    notifyFailure(FailType.HTTP, code);
                }
            }
        });
        lockUserUpdate.sendEdit(localBind, updateUserKey, name, 0);
    }

    public void notifySuccess(int result) {
        if (listener != null) {
            listener.onUpdated(result);
        }
    }

    public void notifyFailure(FailType type, int code) {
        if (listener != null) {
            listener.onFailure(type, code);
        }
    }

    private void cancel() {
        if (lockUserUpdate != null) {
            lockUserUpdate.stopProcessResult();
            lockUserUpdate = null;
        }
    }

    /**
     * Also clears the listener, so a later result is dropped by the null checks in the notify
     * methods.
     */
    public void reset() {
        cancel();
        listener = null;
    }

    public interface UpdateResultListener {
        void onUpdated(int result);

        void onFailure(FailType type, int code);
    }


}
