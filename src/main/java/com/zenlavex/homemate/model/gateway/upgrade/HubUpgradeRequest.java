/*
 * Sends hub upgrade commands, for one hub or for every hub in a family, and turns the matching
 * HubUpgradeEvent into a list of HubUpgradeState plus a result code. The command number of the
 * last request is kept so that replies to other commands are ignored. Request errors are posted as
 * events carrying that number, so they take the same path. Subclasses receive the outcome through
 * onUpgradeResult, which here only logs.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改 hub 请求，用于启动 hub 升级
 */
public class HubUpgradeRequest extends BaseRequest {

    /**
     * Replaced by each start call, so only the reply type of the latest request is accepted.
     */
    private int upgradeCmd = -1;

    public HubUpgradeRequest(Context context) {
        mContext = context;
    }

    /**
     * 升级 hub
     *
     * @param uid hub uid
     */
    public void startUpgrade(String uid) {
        CommandRequest commandRequest = ServerRequestBuilder.buildUpgradeHub(mContext, uid);
        upgradeCmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 升级 当前家庭 所有 hub
     *
     * @param familyId familyId
     */
    public void startFamilyUpgrade(String familyId) {
        Logger2.getCommonLogger().logDebug((Object) ("familyId:" + familyId));
        CommandRequest commandRequest = ServerRequestBuilder.buildFamilyHubsUpgrade(mContext, familyId);
        upgradeCmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }


    public final void onEventMainThread(HubUpgradeEvent hubUpgradeEvent) {
        // 升级 hub 消息
        long serial = hubUpgradeEvent.getSerial();
        // Both the serial and the command must match; anything else is only logged.
        if (needProcess(hubUpgradeEvent.getSerial()) && upgradeCmd == hubUpgradeEvent.getCmd()) {
            unregisterEvent(this);
            // When isUpdateData reports true, the method returns before stopRequest and
            // onUpgradeResult, with the event already unregistered.
            if (isUpdateData(serial, hubUpgradeEvent.getResult())) {
                return;
            }
            stopRequest(serial);
            Logger2.getCommonLogger().logDebug(hubUpgradeEvent);
            List<HubUpgradeState> hubUpgradeStates = new ArrayList<>();
            // A failed result keeps the empty list. On success the event's own list is used; if
            // that is null or empty and a uid is present, a one-item list is built from uid and
            // upgradeStatus; with neither, the list stays empty.
            if (hubUpgradeEvent.getResult() == 0) {
                if (hubUpgradeEvent.getHubUpgradeStates() != null && !hubUpgradeEvent.getHubUpgradeStates().isEmpty()) {
                    hubUpgradeStates = hubUpgradeEvent.getHubUpgradeStates();
                } else {
                    String uid = hubUpgradeEvent.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        HubUpgradeState hubUpgradeState = new HubUpgradeState();
                        hubUpgradeState.uid = uid;
                        hubUpgradeState.upgradeStatus = hubUpgradeEvent.getUpgradeStatus();
                        hubUpgradeStates.add(hubUpgradeState);
                    }
                }
            }
            onUpgradeResult(hubUpgradeStates, hubUpgradeEvent.getResult());
        } else {
            Logger2.getErrorLogger().logError(hubUpgradeEvent + ",checkUpgradeCmd:" + upgradeCmd);
        }
    }

    public void cancelUpgrade() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 请求发生异常回调，封装上报的错误码
     *
     * @param uid    targetId
     * @param serial serial
     * @param errId  errorCode
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errId) {
        // Uses the saved upgradeCmd so the event, carrying errId, passes the cmd check in
        // onEventMainThread and reaches onUpgradeResult.
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, serial, errId, -1);
        hubUpgradeEvent.setCmd(upgradeCmd);
        EventBus.getDefault().post(hubUpgradeEvent);
    }

    protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
        Logger2.getCommonLogger().logDebug((Object) ("result:" + result + ",hubUpgradeStates:" + hubUpgradeStates));
    }
}
