/*
 * Sends scene bind records to the server in pages, one request per page, and reports one combined
 * result after the last page is answered. startBatches copies the input, cuts it into pages held
 * in batchMap and sends page 0. Each matching DeleteSceneBindEvent reply goes through
 * onEventMainThread into onExitBindResult, which adds that page's successes and failures to the
 * running lists and then sends the next page. After the last page, onBatchBindResult,
 * eventDataListener and onBatchDone are called in that order. currentIndex, totalPages,
 * resultCodes and canceled from SceneBindBase are shared by all of these steps, and starting a new
 * run cancels the previous one.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 情景绑定的辅助类。数据按每包pageSize条分批发送，最后一包返回后回调结果。
 */
public abstract class BatchSceneBinder extends SceneBindBase implements
        ExitBindCallback {

    private static final String TAG = "i";
    /**
     * Internal copy of the binds for the current run. The pages in batchMap are subList views into
     * it, so it must not be structurally changed while a run is in progress.
     */
    private List<SceneBind> pendingBinds = new ArrayList<>();
    private List<String> sceneBindIds = new ArrayList<String>();
    private List<BindFail> failBinds = new ArrayList<BindFail>();
    /**
     * Gets this binder as its delete listener at the start of each run. stopListening is called
     * after the last page, and clearDeleteListener is called on cancel.
     */
    private SceneBindEventReceiver requestTimer;

    public BatchSceneBinder(Context context) {
        super(context);
        requestTimer = new SceneBindEventReceiver(context);
    }

    /**
     * Wraps the single bind in a one-element list, so it is sent as one page.
     */
    public void bindScene(SceneBind sceneBind, String homeId) {
        List<SceneBind> sceneBinds = new ArrayList<>();
        this.homeId = homeId;
        sceneBinds.add(sceneBind);
        startBatches(UserAccountStore.getLastLoginUserName(mContext), sceneBinds, homeId);
    }

    /**
     * Splits the binds into pages of pageSize. For example, 25 binds with pageSize 10 give 3
     * pages: [0,10), [10,20) and [20,25). Pages are subList views of an internal copy of the given
     * list, so the caller's list is left untouched.
     */
    public void startBatches(String uid, List<SceneBind> pendingBinds, String homeId) {
        this.pendingBinds = new ArrayList<>();
        this.pendingBinds.addAll(pendingBinds);
        this.homeId = homeId;
        // Stops any earlier run before this one starts. canceled stays true until it is reset just
        // before the first page is sent, so onExitBindResult drops late replies in between.
        cancel();
        this.uid = uid;
        // sum is read from the caller's list, which has the same size as the copy made just above.
        int sum = pendingBinds.size();
        currentIndex = 0;
        totalPages = sum / pageSize;
        // Rounds up so a partial last page, or the one empty page of an empty list, is still sent.
        totalPages = sum % pageSize == 0 && sum > 0 ? totalPages : totalPages + 1;

        // Results of the previous run are dropped, so the keys are page indexes of this run only.
        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<>();
        batchMap = new HashMap<>();
        List<SceneBind> sceneBinds;

        // Each page index maps to its slice, and only the last slice ends at sum. For example,
        // with pageSize 10 and 25 binds, page 2 is [20,25).
        for (int index = 0; index < totalPages; index++) {
            if (index == totalPages - 1) {// 最后一包
                sceneBinds = this.pendingBinds.subList(index * pageSize, sum);
                batchMap.put(index, sceneBinds);
            } else {
                sceneBinds = this.pendingBinds.subList(index * pageSize, (index + 1) * pageSize);
                batchMap.put(index, sceneBinds);
            }
        }
        currentIndex = 0;
        // The accumulated lists are emptied here, so results of an earlier run are not mixed into
        // this one.
        sceneBindIds.clear();
        failBinds.clear();
        canceled = false;
        // The listener is set again because the cancel call above cleared it.
        requestTimer.setDeleteListener(this);
        sendBatch(batchMap.get(currentIndex));
    }

    private HashMap<Integer, List<SceneBind>> batchMap;

    /**
     * Builds one request for the given page from the current home id and the last logged-in user
     * name. It sends the request asynchronously with this object as the reply handler.
     */
    private void sendBatch(List<SceneBind> sceneBinds) {
        CommandRequest commandRequest = ServerRequestBuilder.createDeleteSceneBindRequest(mContext, homeId,
                UserAccountStore.getLastLoginUserName(mContext), sceneBinds);
        if (commandRequest != null) {
            doRequestAsync(mContext, this, commandRequest);
        }
    }

    public abstract void onBatchBindResult(String uid, int resultCode, List<String> sceneBindIds, List<BindFail> failBinds);

    /**
     * Hook called after onBatchBindResult and the listener event, with the same combined code and
     * lists. It is empty here, so subclasses override it only when needed.
     */
    public void onBatchDone(String uid, int resultCode, List<String> sceneBinds, List<BindFail> failBinds) {

    }

    public void bindScenes(List<SceneBind> sceneBinds, String homeId) {
        startBatches(UserAccountStore.getLastLoginUserName(mContext), sceneBinds, homeId);
    }

    /**
     * 放弃绑定。
     */
    public void cancel() {
        Logger2.getCommLogger().logTrace();
        // canceled is set first so that onExitBindResult ignores any reply that still arrives.
        canceled = true;
        if (requestTimer != null) {
            requestTimer.clearDeleteListener();
        }
        unregisterEvent(this);
        clearBindState();
    }

    public final void onEventMainThread(DeleteSceneBindEvent event) {
        long serial = event.getSerial();
        // Only replies with a serial this binder is waiting for and command 196 are handled. Any
        // other reply is logged together with the expected serials.
        if (needProcess(serial) && event.getCmd() == 196) {
            unregisterEvent(this);
            int resultCode = event.getResult();
            // When isUpdateData claims the reply, handling stops here, after the event
            // subscription has already been removed.
            if (isUpdateData(serial, resultCode)) {
                return;
            }
            stopRequest(serial);

            List<String> sceneBindIds = event.getSuccessList();
            // Successful ids are removed from the local SceneBindDao before results are passed on,
            // so the callbacks already see them gone locally.
            if (!CollectionUtils.isEmpty(sceneBindIds)) {
                SceneBindDao sceneBindDao = new SceneBindDao();
                sceneBindDao.deleteList(sceneBindIds);
            }

            // The page result continues in onExitBindResult, which either sends the next page or
            // finishes the run.
            onExitBindResult(event.getUid(), resultCode, //
                    event.getSuccessList(), event.getFailList());
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param uid         用户账号
     * @param resultCode  结果码
     * @param sceneBindIds 绑定成功的情景绑定Id
     * @param failBinds    绑定失败的情景绑定
     */
    @Override
    public final void onExitBindResult(String uid, int resultCode, List<String> sceneBindIds,
                                       List<BindFail> failBinds) {
        Logger2.getCommLogger().logInfo("sceneBindIds:" + sceneBindIds + ",failBindList:"
                + failBinds + ",mIsCanceled:" + canceled);
        if (canceled) {
            return;
        }
        if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
            this.sceneBindIds.addAll(sceneBindIds);
        }
        if (failBinds != null && !failBinds.isEmpty()) {
            this.failBinds.addAll(failBinds);
        }
        // resultCodes keeps one code per page index of the current run.
        resultCodes.put(currentIndex, resultCode);
        // Example: with 3 pages, the replies for pages 0 and 1 send pages 1 and 2, and the reply
        // for page 2 ends the run.
        if (currentIndex != totalPages - 1) {// 还没发完包
            currentIndex++;
            if (batchMap.containsKey(currentIndex)) {
                sendBatch(batchMap.get(currentIndex));
            } else {
                Logger2.getCommLogger().logWarn("mSceneBindMap:" + batchMap + " not contain " + currentIndex);
            }
        } else {// 最后一包回调
            // The overall code from getFirstFailCode is used for both callbacks and for the event.
            final int mainresultCode = getFirstFailCode();
            onBatchBindResult(uid, mainresultCode, this.sceneBindIds, this.failBinds);
            // The event carries only the last page's lists and raw code, but its result is then
            // replaced by the overall code.
            DeleteSceneBindEvent event = new DeleteSceneBindEvent(24, 0L, resultCode, homeId,
                    sceneBindIds, failBinds);
            event.setResult(mainresultCode);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            onBatchDone(uid, mainresultCode, this.sceneBindIds, this.failBinds);
            // Listening stops only after all result callbacks have run.
            if (requestTimer != null) {
                requestTimer.stopListening();
            }
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        // Turns a failed async request into a DeleteSceneBindEvent with the serial and result
        // code, an empty home id and no lists. The event is posted on the default EventBus.
        DeleteSceneBindEvent event = new DeleteSceneBindEvent(24,
                serial, resultCode, "", null, null);
        EventBus.getDefault().post(event);
    }

}
