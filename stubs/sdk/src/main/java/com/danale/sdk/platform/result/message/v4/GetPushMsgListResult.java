// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a page of alarm messages.
package com.danale.sdk.platform.result.message.v4;

import com.danale.sdk.platform.entity.v3.PushMsg;
import java.util.ArrayList;
import java.util.List;

public class GetPushMsgListResult {
    private List<PushMsg> msgs = new ArrayList<>();

    public List<PushMsg> getMsgs() {
        return msgs;
    }
}
