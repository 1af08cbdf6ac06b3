/*
 * Sends a device factory-reset command and routes the reply back to the caller. requestReset
 * builds the command, records the target uid under the request serial and hands the request to the
 * asynchronous machinery. The reply arrives on the main thread as a ResetEvent with command 31,
 * where the serial is matched, the uid is looked up, and onResetResult and any eventDataListener
 * are notified. Transport failures are re-posted as the same kind of event, so they follow the
 * same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**设备恢复出厂设置*/
public class DeviceResetModel extends BaseRequest {
	private static final String TAG = "cj";
	
	private Context mContext;
	/**
	 * Maps each in-flight request serial to the uid it targets; an entry is removed only after a
	 * reply for a non-empty uid has been delivered.
	 */
	private Map<Long, String> pendingUids = new HashMap<Long, String>();

	public DeviceResetModel(Context context){
		mContext=context;
		pendingUids.clear();
	}

	/**
	 * 恢复设备出厂设置
	 * @param uid
	 * @param did
	 * @param reason
	 */
	public void requestReset(String uid,String did,int reason){
		CommandRequest request = ServerRequestBuilder.buildResetRequest(mContext, uid, did, reason);
        long serial = request.getSerial();
        // The serial is recorded before the request is sent, so the reply handler can find the uid
        // however soon the reply arrives.
        pendingUids.put(serial, uid);
        doRequestAsync(mContext, DeviceResetModel.this, request);
    }

   
    public final void onEventMainThread(ResetEvent event) {
        long serial = event.getSerial();
        // Only replies whose serial this model tracks and whose command is 31 are handled;
        // anything else is logged together with the tracked serials.
        if (needProcess(serial) && event.getCmd() == 31) {
            stopRequest(serial);
            if(pendingUids.containsKey(serial)){
                String uid = pendingUids.get(serial);
                if (!StringUtil.isEmpty(uid)) {
                    onResetResult(uid, serial, event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    pendingUids.remove(serial);
                }
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param uid
     * @param serial
     * @param result
     */
    public void onResetResult(String uid, long serial, int result){

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
       // The error code becomes the event's result, so onResetResult sees transport failures
       // exactly like server replies.
       EventBus.getDefault().post(new ResetEvent(31, serial, errorCode));
    }
}
