/*
 * Copies the base fields from an existing BaseEvent and adds remote bind data through three
 * constructors that fill different fields: a whole RemoteBind, a bare remoteBindId, or a
 * RemoteBind together with the id of a bind to delete. Fields a constructor does not take stay
 * null, so which getters return a value depends on the constructor used.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of n remote bind, posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class NRemoteBindEvent extends BaseEvent {
    private RemoteBind remoteBind;
    private String remoteBindId;
    private String deleteRemoteBindId;

    public NRemoteBindEvent(BaseEvent baseEvent, RemoteBind remoteBind) {
        super(baseEvent);
        this.remoteBind = remoteBind;
    }

    public NRemoteBindEvent(BaseEvent baseEvent, String remoteBindId) {
        super(baseEvent);
        this.remoteBindId = remoteBindId;
    }

    /**
     * The only constructor that sets two fields; remoteBindId still stays null here.
     */
    public NRemoteBindEvent(BaseEvent baseEvent, RemoteBind remoteBind, String deleteRemoteBindId) {
        super(baseEvent);
        this.remoteBind = remoteBind;
        this.deleteRemoteBindId = deleteRemoteBindId;
    }

    public String getDeleteRemoteBindId() {
        return deleteRemoteBindId;
    }

    public RemoteBind getRemoteBind() {
        return remoteBind;
    }

    public String getRemoteBindId() {
        return remoteBindId;
    }

    @Override
    public String toString() {
        return "NRemoteBindEvent{" +
                "remoteBind=" + remoteBind +
                ", remoteBindId=" + remoteBindId +
                ", deleteRemoteBindId=" + deleteRemoteBindId +
                "} " + super.toString();
    }
}
