// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent, not served by Maven Central).
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
