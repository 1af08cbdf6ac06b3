/*
 * On API levels above Jelly Bean MR2, makes the status bar translucent and creates a
 * SystemBarTintManager that tints the areas behind the status and navigation bars. Subclasses pick
 * the status bar color through setStatusBarColor once onCreate has run. On older devices no tint
 * manager is created, so color calls have no effect.
 */
package com.zenlavex.homemate.common;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 状态栏统一设置
 */
public class BaseStatusBarActivity extends BaseActivity {
    /**
     * Stays null on API levels up to Jelly Bean MR2, and also until onCreate has run.
     */
    public SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Navigation translucency is cleared, so only the status bar flag stays on for the
            // window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);
        }

    }

    public void setStatusBarColor(int color) {
        // This null check turns the call into a no-op on devices where no tint manager was
        // created.
        if (tintManager != null)
            tintManager.setStatusBarTintColor(color);
    }
}
