/*
 * Sends a nickname change for the signed-in account with command 70. On a successful reply, it
 * writes the nickname kept by modifyNickname into the current user's account record, and
 * subclasses may override the empty onNicknameResult hook to see the result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

/**
 * 修改账号昵称。
 */
public class NicknameModel extends BaseRequest {
    private static final String TAG = NicknameModel.class.getSimpleName();
    private Context context;

    private String nickname;//修改后的名称
    private String uid;

    public NicknameModel(Context context) {
        this.context = context;
    }


    /**
     * 修改账号昵称。
     *
     * @param uid      Wi-Fi模块Mac地址
     * @param nickname 昵称
     */
    public void modifyNickname(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
        // Only the nickname goes into the request; the uid argument is not part of it.
        CommandRequest request = ServerRequestBuilder.buildModifyNickname(context, nickname);
        doRequestAsync(context, this, request);
    }


    public final void onEventMainThread(ModifyNicknameEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 70) {// 判断是否需要处理的消息事件。<br />
            // There is no isUpdateData check here, so every matching reply stops the request and
            // reaches the callback.
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {// 控制成功，保存数据
                // The account is chosen by UserAccountStore's current user id, not by the stored
                // uid.
                AccountDao.getInstance().updateUserName(UserAccountStore.getCurrentUserId(context), nickname);
            }
            // 回调方法给界面刷新。
            onNicknameResult(result);

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // Reposts the failure as a command 70 event with the same serial, so the handler above
        // reports it.
        EventBus.getDefault().post(new ModifyNicknameEvent(70, serial, exceptionCode));
    }

    public void onNicknameResult(int result) {

    }
}
