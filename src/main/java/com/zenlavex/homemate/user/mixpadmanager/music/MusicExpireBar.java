/*
 * Builds a bottom bar that warns when an activated music service is close to expiring, and that
 * opens the music service screen when tapped. All the work happens in the constructor. It inflates
 * the bar, decides from the status and expiry time whether to show it, and then either puts the
 * bar into the container or empties the container. The status, expiry time and device are kept
 * only to pass on in the click intent.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.TimeUtil;
import com.smarthome.gynoid.R;

/**
 * MixPad底部提示栏，包含提醒音乐即将到期的功能
 */
public class MusicExpireBar implements View.OnClickListener{
    private RelativeLayout container;

    private View view;

    private Activity activity;

    private TextView textView;

    private Device device;
    private int expireType;
    private long expireTimeSec;

    /**
     * 音乐过期前10天开始提示
     */
    private static final long EXPIRE_WARNING_MILLIS = 10L * 24 * 60 * 60 * 1000;

    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * @param expireType    服务类型{@link com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceManager#STATUS_NOT_ACTIVATED}、
     *                      {@link com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceManager#STATUS_ACTIVATED}
     * @param expireTimeSec 服务到期时间
     */
    public MusicExpireBar(Activity activity, RelativeLayout container, int expireType, long expireTimeSec, Device device) {
        this.activity = activity;
        this.container = container;
        this.expireType = expireType;
        this.expireTimeSec = expireTimeSec;
        this.device = device;

        view = LayoutInflater.from(activity).inflate(R.layout.view_music_bar, null, false);
        view.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.tvService);

        if (expireType == MusicServiceManager.STATUS_ACTIVATED) {
            //距离服务到期还剩10天就开始出现提示框
            long expireTimeMillis = expireTimeSec * MILLIS_PER_SECOND;
            // Expiry comes in seconds and the clock in milliseconds, hence the conversion; the
            // limit is 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms. Example: an expiry of 1,000,864
            // s is 1,000,864,000 ms, so at a now of 1,000,000,000 ms the gap is 864,000 ms, under
            // the limit, and the bar shows. An expiry already past gives a negative gap, so it
            // shows too.
            if ((expireTimeMillis - System.currentTimeMillis()) < EXPIRE_WARNING_MILLIS) {
                updateVisibility(View.VISIBLE);
                String expireTimeText = String.format(activity.getResources().getString(R.string.music_will_expire), TimeUtil.formatDate(expireTimeMillis));
                textView.setText(expireTimeText);
                return;
            }
        }
        // Reached for any status other than STATUS_ACTIVATED, and for an expiry more than 10 days
        // away.
        updateVisibility(View.GONE);
    }

    private void updateVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (container != null) {
                // Both branches clear the container, so the bar replaces whatever it held; with a
                // null container the bar is never displayed.
                container.removeAllViews();
                container.addView(view);
            }
        } else {
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    @Override
    public void onClick(View view) {
        openMusicService(expireType, expireTimeSec);
    }

    private void openMusicService(int expireType, long expireTimeSec) {
        Intent intent = new Intent();
        intent.setClass(ViHomeProApp.getSharedContext(), MusicServiceActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(MusicServiceManager.EXTRA_MUSIC_STATUS, expireType);
        intent.putExtra(MusicServiceManager.EXTRA_MUSIC_EXPIRE_TIME, expireTimeSec);
        activity.startActivity(intent);
    }
}
