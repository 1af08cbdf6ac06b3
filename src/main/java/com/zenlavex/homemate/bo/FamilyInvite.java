/*
 * Holds one family invitation as a serializable bean linking a family id to a sending and a
 * receiving user id with an int status; each accessor reads or writes one field with no checks,
 * and toString appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An invitation to join a family (table "familyInvite").
 */
public class FamilyInvite extends BaseBo implements Serializable {
    /**
     * Changing this number makes earlier serialized invites fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String familyInviteId;
    private String familyId;
    private String sendUserId;
    private String receiveUserId;
    /**
     * Any int is accepted; no values are defined or checked in this class.
     */
    private int status;

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null id prints as 'null' in quotes.
        return "FamilyInvite{" +
                "familyInviteId='" + familyInviteId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", sendUserId='" + sendUserId + '\'' +
                ", receiveUserId='" + receiveUserId + '\'' +
                ", status=" + status +
                '}' + " " + super.toString();
    }
}
