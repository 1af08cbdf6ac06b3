/*
 * Deletes an infrared key on the server and, when the reply succeeds, removes the related local
 * data. If a deviceIrId was given, its linkage outputs and device IR row are removed; if a
 * remoteId was given, its pulse code or kkIrId entries are removed. deleteIrKey stores the ids and
 * key type that the reply handler relies on, then sends the command. Replies and posted failures
 * arrive as a DeleteIrKeyEvent with command 65. Subclasses get the outcome through onDeleteResult,
 * followed by the optional eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;

import de.greenrobot.event.EventBus;

/**
 * 删除红外键值。
 */
public abstract class DeleteIrKeyRequest extends BaseRequest {
    private Context context;
    private String deviceId;
    private String deviceIrId;
    private String remoteId;
    private int keyType;//0-kkIrId，1-脉冲码。
    public DeleteIrKeyRequest(Context context) {
        this.context = context;
    }


    public void deleteIrKey(String uid, String deviceId, String deviceIrId, String remoteId, int keyType) {
        this.deviceId = deviceId;
        this.deviceIrId = deviceIrId;
        this.remoteId = remoteId;
        this.keyType = keyType;
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteIrKey(context, deviceId, uid, deviceIrId, remoteId, keyType);
        doRequestAsync(context, this, commandRequest);
    }

    // 收到命令返回
    @SuppressWarnings("unused")
    public final void onEventMainThread(DeleteIrKeyEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 65) {
            unregisterEvent(this);
            boolean isUpdate = isUpdateData(reSerial, event.getResult());
            if (isUpdate) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            // Result 26 counts as success: local data is removed, and both result and the event's
            // result are reset to 0.
            if(result == 0 || result == 26) {
                if(deviceIrId != null) {
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    // Linkage outputs are matched by the uid and deviceIrId in the reply, while
                    // the IR row is removed by the deviceIrId stored in deleteIrKey.
                    linkageOutputDao.deleteByDeviceIr(event.getUid(), event.getDeviceIrId());
                    DeviceIrDao.getInstance().deleteById(deviceIrId);
                }
                if (remoteId != null) {
                    if (keyType == 1) {//1-脉冲码
                        IrDao.getInstance().clearPluse(remoteId);
                    } else {
                        IrDao.getInstance().deleteByKkIrId(remoteId);
                    }
                }
                result = 0;
                event.setResult(result);
            }
            // The first argument is the stored deviceId, even though the abstract method calls
            // that parameter uid.
            onDeleteResult(deviceId,reSerial,result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int state) {
        // The failure event carries empty strings and 0, so it cannot be confused with a reply
        // that names a device.
        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, state, "", "", "", 0));
    }

    public abstract void onDeleteResult(String uid, long serial, int state);

}
