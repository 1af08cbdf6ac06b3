/*
 * Sends a list of scene binds to the server in pages and gathers the outcome. startBind splits the
 * input into pages of pageSize, stores them by page index and sends page 0. A page's reply comes
 * either through onSceneBindResult from the SceneBindEventReceiver or as an AddSceneBindEvent on
 * onEventMainThread. Each path records the page's result code, adds its success, fail and exit
 * lists to running totals, and then sends the next page or, after the last one, reports through
 * onBindResult, eventDataListener and onBindComplete in that order. cancel sets a flag that makes
 * both paths ignore later replies.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.AddSceneBindEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 逻辑场景绑定任务.
 * 1、异步；
 * 2、分批请求映射返回结果；
 *
 */
public abstract class SceneBindTask extends SceneBindBase implements SceneBindCallback {

    private final String TAG = SceneBindTask.class.getSimpleName();
    /**
     * key：currentPage，value：添加逻辑场景绑定关联，每页的数据结构
     */
    private HashMap<Integer, List<SceneBind>> sceneBindMap;
    /**
     * Running totals across all pages, cleared at the start of each startBind.
     */
    private List<SceneBind> successBinds = new ArrayList<SceneBind>();
    private List<BindFail> failBinds = new ArrayList<BindFail>();
    private List<String> exitList = new ArrayList<>();
    private SceneBindEventReceiver bindHelper;

    public SceneBindTask(Context context) {
        super(context);
        bindHelper = new SceneBindEventReceiver(context);
    }

    /**
     * 开始绑定逻辑模块和逻辑场景.
     *
     * @param uid         用户ID.
     * @param homeId      家或房间ID
     * @param sceneBinds 逻辑场景绑定数据.
     */
    public void startBind(String uid, String homeId, List<SceneBind> sceneBinds) {
        // Stops any earlier run first so its late replies are dropped; canceled is set back to
        // false just before the first request.
        cancel();
        this.uid = uid;
        this.homeId = homeId;
        int size = sceneBinds.size();
        currentIndex = 0;
        // The page count rounds up, and an empty input still gets one page. For 85 items and
        // pageSize 40, 85 / 40 = 2 with remainder 5, giving 3 pages that cover 0-40, 40-80 and
        // 80-85. For 80 items there are exactly 2 pages; for 0 items there is one empty page, so
        // one request is still sent. sceneBinds must not be null.
        int total = size / pageSize;
        if (size % pageSize != 0 || size == 0) {
            total++;
        }
        totalPages = total;
        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<Integer, Integer>();
        sceneBindMap = new HashMap<Integer, List<SceneBind>>();
        List<SceneBind> subBinds;
        int start, end;
        for (int i = 0; i < total; i++) {
            if (i == total - 1) {//最后一页
                start = i * pageSize;
                end = size;
                // subList returns views backed by sceneBinds, so the caller must not structurally
                // change that list until the run ends.
                subBinds = sceneBinds.subList(start, end);
                sceneBindMap.put(i, subBinds);
            } else {
                start = i * pageSize;
                end = (i + 1) * pageSize;
                subBinds = sceneBinds.subList(start, end);
                sceneBindMap.put(i, subBinds);
            }
        }
        currentIndex = 0;
        successBinds.clear();
        failBinds.clear();
        exitList.clear();
        canceled = false;
        // The listener is attached before the first request so that its reply can be delivered.
        bindHelper.setAddListener(this);
        requestBind(sceneBindMap.get(currentIndex));
    }

    private void requestBind(List<SceneBind> sceneBinds) {
        CommandRequest request = ServerRequestBuilder.buildAddSceneBindRequest(mContext, uid, homeId, sceneBinds);
        doRequestAsync(mContext, this, request);
    }

    @Override
    public final void onSceneBindResult(String uid, int resultCode, List<SceneBind> successList
            , List<BindFail> failList, List<String> exitList) {
        Logger2.getCommLogger().logInfo("onSceneBindAddReport:" + successList + "\nfailBindList:" + failList + "\nmIsCanceled:" + canceled);
        // Replies after cancel are dropped without touching the totals or moving to the next page.
        if (canceled) {//主动取消
            Logger2.getCommDebugLogger().logError("onSceneBindAddReport()-canceled.");
            return;
        }
        if (successList != null && !successList.isEmpty()) {
            successBinds.addAll(successList);
        }
        if (failList != null && !failList.isEmpty()) {
            failBinds.addAll(failList);
        }
        if (exitList != null && !exitList.isEmpty()) {
            this.exitList.addAll(exitList);
        }
        // The code is stored under the current page before the index moves, so getFirstFailCode
        // sees one entry per answered page.
        resultCodes.put(currentIndex, resultCode);
        // On the final page, the event built on this path has serial 0 and an empty scene number,
        // and its result is replaced by the summary code from getFirstFailCode.
        if (currentIndex == totalPages - 1) {//请求完成
            int resultCodeFail = getFirstFailCode();
            onBindResult(uid, resultCodeFail, successBinds, failBinds, this.exitList);
            AddSceneBindEvent event = new AddSceneBindEvent(194, 0l, resultCode, "", successBinds, failBinds, this.exitList);
            event.setResult(resultCodeFail);
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
            onBindComplete(uid, resultCodeFail, successBinds, failBinds, this.exitList);
            if (bindHelper != null) {
                bindHelper.stopListening();
            }
        } else {
            currentIndex++;
            // If the next page is missing, the run stops here with only a warning and no final
            // callbacks.
            if (sceneBindMap.containsKey(currentIndex)) {
                requestBind(sceneBindMap.get(currentIndex));
            } else {
                Logger2.getCommLogger().logWarn("mSceneBindMap:" + sceneBindMap + " not contain " + currentIndex);
            }
        }
    }

