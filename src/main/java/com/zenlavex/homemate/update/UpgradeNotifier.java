/*
 * Posts upgrade progress and message notifications. The manager is cached in a static field on
 * first use. Both kinds post under the same id, so a message replaces the progress notification,
 * and cancelProgress removes whichever is showing. On Android 8.0 and later, when
 * AppUtils.alwaysEnabled() is true, each kind gets its own channel, created before the builder
 * uses it; otherwise the builder is made without a channel. Tapping either notification opens
 * MainActivity.
 */
package com.zenlavex.homemate.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

/**
 * 在通知栏展示升级进度及提示信息
 */
public class UpgradeNotifier {

    private static NotificationManager notificationManager;
    private static Notification notification;

    public static void showProgress(Context context, int progress, String tips) {
        // The formatted string is followed by a percent sign, so progress 45 shows the string
        // formatted with 45 and then "%".
        String text = String.format(context.getString(R.string.zenlavex_update_completed), progress) + "%";

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder builder;
        String channelId="";
        if (AppUtils.alwaysEnabled() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId="202";
            createChannel(context,channelId);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // The title is the app name with tips appended directly, with no separator.
        String notifyTile = context.getString(com.danale.cloud.R.string.app_name) + tips;
        builder.setTicker(notifyTile);
        builder.setContentTitle(notifyTile);
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.notification_logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getApplicationContext().getResources(), R.drawable.app_logo));
        builder.setWhen(System.currentTimeMillis());
        // Ongoing and not auto-cancelled, so the progress stays until cancelProgress runs or a
        // message replaces it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes both methods share one PendingIntent for
        // MainActivity.
        notification = builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build();
        notificationManager.notify(com.danale.cloud.R.id.progressBar, notification);
    }

    public static void showMessage(Context context, String message) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder builder;
        String channelId="";
        if (AppUtils.alwaysEnabled() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId="203";
            createChannel(context,channelId);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setTicker(message);
        builder.setContentTitle(context.getString(com.danale.cloud.R.string.app_name));
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.notification_logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.app_logo));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setOngoing(true);
        builder.setContentIntent(activity);
        Notification notification;
        // On the channel path, the channel's importance decides. Older systems at version 16 or
        // later get maximum priority, and earlier ones get the default priority 0.
        if (AppUtils.alwaysEnabled() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notification = builder.build();
        } else if (DeviceUtils3.getSdkVersion(context) >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notification = builder.build();
        } else {
            builder.setPriority(0);
            notification = builder.build();
        }
        // Assigning the flags replaces every flag the builder set, leaving only auto-cancel, so
        // the ongoing flag set above is dropped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(com.danale.cloud.R.id.progressBar, notification);
    }

    public static void cancelProgress(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Cancels by the shared id, so a message notification is removed as well.
        notificationManager.cancel(com.danale.cloud.R.id.progressBar);
    }

    /**
     * Both channels start at low importance; channel "203", used for messages, is raised to high.
     * Badge, red light and public lockscreen visibility are the same for both, and the channel
     * name is the app name.
     */
    private static void createChannel(Context context,String channelId){
        if (AppUtils.alwaysEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getResources().getString(com.danale.cloud.R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (StringUtil.isEqual(channelId,"203")){
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
