/*
 * Turns incoming push messages into either in-app callbacks or system notifications through one
 * shared process-wide instance. handlePushMsg first triggers message queries for valid and
 * important types. In the foreground it hands the message to registered listeners, or parks it in
 * InfoPushMsgCache when none are registered. In the background it cancels the previous
 * notification stored under the same message key and posts a new one. Posting passes through
 * pushNotification, which steps aside when a vendor or FCM channel applies, then
 * sendNotificationToActivity, which builds the tap intent, then postNotification, which sets up
 * the shared builder, channel and id and records the posted id under a user-and-type key.
 */
package com.zenlavex.homemate.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.danale.cloud.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushTypes;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.util.AlarmVibrateUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.ServerRegion;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description:
 * 消息推送通知管理器
 *
 */
public class PushNotificationManager implements Handler.Callback {
    /**
     * 空字符串
     */
    public static final String EMPTY = "";
    /**
     * Monitor held by sendNotificationToActivity while it sets the shared builder's content intent
     * and posts, so one call's tap intent cannot end up on another call's text.
     */
    private static final String LOCK = "a";
    /**
     * 为true时不往通知栏弹出通知
     */
    public static boolean notificationsDisabled = false;
    /**
     * Written once under the class lock in ensureInstance; volatile so the unlocked null check in
     * getInstance sees a fully constructed object.
     */
    private static volatile PushNotificationManager instance;
    /**
     * Last id given to the system; postNotification pre-increments it, and ensureInstance resets
     * it to 0, so the first notification gets id 1, the second id 2, and so on.
     */
    private static int notificationId = 2;
    /**
     * Maps userId plus "_" plus info type (e.g. "u1_3") to every notification id posted under that
     * key, so cancelNotificationsByKey can remove them together; only postNotification writes to
     * it.
     */
    private final Map<String, Set<Integer>> notifyIdsByKey = new HashMap<String, Set<Integer>>();
    /**
     * 按消息key存放已通知的消息
     */
    private ConcurrentHashMap<String, InfoPushMsg> msgsByKey = new ConcurrentHashMap<String, InfoPushMsg>();
    /**
     * One builder reused for every notification: each post overwrites its title, ticker, text,
     * sound or channel, time and content intent. It stays null if initNotificationBuilder fails.
     */
    private NotificationCompat.Builder notificationBuilder;
    private Context context;
    /**
     * Copy-on-write set, so handlePushMsg can iterate it while listeners are added or removed on
     * other threads; adding the same listener twice keeps one entry.
     */
    private Set<PushMessageListener> listeners = new CopyOnWriteArraySet<PushMessageListener>();
    /**
     * Source of distinct PendingIntent request codes; it is read and bumped only inside the LOCK
     * block.
     */
    private int requestCode = 0;

    /**
     * The builder, and on API 26+ channel "201", are set up here, before the first message can be
     * posted.
     */
    private PushNotificationManager(Context context) {

        this.context = context;
        initNotificationBuilder();
    }

    /**
     * 返回单例.<br>
     * 判断instance==null，调用ensureInstance(context)
     *
     * @param context 上下文
     * @return 返回PushNotificationManager单例对象
     */
    public static PushNotificationManager getInstance(Context context) {
        // Unlocked fast path; only early callers reach the synchronized ensureInstance, which
        // checks again before creating.
        if (instance == null) {
            ensureInstance(context);
        }
        return instance;
    }