    /**
     * 添加逻辑场景绑定关联请求结果.
     */
    public final void onEventMainThread(AddSceneBindEvent addSceneBindEvent) {
        long reSerial = addSceneBindEvent.getSerial();
        // Only events whose serial this request is waiting for are handled; others are logged and
        // ignored.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            // When isUpdateData reports true for this serial, handling ends here before any page
            // state changes.
            boolean result = isUpdateData(reSerial, addSceneBindEvent.getResult());
            if (result) return;
            stopRequest(reSerial);
            int resultCode = addSceneBindEvent.getResult();
            // The code and the progress callback come before the cancel check, so onBindProgress
            // still fires for a reply that arrives after cancel.
            resultCodes.put(currentIndex, resultCode);
            String uid = addSceneBindEvent.getUid();
            onBindProgress(uid, resultCode, currentIndex);
            if (canceled) {
                Logger2.getEventLogger().logError("onSceneBindAddReport()-canceled.");
                return;
            }
            // Successes are saved through SceneBindDao only when the page code is 0 or 71, but
            // they are added to the running totals for any code.
            if (resultCode == 0 || resultCode == 71) {
                List<SceneBind> successList = addSceneBindEvent.getSuccessList();
                SceneBindDao sceneBindDao = new SceneBindDao();
                if (successList != null && !successList.isEmpty()) {
                    sceneBindDao.saveList(successList);
                }
            }
            if (addSceneBindEvent.getSuccessList() != null && !addSceneBindEvent.getSuccessList().isEmpty()) {
                successBinds.addAll(addSceneBindEvent.getSuccessList());
            }
            if (addSceneBindEvent.getFailList() != null && !addSceneBindEvent.getFailList().isEmpty()) {
                failBinds.addAll(addSceneBindEvent.getFailList());
            }
            if (addSceneBindEvent.getExitList() != null && !addSceneBindEvent.getExitList().isEmpty()) {
                exitList.addAll(addSceneBindEvent.getExitList());
            }
            if (currentIndex == totalPages - 1) {//请求完成
                int resultCodeFail = getFirstFailCode();
                onBindResult(uid, resultCodeFail, successBinds, failBinds, exitList);
                AddSceneBindEvent event = new AddSceneBindEvent(194, reSerial, addSceneBindEvent.getResult(), addSceneBindEvent.getSceneNo(), successBinds, failBinds, exitList);
                event.setResult(resultCodeFail);
                if (eventDataListener != null) eventDataListener.onResultReturn(event);
                onBindComplete(uid, resultCodeFail, successBinds, failBinds, this.exitList);
            } else {
                currentIndex++;
                if (sceneBindMap.containsKey(currentIndex)) {
                    requestBind(sceneBindMap.get(currentIndex));
                } else {
                    Logger2.getCommLogger().logWarn("mSceneBindMap:" + sceneBindMap + " not contain " + currentIndex);
                }
            }
        } else {
            Logger2.getEventLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long resendSerial, int cmd) {
        // Turns a failed send into an AddSceneBindEvent with the resend serial, cmd as its result
        // and no lists, posted on the default EventBus, so it can reach onEventMainThread through
        // the same serial check; the null lists are skipped there.
        EventBus.getDefault().post(new AddSceneBindEvent(194, resendSerial, cmd, "", null, null, null));
    }

    /**
     * 取消绑定.
     */
    public void cancel() {
        Logger2.getCommLogger().logCaller();
        // Setting canceled first makes any reply already in flight be ignored; clearBindState then
        // stops the request and clears the page codes.
        canceled = true;
        if (bindHelper != null) {
            bindHelper.clearAddListener();
        }
        unregisterEvent(this);
        clearBindState();
    }

    /**
     * 绑定进度回调.
     *
     * @param uid       用户ID.
     * @param resultCode 结果码.
     * @param index     索引.
     */
    protected void onBindProgress(String uid, int resultCode, int index) {

    }

    /**
     * 绑定逻辑模块和逻辑场景最终结果，在{@link #onBindComplete}之前回调.
     *
     * @param uid          用户ID.
     * @param resultCode    结果码.
     * @param successBinds 添加成功的逻辑场景绑定关联.
     * @param failedBinds  请求失败的逻辑场景绑定关联.
     * @param exitedBinds  已存在的逻辑场景绑定关联.
     */
    public abstract void onBindResult(String uid, int resultCode, List<SceneBind> successBinds, List<BindFail> failedBinds, List<String> exitedBinds);

    /**
     * 绑定逻辑模块和逻辑场景完成.
     *
     * @param uid          用户ID.
     * @param resultCode    结果码.
     * @param successBinds 添加成功的逻辑场景绑定关联.
     * @param failedBinds  请求失败的逻辑场景绑定关联.
     * @param exitedBinds  已存在的逻辑场景绑定关联.
     */
    protected void onBindComplete(String uid, int resultCode, List<SceneBind> successBinds, List<BindFail> failedBinds, List<String> exitedBinds) {

    }
}
