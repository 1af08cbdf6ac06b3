/*
 * Runs an add and a modify of remote binds side by side for one user and reports each side through
 * onAddFinished and onModifyFinished. startBindingLists validates the commands, then hands the
 * lists to an AddRemoteBindTask and a ModifyRemoteBindTask. Failures come back through those
 * tasks' callbacks, while successes come through RemoteBindReportListener into onRemoteBindResult.
 * Each pending side has a 40-second message on a main-looper Handler, cleared by whichever of
 * failure, report or timeout comes first. When neither message is left, finish runs cancelAll,
 * which stops the listener, both tasks and the handler.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.RemoteBindListener;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:遥控绑定
 *
 */
public abstract class RemoteBindController implements RemoteBindListener {

    /**
     * The message codes double as timeout keys: each side has at most one queued message, since
     * scheduleTimeout removes any earlier one first.
     */
    private static final int ADD_MSG = 0x00;
    private static final int MODIFY_MSG = 0x01;
    private AddRemoteBindTask addTask;
    private ModifyRemoteBindTask modifyTask;
    private RemoteBindReportListener reportListener;
    private Handler handler;
    private Context context;
    /**
     * Read once in the constructor from the last login and used for every add and modify request
     * this controller sends.
     */
    private String userName;
    private String uid;
    /**
     * A side is marked done when its list is null or empty, or when its report succeeds with no
     * failures.
     */
    private volatile boolean addDone = false;
    private volatile boolean modifyDone = false;

    public RemoteBindController(Context context) {
        this.context = context;
        userName = UserAccountStore.getLastLoginUserName(context);
        reportListener = new RemoteBindReportListener(this.context);
        initHandler(context);
    }

    /**
     * 开始绑定
     *
     * @param uid           用户id
     * @param addRemoteBind 添加绑定
     * @param mppdRemoteBind   修改绑定
     */
    public void startBinding(String uid, RemoteBind addRemoteBind, RemoteBind mppdRemoteBind) {
        // For scene control binds value2 to value4 are set to 0 before sending; the objects passed
        // in are changed in place.
        if (addRemoteBind != null && "scene control".equals(addRemoteBind.getCommand())) {
            addRemoteBind.setValue2(0);
            addRemoteBind.setValue3(0);
            addRemoteBind.setValue4(0);
        }
        if (mppdRemoteBind != null && "scene control".equals(mppdRemoteBind.getCommand())) {
            mppdRemoteBind.setValue2(0);
            mppdRemoteBind.setValue3(0);
            mppdRemoteBind.setValue4(0);
        }
        List<RemoteBind> addList = null;
        List<RemoteBind> mppdList = null;
        if (addRemoteBind != null) {
            addList = new ArrayList<>();
            addList.add(addRemoteBind);
        }
        if (mppdRemoteBind != null) {
            mppdList = new ArrayList<>();
            mppdList.add(mppdRemoteBind);
        }
        startBindingLists(uid, addList, mppdList);
    }

    public void startBindingLists(String uid, List<RemoteBind> addRemoteBinds, List<RemoteBind> mppdRemoteBinds) {
        this.uid = uid;
        // The report listener is registered before any request goes out, so a report cannot arrive
        // before it is listening.
        reportListener.setListener(this);
        // The flags are reset on every run, so an earlier run's results do not count toward this
        // one.
        modifyDone = false;
        addDone = false;

        if (addRemoteBinds != null && !addRemoteBinds.isEmpty()) {
            for (RemoteBind remoteBind : addRemoteBinds) {
                // Any bind with an empty command ends the whole run with 10330 before anything is
                // sent, even if the other list is valid; finish also stops the listener just
                // registered.
                if (StringUtil.isEmpty(remoteBind.getCommand())) {
                    onAddFinished(uid, 10330, null, null);

                    finish();
                    return;
                }
            }
        }
        if (mppdRemoteBinds != null && !mppdRemoteBinds.isEmpty()) {
            for (RemoteBind remoteBind : mppdRemoteBinds) {
                if (StringUtil.isEmpty(remoteBind.getCommand())) {
                    onModifyFinished(uid, 10330, null, null);

                    finish();
                    return;
                }
            }
        }


        // Both sides start without waiting on each other; a side with a null or empty list is
        // marked done at once and arms no timeout.
        addRemoteBinds(addRemoteBinds);
        modifyRemoteBinds(mppdRemoteBinds);
    }

