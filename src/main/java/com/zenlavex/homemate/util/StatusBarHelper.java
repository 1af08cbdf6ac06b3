/*
 * Sets status bar color and icon darkness across Android versions. On 6.0 and later,
 * applyStatusBarColor colors the bar through StatusBarUtil and then calls setStatusBarDarkMode.
 * That method tries MIUI's extra window flags, then Meizu's LayoutParams field, and otherwise the
 * standard light-status-bar flag. setStatusBarColorWithAlpha darkens the color by alpha and writes
 * it to the window on 5.0 and later; on 4.4 it writes it into a fake status bar view in the decor
 * view and sets the content's children to fit system windows. That view's height comes from the
 * system dimen, with a dp fallback.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏 相关设置
 */
public class StatusBarHelper {

    /**
     * Darkening used by setStatusBarColor2; with 112, white becomes 0xFF8F8F8F, since 255 − 112 =
     * 143.
     */
    public static final int DEFAULT_ALPHA = 112;

    private static final int TOOLBAR_HEIGHT_DP = 44;
    //默认status bar dp
    private static final int FALLBACK_STATUS_BAR_DP = 24;
    /**
     * A fixed id that lets later calls find the fake bar view and reuse it instead of adding
     * another.
     */
    private static final int FAKE_STATUS_BAR_VIEW_ID = R.id.statusbarutil_fake_status_bar_view;

    /**
     * 取消Activity状态栏颜色
     * Android 6.0 版本才可以更改状态栏 图标和颜色，6.0一下版本 无法支持深色图标
     */
    public static void setTransparentStatusBar(Activity activity) {
        // Acts only on 6.0 and later with a non-null activity; older versions are left unchanged.
        if (supportsStatusBarLightMode() && activity != null) {
            StatusBarUtil.setTransparent(activity);
        }
    }

    public static void setDefaultStatusBarColor(Activity activity) {
        int color = activity.getResources().getColor(R.color.navigation_bar_background);
        applyStatusBarColor(activity, color, true);
    }

