/*
 * Sends changes to security warning members and queries warning call counts, both through request
 * objects built on the context inherited from AppBootstrap. Each method attaches a wrapper that
 * forwards every result event, success or failure, to the caller's array listener with a null
 * argument array, then sends the request.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.SecurityCallCountRequest;
import com.zenlavex.homemate.model.SecurityWarningModel;

import java.util.List;

public class WarningApi extends AppBootstrap {

    /**
     * 绑定告警成员
     *
     * @see #queryWarning(String, ExtendedResultListener.ArrayResultListener)
     */
    public static void sendWarningMembers(String familyId, String securityId, int mode,
                                           List<WarningMember> adds, List<WarningMember> modifys, List<WarningMember> deletes,
                                           final ExtendedResultListener.ArrayResultListener listener) {

        // Added, modified and deleted members travel in one request together with the mode.
        SecurityWarningModel model = new SecurityWarningModel(context);
        model.setEventDataListener(new ResultListener(){
            @Override
            public void onResultReturn(BaseEvent event) {
                // Every event is forwarded whatever its result code, so the caller must check that
                // code and gets no unpacked data.
                if(listener != null){
                    listener.onResult(event,null);
                }
            }
        });

        model.sendSecurityWarning(familyId,securityId,mode,adds,modifys,deletes);
    }

    /**
     * 查询告警
     *
     * @see #sendWarningMembers(String, String, int, List, List, List, ExtendedResultListener.ArrayResultListener)
     */
    public static void queryWarning(String securityId, final ExtendedResultListener.ArrayResultListener listener){
        // Only the security id is sent; the count must be read from the bare event passed to the
        // listener.
        SecurityCallCountRequest request = new SecurityCallCountRequest(context);
        request.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if(listener != null){
                    listener.onResult(event,null);
                }
            }
        });

        request.requestSecurityCallCount(securityId);
    }

}
