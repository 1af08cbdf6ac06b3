/*
 * Sends a list of scene binds to the server in fixed-size pages, one page at a time, and merges
 * the page results into one outcome. startBind splits the list and sends page 0. Each reply comes
 * through onEventMainThread, which saves successful binds through SceneBindDao and forwards to
 * onSceneBindResult. That method either sends the next page or, after the last one, reports the
 * merged lists and the code from getFirstFailCode. currentIndex, the accumulated lists and the
 * canceled flag are shared across these calls, so calling startBind again on the same instance
 * resets a sequence that is still running.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场景绑定控制类
 * <p>
 * 绑定的时候需要分批次，而且每一次绑定的结果都有可能不一样，所以需要编写一个专门的类来控制批量绑定和绑定失败等问题
 */
public abstract class SceneBindRequest extends SceneBindBase implements SceneBindResultCallback {

    private static final String LOG_TAG = "p";

    private String sceneId;
    /**
     * Successes and failures gathered across all pages; startBind clears them, and after the last
     * page they are passed whole to notifyBindResult.
     */
    private List<SceneBind> successBinds = new ArrayList<>();
    private List<BindFail> failBinds = new ArrayList<>();
    private List<String> exitIds = new ArrayList<>();
    private SceneBindEventReceiver controller;
    private HashMap<Integer, List<SceneBind>> sceneBindMap;

    public SceneBindRequest(Context context) {
        super(context);
        controller = new SceneBindEventReceiver(context);
    }

    /**
     * 开始绑定
     * sceneId 场景Id
     * uid 用户Id
     * sceneBinds 绑定数据
     */
    public void startBind(String sceneId, String uid, List<SceneBind> sceneBinds) {
        this.sceneId = sceneId;
        this.uid = uid;
        //算出需要绑定的总个数
        int totalCount = sceneBinds.size();
        currentIndex = 0;
        //获取总页数，每页pageSize项
        int pageCount = totalCount / pageSize;
        if (totalCount % pageSize != 0 || totalCount == 0) {
            pageCount++;
        }
        totalPages = pageCount;

        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<>();
        sceneBindMap = new HashMap<>();
        for (int i = 0; i < pageCount; i++) {
            if (i == pageCount - 1) {
                // subList returns views backed by the caller's list, so that list must not be
                // structurally changed until the last page is sent; the last page runs to
                // totalCount, e.g. indices 20 to 25 for the third of three pages of 10.
                List<SceneBind> syncBindList = sceneBinds.subList(pageSize * i, totalCount);
                sceneBindMap.put(i, syncBindList);
            } else {
                List<SceneBind> syncBindList = sceneBinds.subList(pageSize * i, pageSize * (i + 1));
                sceneBindMap.put(i, syncBindList);
            }
        }
        currentIndex = 0;
        successBinds.clear();
        failBinds.clear();
        canceled = false;
        //监听异步返回的数据
        controller.setModifyListener(this);
        requestBindBatch(sceneBindMap.get(currentIndex));
    }

    /**
     * 当前命令的绑定
     *
     * @param sceneBinds 绑定的场景
     */
    private void requestBindBatch(List<SceneBind> sceneBinds) {
        //构造绑定命令的协议
        CommandRequest request = ServerRequestBuilder.buildSceneBindCommand(mContext, sceneId, uid, sceneBinds);
        //异步请求服务器
        doRequestAsync(mContext, this, request);
    }

    /**
     * 监听异步返回绑定结果
     *
     * @param event 绑定场景返回的结果
     */
    public final void onEventMainThread(ModifySceneBindEvent event) {
        long reSerial = event.getSerial();
        // A reply is used only if needProcess accepts its serial and its command is 195; anything
        // else is ignored without unregistering.
        if (!needProcess(reSerial) || event.getCmd() != 195) {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);

        // If isUpdateData returns true the reply stops here: nothing is saved and the next page is
        // not requested.
        if(isUpdateData(reSerial, event.getResult())){
            return;
        }

        stopRequest(reSerial);
        Logger2.getCommLogger().print(event);
        //异步返回的绑定项结果
        int resultCode = event.getResult();
        String uid = event.getUid();
        List<SceneBind> successBinds = event.getSuccessList();
        // The save happens even after cancel, because the canceled check only comes later in
        // onSceneBindResult.
        if (!CollectionUtils.isEmpty(successBinds)) {
            SceneBindDao dao = new SceneBindDao();
            dao.saveAll(successBinds);
        }
        List<String> exitIds = event.getExitList();
        onSceneBindResult(uid, resultCode, event.getSuccessList(), event.getFailList(), exitIds);
    }

