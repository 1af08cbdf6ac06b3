/*
 * Sends a password change with command 36. When the reply succeeds, it stores the new password in
 * both AccountDao and UserAccountStore under the uid given to modifyPassword. Results reach the
 * overridable onPasswordResult hook from the reply handler and also from the base class's failure
 * path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

/**
 * 修改密码
 */
public class PasswordModel extends BaseRequest {
    private static final String TAG = PasswordModel.class.getSimpleName();
    private Context context;
    private String newPassword;
    private volatile String uid;

    public PasswordModel(Context context) {
        this.context = context;
    }

    public void modifyPassword(String uid, String userName, String newPassword) {
        this.uid = uid;
        this.newPassword = newPassword;
        CommandRequest request = ServerRequestBuilder.buildModifyPassword(context, userName, newPassword);

        // Set on the built request before doRequestAsync, so the send uses it.
        request.getConfig().state = 2;
        doRequestAsync(context, this, request);
    }


    public final void onEventMainThread(ModifyPasswordEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 36) {// 判断是否需要处理的消息事件。<br />
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            // 控制成功，保存数据
            if (result == 0 && uid != null) {
                // Runs only for result 0 with a non-null uid; otherwise nothing is saved, though
                // the result is still reported below.
                AccountDao.getInstance().updatePassword(uid, newPassword);
                // 记录修改后的密码
                UserAccountStore.saveMd5Password(context, uid, newPassword);
            }
            // 回调方法给界面刷新。
            onPasswordResult(serial, result);

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        // The base failure handling runs first, then the same serial and result are forwarded to
        // onPasswordResult.
        super.onMainThreadFailResult(event);
        onPasswordResult(event.getSerial(), event.getResult());
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The uid is passed along with command 36, the serial and the exception code as result.
        EventBus.getDefault().post(new ModifyPasswordEvent(36, serial, exceptionCode, uid));
    }


    /**
     * Empty hook for subclasses; result 0 means the password was saved locally.
     */
    public void onPasswordResult(long serial, int result) {

    }
}
