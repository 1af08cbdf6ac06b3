/*
 * Works out whether an incoming push message is a security alarm. For an alarm it plays the alarm
 * sound and may vibrate the phone. Any other message is reported back to the caller as an ordinary
 * one. handleAlarmPush reads three MessagePush settings for the message's user and family, and
 * saves the Context in a static field. cancelVibrator later uses that Context to stop the
 * vibration, so it can only reach a Vibrator after handleAlarmPush has run at least once.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.push.InfoPushCameraAlarm;
import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 类描述：安防类消息震动,播放类
 *
 */
public class AlarmVibrateUtil {
    /**
     * Static state shared by the two synchronized methods. The context is saved on every
     * handleAlarmPush call so that cancelVibrator can fetch the Vibrator again.
     */
    private static Vibrator vibrator;
    private static Context context;

    /**
     * 判断是否是安防消息
     *
     * @param infoPushMsg
     * @return
     */
    private static boolean isAlarmMsg(InfoPushMsg infoPushMsg) {
        boolean isAlarmMsg = false;
        // A property report counts as an alarm only when getIsAlarm() is non-zero. Every camera
        // alarm counts. Null and any other message type do not.
        if (infoPushMsg != null && infoPushMsg instanceof InfoPushPropertyReportInfo) {
            InfoPushPropertyReportInfo infoPro = (InfoPushPropertyReportInfo) infoPushMsg;
            Logger2.getPushLogger().logInfo("infoPro.getIsAlarm = " + infoPro.getIsAlarm());
            if (infoPro != null) {
                if (infoPro.getIsAlarm() != 0) {

                    isAlarmMsg = true;
                }
            }
        } else if (infoPushMsg != null && infoPushMsg instanceof InfoPushCameraAlarm) {

            isAlarmMsg = true;

        }
        return isAlarmMsg;
    }

    /**
     * 安防消息播放报警音并震动
     *
     * @return 不是安防消息时返回true
     */
    public static synchronized boolean handleAlarmPush(Context mcontext, InfoPushMsg infoPushMsg) {
        context = mcontext;
        boolean isNormalMsg = false;
        Logger2.getPushLogger().logInfo("infoPushMsg = " + infoPushMsg);
        if (isAlarmMsg(infoPushMsg)) {//安防类消息
            Logger2.getPushLogger().logInfo("播放安防报警音");
            MessagePushDao messagePushDao = new MessagePushDao();
            boolean shouldPlayTip = false;
            // A type 22 record with isPush 1 turns on the tip flag. A type 18 isPush above 1
            // becomes the repeat count: 3 gives times 3, while a missing record or isPush 0 or 1
            // keeps the default of 2.
            MessagePush messagePush = messagePushDao.findByUserFamilyType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 22);
            MessagePush globalPush = messagePushDao.findByUserFamilyType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 18);
            if (messagePush != null && messagePush.getIsPush() == 1) {
                shouldPlayTip = true;
            }
            SoundEffectPlayer player = SoundEffectPlayer.getInstance();
            int times = 2;
            if (globalPush != null && globalPush.getIsPush() > 1) {
                times = globalPush.getIsPush();
            }
            player.playAlarm(times, shouldPlayTip);
            MessagePush messagePushVirbate = messagePushDao.findByUserFamilyType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 20);
            // Vibration runs when the type 20 record is missing or has isPush 0, and only while
            // SoundEffectPlayer.soundEnabled is set.
            if ((messagePushVirbate != null && messagePushVirbate.getIsPush() == 0) || messagePushVirbate == null) {
                if (SoundEffectPlayer.soundEnabled) {
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The pattern is 100 ms off then 400 ms on, three times, for 1500 ms a pass.
                    // Repeat index 0 loops from the start until cancelVibrator runs, and -1 plays
                    // a single pass.
                    long[] pattern = {100, 400, 100, 400, 100, 400};   // 停止 开启 停止 开启
                    vibrator.vibrate(pattern, shouldPlayTip ? 0 : -1);           //有铃声就重复震动,没有铃声震动一次
                }
            }
        } else {
            isNormalMsg = true;
        }
        return isNormalMsg;
    }

    /**
     * 关闭震动器
     */
    public synchronized static void cancelVibrator() {
        if (context != null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            Logger2.getVibratorLogger().logInfo("vibrator cancle");
            vibrator.cancel();//解除震动
        } else {
            Logger2.getVibratorLogger().logInfo("vibrator is null");
        }

    }

}
