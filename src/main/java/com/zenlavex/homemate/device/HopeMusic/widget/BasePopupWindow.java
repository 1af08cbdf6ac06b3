package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Base of the music popups: a PopupWindow that keeps the context it was made with, and the hooks
 * through which the player screen keeps an open popup up to date. The hooks do nothing here.
 */
public class BasePopupWindow extends PopupWindow {
    protected Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The play mode changed.
     */
    public void initModel(int mode) {
    }

    /**
     * The song being played changed.
     */
    public void onRefreshSongPlayStatus(Object obj) {
    }

    /**
     * These songs (musicIds) were removed from the panel.
     */
    public void removeMusicList(List<String> songList) {
    }
}
