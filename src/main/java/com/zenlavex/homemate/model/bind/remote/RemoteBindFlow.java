/*
 * Deletes remote binds under a local timeout and reports through onBindFinished. deleteRemoteBinds
 * stores the uid in bindState, starts listening to DeleteRemoteBindReport, starts the timeout and
 * sends the delete with a new DeleteRemoteBindTask. A failing send result, a report, or the
 * timeout each call stopTasks before onBindFinished. On timeout the stored uid and 10322 are used.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.control.listener.BatchBindListener;
import com.zenlavex.homemate.model.bind.BindTimeoutHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控绑定处理流程基类，包含了删除绑定，及超时走本地取消
 *
 */
public abstract class RemoteBindFlow extends BindTimeoutHandler implements BatchBindListener {
    private final static String TAG = "c";
    private DeleteRemoteBindReport deleteReport;

    private String remoteBindId;

    public RemoteBindFlow(Context mContext) {
        super(mContext);
        deleteReport = new DeleteRemoteBindReport(mContext);
    }

    /**
     * 删除单个遥控绑定
     *
     * @param remoteBindId 遥控bindId
     */
    public final void deleteRemoteBind(String uid, String remoteBindId) {
        this.remoteBindId = remoteBindId;
        List<String> remoteBindIds = new ArrayList<>();
        // A single id becomes a one-element list, so one delete and many share the same path.
        remoteBindIds.add(remoteBindId);
        deleteRemoteBinds(uid, remoteBindIds);
    }

    /**
     * 删除遥控绑定列表
     *
     * @param remoteBindIds 需要删除的遥控绑定id
     */
    public final void deleteRemoteBinds(String uid, List<String> remoteBindIds) {
        // bindState keeps the uid for onTimeout, whose signature does not carry one.
        this.bindState = uid;
        deleteReport.setListener(this);
        startTimeout();
        // A new task per call; only non-zero results act here, since a success is reported by
        // DeleteRemoteBindReport through onBatchBindResult.
        new DeleteRemoteBindTask(context) {
            @Override
            public void onDeleteResult(String uid, int result) {
                if (result != 0) {
                    stopTasks();
                    onBindFinished(uid, result, null, null);
                }
            }
        }.deleteRemoteBinds(uid, remoteBindIds);
    }

    @Override
    protected final void onTimeout() {
        super.onTimeout();
        stopTasks();
        onBindFinished(bindState, 10322, null, null);
    }

    public final void stopTasks() {
        removeTimeout();
        deleteReport.stopListening();
    }

    @Override
    public final void onBatchBindResult(String uid, int result, List<String> remoteBindIds, List<BindFail> bindFails) {
        // The timeout is removed and listening stopped before the subclass sees the result, so the
        // timeout cannot report a second outcome afterwards.
        stopTasks();
        onBindFinished(uid, result, remoteBindIds, bindFails);
    }

    /**
     * 添加绑定/删除绑定完成，只有返回0时，successBindIds有值
     *
     * @param uid          用户id
     * @param result       添加绑定/删除绑定结果
     * @param successBinds 添加绑定/删除绑定成功集合
     * @param failBinds    添加绑定/删除绑定失败集合
     */
    public abstract void onBindFinished(String uid, int result, List<String> successBinds, List<BindFail> failBinds);
}
