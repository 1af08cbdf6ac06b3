/*
 * Runs one scene bind job under a timeout and reports it through onBindFinished. bindScenes
 * registers for reported results, starts the timeout from BindTimeoutHandler and hands the list to
 * a BatchSceneBinder. The job ends through finishBinding when the report handler calls
 * onSceneBindResult, when the batch run returns a non-zero code, or when the timeout fires with
 * 10322.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.control.listener.BatchBindCallback;
import com.zenlavex.homemate.model.bind.BindTimeoutHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneBindManager extends BindTimeoutHandler implements BatchBindCallback {

    private static final String TAG = "j";
    private SceneBindReportHandler reportHandler;

    public SceneBindManager(Context context) {
        super(context);
        reportHandler = new SceneBindReportHandler(context);
    }

    /**
     * 绑定场景
     *
     * @param sceneBind 一个绑定对象
     */
    public void bindScene(String uid, SceneBind sceneBind) {
        List<SceneBind> sceneBinds = new ArrayList<>();
        sceneBinds.add(sceneBind);
        bindScenes(uid, sceneBinds);
    }

    /**
     * @param SceneBinds 绑定数据集合
     */
    public void bindScenes(String uid, List<SceneBind> SceneBinds) {
        // The listener is set and the event registered before the request goes out, so an early
        // report is not missed.
        reportHandler.setListener(this);
        startTimeout();
        BatchSceneBinder sceneBinder = new BatchSceneBinder(context) {

            @Override
            public void onBatchBindResult(String uid, int resultCode, List<String> sceneBindIds,
                                          List<BindFail> failBinds) {
                unregisterEvent(this);
                // A code of 0 does not end the job; it keeps waiting for the report or the
                // timeout.
                if (resultCode != 0) {
                    SceneBindManager.this.finishBinding(uid, resultCode, null, null);
                }
            }
        };
        // The uid given here is passed as the binder's home id argument.
        sceneBinder.bindScenes(SceneBinds, uid);
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        // On timeout, bindState is reported as the uid, with code 10322 and no lists.
        finishBinding(bindState, 10322, null, null);
    }

    public abstract void onBindFinished(String uid, int resultCode, List<String> sceneBindIds,
                                        List<BindFail> failBinds);

    public void stopBinding() {
        reportHandler.unregisterReport();
    }


    @Override
    public final void onSceneBindResult(String uid, int resultCode, List<String> sceneBindIds, List<BindFail> failBinds) {
        finishBinding(uid, resultCode, sceneBindIds, failBinds);
    }

    /**
     * 结束绑定过程
     */
    private void finishBinding(String uid, int resultCode, List<String> sceneBindIds, List<BindFail> failBinds) {
        // Report events are unregistered and the timeout removed before the subclass callback
        // runs.
        stopBinding();
        removeTimeout();
        onBindFinished(uid, resultCode, sceneBindIds, failBinds);
    }
}
