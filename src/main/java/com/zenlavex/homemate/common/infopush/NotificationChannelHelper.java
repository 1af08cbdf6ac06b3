/*
 * Registers the app's notification channels on Android O and later: six voiced channels, each
 * playing a bundled alarm sound, and one silent channel, with names and descriptions taken from
 * string resources. createChannels is the entry point. Both groups are created only when
 * GooglePlayServicesChecker reports Google Play available, and createChannel does nothing below
 * API 26. Channel ids come from resources and are matched against the 1001–1006 constants to pick
 * the sound.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.push.fcm.GooglePlayServicesChecker;
import com.smarthome.gynoid.R;

public class NotificationChannelHelper {
    /**
     * Channel ids recognised by getAlarmSoundResId, one for each bundled alarm sound.
     */
    public static final String CHANNEL_SOUND_1001 = "1001";
    public static final String CHANNEL_SOUND_1002 = "1002";
    public static final String CHANNEL_SOUND_1003 = "1003";
    public static final String CHANNEL_SOUND_1004 = "1004";
    public static final String CHANNEL_SOUND_1005 = "1005";
    public static final String CHANNEL_SOUND_1006 = "1006";

    /**
     * Calling this again with existing ids does not change a channel's sound, because Android
     * keeps a channel's sound once the channel exists; a sound change needs a new id.
     */
    public static void createChannels(Context context) {
        createVoiceChannels(context);
        createSilentChannel(context);
    }

    private static void createVoiceChannels(Context context) {
        // Without Google Play services, no voiced channel is registered here.
        if (GooglePlayServicesChecker.isGooglePlayAvailable(context.getApplicationContext())) {
            Logger2.getNotificationLogger().logInfo((Object) "收到报警声设置----> ");
            // All six voiced channels share one description string; only the id and the name
            // differ.
            createChannel(context, context.getString(R.string.default_notification_channel_id_voice_01),
                    context.getString(R.string.default_notification_channel_name_voice_01),
                    context.getString(R.string.default_notification_channel_notifications_voice), true);

            createChannel(context, context.getString(R.string.default_notification_channel_id_voice_02),
                    context.getString(R.string.default_notification_channel_name_voice_02),
                    context.getString(R.string.default_notification_channel_notifications_voice), true);

            createChannel(context, context.getString(R.string.default_notification_channel_id_voice_03),
                    context.getString(R.string.default_notification_channel_name_voice_03),
                    context.getString(R.string.default_notification_channel_notifications_voice), true);

            createChannel(context, context.getString(R.string.default_notification_channel_id_voice_04),
                    context.getString(R.string.default_notification_channel_name_voice_04),
                    context.getString(R.string.default_notification_channel_notifications_voice), true);

            createChannel(context, context.getString(R.string.default_notification_channel_id_voice_05),
                    context.getString(R.string.default_notification_channel_name_voice_05),
                    context.getString(R.string.default_notification_channel_notifications_voice), true);

            createChannel(context, context.getString(R.string.default_notification_channel_id_voice_06),
                    context.getString(R.string.default_notification_channel_name_voice_06),
                    context.getString(R.string.default_notification_channel_notifications_voice), true);
        }
    }

    private static void createSilentChannel(Context context) {
        if (GooglePlayServicesChecker.isGooglePlayAvailable(context.getApplicationContext())) {
            createChannel(context, context.getString(R.string.default_notification_channel_id_no_voice),
                    context.getString(R.string.default_notification_channel_name_no_voice),
                    context.getString(R.string.default_notification_channel_notifications_no_voice), false);
        }
    }

    /**
     * Synchronized on the class, so concurrent callers create channels one at a time.
     */
    private synchronized static void createChannel(Context context, String channelId,
                                                   String channelName, String description, boolean isVoice) {
        // NotificationChannel exists only from API 26 (O), so older versions skip the whole body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Every channel uses default importance, with or without sound.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(description);
            if (isVoice) {
                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + getAlarmSoundResId(channelId));
                notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                // A null sound uri makes the channel silent.
                notificationChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }


            // If the system service lookup returns null, the channel is simply not created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Maps a channel id to a raw alarm sound. Any id outside 1001–1006, such as a resource id that
     * differs from these constants, falls back to alarm1.
     */
    private static int getAlarmSoundResId(String channelId) {
        int resId;
        switch (channelId) {
            case CHANNEL_SOUND_1001:
                resId = R.raw.alarm1;
                break;
            case CHANNEL_SOUND_1002:
                resId = R.raw.alarm2;
                break;
            case CHANNEL_SOUND_1003:
                resId = R.raw.alarm3;
                break;
            case CHANNEL_SOUND_1004:
                resId = R.raw.alarm4;
                break;
            case CHANNEL_SOUND_1005:
                resId = R.raw.alarm5;
                break;
            case CHANNEL_SOUND_1006:
                resId = R.raw.alarm6;
                break;
            default:
                resId = R.raw.alarm1;
                break;
        }
        return resId;
    }
}
