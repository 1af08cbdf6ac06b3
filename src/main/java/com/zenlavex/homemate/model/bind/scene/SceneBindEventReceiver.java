/*
 * Turns scene-bind report events into local database changes and listener callbacks. Four optional
 * listeners share one event registration: each setter unregisters and registers the receiver again
 * before storing its listener, each clear method drops the registration only when the other three
 * are gone, and stopListening drops it outright. When an add/modify or delete reply arrives, the
 * handler first acknowledges it through returnResult. On result 0 it then writes the reported
 * binds to SceneBindDao, and finally it passes the same values to whichever listeners apply.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.SceneBindListener;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;

import java.util.List;

public class SceneBindEventReceiver extends CommandHandler {


    private static final String TAG = "w";
    private SceneBindListener dataListener;
    private SceneBindCallback addListener;
    private SceneBindResultCallback modifyListener;
    private ExitBindCallback deleteListener;

    /**
     * A null context fails fast with NullPointerException; otherwise it is kept in the inherited
     * mContext field.
     */
    public SceneBindEventReceiver(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        mContext = context;
    }


    public void setDataListener(SceneBindListener listener) {
        // Registration is redone on every setter call, so the receiver is registered again even
        // after stopListening; the listener itself is stored afterwards.
        unregisterEvent(this);
        registerEvent(this);
        this.dataListener = listener;
        Logger2.getCommDebugLogger().logDebug("acceptSceneBindData()");
    }

    public void clearDataListener() {
        this.dataListener = null;
        // All listeners share one registration, which is dropped only once none of them is left.
        if (addListener == null && modifyListener == null && deleteListener == null) {
            unregisterEvent(this);
        }
        Logger2.getCommDebugLogger().logDebug("unAcceptSceneBindData()");
    }

    public void setAddListener(SceneBindCallback listener) {
        unregisterEvent(this);
        registerEvent(this);
        this.addListener = listener;
        Logger2.getCommDebugLogger().logDebug("acceptSceneBindAddReport()");
    }

    public void clearAddListener() {
        this.addListener = null;
        if (dataListener == null && modifyListener == null && deleteListener == null) {
            unregisterEvent(this);
        }
        Logger2.getCommDebugLogger().logDebug("unAcceptSceneBindAddReport()");
    }

    public void setModifyListener(SceneBindResultCallback listener) {
        unregisterEvent(this);
        registerEvent(this);
        this.modifyListener = listener;
        Logger2.getCommDebugLogger().logDebug("acceptSceneBindModifyReport()");
    }

    public void clearModifyListener() {
        this.modifyListener = null;
        if (dataListener == null && addListener == null && deleteListener == null) {
            unregisterEvent(this);
        }
        Logger2.getCommDebugLogger().logDebug("unAcceptSceneBindModifyReport()");
    }

    public void setDeleteListener(ExitBindCallback listener) {
        unregisterEvent(this);
        registerEvent(this);
        this.deleteListener = listener;
        Logger2.getCommDebugLogger().logDebug("acceptSceneBindDeleteReport()");
    }

    public void clearDeleteListener() {
        this.deleteListener = null;
        if (dataListener == null && addListener == null && modifyListener == null) {
            unregisterEvent(this);
        }
        Logger2.getCommDebugLogger().logDebug("unAcceptSceneBindDeleteReport()");
    }

    /**
     * Listener fields are left as they are, so a later setter call resumes delivery to every
     * listener still set.
     */
    public void stopListening() {
        unregisterEvent(this);
        Logger2.getCommDebugLogger().logDebug("stop()");
    }

    public final void onEventMainThread(SceneBindReportEvent event) {
        Logger2.getCommDebugLogger().logDebug("onEventMainThread()-event:" + event);
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        Logger2.getReportLogger().logDebug("uid=" + uid + "   result=" + result);
        // The reply is acknowledged with its serial before anything else, whatever the result
        // value.
        returnResult(uid, cmd, serial, 0);
        // 如果是添加指令应答，则为true，修改指令应答false
        boolean isAdd = cmd == 39;
        // 修改/添加成功相关变量
        List<SceneBind> successSceneBindList = null;
        List<BindFail> failBindList = null;
        List<String> exitList = null;
        // Any non-zero result skips the database and leaves all three lists null, so listeners see
        // null lists next to the failing result.
        if (result == 0) {
            successSceneBindList = event.getSuccessSceneBinds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (successSceneBindList != null && !successSceneBindList.isEmpty()) {
                sceneBindDao.saveList(successSceneBindList);
            }
            failBindList = event.getFailBinds();
            exitList = event.getExitList();
        }

        // dataListener gets every reply; of the other two only one can fire, chosen by the add
        // flag. Example: cmd 39 with data and add listeners set calls both, while a modify
        // listener stays silent.
        if (dataListener != null) {
            dataListener.onSceneBindDetail(uid, isAdd, result, successSceneBindList, failBindList, exitList);
        }
        if (addListener != null && isAdd) {
            addListener.onSceneBindResult(uid, result, successSceneBindList, failBindList, exitList);
        }
        if (modifyListener != null && !isAdd) {
            modifyListener.onSceneBindResult(uid, result, successSceneBindList, failBindList, exitList);
        }
    }

    /**
     * Unlike the add/modify handler, this one writes no debug log of the event itself and has no
     * add flag; dataListener and deleteListener both receive every reply.
     */
    public final void onEventMainThread(DeleteSceneBindReportEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        Logger2.getReportLogger().logDebug("uid=" + uid + "   result=" + result);
        returnResult(uid, cmd, serial, 0);
        List<String> successSceneBindIds = null;
        List<BindFail> failBinds = null;
        if (result == 0) {
            successSceneBindIds = event.getSceneBindIds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            // Only a non-empty id list reaches deleteList, so a successful reply with no ids
            // leaves the table untouched.
            if (successSceneBindIds != null && !successSceneBindIds.isEmpty()) {
                sceneBindDao.deleteList(successSceneBindIds);
            }
            failBinds = event.getFailBinds();
        }

        if (dataListener != null) {
            dataListener.onSceneBindResult(uid, result, successSceneBindIds, failBinds);
        }
        if (deleteListener != null) {
            deleteListener.onExitBindResult(uid, result, successSceneBindIds, failBinds);
        }
    }
}
