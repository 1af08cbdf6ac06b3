/*
 * Changes the login password on the server and, once the server accepts it, updates the locally
 * stored credentials. resetPassword keeps the new password and sends the command asynchronously.
 * The reply arrives on the main thread as ResetPasswordEvent command 74, and transport failures
 * are posted as the same event. On result 0, the password is written to the account database and
 * to the preferences of the last logged-in user; then onResetPasswordResult and eventDataListener
 * are told.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

public class PasswordResetModel extends BaseRequest {
	
	private Context mContext;
	private String mPassword;

	public PasswordResetModel(Context context){
		mContext=context;
	}
	
	/**
	 * 修改登录密码
	 * 
	 * @param password
	 */
	public void resetPassword(String password){
		// Kept for the reply handler to store locally; a second call before the first reply
		// overwrites it.
		mPassword = password;
		CommandRequest request = ServerRequestBuilder.buildResetPasswordRequest(mContext, password);
		doRequestAsync(mContext, PasswordResetModel.this, request);
	}
	
	public final void onEventMainThread(ResetPasswordEvent event) {
		long serial = event.getSerial();
		if (needProcess(serial) && event.getCmd() == 74) {
			stopRequest(serial);
			unregisterEvent(this);
			int result = event.getResult();
			if (result == 0) {
				String userName = UserAccountStore.getLastLoginUserName(mContext);
				// With no last login user stored, nothing is saved locally, but the result is
				// still reported.
				if(userName!=null){
					AccountDao.getInstance().updatePassword(userName, mPassword);
					UserAccountStore.saveMd5Password(mContext, userName, mPassword);
				}
				
			}
			onResetPasswordResult(serial,result);
			if (eventDataListener != null) {
				eventDataListener.onResultReturn(event);
			}
		} else {
			Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
		}
    }

	/** 重置密码结果回调函数 子类可以继承 */
	public void onResetPasswordResult(long serial,int result){}
	
	@Override
	protected final void onAsyncException(String uid, long serial, int errorCode) {
		EventBus.getDefault().post(new ResetPasswordEvent(74,serial,errorCode));
		
	}
}
