package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.IntentKeys;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.model.music.MusicStatusCache;

import java.util.Map;

/**
 * The music screen of a MixPad whose music service is activated ("device", "MUSIC_STATUS" and
 * "MUSIC_EXPIRE_TIME" extras, as MusicServiceManager, MusicServiceActivity and MusicUtils send
 * them): the music categories (MusicClassifyAdapter), the hint bar that warns of the expiry
 * (MusicExpireBar) and the bar of the song that plays (MusicStatusBar). A category opens the
 * player with its music tag once the service is usable, else the service page.
 */
public class MusicManagerActivity extends BaseActivity {

    private static final int CATEGORY_COLUMNS = 3;

    private Device device;
    private MusicStatusBar musicStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        int musicStatus = getIntent().getIntExtra(MusicServiceManager.EXTRA_MUSIC_STATUS, -1);
        long expireTimeSec = getIntent().getLongExtra(MusicServiceManager.EXTRA_MUSIC_EXPIRE_TIME, 0);
        if (device == null) {
            Logger2.getDeviceLogger().logError("device is null");
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView categoryView = new RecyclerView(this);
        categoryView.setLayoutManager(new GridLayoutManager(this, CATEGORY_COLUMNS));
        categoryView.setAdapter(new MusicClassifyAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.getDeviceLogger().logInfo("music category:" + v.getTag());
                openPlayer((Map<String, String>) v.getTag());
            }
        }));
        root.addView(categoryView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        RelativeLayout expireContainer = new RelativeLayout(this);
        root.addView(expireContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout statusContainer = new LinearLayout(this);
        root.addView(statusContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        new MusicExpireBar(this, expireContainer, musicStatus, expireTimeSec, device);
        musicStatusBar = new MusicStatusBar(this, statusContainer, device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicStatusBar != null) {
            musicStatusBar.refresh();
        }
    }

    /**
     * The player, which plays the songs of the category's music tag (MusicClassifyAdapter's tag
     * map, its key as IntentKeys names it).
     */
    private void openPlayer(final Map<String, String> category) {
        MusicServiceManager.checkMusicEnabled(device, new TagSelectListener() {
            @Override
            public void onSelectChanged(boolean isSelected) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (isSelected) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    if (category != null) {
                        intent.putExtra(IntentKeys.musicTag, category.get(IntentKeys.musicTag));
                    }
                    intent.setClass(MusicManagerActivity.this, HMMusicActivity.class);
                    startActivity(intent);
                } else {
                    MusicUtils.openMusicPage(MusicManagerActivity.this, device, MusicStatusCache.getStatus(device.getUid()));
                }
            }
        });
    }
}
