/*
 * Handles a push saying the user's permission in a family has changed: it updates the local family
 * record and, when that family is the current one, refreshes the app. processData reads familyId,
 * familyName and userType from the JSON data and records the family current at that moment. It
 * keeps the previous user type from FamilyDao before overwriting it with the new one. For the
 * current family it then either requests family info (new userType 1) or posts a home refresh and
 * restarts the login service; other families are only logged. Last, the message is flagged for
 * dialog display and earlier views of the same message are closed.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ViCenterNotifier;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户家庭成员 权限 变更状态变更消息
 *
 */
public class FamilyAuthorityChangedPushMsg extends InfoPushMsg implements Serializable {
    private String dataFamilyId;// familyId
    /**
     * Set from FamilyManager in processData, not from the push payload.
     */
    private String curFamilyId;//需要从App获取(变更前的家庭)
    private String familyName;//家庭的名字
    private int userType;//用户的权限
    /**
     * Stays at its default 0 when FamilyDao has no record for the family, as happens when the user
     * has been removed.
     */
    private int curUserType;//变更前的用户权限 存在用户被移除出家庭的情况，无法获取到用户权限

    public String getDataFamilyId() {
        return dataFamilyId;
    }

    public void setDataFamilyId(String dataFamilyId) {
        this.dataFamilyId = dataFamilyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCurUserType() {
        return curUserType;
    }

    public void setCurUserType(int curUserType) {
        this.curUserType = curUserType;
    }

    @Override
    public String getCurFamilyId() {
        return curFamilyId;
    }

    @Override
    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
    }

    @Override
    public boolean isSameFamily() {
        // Compares the family current at processing time with the family the message is about.
        return isSameFamily(getCurFamilyId(), getDataFamilyId());
    }

    @Override
    public String getMsgKey() {
        // The key joins info type and family id with an underscore; for example, type 40 and
        // family "f1" give "40_f1".
        return getInfoType() + "_" + getDataFamilyId();
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            Context context = ViHomeApplication.getContext();
            setDataFamilyId(jsonObject.optString("familyId"));//当前用户所在家庭
            setFamilyName(jsonObject.optString("familyName"));
            // A missing userType becomes -1, which goes to the non-1 branch below.
            setUserType(jsonObject.optInt("userType", -1));

            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
            setCurFamilyId(FamilyManager.getCurrentFamilyId());
            // The old user type must be read before updateUserType overwrites it; in the other
            // order curUserType would equal the new value.
            Family family = FamilyDao.getInstance().findById(getDataFamilyId());
            if (family != null) {
                curUserType = family.getUserType();
            }
            FamilyDao.getInstance().updateUserType(getDataFamilyId(), getUserType());
            boolean sameFamily = isSameFamily();
            if (sameFamily) {
                // userType 1 requests the family info; any other value, including -1, posts
                // HomeViewRefreshEvent(2) and starts the login service tagged with this class's
                // simple name.
                if (getUserType() == 1) {
                    AppUtils.requestFamilyInfo(ViHomeApplication.getAppContext());
                } else {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    ViCenterNotifier.startLoginService(context, LoginParam.getCurrentLoginServerParam(context), FamilyAuthorityChangedPushMsg.class.getSimpleName());
                }
            } else {
                Logger2.getCommLogger().logWarn("Not the same family,only query user family info.");
            }
            // The dialog flags and the closing of matching message views apply whether or not the
            // family is the current one.
            setShowDialogAfterEnterApp(true);
            setShowDialogOnApp(true);
            closeSameMessageView();
        }

    }

    @Override
    public String toString() {
        return "FamilyAuthorityChangedPushMsg{" +
                "dataFamilyId='" + dataFamilyId + '\'' +
                "curFamilyId='" + curFamilyId + '\'' +
                ",familyName='" + familyName + '\'' +
                ",userType='" + userType + '\'' +
                ",curUserType='" + curUserType + '\'' +
                log() +
                "} ";
    }
}
