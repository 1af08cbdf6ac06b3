/*
 * Deletes a scene on the server and, on success, removes its local scene data, the linkage outputs
 * keyed by its number, and its bindings. Each request records its scene number under a
 * uid-and-serial key, so several deletes can be in flight at once. The DeleteSceneEvent handler
 * and onAsyncException both recover the number from that key. The handler reports through
 * onDeleteSceneResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.IdValidator;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DeleteSceneRequest extends BaseRequest {
    private final static String TAG = DeleteSceneRequest.class.getSimpleName();
    private Context context;
    /**
     * This map pairs the key from buildKey with the scene number that was sent. Entries are
     * removed when a matching response is handled.
     */
    private ConcurrentHashMap<String, String> sceneNoByKey = new ConcurrentHashMap<>();

    public DeleteSceneRequest(Context context) {
        this.context = context;
    }

    public void deleteScene(String uid, String favoriteId, String sceneNo, int sceneType) {
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteScene(context,
                favoriteId, sceneNo, sceneType);
        // The key is built from the serial of the request just created, so the response with that
        // serial finds this scene number.
        sceneNoByKey.put(buildKey(uid, commandRequest.getSerial()), sceneNo);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 处理数据回调
     *
     * @param event
     */
    public final void onEventMainThread(DeleteSceneEvent event) {
        long reSerial = event.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (needProcess && event.getCmd() == 193) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            String sceneNo = event.getSceneNo();
            Logger2.getDataLogger().logInfo("delete scene success sceneNo = " + sceneNo);
            //删除本地数据
            int result = event.getResult();
            // The stored entry is always removed here. Its value is used only when the event
            // carries no scene number of its own, as the events posted by onAsyncException may.
            String storedSceneNo = sceneNoByKey.remove(buildKey(event.getUid(), reSerial));
            if (IdValidator.isEmpty(sceneNo)) {
                sceneNo = storedSceneNo;
            }
            if (result == 26 || result == 0) {
                SceneDao sceneDao = new SceneDao();
                // Existence is checked before the delete, so the view refresh below fires only if
                // the scene was present locally.
                boolean hasScene = sceneDao.hasScene(sceneNo);
                //删除本地场景设备
                SceneDao2 sceneDao2 = new SceneDao2();
                sceneDao2.deleteScene(sceneNo);
                //删除本地场景与设备的绑定
                SceneBindDao sceneBindDao = new SceneBindDao();
                //删除本地场景与设备的联动
                LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                // Linkage outputs are deleted using the scene number as the device id.
                linkageOutputDao.deleteByDeviceId(sceneNo);
                List<SceneBind> sceneBinds = sceneBindDao.listBySceneNo(sceneNo);
                for (SceneBind sceneBind : sceneBinds) {
                    // Bindings are marked as deleted by their bind id, not removed, one call per
                    // binding found for the scene.
                    sceneBindDao.markDeletedBySceneBindId(sceneBind.getSceneBindId());
                }
                // 数据修改后再去刷新数据界面
                if (hasScene) {
                    ViewEvent.postViewEvent("scene");
                }
                // Results 26 and 0 both reach the caller as 0.
                result = 0;
            }
            Logger2.getResultLogger().logError("delete scene result is:" + result);
            onDeleteSceneResult(event.getUid(), sceneNo, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // get rather than remove leaves the entry in place; onEventMainThread removes it when it
        // handles the posted event.
        String sceneNo = sceneNoByKey.get(buildKey(uid, serial));
        DeleteSceneEvent event = new DeleteSceneEvent(uid, sceneNo, 193, serial, exceptionCode);
        EventBus.getDefault().post(event);
    }

    private String buildKey(String uid, long serial) {
        // For uid "abc" and serial 17 the key is "abc_17".
        return uid + "_" + serial;
    }

    public abstract void onDeleteSceneResult(String uid, String sceneNo, int result);
}