    /**
     * @param statusBar       状态栏背景色
     * @param darkStatusColor 状态栏字体颜色、icon ：false 白色，true：深色
     */
    public static void applyStatusBarColor(Activity activity, int statusBar, boolean darkStatusColor) {
        if (supportsStatusBarLightMode() && activity != null) {
            // Passes 0 as StatusBarUtil's alpha argument, then updates icon darkness for the same
            // activity.
            StatusBarUtil.setColor(activity, statusBar, 0);//设置状态栏背景
            setStatusBarDarkMode(activity, darkStatusColor);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param color
     */
    public static void setStatusBarColor2(Activity activity, @ColorInt int color) {
        setStatusBarColorWithAlpha(activity, color, DEFAULT_ALPHA);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param color
     * @param alpha
     */
    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int color,
                                                  @IntRange(from = 0, to = 255) int alpha) {
        // Three tiers: 5.0 and later set the color directly after clearing translucent status; 4.4
        // uses translucent status plus a fake view; older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            View statusBarView = contentView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
            if (statusBarView != null) {
                // A fake view hidden earlier is shown again and recolored rather than duplicated.
                if (statusBarView.getVisibility() == View.GONE) {
                    statusBarView.setVisibility(View.VISIBLE);
                }
                statusBarView.setBackgroundColor(blendColorWithAlpha(color, alpha));
            } else {
                contentView.addView(createFakeStatusBarView(activity, color, alpha));
            }
            // Needed on 4.4 because translucent status lets content draw under the bar;
            // fitsSystemWindows pads the content below it.
            setChildrenFitsSystemWindows(activity);
        }
    }

    private static View createFakeStatusBarView(Activity activity, @ColorInt int color, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(blendColorWithAlpha(color, alpha));
        statusBarView.setId(FAKE_STATUS_BAR_VIEW_ID);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        int result = getStatusBarHeightFromResources(context);
        if (result <= 0) {
            // Fallback when the system dimen is missing or not positive: 24 dp converted to
            // pixels, e.g. 72 px at density 3.
            result = DeviceUtils3.dpToPxInt(context, FALLBACK_STATUS_BAR_DP);
        }
        return result;
    }

    private static int getStatusBarHeightFromResources(Context context) {
        // -1 means not found, and getStatusBarHeight then uses the dp fallback.
        int result = -1;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int blendColorWithAlpha(@ColorInt int baseColor, int alpha) {
        // Alpha 0 returns the color unchanged, including its own alpha byte; every other path
        // returns a fully opaque color.
        if (alpha == 0) {
            return baseColor;
        }
        // Each channel is scaled by 1 − alpha/255 and rounded; e.g. channel 200 with alpha 112
        // gives 200 × 0.5608 + 0.5 = 112.66, which truncates to 112.
        float a = 1 - alpha / 255f;
        int r = (int) (((baseColor >> 16) & 0xFF) * a + 0.5);
        int g = (int) (((baseColor >> 8) & 0xFF) * a + 0.5);
        int b = (int) ((baseColor & 0xFF) * a + 0.5);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static void setChildrenFitsSystemWindows(Activity activity) {
        // Only direct children of android.R.id.content are changed, and only those that are
        // ViewGroups.
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    /**
     * 判断是否有权限更改状态栏字体颜色：6.0以下false，6.0以上true
     */
    public static boolean supportsStatusBarLightMode() {
        // API 23 is the first level with View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * 设置Activity状态栏字体颜色 （6.0版本以上）
     * <p> MEIZU、MIUI 设置状态栏字体图标颜色分别有兼容
     *
     * @param isDarkMode 状态栏图标是否为深色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        if (supportsStatusBarLightMode() && activity != null) {
            String model = android.os.Build.MODEL;
            String brand = android.os.Build.BRAND;
            Logger2.getCommLogger().logDebug("brand:" + brand + "," + "model:" + model);
            // The MIUI and Flyme helpers return false when their vendor classes or fields are
            // absent, so on other builds the chain falls through to the standard flag. Each helper
            // also sets that flag itself after its vendor call succeeds.
            if (setMiuiStatusBarDarkMode(activity, isDarkMode)) {
                Logger2.getCommLogger().logDebug("MI UI");
                return;
            } else if (setFlymeStatusBarDarkMode(activity, isDarkMode)) {
                Logger2.getCommLogger().logDebug("Flyme");
                return;
            } else {
                if (isDarkMode) {
                    // setSystemUiVisibility replaces every flag. LAYOUT_FULLSCREEN is kept in both
                    // branches, and LIGHT_STATUS_BAR is what selects dark icons.
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    /**
     * 设置Flyme状态栏字体颜色
     */
    public static boolean setFlymeStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        if (activity != null) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Meizu fields are looked up by reflection. On builds without them
                    // getDeclaredField throws, and the method returns false without changing the
                    // window.
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag field is static, so it is read with a null receiver. Its value is
                    // the single bit set or cleared in meizuFlags, leaving the other bits
                    // untouched.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (isDarkMode) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // Changes to lp take effect only when written back with setAttributes.
                    window.setAttributes(lp);
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

            // Still returns true if setting the standard flags fails, because the Meizu flag has
            // already been applied.
            try {
                if (isDarkMode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } catch (Exception e) {
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * 设置MIUI 状态栏字体颜色
     *
     * @param activity
     * @param darkmode
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // activity must be non-null; setStatusBarDarkMode checks this before calling.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // This class exists only on MIUI builds; elsewhere the lookup throws and the
                // method returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    // setExtraFlags takes a value and a mask. Passing the flag as both sets it,
                    // and passing 0 with the flag as the mask clears only that bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }
            try {
                if (darkmode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } catch (Exception e) {
                return true;
            }
            return true;
        }
        return false;
    }
}
