/*
 * Watches hub firmware upgrades for the current family by polling the server until no hub reports
 * upgradeStatus 0, within a 5-minute limit. check queues a timeout message and polls either at
 * once or after 10 s. Each poll result comes back through the overridden onUpgradeResult, which
 * schedules the next poll or reports success or failure and then calls cancel. The pending timeout
 * message itself serves as the "checking" flag, and all timing runs on one main-looper Handler.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;

/**
 * Hub 升级管理器
 * <p>
 * 处理轮询和超时守护，委托给 HubUpgradeRequest 执行实际请求
 * 使用 Handler 处理轮询和超时
 */
public class HubUpgradeManager implements HubUpgradeChecker {
    private static final int POLL_DELAY_MS = 10000;  // 10秒轮询间隔
    private static final int TIMEOUT_MS = 300000;     // 300秒（5分钟）超时

    private static final int MSG_POLL = 1;
    private static final int MSG_TIMEOUT = 2;

    private Context context;
    private HubUpgradeRequest upgradeRequest;
    private HubUpgradeCallback callback;

    /**
     * Main looper, so polls and timeout handling run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_POLL:
                    poll();
                    break;
                case MSG_TIMEOUT:
                    // Reports 10322 only when no poll is waiting; otherwise it just logs. Either
                    // way the timeout message is consumed, so isChecking() is false afterwards and
                    // the next failed or still-upgrading result ends the check.
                    if (!handler.hasMessages(MSG_POLL)) {
                        notifyResult(null, 10322);
                    } else {
                        Logger2.getCommonLogger().logWarn("Checking hub upgrade...");
                    }
                    break;
            }
        }
    };

    public HubUpgradeManager(Context context) {
        this.context = context;
        this.upgradeRequest = new HubUpgradeRequest(context) {
            @Override
            protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
                super.onUpgradeResult(hubUpgradeStates, result);
                if(result == 0){
                    // Any hub with upgradeStatus 0 means another poll in 10 s, or 10322 once the
                    // timeout has passed. An empty list has
                    // no such hub and is reported as success.
                    final boolean hasUpgrading = hubUpgradeStates.stream()
                            .anyMatch(hubUpgradeState -> hubUpgradeState.upgradeStatus == 0);
                    if (hasUpgrading && isChecking()) {
                        schedulePoll();
                    } else if (hasUpgrading) {
                        notifyResult(null, 10322);
                        cancel();
                    } else {
                        notifyResult(hubUpgradeStates, result);
                        cancel();
                    }
                }else {
                    // A lost network ends the check at once with 10319 instead of retrying.
                    if (!NetworkUtil.isNetworkConnected(mContext)) {
                        notifyResult(null, 10319);
                        cancel();
                        return;
                    }
                    // Other errors are retried every 10 s while the timeout message is queued, and
                    // after that they are reported with the server's code.
                    if (!isChecking()) {
                        notifyResult(null, result);
                        cancel();
                    } else {
                        schedulePoll();
                    }
                }
            }
        };
    }

    /**
     * Removing first keeps at most one poll queued, so the next poll is always 10 s after the
     * latest call.
     */
    private void schedulePoll() {
        handler.removeMessages(MSG_POLL);
        handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
    }

    @Override
    public void check(String uid, boolean immediate) {
        // 参数验证
        if (TextUtils.isEmpty(uid)) {
            notifyResult(null, 1);
            return;
        }

        // 检查网络状态
        if (!NetworkUtil.isNetworkConnected(context)) {
            notifyResult(null, 10319);
            return;
        }

        // 取消之前的轮询并重新开始
        handler.removeCallbacksAndMessages(null);

        // 超时守护
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);

        if (immediate) {
            poll();  // 立即检查一次
        } else {
            schedulePoll();  // 延迟后开始轮询
        }
    }

    private void poll() {
        upgradeRequest.startFamilyUpgrade(FamilyManager.getCurrentFamilyId());
    }

    @Override
    public void cancel() {
        // Unregisters and stops the in-flight request, then clears both messages, which makes
        // isChecking() false.
        if (upgradeRequest != null) {
            upgradeRequest.cancelUpgrade();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否正在检查中
     *
     * @return true:正在检查中，false:未检查中
     */
    public boolean isChecking() {
        // True from check() until the 300 s timeout fires or cancel() runs; for example, 290 s
        // after check it is true and at 301 s it is false.
        return handler.hasMessages(MSG_TIMEOUT);
    }

    private void notifyResult(List<HubUpgradeState> hubUpgradeStates, int result) {
        // With no callback set, results are dropped.
        if (callback != null) {
            if (result == 0) {
                callback.onSuccess(hubUpgradeStates);
            } else {
                callback.onFailure(result);
            }
        }
    }

    public void setCallback(HubUpgradeCallback callback) {
        this.callback = callback;
    }
}
