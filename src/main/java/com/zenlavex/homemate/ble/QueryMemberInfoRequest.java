/*
 * Sends a member-info query for one member id and passes the result code and parsed response to an
 * optional listener. Events this request posts carry command 0x07.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryMemberInfoResponse;

import de.greenrobot.event.EventBus;

public class QueryMemberInfoRequest extends BleRequest<BleQueryMemberInfoResponse> {

    public static final int INVALID_MEMBER_ID = -1;

    private MemberInfoListener listener;


    /**
     * The id goes to the command builder unchanged. This method does no range check.
     */
    public void queryMemberInfo(int memberId) {
        request(this, BleCommandBuilder.buildQueryMemberInfo(memberId));
    }


    @Override
    protected void onResult(int result, BleQueryMemberInfoResponse response) {
        if (listener != null) {
            listener.onResult(result, response);
        }
    }

    public void setListener(MemberInfoListener listener) {
        this.listener = listener;
    }


    /**
     * Posts a BleEvent with command 0x07, the given mac and status, and an empty string payload.
     */
    @Override
    protected final void postEvent(String mac, long serial, int status) {
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(0x07);
        event.setMac(mac);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }


    public interface MemberInfoListener {
        void onResult(int resultCode, BleQueryMemberInfoResponse deviceInfo);
    }

}
