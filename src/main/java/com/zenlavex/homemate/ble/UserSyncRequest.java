/*
 * Sends a user-sync command stamped with the stored update time for a mac. The users in the reply
 * become a list of authorization entries that, with the reply's timestamp, go to an optional
 * listener.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.request.BleUserSync.BleUser;
import com.zenlavex.homemate.bo.lock.request.BleUserSync.BleUserAuth;
import com.zenlavex.homemate.bo.lock.response.BleUserSyncResponse;
import com.zenlavex.homemate.prefs.BleKeyPrefs;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSyncRequest extends BleRequest<BleUserSyncResponse> {


    private UserSyncListener listener;

    /**
     * The command is built from the update time BleKeyPrefs stores for this mac.
     */
    public void queryUserSync(String mac) {
        LockCommand lockCommand = BleCommandBuilder.buildUserSync(BleKeyPrefs.getUpdateTime(mac));
        request(this, lockCommand);
    }


    /**
     * Each returned user becomes one BleUserAuth with the same id and identify value, in the same
     * order: two users give a list of two entries. Null or empty data gives an empty list. A null
     * response gives timestamp 0.
     */
    @Override
    protected void onResult(int result, BleUserSyncResponse response) {
        List<BleUser> data = new ArrayList<>();
        List<BleUserAuth> value = new ArrayList<>();

        if (response != null && !CollectionUtils.isEmpty(response.getData())) {
            data.addAll(response.getData());

            for (final BleUser bleUser : data) {
                final BleUserAuth bleUserAuth = new BleUserAuth();
                bleUserAuth.setAuthorizedId(bleUser.getId());
                bleUserAuth.setIdentify(bleUser.getIdentify());
                value.add(bleUserAuth);
            }
        }
        long timeStamp = 0;
        if (response!=null){
            timeStamp = response.getTimestamp();
        }
        if (listener != null) {
            listener.onResult(result, timeStamp, value);
        }

    }

    public void setListener(UserSyncListener listener) {
        this.listener = listener;
    }

    public interface UserSyncListener {
        void onResult(int resultCode, long timeStamp, List<BleUserAuth> value);
    }


}