    /**
     * Tasks not yet created are skipped, and removeCallbacksAndMessages(null) clears every message
     * left on the handler.
     */
    public void cancelAll() {
        reportListener.stopListening();
        if (addTask != null) {
            addTask.cancel();
        }
        if (modifyTask != null) {
            modifyTask.cancel();
        }
        cancelTimeout(ADD_MSG);
        cancelTimeout(MODIFY_MSG);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleTimeout(int what) {
        cancelTimeout(what);
        // 40000 ms gives each side 40 seconds; when it fires, handleMessage reports 10322 for that
        // side.
        handler.sendEmptyMessageDelayed(what, 40000L);
    }

    private void cancelTimeout(int what) {
        handler.removeMessages(what);
    }

    private void addRemoteBinds(List<RemoteBind> addRemoteBinds) {
        cancelTimeout(ADD_MSG);
        // With no adds the side is marked done and no ADD_MSG is queued, so hasNoPendingMessages
        // then depends only on the modify side.
        if (addRemoteBinds == null || addRemoteBinds.isEmpty()) {
            addDone = true;
            return;
        }

        scheduleTimeout(ADD_MSG);
        // The task is built on first use and reused by later runs.
        if (addTask == null) {
            addTask = new AddRemoteBindTask(context) {
                @Override
                public void onAddResult(String uid, int result) {
                    Logger2.cLog().logDebug((Object) ("onAddRemoteResult()-uid:" + uid + ",result:" + result));
                    // Only failures are handled here; success arrives through onRemoteBindResult
                    // from the report listener.
                    if (result != 0) {
                        cancelTimeout(ADD_MSG);
                        onAddFinished(uid, result, null, null);
                        // Finishing only when no timeout is left means a pending modify side keeps
                        // the listener alive after an add failure.
                        if (hasNoPendingMessages()) {
                            finish();
                        }
                    }
                }
            };
        }
        addTask.addRemoteBind(uid, userName, addRemoteBinds);
    }

    private void modifyRemoteBinds(List<RemoteBind> mppdRemoteBinds) {
        cancelTimeout(MODIFY_MSG);
        if (mppdRemoteBinds == null || mppdRemoteBinds.isEmpty()) {
            modifyDone = true;
            return;
        }

        scheduleTimeout(MODIFY_MSG);
        if (modifyTask == null) {
            modifyTask = new ModifyRemoteBindTask(context) {

                @Override
                public void onModifyResult(String uid, int result) {
                    Logger2.cLog().logDebug((Object) ("onModifyRemoteBindResult()-uid:" + uid + ",result:" + result));
                    // As with add, only failures act here; success for the modify side comes
                    // through onRemoteBindResult.
                    if (result != 0) {
                        cancelTimeout(MODIFY_MSG);
                        onModifyFinished(uid, result, null, null);
                        if (hasNoPendingMessages()) {
                            finish();
                        }
                    }
                }
            };
        }
        modifyTask.modifyRemoteBind(uid, userName, mppdRemoteBinds);
    }

    @Override
    public final void onRemoteBindResult(String uid, boolean isAddRemoteBinds, int result, List<RemoteBind> successBindList, List<BindFail> failBindList) {
        Logger2.cLog().logDebug((Object) ("onRemoteBindFinish()-uid:" + uid + ",isAddRemoteBinds:" + isAddRemoteBinds
                + ",result:" + result + ",successBindList:" + successBindList + ",failBindList:" + failBindList));
        // The report listener flags adds by command 44; anything else is treated as the modify
        // side.
        if (isAddRemoteBinds) {
            cancelTimeout(ADD_MSG);
            onAddFinished(uid, result, successBindList, failBindList);
        } else {

            cancelTimeout(MODIFY_MSG);
            onModifyFinished(uid, result, successBindList, failBindList);
        }

        // The local save and the done flag need result 0, a non-empty success list and no
        // failures; a partial success still reaches the subclass but leaves the flag unset.
        if (result == 0 && successBindList != null && !successBindList.isEmpty()) {
            if (failBindList == null || failBindList.isEmpty()) {
                new RemoteBindDao().saveAll(successBindList);

                if (isAddRemoteBinds) {
                    addDone = true;
                } else {
                    modifyDone = true;
                }
            }
        }

        // Example: with both sides running, the add report clears ADD_MSG but MODIFY_MSG is still
        // queued, so finish waits; the later modify report clears it and finish runs.
        if (hasNoPendingMessages()) {
            finish();
        }
    }

    /**
     * 添加绑定完成
     *
     * @param uid            用户id
     * @param result         添加绑定结果
     * @param successBinds 添加绑定成功集合
     * @param failBinds    添加绑定失败集合
     */
    public abstract void onAddFinished(String uid, int result, List<RemoteBind> successBinds, List<BindFail> failBinds);

    public abstract void onModifyFinished(String uid, int result, List<RemoteBind> successBinds, List<BindFail> failBinds);

    private void initHandler(Context context) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // When handleMessage runs, Android has already taken this message off the queue,
                // so hasMessages only sees the other side's timeout.
                switch (msg.what) {
                    case ADD_MSG:
                        onAddFinished(uid, 10322, null, null);

                        if (hasNoPendingMessages()) {
                            finish();
                        }
                        break;
                    case MODIFY_MSG:
                        onModifyFinished(uid, 10322, null, null);
                        if (hasNoPendingMessages()) {
                            finish();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Built only from the flags: a side that failed or timed out never sets its flag, so this
     * stays false in that case.
     */
    protected boolean isBothFinished() {
        return addDone && modifyDone;
    }

    /**
     * True once neither timeout is queued, meaning each side armed in this run has failed, been
     * reported or timed out.
     */
    protected boolean hasNoPendingMessages() {
        return !handler.hasMessages(ADD_MSG) && !handler.hasMessages(MODIFY_MSG);
    }

    /**
     * Overridable hook run when a run ends; the default tears everything down through cancelAll.
     */
    protected void finish() {
        cancelAll();
    }
}
