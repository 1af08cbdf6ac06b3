/*
 * Reports which remote binds were deleted for a uid: the removed bind ids as strings and the
 * failures as BindFail entries. Both lists are set once in the constructor and handed out as the
 * same references.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of delete remote bind report, posted by ServerResponseHandler from the server's reply.
 */
public class DeleteRemoteBindReportEvent extends BaseEvent {
    private List<String> bindIds;
    private List<BindFail> failBinds;

    public DeleteRemoteBindReportEvent(String uid, int cmd, long serial, int result, List<String> bindIds, List<BindFail> failBinds) {
        // uid comes first among these arguments but is third in the base call, after cmd and
        // serial.
        super(cmd, serial, uid, result);
        this.bindIds = bindIds;
        this.failBinds = failBinds;
    }

    public List<String> getBindIds() {
        return bindIds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    @Override
    public String toString() {
        return "DeleteRemoteBindReportEvent{" +
                "bindIds=" + bindIds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
