// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent, not served by Maven Central).
// There is no HMS here: init reports failure, and connect, enableReceiveNotifyMsg and getToken answer
// with AgentResultCode.NO_CONNECTED, so no token is ever issued.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
        public static final int NO_CONNECTED = -1001;
    }

    public static boolean init(Application application) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(AgentResultCode.NO_CONNECTED);
        }
    }

    public static final class Push {

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) {
                handler.onResult(AgentResultCode.NO_CONNECTED);
            }
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(AgentResultCode.NO_CONNECTED);
            }
        }
    }
}
