/*
 * Reports the outcome of a remote bind report for a uid: the RemoteBind entries that succeeded and
 * the BindFail entries that failed. Both lists come only through the constructor and are returned
 * as the same references, so a getter returns null whenever the caller passed null.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Result of remote bind report, posted by ServerResponseHandler from the server's reply.
 */
public class RemoteBindReportEvent extends BaseEvent {
    private List<RemoteBind> successBinds;
    private List<BindFail> failBinds;

    public RemoteBindReportEvent(String uid, int cmd, long serial, int result, List<RemoteBind> successBinds, List<BindFail> failBinds) {
        // uid comes first among these arguments but is third in the base call, after cmd and
        // serial.
        super(cmd, serial, uid, result);
        this.successBinds = successBinds;
        this.failBinds = failBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    public List<RemoteBind> getSuccessBinds() {
        return successBinds;
    }

    @Override
    public String toString() {
        return "RemoteBindReportEvent{" +
                "successBinds=" + successBinds +
                ", failBinds=" + failBinds +
                "} " + super.toString();
    }
}
