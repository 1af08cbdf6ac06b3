/*
 * Runs one submission of scene binds to a host as a chain: add task, then modify task, then delete
 * task, each started from the previous task's completion callback and skipped when its list is
 * empty. Each step arms a timeout message on a Handler; the task's callbacks remove it, and if it
 * fires first, BindMessageCallback reports code 10322. Results go to the abstract
 * onAddSceneResult2, onModifySceneResult and onDeleteSceneResult, and finish cancels timers and
 * tasks. A bind with an empty command in any list stops the run before a task starts.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneBinder {

    private static final String TAG = "t";

    /**
     * Message codes used both to arm and to test each step's timeout.
     */
    private static final int MSG_ADD_SCENE = 0;
    private static final int MSG_MODIFY_SCENE = 1;
    private static final int MSG_DELETE_SCENE = 2;

    /**
     * Bound to the constructing thread's Looper, so timeouts run on that thread, which must have
     * one.
     */
    private Handler handler;
    private Context context;
    private SceneBindTask addSceneTask;
    private BatchSceneBinder deleteSceneTask;
    private SceneBindRequest modifySceneTask;
    private List<SceneBind> modifySceneBinds;
    private List<SceneBind> deleteSceneBinds;
    private String userId;
    /**
     * Whole-run estimate, only logged; each step arms its own timeout from its own list.
     */
    private volatile int waitTime = 40 * 1000;
    /**
     * Exit ids from the latest task callback, replaced by each callback and read by the subclass
     * when finishing.
     */
    protected List<String> exitList = new ArrayList<>();
    /**
     * Host id of the current run, needed by the add timeout callback.
     */
    private String uid;

    public SceneBinder(Context context) {
        this.context = context;
        userId = UserAccountStore.getLastLoginUserName(context);

        handler = new Handler(new BindMessageCallback());
    }

    public void bindScenes(String uid, List<SceneBind> addSceneBinds, List<SceneBind> modifySceneBinds, List<SceneBind> deleteSceneBinds) {
        this.uid = uid;

        if (addSceneBinds != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + addSceneBinds.size() + ")-addSceneBinds:" + addSceneBinds);
        }
        if (modifySceneBinds != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + modifySceneBinds.size() + ")-modifySceneBinds:" + modifySceneBinds);
        }
        if (deleteSceneBinds != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + deleteSceneBinds.size() + ")-deleteSceneBinds:" + deleteSceneBinds);
        }
        // Lists are checked in add, modify, delete order, and the first list with an empty command
        // ends the run.
        if (checkUnsupportedCommands(uid, addSceneBinds)) return;
        if (checkUnsupportedCommands(uid, modifySceneBinds)) return;
        if (checkUnsupportedCommands(uid, deleteSceneBinds)) return;

        // Kept in fields because later steps are started from task callbacks.
        this.modifySceneBinds = modifySceneBinds;
        this.deleteSceneBinds = deleteSceneBinds;
        // Example: 30 adds, 85 modifies and 2 deletes take the largest size, 85, giving 120000 ms.
        waitTime = calcWaitTimeAll(addSceneBinds, modifySceneBinds, deleteSceneBinds);
        Logger2.getCommDebugLogger().logDebug("bind()-Wait " + waitTime + " ms");
        // With no adds the chain starts at the modify step, and with no lists at all it goes
        // straight to finish.
        if (addSceneBinds != null && !addSceneBinds.isEmpty()) {
            startAddTask(uid, addSceneBinds);
        } else {
            startModifyOrFinish(uid);
        }
    }

    /**
     * Builds one BindFail with code 10330 per bind whose command is empty, then reports them
     * through onAddSceneResult2 for every list kind and finishes.
     */
    private boolean checkUnsupportedCommands(String uid, List<SceneBind> sceneBinds) {
        if (sceneBinds != null && !sceneBinds.isEmpty()) {
            List<BindFail> bindFails = new ArrayList<>();
            for(SceneBind sceneBind : sceneBinds){
                if(StringUtil.isEmpty(sceneBind.getCommand())){
                    BindFail fail = new BindFail();
                    fail.setResult(10330);
                    fail.setItemId(sceneBind.getItemId());
                    fail.setBindId(sceneBind.getSceneBindId());
                    bindFails.add(fail);
                }
            }
            if(!bindFails.isEmpty()){
                onAddSceneResult2(10330, uid, 0, null, bindFails);
                finish();
                return true;
            }
        }
        return false;
    }


    /**
     * 取消添加，修改，删除场景联动的超时消息监听.
     */
    public void cancelAll() {
        // After these removals isAllActionFinish2 reports true.
        removeMessages(MSG_ADD_SCENE);
        removeMessages(MSG_MODIFY_SCENE);
        removeMessages(MSG_DELETE_SCENE);

        if (addSceneTask != null) {
            addSceneTask.cancel();
        }
        if (modifySceneTask != null) {
            modifySceneTask.cancel();
        }
        if (deleteSceneTask != null) {
            deleteSceneTask.cancel();
        }
    }

    /**
     * 设置{@code delayTime}毫秒后发送{@code what} {@link Message}的消息.
     *
     * @param what {@link Message}消息
     */
    private void sendDelayed(int what, int delayTime) {
        // Replaces any pending message of that kind; a delay of 0, which calcWaitTime gives for an
        // empty list, becomes 40000 ms.
        removeMessages(what);
        int newDelayTime = delayTime == 0 ? 40 * 1000 : delayTime;

        handler.sendEmptyMessageDelayed(what, newDelayTime);
    }

    /**
     * 删除{@code what} {@link Message}消息.
     *
     * @param what {@link Message}消息
     */
    private void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * 按添加、修改、删除联动中最多的数量计算等待时间
     */
    private int calcWaitTimeAll(List<SceneBind> addSceneBinds, List<SceneBind> modifySceneBinds, List<SceneBind> deleteSceneBinds) {

        // Takes the largest of the three sizes, with null counted as 0, then rounds up to whole
        // batches of 40, allowing 40000 ms per batch.
        int addSceneSize = addSceneBinds != null ? addSceneBinds.size() : 0;

        if (modifySceneBinds != null) {
            addSceneSize = Math.max(addSceneSize, modifySceneBinds.size());
        }
        if (deleteSceneBinds != null) {
            addSceneSize = Math.max(addSceneSize, deleteSceneBinds.size());
        }
        int size = addSceneSize;
        int value = size / 40;
        int time = value * 40 * 1000;
        // Example: size 85 gives 2 full batches, 80000 ms, and remainder 5 adds one more, 120000
        // ms; size 40 gives exactly 40000 ms.
        int i = size % 40;
        if (i != 0) {
            time += 40 * 1000;
        }
        return time;
    }

    /**
     * 计算等待时间
     */
    private int calcWaitTime(List<?> sceneBinds) {
        // Same batch rounding for one list: 1 to 40 binds give 40000 ms, 41 give 80000 ms.
        int size = sceneBinds != null ? sceneBinds.size() : 0;
        int value = size / 40;
        int time = value * 40 * 1000;
        int i = size % 40;
        if (i != 0) {
            time += 40 * 1000;
        }
        return time;
    }

    /**
     * 开始添加联动.
     *
     * @param uid           主机标识
     * @param addSceneBinds 联动集合
     */
    private void startAddTask(String uid, List<SceneBind> addSceneBinds) {
        // Clears an earlier add timeout, arms a new one and cancels any previous add task before
        // starting.
        removeMessages(MSG_ADD_SCENE);

        if (addSceneBinds == null || addSceneBinds.isEmpty()) {
            return;
        }
        sendDelayed(MSG_ADD_SCENE, calcWaitTime(addSceneBinds));
        if (addSceneTask != null) {
            addSceneTask.cancel();
        }
        addSceneTask = new SceneBindTask(context) {
            @Override
            public void onBindResult(String resultUid, int result, List<SceneBind> failBinds, List<BindFail> bindFails, List<String> exitList) {
                Logger2.getCommDebugLogger().logDebug("onAddSceneResult()-uid:" + resultUid + ",result:" + result + "," + bindFails + ",exitList:" + exitList);
                Logger2.getBinLogger().logDebug("uid=" + resultUid + "  result=" + result);
                SceneBinder.this.exitList = exitList;
                // Only non-zero results are reported here, clearing the timeout; the chain does
                // not move on from this path, but exitList is stored for every result.
                if (result != 0) {
                    removeMessages(MSG_ADD_SCENE);
                    SceneBinder.this.onAddSceneResult2(result, uid, 0, failBinds, bindFails);
                }
            }

            @Override
            protected void onBindProgress(String resultUid, int resultCode, int progress) {
                super.onBindProgress(resultUid, resultCode, progress);
            }

            @Override
            protected void onBindComplete(String resultUid, int result, List<SceneBind> failBinds, List<BindFail> bindFails, List<String> exitList) {
                // Reports the add result, then moves to modify or finish whatever the result was.
                super.onBindComplete(resultUid, result, failBinds, bindFails, exitList);
                Logger2.getCommLogger().logDebugHeader();
                removeMessages(MSG_ADD_SCENE);
                SceneBinder.this.onAddSceneResult2(result, uid, 0, failBinds, bindFails);
                // Here exitList is stored after the report, while the modify callbacks store it
                // before.
                SceneBinder.this.exitList = exitList;
                startModifyOrFinish(uid);
            }
        };
        addSceneTask.startBind(userId, uid, addSceneBinds);
    }

    /**
     * 开始修改联动，或者完成.
     */
    private void startModifyOrFinish(String uid) {
        // The modify list was saved by bindScenes; an empty one moves on to the delete step.
        if (modifySceneBinds != null && !modifySceneBinds.isEmpty()) {
            startModifyTask(uid, modifySceneBinds);
        } else {
            startDeleteOrFinish();
        }
    }

    /**
     * 开始删除联动，或者完成.
     */
    private void startDeleteOrFinish() {
        if (deleteSceneBinds != null && !deleteSceneBinds.isEmpty()) {
            startDeleteTask(deleteSceneBinds);
        } else {
            finish();
        }
    }

    /**
     * 开始删除联动.
     */
    private void startDeleteTask(List<SceneBind> deleteSceneBinds) {
        // The delete step ends the chain, so its callbacks finish the run only when no other
        // timeout is still pending.
        removeMessages(MSG_DELETE_SCENE);
        if (deleteSceneBinds == null || deleteSceneBinds.isEmpty()) {
            return;
        }
        if (deleteSceneTask != null) {
            deleteSceneTask.cancel();
        }
        sendDelayed(MSG_DELETE_SCENE, calcWaitTime(deleteSceneBinds));
        deleteSceneTask = new BatchSceneBinder(context) {
            @Override
            public void onBatchBindResult(String uid, int result, List<String> exitList, List<BindFail> bindFails) {
                Logger2.getBinLogger().logDebug("uid=" + uid + "  result=" + result);
                // A non-zero result clears the timeout, is reported and may finish the run.
                if (result != 0) {
                    removeMessages(MSG_DELETE_SCENE);
                    SceneBinder.this.onDeleteSceneResult(result, exitList, bindFails);
                    if (SceneBinder.this.isAllActionFinish2()) {
                        SceneBinder.this.finish();
                    }
                }
            }

            @Override
            public void onBatchDone(String uid, int result, List<String> exitList, List<BindFail> bindFails) {
                super.onBatchDone(uid, result, exitList, bindFails);
                Logger2.getCommLogger().logDebugHeader();
                removeMessages(MSG_DELETE_SCENE);
                // Reported whatever the result, since there is no further step.
                SceneBinder.this.onDeleteSceneResult(result, exitList, bindFails);
                if (SceneBinder.this.isAllActionFinish2()) {
                    SceneBinder.this.finish();
                }
            }
        };
        // Uses the host id saved by bindScenes.
        deleteSceneTask.bindScenes(deleteSceneBinds, uid);
    }

    /**
     * 开始修改联动.
     *
     * @param uid             主机标识
     * @param modifySceneBinds 联动集合
     */
    private void startModifyTask(String uid, List<SceneBind> modifySceneBinds) {
        removeMessages(MSG_MODIFY_SCENE);

        if (modifySceneBinds == null || modifySceneBinds.isEmpty()) {
            return;
        }
        if (modifySceneTask != null) {
            modifySceneTask.cancel();
        }
        sendDelayed(MSG_MODIFY_SCENE, calcWaitTime(modifySceneBinds));
        modifySceneTask = new SceneBindRequest(context) {
            @Override
            public void notifyBindResult(String uid, int result, List<SceneBind> failBinds, List<BindFail> bindFails, List<String> exitList) {
                Logger2.getCommDebugLogger().logDebug("onModifySceneBindResult()-uid:" + uid + ",result:" + result);
                // A non-zero result clears the timeout and is reported without moving on.
                if (result != 0) {
                    removeMessages(MSG_MODIFY_SCENE);
                    SceneBinder.this.exitList = exitList;
                    SceneBinder.this.onModifySceneResult(result, failBinds, bindFails);
                }
            }

            @Override
            protected void afterBindFinished(String uid, int result, List<SceneBind> failBinds, List<BindFail> bindFails, List<String> exitList) {
                // Reports the modify result, then starts the delete step or finishes.
                super.afterBindFinished(uid, result, failBinds, bindFails, exitList);
                Logger2.getCommLogger().logDebugHeader();
                removeMessages(MSG_MODIFY_SCENE);
                SceneBinder.this.exitList = exitList;
                SceneBinder.this.onModifySceneResult(result, failBinds, bindFails);
                startDeleteOrFinish();
            }
        };
        modifySceneTask.startBind(uid, userId, modifySceneBinds);
    }

    /**
     * 判断三个操作动作是否都完成.
     *
     * @return 如果没有Handler消息在处理，返回true, 否则false.
     */
    protected boolean isAllActionFinish2() {
        // True when no step's timeout is queued; each callback removes its own message before
        // checking, so this becomes true once the last running step reports.
        boolean isFinish = !handler.hasMessages(MSG_ADD_SCENE) &&
                !handler.hasMessages(MSG_MODIFY_SCENE) &&
                !handler.hasMessages(MSG_DELETE_SCENE);
        if (isFinish) {
            Logger2.getCommDebugLogger().logInfo("isAllActionFinish()-finish bind.");
        }
        return isFinish;
    }

    /**
     * 销毁
     */
    protected void finish() {
        // Subclasses add their reporting; this part stops timers and running tasks.
        cancelAll();
    }

    public abstract void onAddSceneResult2(int result, String uid, int gateWayEnum, List<SceneBind> failSceneBinds, List<BindFail> bindFails);

    public abstract void onModifySceneResult(int result, List<SceneBind> failSceneBinds, List<BindFail> bindFails);

    public abstract void onDeleteSceneResult(int result, List<String> exitList, List<BindFail> bindFails);

    /**
     * Runs when a step's timeout fires: reports 10322 with null lists to that step's callback and
     * finishes if no other timeout is pending. The chain does not move to the next step after a
     * timeout.
     */
    class BindMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            //超时
            switch (msg.what) {
                case MSG_ADD_SCENE:
                    SceneBinder.this.onAddSceneResult2(10322, uid, 0, null, null);
                    if (isAllActionFinish2()) {
                        finish();
                    }
                    break;
                case MSG_MODIFY_SCENE:
                    SceneBinder.this.onModifySceneResult(10322, null, null);
                    if (isAllActionFinish2()) {
                        finish();
                    }
                    break;
                case MSG_DELETE_SCENE:
                    SceneBinder.this.onDeleteSceneResult(10322, null, null);
                    if (isAllActionFinish2()) {
                        finish();
                    }
                    break;
            }
            // Returning true marks the message handled.
            return true;
        }
    }

}