    /**
     * 为instance创建单例对象，如果instance不为null，则不创建对象
     *
     * @param context 上下文
     */
    private static synchronized void ensureInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
            // The reset makes notification ids for this instance start at 1, whatever the static
            // initializer set.
            notificationId=0;
        }
    }

    /**
     * 处理推送消息
     *
     * @param infoPushMsg 推送消息
     */
    public void handlePushMsg(InfoPushMsg infoPushMsg) {
        // Both queries run for every message, before the foreground check, so message data is
        // refreshed whether or not anything is shown.
        cacheMessage(infoPushMsg);
        clearFamilyCache(infoPushMsg);

        // In the foreground a message is only delivered to listeners or cached for a dialog; it
        // never reaches the status bar.
        boolean onForeGround = AppUtils.isAppOnForeground(context);
        if (onForeGround) {
            if (infoPushMsg.isShowDialogOnApp()) {
                if (CollectionUtils.isNotEmpty(listeners)) {
                    for (PushMessageListener listener : listeners) {
                        if (listener != null) {
                            //所有已注册的PushMessageListener都会回调onPushMessage()
                            listener.onPushMessage(infoPushMsg);
                        }
                    }
                } else {
                    Logger2.getCommLogger().logWarn("mOnPushMessageListeners is empty");
                    //缓存消息，稍后再取出显示
                    InfoPushMsgCache.getInstance().addMessage(infoPushMsg);
                }
            } else {
                Logger2.getVerboseLogger().logWarn("App is onForeGround and infoPushMsg showDialogOnApp is false");
            }
        } else {
            // In the background, a newer message with the same key replaces the notification of
            // the older one, which is found through msgsByKey.
            String msgKey = infoPushMsg.getMsgKey();
            if (!TextUtils.isEmpty(msgKey)) {
                //取消消息key下的通知栏
                InfoPushMsg msg = msgsByKey.get(msgKey);
                if (msg != null) {
                    if (msg.getNotifyId() != -1) {
                        cancelNotification(msg.getNotifyId());
                    }
                }
            } else {
                Logger2.getCommLogger().logDebug("msgKey is empty");
            }

            // Messages from the current family open their message page, and other messages open
            // the notification page. A blank URL posts nothing, but the message is still recorded
            // under its key below.
            if (infoPushMsg.isNotification()) {
                String familyId = FamilyManager.getCurrentFamilyId();
                if (infoPushMsg.isSameFamily(familyId, infoPushMsg.getFamilyId())) {
                    String activityUrl = infoPushMsg.getMsgActivityUrl();
                    if (!TextUtils.isEmpty(activityUrl)) {
                        pushNotification(infoPushMsg, activityUrl);
                    }
                } else {
                    String activityUrl = infoPushMsg.getNotificationActivityUrl();
                    if (!TextUtils.isEmpty(activityUrl)) {
                        pushNotification(infoPushMsg, activityUrl);
                    }
                }
                // The message is stored after posting, so the entry carries the notify id set in
                // postNotification; the next message with this key uses that id to cancel it.
                if (msgKey != null) {
                    msgsByKey.put(msgKey, infoPushMsg);
                }
                if(infoPushMsg.isShowDialogAfterEnterApp()){
                    InfoPushMsgCache.getInstance().addMessage(infoPushMsg);
                }

            }
        }

    }

    /**
     * 缓存消息:刷新消息主题数据
     *
     * @param infoPushMsg 消息
     */
    private void cacheMessage(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            int infoType = infoPushMsg.getInfoType();
            int messageType = infoPushMsg.getMessageType();
            String familyId = infoPushMsg.getFamilyId();
            if (InfoPushTypes.isValidInfoType(infoType)) {
                ViCenterNotifier.sendUserMessageTypeQuery(messageType, familyId);
            }
        }
    }

    /**
     * 收到重要推送消息时，重新查询该家庭的最新消息。
     *
     * @param infoPushMsg 消息
     */
    private void clearFamilyCache(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            int infoType = infoPushMsg.getInfoType();
            String familyId = infoPushMsg.getFamilyId();
            if (InfoPushTypes.isImportantInfoType(infoType)) {
                ViCenterNotifier.sendLatestMessagesQuery(familyId);
            }
        }
    }

    /**
     * 推送通知
     *
     * @param infoPushMsg 推送信息
     */
    private void pushNotification(InfoPushMsg infoPushMsg, String activityUrl) {
        // A local notification is posted only when none of these channels applies. Huawei counts
        // only with a saved token and receiving enabled, and FCM is treated as off on a
        // China-region server.
        boolean isSupportHuaWeiPush = RomUtils.isHuaweiPushSupported();
        boolean isHuaweiSupportNc = isSupportHuaWeiPush && (!StringUtil.isEmpty(PushTokenPrefs.getHuaweiToken())) && PushTokenPrefs.isHuaweiReceiveEnabled();
        boolean isSupportMiuiPush = RomUtils.isMiuiPushAvailable();
        boolean isSupoortFCMNotification = RomUtils.isFcmEnabled();
        if(isSupoortFCMNotification && ServerRegion.isChinaServer(context)) {
            Logger2.getCommLogger().logDebug("手机支持FCM消息推送，但在中国大陆服务器没有部署FCM推送，故认为不支持FCM推送。");
            isSupoortFCMNotification=false;
        }
        if (isSupportMiuiPush || isHuaweiSupportNc || isSupoortFCMNotification) {
            Logger2.getCommLogger().logDebug("isHuaweiSupportNc:" + isHuaweiSupportNc + ",isSupportMiuiPush:" + isSupportMiuiPush
                    + ",isSupoortFCMNotification:" + isSupoortFCMNotification);
            return;
        }
        // The returned flag chooses the sound: true gives the sounding channel or the default
        // sound, false gives the silent channel or no sound.
        boolean switcher = AlarmVibrateUtil.handleAlarmPush(context, infoPushMsg);
        sendNotificationToActivity(infoPushMsg, activityUrl, new Intent(), switcher);
    }

    private void sendNotificationToActivity(final InfoPushMsg infoPushMsg, final String className,
                                            final Intent intent, boolean switcher) {
        // Nothing is posted for a null message, a blank target class or empty text.
        if (infoPushMsg == null || TextUtils.isEmpty(className)) {
            return;
        }
        synchronized (LOCK) {
            final String content = infoPushMsg.getText();
            final String userId = infoPushMsg.getUserId();
            if (!StringUtil.isEmpty(infoPushMsg.getText())) {
                try {
                    // className is a full activity class name used as the tap target, such as the
                    // main activity name checked below.
                    intent.setComponent(new ComponentName(context, className));
                    intent.putExtra("infoPushMsg", infoPushMsg);
                    intent.putExtra("isFromNotification", true);

                    //putExtra Device by String deviceId
                    String deviceId = infoPushMsg.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        // The full Device record is attached only when it is found locally; an
                        // unknown id just leaves this extra out.
                        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                        if (device != null) {
                            intent.putExtra("device", device);
                        }
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    if (infoPushMsg != null && "com.zenlavex.homemate.common.main.MainActivity".equals(className) && !TextUtils.isEmpty(infoPushMsg.getSwitchTabFragmentUrl())) {
                        intent.putExtra("selectMainTab", infoPushMsg.getSwitchTabFragmentUrl());
                    }

                    // A fresh request code per post keeps each PendingIntent distinct. With a
                    // repeated code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
                    // notifications still showing.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, nextRequestCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(contentIntent);
                    // Builds userId + "_" + infoType, e.g. user "u1" and type 3 give "u1_3", the
                    // key under which postNotification records the id.
                    String msgKey = buildKey(userId, infoPushMsg.getInfoType());

                    long time = System.currentTimeMillis();
                    // The message text serves as both the ticker and the body.
                    postNotification(infoPushMsg, userId, content, content, time, msgKey, switcher);
                    String msg = "pushNotification className:" + className;
                    Logger2.getCommLogger().logDebug(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
    }

    private int nextRequestCode() {
        return requestCode++;
    }

    /**
     * post notification
     *
     * @param infoPushMsg 消息
     * @param userId      userId
     * @param ticker      通知栏提示文字
     * @param when        时间戳
     */
    private synchronized void postNotification(InfoPushMsg infoPushMsg, String userId, String ticker, String content,
                                               long when, String msgKey, boolean switcher) {
        // Returns without posting while notificationsDisabled is set or when no context is held.
        if (context == null || notificationsDisabled) {
            return;
        }
        String joinKey = joinKey(userId, EMPTY);
        if (joinKey.equals(msgKey)) {
            return;
        }
        try {
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            notificationBuilder.setTicker(ticker);

            Logger2.getVerboseLogger().logInfo("system type = " + LanguageUtil.getRomType());
            // On these two ROM types one trailing ASCII or full-width exclamation mark is dropped,
            // e.g. "Door opened!" becomes "Door opened"; only a single mark is removed.
            if (LanguageUtil.getRomType().equals("sys_miui") || LanguageUtil.getRomType().equals("sys_flyme")) {
                if (!TextUtils.isEmpty(content) && (content.endsWith("!") || content.endsWith("！"))) {
                    content = content.substring(0, content.length() - 1);
                    Logger2.getVerboseLogger().logInfo("content = " + content);
                }
            }
            notificationBuilder.setContentText(content);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 26+ the sound belongs to the channel, and the builder's sound is not used: channel
            // "201" has the default sound, and "204" is its silent twin. On older versions the builder
            // carries it.
            if ((AppUtils.alwaysEnabled() && Build.VERSION.SDK_INT >= 26)) {
                //Android 8.0及以上，声音由NotificationChannel控制
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("201");
                // If channel "201" is missing, no channel id is set here, so the builder keeps
                // whichever id it last had.
                if (notificationChannel != null) {
                    if (switcher) {
                        notificationBuilder.setChannelId("201");
                    } else {
                        // A channel's sound is fixed once it is created, so the silent one has its own id.
                        NotificationChannel silentChannel = new NotificationChannel("204", notificationChannel.getName(), NotificationManager.IMPORTANCE_HIGH);
                        silentChannel.enableLights(true);
                        silentChannel.setLightColor(Color.RED);
                        silentChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        silentChannel.setSound(null, null);
                        notificationManager.createNotificationChannel(silentChannel);
                        notificationBuilder.setChannelId("204");
                    }
                } else {
                    Logger2.getCommLogger().logWarn("NotificationChannel is null");
                }
            } else {
                // Below API 26, or when alwaysEnabled is false, the sound is set on every post,
                // and setting null clears a default sound left by an earlier post.
                if (switcher) {
                    notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                } else {
                    notificationBuilder.setSound(null);
                }
            }
            notificationBuilder.setWhen(when);
            // Each post takes a new id, so notifications stack instead of replacing one another.
            int currNotificationId = ++notificationId;
            Notification notification;
            // The builder priority only matters below API 26; from API 26 on, the channel's
            // importance governs.
            if (AppUtils.alwaysEnabled() && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("201");
                if (notificationChannel != null) {
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                }
                notification = notificationBuilder.build();
            } else if (LanguageUtil.getSdkVersion(context) >= 16) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notification = notificationBuilder.build();
            } else {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                notification = notificationBuilder.build();
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消通知

            notificationManager.notify(currNotificationId, notification);
            // The id is written back to the message so handlePushMsg can cancel this notification
            // when the next message with the same key arrives.
            if (infoPushMsg != null) {
                infoPushMsg.setNotifyId(currNotificationId);
            } else {
                Logger2.getCommLogger().logWarn("infoPushMsg is null.");
            }
            Logger2.getCommLogger().logInfo("Notify msg " + infoPushMsg);

            // Adds the id to the set for msgKey and creates the set on first use; e.g. two posts
            // for "u1_3" leave {1, 2}.
            Set<Integer> postedIds = null;
            if (notifyIdsByKey.containsKey(msgKey)) {
                postedIds = notifyIdsByKey.get(msgKey);
                postedIds.add(currNotificationId);
            } else {
                postedIds = new HashSet<Integer>();
                postedIds.add(currNotificationId);
            }
            notifyIdsByKey.put(msgKey, postedIds);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * On API 26+ with alwaysEnabled the builder is bound to channel "201"; otherwise it uses the
     * older constructor and sound is set on each post. The large and small icons are set once here
     * for all notifications.
     */
    private void initNotificationBuilder() {
        createNotificationChannel2();
        try {
            Bitmap notificationBigIcon = BitmapFactory.decodeResource(context.getResources(), com.smarthome.gynoid.R.drawable.app_logo);
            if (AppUtils.alwaysEnabled() && Build.VERSION.SDK_INT >= 26) {
                notificationBuilder = new NotificationCompat.Builder(context, "201");//这里必须是自己NotificationChannel的id否则无效
            } else {
                notificationBuilder = new NotificationCompat.Builder(context);
            }
            notificationBuilder.setOngoing(false).setLargeIcon(notificationBigIcon)
                    .setSmallIcon(com.smarthome.gynoid.R.drawable.notification_logo);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error error) {
            error.printStackTrace();
        }

    }

    /**
     * 创建id为"201"的通知渠道，需在创建NotificationBuilder之前调用
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel2() {
        // The channel gets high importance, a badge, a red light and public lock-screen
        // visibility; its sound stays the platform default because none is set.
        if (AppUtils.alwaysEnabled() && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = context.getResources().getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("201", name, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * cancel notification by ID
     *
     * @param notificationId 通知ID
     */
    public void cancelNotification(int notificationId) {
        String msg = "Cancel notify which id is " + notificationId;
        Logger2.getCommLogger().logDebug(msg);
        // Cancels one of the app's notifications by id; the platform ignores an id that is not
        // showing.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * cancel all notification
     */
    public void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, but notifyIdsByKey and msgsByKey keep
        // their entries.
        notificationManager.cancelAll();
    }

    /**
     * cancel notification by msgKey
     *
     * @param userId 用户ID
     * @param msgKey 消息key
     */
    public void cancelNotificationsByKey(String userId, String msgKey) {
        // msgKey must be the "_" + infoType suffix for the joined key to match buildKey: ("u1",
        // "_3") cancels every id under "u1_3". The ids stay in the map afterwards.
        String key = joinKey(userId, msgKey);
        if (notifyIdsByKey.get(key) != null) {
            for (Integer id : notifyIdsByKey.get(key)) {
                cancelNotification(id);
            }
        }
    }

    /**
     * 清空所有推送监听
     */
    public void clearListeners() {
        // Afterwards, foreground messages that ask for a dialog go to InfoPushMsgCache instead of
        // to listeners.
        clearSet(listeners);
    }

    private void clearSet(Set<?> set) {
        if (set != null) {
            set.clear();
        }
    }

    private String buildKey(String userId, int infoType) {
        // Puts "_" between the user and the type, e.g. ("u1", 3) gives "u1_3".
        return joinKey(userId, "_" + infoType);
    }

    private String joinKey(String userId, String infoType) {
        // Plain concatenation, so a null userId becomes the text "null".
        return userId + infoType;
    }

    /**
     * 添加推送监听
     *
     * @param listener 监听器
     */
    public void addPushListener(PushMessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除推送监听
     *
     * @param listener 监听器
     */
    public void removePushListener(PushMessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    /**
     * 推送消息监听接口
     */
    public interface PushMessageListener {
        /**
         * 返回推送消息
         *
         * @param infoPushMsg 推送消息
         */
        void onPushMessage(InfoPushMsg infoPushMsg);
    }

}
