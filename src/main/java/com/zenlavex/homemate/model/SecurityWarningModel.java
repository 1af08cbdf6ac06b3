/*
 * Sends an alarm setting for one security entry, together with alarm-member additions, changes and
 * removals. On a successful reply it stores the resulting SecurityWarning and the member lists
 * locally. sendSecurityWarning keeps userId and securityId because the reply may name a warning
 * that has no local row yet, and a new row must then be built from them. A local failure becomes a
 * SetSecurityWarningEvent with command 131, so onEventMainThread handles both paths. It then calls
 * the onSecurityWarningResult hook, which is empty here, and the generic listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SecurityWarningModel extends BaseRequest {

    private static final String logTag = "ct";
    private Context context;
    /**
     * 用户ID
     */
    private String userId;

    /**
     * 安防ID
     */
    private String securityId;

    public SecurityWarningModel(Context ctx) {
        this.context = ctx;
    }

    /**
     * 设置安防报警
     */
    public void sendSecurityWarning(String userId, String securityId, int warningType, List<WarningMember> warningMemberAddList,
                                    List<WarningMember> warningMemberModifyList, List<WarningMember> warningMemberDeleteList) {
        CommandRequest request = ServerRequestBuilder.buildSecurityWarningRequest(context, userId, securityId,
                warningType, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList);
        RequestConfig config = request.getConfig();
        // Stored on the instance, so a second send before the reply overwrites them and a newly
        // created row would take the later values.
        this.userId = userId;
        this.securityId = securityId;
        config.state = 2;
        doRequestAsync(context, this, request);
    }

    public final void onEventMainThread(SetSecurityWarningEvent event) {
        long serial = event.getSerial();
        // A reply needs command 131 and a serial that needProcess accepts. The instance then
        // unregisters, so it handles one reply per subscription.
        if (needProcess(serial) && event.getCmd() == 131) {
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                // 更新安防报警设置
                SecurityWarningDao securityCountdownDao = new SecurityWarningDao();
                SecurityWarning securityCountdown = securityCountdownDao.findBySecWarningId(event.getSecWarningId());
                // An existing row keeps its user and security ids and only takes the new warning
                // type. Otherwise a row is built from the event's warning id plus the stored
                // userId and securityId.
                if (securityCountdown != null) {
                    securityCountdown.setWarningType(event.getWarningType());
                } else {
                    securityCountdown = new SecurityWarning();
                    securityCountdown.setSecWarningId(event.getSecWarningId());
                    securityCountdown.setUserId(userId);
                    securityCountdown.setSecurityId(securityId);
                    securityCountdown.setWarningType(event.getWarningType());
                }
                // The family id is set to the current family in both branches before saving.
                securityCountdown.setFamilyId(FamilyManager.getCurrentFamilyId());
                List<SecurityWarning> securityList = new ArrayList<SecurityWarning>();
                securityList.add(securityCountdown);
                securityCountdownDao.saveAll(securityList);

                // 更新报警电话列表
                WarningMemberDao warningMemberDao = new WarningMemberDao();
                // The member lists are read from the event, not from what was sent. Each list is
                // applied only if it is non-null and non-empty: additions and changes through
                // saveAll, removals through deleteAll.
                List<WarningMember> warningMemberAddList = event.getWarningMemberAddList();
                if (warningMemberAddList != null && !warningMemberAddList.isEmpty()) {
                    warningMemberDao.saveAll(warningMemberAddList);
                    Logger2.getTestLogger().logInfo("安防电话测试点" + warningMemberAddList.toString());
                }
                List<WarningMember> warningMemberModifyList = event.getWarningMemberModifyList();
                if (warningMemberModifyList != null && !warningMemberModifyList.isEmpty()) {
                    warningMemberDao.saveAll(warningMemberModifyList);
                }
                List<WarningMember> warningMemberDeleteList = event.getWarningMemberDeleteList();
                if (warningMemberDeleteList != null && !warningMemberDeleteList.isEmpty()) {
                    warningMemberDao.deleteAll(warningMemberDeleteList);
                }
            }
            onSecurityWarningResult(serial, result, event.getSecWarningId());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // A failure event with command 131 and the failure result; its other fields are null or
        // zero.
        SetSecurityWarningEvent event = new SetSecurityWarningEvent(131, serial, result, null, 0, 0L, null, null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * An empty hook that subclasses override to receive the serial, the result code and the
     * warning id from the reply.
     */
    public void onSecurityWarningResult(long serial, int result, String secWarningId) {

    }
}
