/*
 * Edits fields of a door user binding on the server and applies the same edits to the local copy
 * when the server accepts them. Both sendEdit overloads end in the map version, which records the
 * binding's extAddr, authorizedId and field map before sending. handleResult uses those values to
 * find the local DoorUserBind, set each field and save it. Success and failure both unregister and
 * report the result code to the optional callback.
 */
package com.zenlavex.homemate.model.lock.keys;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改门锁用户绑定，成功后更新本地数据
 *
 */
public class DoorUserBindUpdateModel extends BaseRequest {
    private ResultCallback callback;
    /**
     * These describe only the latest sendEdit, so a reply is applied with whatever values the most
     * recent call stored.
     */
    private Map<String, Object> fields;
    private String extAddr;
    private int authorizedId;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void sendEdit(DoorUserBind doorUserBind, String field, Object value, long serial) {
        // Wraps one field and its value in a one-entry map.
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, value);
        sendEdit(doorUserBind, fields, serial);
    }

    public void sendEdit(DoorUserBind doorUserBind, Map<String, Object> fields, long serial) {
        this.cmd = 244;
        // A null binding is logged and nothing is sent, so no reply and no callback follow from
        // this call.
        if (doorUserBind == null) {
            Logger2.getLockLogger().logError("the dooruserbind must not be null");
            return;
        }
        extAddr = doorUserBind.getExtAddr();
        authorizedId = doorUserBind.getAuthorizedId();
        this.fields = fields;
        CommandRequest commandRequest = ServerRequestBuilder.buildEditRequest(mContext, doorUserBind, fields, serial);
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        handleResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        handleResult(baseEvent);
    }

    private void handleResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        if (baseEvent != null) {
            if (baseEvent.getResult() == 0) {
                // If no local record matches, the server edit still counts as done but nothing is
                // saved locally.
                DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, authorizedId);
                if (doorUserBind != null) {
                    if (!CollectionUtils.isEmpty(fields)) {
                        for (Map.Entry<String, Object> entry : fields.entrySet()) {
                            // Values are passed as strings; for example, Integer 1 becomes "1" and
                            // a null value becomes "null".
                            DoorUserBindHelper.setDoorUserField(doorUserBind, entry.getKey(), entry.getValue() + "");
                        }
                    }
                    Logger2.getLockLogger().logDebug("the edit dooruserBInd is :" + doorUserBind);
                    DoorUserBindDao.getInstance().saveBind(doorUserBind);
                }
            }
        }
        if (baseEvent != null) {
            if (callback != null) {
                callback.onResult(baseEvent.getResult());
            }
        }
    }

    public interface ResultCallback {
        void onResult(final int resultCode);
    }
}
