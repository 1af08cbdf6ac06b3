/*
 * Changes a scene's type, image and room on the server with command 192, then mirrors the change
 * locally when the reply arrives. requestModifyScene keeps uid, sceneNo, sceneType and imgUrl in
 * fields. On result 0 those values are written through SceneDao2, and a "scene" view refresh is
 * posted if SceneDao still has a scene for the uid. On result 26 the scene data for the uid is
 * deleted, and subclasses get the outcome through onSceneResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改情景。
 */
public abstract class SceneModel extends BaseRequest {
    private static final String TAG = SceneModel.class.getSimpleName();
    private Context context;

    private volatile String sceneNo;
    private volatile String uid;
    private volatile int sceneType;
    private volatile String imgUrl;

    public SceneModel(Context context) {
        this.context = context;
    }

    /**
     * 修改情景。
     *
     * @param userName  登录账号
     * @param uid       Wi-Fi模块Mac地址
     * @param sceneNo   情景编号
     * @param sceneType 情景类型
     * @param imgUrl    图片地址
     * @param roomId    房间id
     */
    public void requestModifyScene(String userName, String uid, String sceneNo, int sceneType, String imgUrl, int roomId) {
        this.uid = uid;
        this.sceneNo = sceneNo;
        this.sceneType = sceneType;
        this.imgUrl = imgUrl;
        CommandRequest request = ServerRequestBuilder.buildModifyScene(context, userName, uid, sceneNo, sceneType, imgUrl, roomId);
        doRequestAsync(context, this, request);
    }


    /**
     * 修改情景
     *
     * @param scene 情景对象。
     */
    public void modifyScene(Scene scene) {
        // An empty scene uid throws before any request is built or any field is changed.
        if (StringUtil.isEmpty(scene.getUid())) {
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }

        requestModifyScene(scene.getUserName(),
                scene.getSceneNo(), scene.getSceneName(), scene.getPic(),
                scene.getImgUrl(), (int) scene.getUpdateTime());
    }


    public final void onEventMainThread(ModifySceneEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 192) {
            unregisterEvent(this);
            // The handler has already unregistered, so a true isUpdateData ends it without
            // stopping the request or calling onSceneResult.
            if (isUpdateData(serial, event.getResult())) return;
            stopRequest(serial);

            if (event.getResult() == 0) {
                // The local update uses the values stored at request time, not data from the
                // reply.
                new SceneDao2().updateSceneInfo(uid, sceneNo, sceneType, imgUrl);
                SceneDao sceneDao = new SceneDao();
                if (sceneDao.hasScene(uid)) {
                    ViewEvent.postViewEvent("scene");
                }
            } else if (event.getResult() == 26) {
                // No view refresh is posted after this deletion.
                new SceneDao2().deleteScene(uid);
            }
            // Passes the uid taken from the reply, not the stored field.
            onSceneResult(event.getUid(), event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public abstract void onSceneResult(String uid, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // Carries the uid and the exception code as result with command 192, so it passes the same
        // check above.
        EventBus.getDefault().post(new ModifySceneEvent(uid, 192, serial, exceptionCode));
    }
}
