/*
 * Holds one hub's binding record (family, user, uid, bind id) and turns it into a numeric status
 * by comparing the bound user and family with the signed-in user and the current family. The
 * static getBindStatus does the comparison; the instance version feeds it this record's userId and
 * familyId, or returns 5 when success is false.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.IdValidator;

import java.io.Serializable;

public class HubBindStatus implements Serializable {

    private String familyId;
    private String userId;
    private String uid;
    private String bindId;
    /**
     * Transient, so plain Java deserialization leaves it false rather than true, and such a copy
     * reports status 5 from getBindStatus().
     */
    private transient boolean success = true;

    /**
     * 获取绑定状态
     *
     * @param bindUserId   绑定用户 id
     * @param bindFamilyId 绑定家庭 id
     * @return 绑定状态
     */
    public static int getBindStatus(String bindUserId, String bindFamilyId) {
        final String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        final String currentFamilyId = FamilyManager.getCurrentFamilyId();
        // Branches are tried in order and the first match wins. With current user "u1" and family
        // "f1": ("u1","f2") gives 2, ("u2","f2") gives 1, and ("u2","f1") or ("u1","f1") give 4
        // because every earlier branch needs a differing family. With no user signed in, a
        // differing family falls through to 5.
        if (TextUtils.isEmpty(bindUserId) && TextUtils.isEmpty(bindFamilyId)) {
            return 0;
        } else if (!TextUtils.isEmpty(userId)
                && IdValidator.isEqual(userId, bindUserId)
                && !IdValidator.isEqual(currentFamilyId, bindFamilyId)) {
            return 2;
        } else if (!TextUtils.isEmpty(userId)
                && !IdValidator.isEqual(userId, bindUserId)
                && !IdValidator.isEqual(currentFamilyId, bindFamilyId)) {
            return 1;
        } else if (!TextUtils.isEmpty(bindFamilyId)
                && IdValidator.isEqual(bindFamilyId, currentFamilyId)) {
            return 4;
        } else {
            return 5;
        }
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getBindStatus() {
        if (isSuccess()) {
            return getBindStatus(userId, familyId);
        }
        return 5;
    }

    @Override
    public String toString() {
        return "HubBindStatus{" +
                "familyId='" + familyId + '\'' +
                ", userId='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", bindId='" + bindId + '\'' +
                '}';
    }
}