    /**
     * 一批场景绑定的结果
     *
     * @param resultCode  执行命令是否成功
     * @param successBind 绑定成功的结果
     * @param failBinds   绑定失败的结果
     * @param exitIds     场景绑定中退出的集合
     */
    @Override
    public final void onSceneBindResult(String uid, int resultCode, List<SceneBind> successBind, List<BindFail> failBinds, List<String> exitIds) {
        Logger2.getCommLogger().info((Object) ("onScene successBindList:" + successBind + ",failBindList:" + failBinds + ",mIsCanceled:" + canceled));
        // After cancel, late replies are dropped, so neither the next page nor the final
        // notification happens.
        if (canceled) {
            return;
        }

        if (successBind != null && !successBind.isEmpty()) {
            this.successBinds.addAll(successBind);
        }

        if (failBinds != null && !failBinds.isEmpty()) {
            this.failBinds.addAll(failBinds);
        }
        // resultCodes keeps one code per page index; on the last page getFirstFailCode supplies
        // the code that is reported.
        resultCodes.put(currentIndex, resultCode);
        // Pages go out strictly one after another, since the next request is sent only here, once
        // the current page has answered; the exitIds reported are those of the last page only.
        if (currentIndex == totalPages - 1) {
            int fixedResultCode = getFirstFailCode();
            notifyBindResult(uid, fixedResultCode, this.successBinds, this.failBinds, exitIds);
            // The built event carries serial 0 and the last page's code, which setResult then
            // replaces with the merged code before eventDataListener sees it.
            ModifySceneBindEvent event = new ModifySceneBindEvent(195, 0L, resultCode, "", this.successBinds, this.failBinds, exitIds);
            event.setResult(fixedResultCode);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            afterBindFinished(uid, fixedResultCode, this.successBinds, this.failBinds, exitIds);
            if (controller != null) {
                controller.stopListening();
            }
        } else {
            currentIndex++;
            if (sceneBindMap.containsKey(currentIndex)) {
                requestBindBatch(sceneBindMap.get(currentIndex));
            } else {
                Logger2.getCommLogger().d("mSceneBindMap:" + sceneBindMap + " not contain " + currentIndex);
            }
        }
    }

    public void cancel() {
        Logger2.getCommLogger().trace();
        // Setting canceled first makes any queued reply return early in onSceneBindResult; after
        // that the listener, the event registration and the bind state are released.
        canceled = true;
        if (controller != null) {
            controller.clearModifyListener();
        }
        unregisterEvent(this);
        clearBindState();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        // Turns a failed async request into a reply event that has the given serial and code and
        // no lists, so it passes through onEventMainThread like a server reply and can advance or
        // finish the sequence.
        EventBus.getDefault().post(
                new ModifySceneBindEvent(195, serial, resultCode, homeId, null, null, null));
    }

    /**
     * 提供子类实现该方式用来回调
     *
     * @param resultCode   绑定失败的错误码
     * @param successBinds 绑定成功的集合
     * @param failBinds    绑定失败的集合
     * @param exitIds      退出的集合
     */
    public abstract void notifyBindResult(String uid, int resultCode, List<SceneBind> successBinds, List<BindFail> failBinds, List<String> exitIds);

    /**
     * Hook run on the last page, after notifyBindResult and the event listener; it is empty by
     * default.
     */
    protected void afterBindFinished(String uid, int resultCode, List<SceneBind> successBinds, List<BindFail> failBinds, List<String> exitIds) {
    }
}
