/*
 * Sends an add-scene command and reports the reply for command 191 to subclasses. The Scene
 * overload requires the scene to have a uid, then calls the flat overload, which builds and starts
 * the async request. On result 0, onEventMainThread gives the returned scene the next sequence
 * number for its family and inserts it. It then calls onAddSceneResult and the listener. Async
 * failures post an AddSceneEvent with a null scene through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

public abstract class AddSceneModel extends BaseRequest {

    private Context context;

    public AddSceneModel(Context context) {
        this.context = context;
    }

    /**
     * 添加场景
     *
     * @param uid
     * @param sceneName
     */
    public void addScene(String uid, String familyId, String sceneName, int pic) {
        CommandRequest cr = ServerRequestBuilder.buildAddScene(context, uid, familyId, sceneName, pic);
        doRequestAsync(context, this, cr);
    }

    /**
     * 添加场景
     *
     * @param scene
     */
    public void addScene(Scene scene) {
        // An empty uid stops the call with NullPointerException before any request is built.
        if (StringUtil.isEmpty(scene.getUid())) {
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }

        // The scene's user name, family id, name and picture are passed on. The uid is only
        // checked, not sent.
        addScene(scene.getUserName(), scene.getFamilyId(), scene.getSceneName(), scene.getPic());
    }

    public final void onEventMainThread(AddSceneEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 191) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            Scene scene = event.getScene();
            if (event.getResult() == 0) {
                SceneDao2 sceneDao = new SceneDao2();
                // The sequence is one past the family's current maximum. For example, a family
                // whose highest sequence is 4 gives the new scene 5.
                scene.setSceneSequence(sceneDao.getMaxSequence(scene.getFamilyId()) + 1);
                Logger2.getSceneLogger().log((Object) ("设置该情景sequence值为：" + scene.getSceneNo() + "-->" + scene.getSceneSequence()));
                sceneDao.insertScene(scene);
            }
            onAddSceneResult(event, event.getUid(), scene, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // The failure event carries the tag and a null scene, and the result code is unchanged.
        EventBus.getDefault().post(new AddSceneEvent(tag, null, 191, serial, result, -1));
    }

    /**
     * 返回设置情景结果
     *
     * @param event
     * @param uid
     * @param scene  情景实体
     * @param result 结果码
     */
    public abstract void onAddSceneResult(BaseEvent event, String uid, Scene scene, int result);
}
