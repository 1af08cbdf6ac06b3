/*
 * Renames a floor on the server and mirrors the outcome locally. On result 0 the floor with the
 * given code gets the new name, and on result 26 it is deleted from the local table. modifyFloor
 * stores the floor id, code and name for the handler, which accepts only command 9 for a pending
 * serial and returns the floor id to the subclass. Send failures post a ModifyFloorEvent with
 * command 9 and take the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.ModifyFloorEvent;

import de.greenrobot.event.EventBus;

/**
 * 修改楼层
 */
public abstract class ModifyFloorRequest extends BaseRequest {

    private static final String TAG = ModifyFloorRequest.class.getSimpleName();
    private Context context;
    private String floorId;
    private String floorName;
    private String floorCode;

    public ModifyFloorRequest(Context context) {
        this.context = context;
    }

    /**
     * 修改楼层
     *
     * @param uid       请求的uid
     * @param floorId   楼层id,回调时返回
     * @param floorCode 区域
     * @param newName   楼层名
     */
    public void modifyFloor(String uid, String floorId, String floorCode, String newName) {
        // floorId is only echoed back in the callback; the command and the local update identify
        // the floor by floorCode.
        this.floorId = floorId;
        this.floorName = newName;
        this.floorCode = floorCode;
        // The floor id is not sent; the server is given the code and the new name only.
        CommandRequest commandRequest = ServerRequestBuilder.buildModifyFloor(context, uid, floorCode, newName);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 停止修改楼层
     */
    public void stopModifyFloor(){
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(ModifyFloorEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 9) {
            unregisterEvent(this);
            if(isUpdateData(serial, event.getResult())){
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                // Local rows are matched by floorCode, so the new name goes to whichever floor has
                // that code.
                FloorDao.getInstance().updateFloorName(floorName, floorCode);
            } else if (event.getResult() == 26) {
                // 删除楼层
                FloorDao.getInstance().deleteFloor(floorCode);
            }
            onModifyFloorResult(floorId, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            // The event is logged as a warning after every reply that passes isUpdateData,
            // whatever its result.
            Logger2.getCommLogger().logWarn(event);
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ModifyFloorEvent(9, serial, errorCode, null));
    }

    /**
     * {@link ModifyFloorRequest#modifyFloor(String, String, String, String)}的结果回调
     *
     * @param floorId 楼层id
     * @param serial  流水号
     * @param result  结果code,0为成功
     */
    public abstract void onModifyFloorResult(String floorId, long serial, int result);

}
