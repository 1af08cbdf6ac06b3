/*
 * A debug screen whose buttons each run one diagnostic or maintenance action. They toggle log
 * printing and saving, back up the database, test SDK init, search LAN gateways, heartbeat hubs,
 * rotate server IPs and log in again, check FCM, upload home or away terminal info, reset the
 * database and delete floor or room rows. onClick dispatches on the view id, and results appear as
 * toasts or in infoTextView. Before each login the activity registers itself as LoginListener, so
 * onResult refreshes the server line. serverIps and serverIndex hold the per-instance state of the
 * round-robin server switch.
 */
package com.zenlavex.homemate.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hzy.tvmao.KookongSDK;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.support.DeviceIdProvider;
import com.zenlavex.homemate.common.log.LogFileUtils;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.log.ReleaseLogConfig;
import com.zenlavex.homemate.core.UrlConfig;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.data.UserHostRegistry;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.TerminalInfoUpload;
import com.zenlavex.homemate.model.family.UserTerminalInfo;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.RoomCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.smarthome.gynoid.R;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends BaseActivity implements LoginListener {

    /**
     * Sent as terminalInfo.value when the go-home button is pressed; MODE_TWO is sent for
     * leave-home.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private TextView infoTextView;
    private MyCountdownTextView countdownTextView;
    /**
     * Holds the candidate hosts that btn_notify cycles through in insertion order; it is filled in
     * onCreate.
     */
    private List<String> serverIps = new ArrayList<>(4);
    /**
     * Index of the host the next btn_notify press will use; it wraps back to 0 after the last
     * entry.
     */
    private int serverIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        infoTextView = (TextView) findViewById(R.id.tv_info);
        // Shows the host that UserHostRegistry reports as current when the screen opens.
        infoTextView.setText(getServerInfo());
        countdownTextView = (MyCountdownTextView) findViewById(R.id.tv_temporary_password_item_countdown);
        serverIps.add("203.0.113.10");
        serverIps.add("203.0.113.11");
        serverIps.add("203.0.113.12");
        serverIps.add("203.0.113.13");
    }

    /**
     * Each button is matched by id in one if/else chain, and ids with no branch do nothing beyond
     * super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_debug_print_log) {
            ReleaseLogConfig.setPrintEnabled(true);
        } else if (v.getId() == R.id.btn_debug_no_print_log) {
            ReleaseLogConfig.setPrintEnabled(false);
        } else if (v.getId() == R.id.btn_debug_save_log) {
            ReleaseLogConfig.setSaveEnabled(true);
            LogWriter.getInstance(mAppContext).cleanLogs();
        } else if (v.getId() == R.id.btn_debug_no_save_log) {
            ReleaseLogConfig.setSaveEnabled(false);
            LogWriter.getInstance(mAppContext).closeLog();
        } else if (v.getId() == R.id.btn_debug_save_vicenter_db) {
            LogFileUtils.backupDatabase(mAppContext, "homemate.db");
        } else if (v.getId() == R.id.btn_add_device) {
            String apiUrl = UrlConfig.getServerBaseUrl();
            Logger2.getCommLogger().logDebug("Base url:https://service.example/,apiUrl:" + apiUrl);
        } else if (v.getId() == R.id.btn_check_xiaofang) {//检测TV小方
            AppSettingDao appSettingDao = new AppSettingDao();
            // Returns null when no setting row matches the factory name and the "Android"
            // platform, and the else branch toasts that case.
            AppSetting appSetting = appSettingDao.findByFactoryAndPlatform(AppConstants.FACTORY_NAME, "Android");
            if (appSetting != null) {
                String xiaoFAuthority = appSetting.getXiaoFAuthority();
                // On failure the toast and the log both include the authority value that was
                // passed in, so it can be checked.
                boolean init = KookongSDK.init(getApplicationContext(), "android", xiaoFAuthority, AppConstants.FACTORY_NAME);
                String resultMessage = "初始化小方结果：" + (init ? "Success" : "Fail -> " + xiaoFAuthority);
                Logger2.getCommLogger().logDebug(resultMessage);
                ToastUtil.showToast(resultMessage);
            } else {
                ToastUtil.showToast("获取不到appSetting数据");
            }
        } else if (v.getId() == R.id.btn_other) {
            Intent i = new Intent(this, FamilyJoinActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.btn_search_hub) {
            // An anonymous subclass receives the search result. An empty list only produces a
            // toast; otherwise each gateway becomes one line of uid, model, ip and port.
            GatewaySearcher gatewaySearcher = new GatewaySearcher(mContext) {
                @Override
                public void onGatewaysFound(List<GatewayInfo> gatewaysList) {
                    if (CollectionUtils.isEmpty(gatewaysList)) {
                        ToastUtil.showToast("没有搜索到主机");
                    } else {
                        ToastUtil.showToast("搜索到" + gatewaysList.size() + "个主机");
                        StringBuffer stringBuffer = new StringBuffer();
                        for (GatewayInfo gateway : gatewaysList) {
                            stringBuffer.append("uid:");
                            stringBuffer.append(gateway.uid);
                            stringBuffer.append(",model:");
                            stringBuffer.append(gateway.model);
                            stringBuffer.append(",ip:");
                            stringBuffer.append(gateway.ip);
                            stringBuffer.append(",port:");
                            stringBuffer.append(gateway.port);
                            stringBuffer.append("\n");
                        }
                        // Replaces the server info text with the gateway list until something else
                        // refreshes it.
                        infoTextView.setText(stringBuffer.toString());
                    }
                }
            };
            gatewaySearcher.startSearch();
        } else if (v.getId() == R.id.btn_check_server) {
            HeartbeatRequest heartbeatRequest = new HeartbeatRequest(mContext) {
                @Override
                public void onResult(int result) {
                    // Once the result arrives the heartbeat is cancelled, the result code is
                    // toasted and the server line is refreshed, because the host may have changed.
                    super.onResult(result);
                    cancelHeartbeat();
                    ToastUtil.showErrorCode(result);
                    infoTextView.setText(getServerInfo());
                }
            };
            // Sends the heartbeat to all hubs using a remote-only request config.
            heartbeatRequest.sendToAllHubs(RequestConfig.getOnlyRemoteConfig());
        } else if (v.getId() == R.id.btn_search_hub_new) {
            String model = LanguageUtil.getPhoneName(mContext);
            Logger2.getCommLogger().logDebug("phoneName:" + model);
        } else if (v.getId() == R.id.btn_change_floor) {
            // switch to the first room that differs from the stored one
            final Context context = mContext;
            String userId = UserAccountStore.getCurrentUserId(context);
            String currentFamilyId = FamilyManager.getCurrentFamilyId();
            // The stored room is kept per user and per family, so both ids are needed to read it
            // and write it back.
            String roomStore = RoomCache.getRoomStore(context, userId, currentFamilyId);
            List<String> roomIds = RoomDao.getInstance()
                    .listRoomIdsByFamily(currentFamilyId);
            // If the family has no rooms, or only the stored one, the loop finds nothing and
            // neither the cache nor the view event changes.
            for (String roomId : roomIds) {
                if (!IdValidator.isEqual(roomId, roomStore)) {
                    RoomCache.setRoomStore(context, userId, currentFamilyId, roomId);
                    ViewEvent.postViewEvent("floor");
                    break;
                }
            }
        } else if (v.getId() == R.id.btn_notify) {
            // Round robin over the four hosts: indexes 0, 1, 2, 3 are used in turn, and once index
            // 3 (size − 1) is used the next press starts again at 0.
            AppConstants.SERVER_IP = serverIps.get(serverIndex);
            // The chosen host is saved for the last-login user name and then set as the current
            // host, before the reconnect uses it.
            UserHostRegistry.saveHost2(mAppContext, UserAccountStore.getLastLoginUserName(mAppContext), AppConstants.SERVER_IP);
            UserHostRegistry.setCurrentUser(AppConstants.SERVER_IP);
            if (serverIndex >= serverIps.size() - 1) {
                serverIndex = 0;
            } else {
                serverIndex++;
            }
            // The open socket is closed first, so the login that follows runs against the newly
            // chosen host.
            SocketManager.getInstance().close();
            LoginManager loginManager = LoginManager.getInstance(mAppContext);
            LoginParam loginParam = LoginParam.getCurrentLoginServerParam(this);
            loginParam.reloadAllUserData = true;
            // The listener is added on every press; onResult then refreshes the displayed server
            // ip.
            loginManager.addLoginListener(this);
            loginManager.login(loginParam);
        } else if (v.getId() == R.id.btn_fcm) {
            int gpStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mAppContext);
            // Availability is checked with both the full and the light API, and the error text
            // comes from the light check; gpStatus also serves as the request code of the error
            // dialog.
            int googleAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(mAppContext);
            String errStr = GoogleApiAvailabilityLight.getInstance().getErrorString(googleAvailable);
            Logger2.getCommLogger().logWarn("gpStatus:" + gpStatus + ",errStr:" + errStr);
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, gpStatus, gpStatus);
            // The instance ID is fetched asynchronously, so both toasts go through runOnUiThread.
            // Success returns early, and every other path ends in the "Not support FCM" toast:
            // null task, null result, or an exception from getResult.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (task != null) {
                                try {
                                    InstanceIdResult idResult = task.getResult();
                                    if (idResult != null) {
                                        // Get new Instance ID token
                                        String newToken = idResult.getToken();
                                        String id = idResult.getId();
                                        // Log and toast
                                        Logger2.getPushLogger().logInfo("token: " + newToken + ",id:" + id);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast("FCM is working");
                                            }
                                        });
                                        return;
                                    } else {
                                        Logger2.getCommLogger().logWarn("result is null.");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Logger2.getCommLogger().logWarn("task is null.");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("Not support FCM");
                                }
                            });
                        }
                    });
        } else if (v.getId() == R.id.btn_reload_all_data) {
            reloadAllData();
        } else if (v.getId() == R.id.btn_gohome || v.getId() == R.id.btn_leavehome) {
            // Both the go-home and the leave-home buttons share this branch, and the pressed id
            // picks MODE_ONE or MODE_TWO.
            Family family = FamilyDao.getInstance().findById(FamilyManager.getCurrentFamilyId());
            if (family != null) {
                UserTerminalInfo terminalInfo = new UserTerminalInfo();
                terminalInfo.familyId = family.getFamilyId();
                // The terminal is identified by the phone's unique id, and the family's geofence
                // is sent together with the mode.
                terminalInfo.identifier = DeviceIdProvider.getPhoneUniqueId(mAppContext);
                terminalInfo.value = v.getId() == R.id.btn_gohome ? MODE_ONE : MODE_TWO;
                terminalInfo.geofence = family.getGeofence();
                List<UserTerminalInfo> userTerminalInfoList = new ArrayList<>();
                userTerminalInfoList.add(terminalInfo);
                // On completion the progress display is stopped, then the result code is toasted.
                TerminalInfoUpload terminalInfoUpload = new TerminalInfoUpload() {
                    @Override
                    public void onUploadResult(int result, List<UserTerminalInfo> list) {
                        super.onUploadResult(result, list);
                        stopProcessResult();
                        ToastUtil.showErrorCode(result);
                    }
                };
                terminalInfoUpload.uploadTerminalInfo(UserAccountStore.getCurrentUserId(mAppContext), userTerminalInfoList);
            } else {
                ToastUtil.showToast("找不到当前家庭");
            }
        } else if (v.getId() == R.id.btn_clear_test_stomp) {
            // Both reset buttons get a writable database through the retrying getter; they differ
            // only in resetting with test data or with the standard data.
            SQLiteDatabase db = HomemateDatabaseHelper.getInstance(mAppContext).getWritableDatabaseWithRetry();
            HomemateDatabaseHelper.getInstance(mAppContext).resetWithTestData(db);
        } else if (v.getId() == R.id.btn_clear_offical_stomp) {
            SQLiteDatabase db = HomemateDatabaseHelper.getInstance(mAppContext).getWritableDatabaseWithRetry();
            HomemateDatabaseHelper.getInstance(mAppContext).resetWithData(db);
        } else if (v.getId() == R.id.btn_delete_db_floor) {
            // A null where clause deletes every floor row; the toast then reports the remaining
            // count read back from the table.
            FloorDao.getInstance().deleteWhere(null, null);
            ToastUtil.showToast("楼层数量：" + FloorDao.getInstance().countRows("floor"));
        } else if (v.getId() == R.id.btn_delete_db_room) {
            // The casts pick one overload of deleteWhere; as with floors, every room row is
            // removed.
            RoomDao.getInstance().deleteWhere((String) null, (String[]) null);
            ToastUtil.showToast("房间数量：" + RoomDao.getInstance().countRows("room"));
        }
    }

    /**
     * Repeats the btn_notify login without changing the host, forcing a reload of all user data
     * for the current server.
     */
    private void reloadAllData() {
        LoginManager loginManager = LoginManager.getInstance(mAppContext);
        LoginParam loginParam = LoginParam.getCurrentLoginServerParam(this);
        loginParam.reloadAllUserData = true;
        loginManager.addLoginListener(this);
        loginManager.login(loginParam);
    }

    /**
     * Notification id and channel id read by showNotification.
     */
    int notificationId = 200;
    String channelId = "1";

    /**
     * Uses the Notification.Builder constructor that takes a channel id, which exists only from
     * API 26, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showNotification(Context context) {
        // This local copy shadows the field of the same name.
        int notificationId = this.notificationId;
        Notification.Builder builder = new Notification.Builder(context, channelId);

        builder.setSmallIcon(R.drawable.notification_logo)
                .setContentTitle("xxx" + " title")
                .setContentText("xxx" + " content")
                .setNumber(3);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Builds a single line "server ip:<current host>" followed by a newline.
     */
    private String getServerInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("server ip:");
        stringBuffer.append(UserHostRegistry.getCurrentUser());
        stringBuffer.append("\n");
        return stringBuffer.toString();
    }

    /**
     * Called by LoginManager after logins started here; the result code is ignored and only the
     * server line is refreshed.
     */
    @Override
    public void onResult(int result) {
        infoTextView.setText(getServerInfo());
    }
}
