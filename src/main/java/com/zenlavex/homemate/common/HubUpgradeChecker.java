/*
 * Checks whether a hub in the current family is upgrading and, if so, opens HubUpdateActivity from
 * the given activity. checkHubUpgrade tests for devices on a background executor, then posts a
 * message to a handler bound to the constructing thread's looper. There, one HubUpgradeRequest is
 * created lazily and reused to start the family upgrade query. Its result callback cancels the
 * request and passes the states to onHubUpgradeResult. stopHubUpgradeCheck cancels the request if
 * one was ever created.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.upgrade.HubUpgradeRequest;
import com.zenlavex.homemate.util.ActivityUtil;

import java.util.List;

/**
 * 检查主机升级的模块
 * Utilities for checking hub upgrade.
 */
public class HubUpgradeChecker implements Handler.Callback {

    private static final int MSG_CHECK_HUB_UPGRADE = 1;

    private BaseActivity activity;
    //检查升级
    private HubUpgradeRequest hubUpgradeMonitor;
    /**
     * Bound to the constructing thread's Looper, so the constructor must run on a thread that has
     * one; requests are created and started on that thread.
     */
    private Handler handler;

    public HubUpgradeChecker(BaseActivity baseActivity) {
        this.activity = baseActivity;
        handler = new Handler(this);
    }

    /**
     * 检查升级
     * 查询是否有设备，有，则查询升级状态，无就不查询了
     */
    public void checkHubUpgrade() {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                // The device lookup runs on the executor thread; only the request start is posted
                // back to the handler's thread.
                if (FamilyManager.hasDevices(FamilyManager.getCurrentFamilyId())) {
                    handler.sendEmptyMessage(MSG_CHECK_HUB_UPGRADE);
                } else {
                    Logger2.getCommLogger().logDebug("没有主机，不需要检查主机升级状态");
                }
            }
        });
    }

    /**
     * 处理升级结果
     *
     * @param hubUpgradeStates hubUpgradeStates
     * @param result           result
     */
    private void onHubUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
        //页面已关闭时不再弹出主机升级页面
        if (activity == null || activity.isFinishingOrDestroyed()) {
            Logger2.getCommLogger().logWarn(activity + " is null or destroyed.");
            return;
        }
        // A nonzero result, or the app being in the background, makes this method do nothing
        // further.
        if (result == 0 && ActivityUtil.isForeground()) {
            for (HubUpgradeState hubUpgradeState : hubUpgradeStates) {
                // Only the first state with upgradeStatus 0 launches the page, and break keeps it
                // to one launch; the event still carries the whole list.
                if (hubUpgradeState.upgradeStatus == 0) {
                    Logger2.getCommLogger().logDebug("Found hub upgrading..." + hubUpgradeState);
                    //弹出升级界面
                    HubUpgradeEvent repeatHubUpgradeEvent = new HubUpgradeEvent(null, -1L,
                            result, 0);
                    repeatHubUpgradeEvent.setHubUpgradeStates(hubUpgradeStates);
                    Intent intent = new Intent(activity, HubUpdateActivity.class);
                    intent.putExtra("hubUpgradeEvent",
                            repeatHubUpgradeEvent);
                    activity.startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * 停止检查主机升级
     */
    public void stopHubUpgradeCheck() {
        // Does nothing until a check has reached handleMessage, since the request is created
        // there.
        if (hubUpgradeMonitor != null) {
            hubUpgradeMonitor.cancelUpgrade();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_HUB_UPGRADE:
                // Created once and reused by later checks. The anonymous subclass holds a
                // reference to this checker and so to its activity.
                if (hubUpgradeMonitor == null) {
                    hubUpgradeMonitor = new HubUpgradeRequest(activity.getApplicationContext()) {

                        @Override
                        protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
                            super.onUpgradeResult(hubUpgradeStates, result);
                            // Cancelling before the result is handled stops the request even when
                            // onHubUpgradeResult then returns early for a closed activity.
                            cancelUpgrade();
                            Logger2.getCommLogger().logDebug(
                                    "hubUpgradeStates:" + hubUpgradeStates
                                            + ",result:" + result
                                            + ",mActivity:" + String.valueOf(HubUpgradeChecker.this.activity));
                            onHubUpgradeResult(hubUpgradeStates, result);
                        }
                    };
                }
                hubUpgradeMonitor.startFamilyUpgrade(FamilyManager.getCurrentFamilyId());
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards, which for a plain
        // Handler does nothing.
        return false;
    }
}
