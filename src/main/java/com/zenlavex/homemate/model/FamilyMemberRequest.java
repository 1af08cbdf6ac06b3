/*
 * Asks the server for the family members of a uid at a given version. The matching cmd-178 reply
 * is routed first to the abstract onFamilyMemberResult and then to the optional listener. Async
 * errors are posted as a FamilyMemberResponseEvent with the error code as its result, so they take
 * the same handler path as a server reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;

import de.greenrobot.event.EventBus;

public abstract class FamilyMemberRequest extends BaseRequest {

	private Context mContext;

	public FamilyMemberRequest(Context context) {
		mContext = context;
	}

	public void requestFamilyMember(String uid, int version) {
		CommandRequest request = ServerRequestBuilder.buildFamilyMember(mContext, uid, version);
		doRequestAsync(mContext, this, request);
	}

	public final void onEventMainThread(FamilyMemberResponseEvent event) {
		long reSerial = event.getSerial();
		// Only a pending serial with cmd 178 is handled. The request is stopped and unregistered
		// before the callbacks, so each request gives one result.
		if (needProcess(reSerial)
				&& event.getCmd() == 178) {
			stopRequest(reSerial);
			unregisterEvent(this);
			onFamilyMemberResult(reSerial, event.getResult());

			if (eventDataListener != null) {
				eventDataListener.onResultReturn(event);
			}
		} else {
			Logger2.getCommDebugLogger().logError(
					"onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
							+ ",serial:" + mSerials
			);
		}
	}

	@Override
	protected final void onAsyncException(String uid, long serial, int errorCode) {
		EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, errorCode));
	}

	public abstract void onFamilyMemberResult(long serial, int result);
}
