/*
 * Shows a debug action sheet that sends a log command for one device to a remote log endpoint and
 * reports the reply as a toast. showLogMenu offers four actions; a tap builds a GET URL carrying
 * the action name, the device uid and a region code, then sendLogRequest runs the synchronous
 * request on an executor thread. Success and failure both post a MSG_WHAT_RESULT message to a
 * Handler on the main looper, and handleMessage, implemented by this class, turns it into a toast.
 * A non-null device is required before the menu opens.
 */
package com.zenlavex.homemate.common.debug;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.RegionConstants;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ToastUtil;

public class LogDebugDialog implements Handler.Callback {
    private static final String LOG_URL = "https://log-api.example/mixpad/log";
    private Activity activity;
    /**
     * Only its uid is used, as the uid parameter of every request.
     */
    private Device device;


    /**
     * Kept so a second call can see the menu is already open, and so the click listener can
     * dismiss it.
     */
    private ActionSheetDialog logMenuDialog;

    private Handler handler;
    private final static int MSG_WHAT_RESULT = 1;

    public LogDebugDialog(Activity activity, Device device) {
        this.activity = activity;
        this.device = device;
        // Bound to the main looper so handleMessage, which shows toasts, runs on the UI thread
        // even though results arrive from a worker thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 显示日志相关功能菜单
     */
    public void showLogMenu() {
        if (device == null) {
            Logger2.getCommLogger().logWarn("Device is null.Fail to show log debugger view.");
            return;
        }

        // Prevents stacking a second sheet over one already visible.
        if (logMenuDialog != null && logMenuDialog.isShowing()) {
            Logger2.getViewLogger().logDebug((Object) "ActionBottomDialog is showing,just return");
            return;
        }

        // The label order fixes the positions 0 to 3 that the switch below maps to actions.
        logMenuDialog = new ActionSheetDialog(activity, new String[]{"打开日志", "关闭日志", "上传日志", "上传数据库"}, null);
        logMenuDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0..3 leaves the URL empty, so no request is sent but the menu
                // still closes.
                String url = "";
                String uid = device.getUid();
                switch (position) {
                    case 0:
                        // 打开日志
                        url = buildLogOnUrl(uid);
                        break;
                    case 1:
                        // 关闭日志
                        url = buildLogOffUrl(uid);
                        break;
                    case 2:
                        // 上传日志
                        url = buildReportLogUrl(uid);
                        break;
                    case 3:
                        // 上传数据库
                        url = buildReportDbUrl(uid);
                        break;
                }
                if (!TextUtils.isEmpty(url)) {
                    // 发送请求
                    sendLogRequest(url);
                }
                // Dismissed after every tap, whether or not a request was sent.
                logMenuDialog.dismiss();
            }
        });
        logMenuDialog.isTitleShow(false).layoutAnimation(null).show();
    }

    private void sendLogRequest(final String requestUrl) {
        // A new request object per tap, so parallel taps do not share one.
        final HMHttpRequest<Object> request = new HMHttpRequest<>();
        // getSync runs on the calling thread, so the request goes to a worker thread and the menu
        // click does not wait for the network.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                request.getSync(requestUrl, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // The status goes in arg1 and the text in obj, the two fields
                        // handleMessage reads back.
                        Message msg = handler.obtainMessage(MSG_WHAT_RESULT);
                        msg.arg1 = result.getStatus();
                        msg.obj = result.getMessage();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(int status, String exception) {
                        Message msg = handler.obtainMessage(MSG_WHAT_RESULT);
                        msg.arg1 = status;
                        msg.obj = exception;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * For uid "abc" the result is the log endpoint followed by "?action=REPORT_LOG&uid=abc&idc="
     * plus the region code; the other three builders differ only in the action value.
     */
    private String buildReportLogUrl( String uid) {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("?").append("action=").append("REPORT_LOG");
        paramsBuilder.append("&").append("uid=").append(uid);
        paramsBuilder.append(buildIdcParam());
        return LOG_URL + paramsBuilder.toString();
    }

    private String buildReportDbUrl(String uid) {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("?").append("action=").append("REPORT_DB");
        paramsBuilder.append("&").append("uid=").append(uid);
        paramsBuilder.append(buildIdcParam());
        return LOG_URL + paramsBuilder.toString();
    }

    private String buildLogOnUrl(String uid) {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("?").append("action=").append("LOG_ON");
        paramsBuilder.append("&").append("uid=").append(uid);
        paramsBuilder.append(buildIdcParam());
        return LOG_URL + paramsBuilder.toString();
    }

    private String buildLogOffUrl(String uid) {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("?").append("action=").append("LOG_OFF");
        paramsBuilder.append("&").append("uid=").append(uid);
        paramsBuilder.append(buildIdcParam());
        return LOG_URL + paramsBuilder.toString();
    }

    /**
     * Starts with "&" because it is always appended after the uid parameter.
     */
    private String buildIdcParam() {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("&").append("idc=").append(getIdc());
        return paramsBuilder.toString();
    }

    /**
     * Looks up the current user's stored account and maps its idc value to a region code; with no
     * account, the code for idc 0 is used.
     */
    private String getIdc() {
        String userId = UserAccountStore.getCurrentUserId(ViHomeProApp.getSharedContext());
        Account account = AccountDao.getInstance().findByUserId(userId);
        if (account != null) {
            return RegionConstants.getRegionCode(account.getIdc());
        }
        return RegionConstants.getRegionCode(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_RESULT) {
            int status = msg.arg1;
            // Status 0 shows only the error-code toast for 0, whatever text came back.
            if (status == 0) {
                ToastUtil.showErrorCode(status);
            } else {
                try {
                    // A non-null obj that is not a String fails this cast; the catch logs it and
                    // shows "Error".
                    String obj = (String) msg.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        // Text "busy" with status 5 is shown as "busy|5".
                        ToastUtil.showToast(obj + "|" + status);
                    } else {
                        ToastUtil.showErrorCode(status);
                    }
                } catch (Exception e) {
                    Logger2.getCommLogger().logException(e);
                    ToastUtil.showToast("Error");
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which for a plain
        // Handler does nothing.
        return false;
    }

}
