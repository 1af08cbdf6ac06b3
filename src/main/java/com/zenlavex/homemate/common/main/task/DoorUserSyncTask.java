/*
 * Task2 that uploads pending modification records of data type "C1DoorUser" before the task queue
 * moves on. execute reads the records from DataModifyRecordDao. With records, it sends them
 * through a DoorUserSyncRequest whose completion callback reports the task finished; with none, it
 * reports finished at once.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Context;

import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.lock.apcontrol.request.DoorUserSyncRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * @desc   : 上传C1设备数据
 */

public class DoorUserSyncTask extends Task2 {
    private Context context;
    /**
     * Stays null until execute finds records; cancel passes it to stopRequests either way.
     */
    private DoorUserSyncRequest doorUserSyncRequest;


    public DoorUserSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        List<DataModifyRecord> modifyRecordList = new DataModifyRecordDao().getByDataType("C1DoorUser");
        if (CollectionUtils.isNotEmpty(modifyRecordList)) {
            doorUserSyncRequest = new DoorUserSyncRequest(context) {
                @Override
                public void onSendFinished(int baseEvent) {
                    DoorUserSyncTask.this.register();
                }
            };
            doorUserSyncRequest.sendRecords(modifyRecordList);
        } else {
            register();
        }
    }

    @Override
    public void cancel() {
        BaseRequest.stopRequests(doorUserSyncRequest);
    }
}
