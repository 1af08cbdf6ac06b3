/*
 * Static Android helpers for screen sizes, unit conversion, system brightness and system bar
 * heights. Size and density values come from the default Display of the context's WindowManager,
 * while the sp conversions use the context's resource metrics. All dp, px and sp conversions round
 * by adding 0.5 before truncating to int. Status bar and navigation bar heights come from
 * framework dimen resources, with reflection and visible-frame checks where needed.
 * getUsableScreenHeight subtracts getNavBarHeight from the real screen height, and getNavBarHeight
 * returns a height only when the resource exists and both navigation bar checks agree.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtil {

	/**
	 * The WindowManager is fetched again on every call; every size and density helper below builds
	 * on this display.
	 */
	public static Display getDefaultDisplay2(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}

	/** 获取屏幕的宽度2 */
	public static int getScreenWidth(Context context) {

		return getDefaultDisplay2(context).getWidth();
	}

	/** 获取屏幕的高度2 */
	public static int getScreenHeight(Context context) {

		return getDefaultDisplay2(context).getHeight();
	}

	/** dp转px */
	public static int dp2px(Context context, float dp) {
		final float scale = getDisplayMetrics2(context).density;
		// Adding 0.5 rounds positive results to the nearest int; for example, 10dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int) (dp * scale + 0.5f);
	}

	/** px转dp */
	public static int px2dp(Context context, int px) {
		final float scale = getDisplayMetrics2(context).density;
		// For example, 30px at density 3.0 gives 10 + 0.5, which truncates to 10.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * A new DisplayMetrics is filled from the default display on each call rather than taken from
	 * Resources.
	 */
	private static DisplayMetrics getDisplayMetrics2(Context context) {
		Display display = getDefaultDisplay2(context);
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics;
	}

	/** 获取屏幕像素密度 */
	public static int getDensityDpi(Context context) {
		return getDisplayMetrics2(context).densityDpi;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param activity 当前Activity
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height once the window is laid out;
		// before layout it can be 0.
		int statusBarHeight = rect.top;
		// getWindowVisibleDisplayFrame无法获取数据时，从资源中取。
		if (statusBarHeight == 0) {
			try {
				@SuppressWarnings("rawtypes")
				Class c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = activity.getResources().getDimensionPixelSize(
						x);
			} catch (Exception e1) {
				e1.printStackTrace();
				Logger2.getCommDebugLogger().logException(e1);
			}

		}

		return statusBarHeight;
	}

	/**
	 * 获取文本宽度
	 * 
	 * @param textView
	 * @return
	 */
	public static int getTextWidth(TextView textView) {
		Rect bounds = new Rect();
		String text = textView.getText().toString();
		Paint paint = textView.getPaint();
		// getTextBounds gives the tight pixel box of the glyphs drawn with the view's current
		// paint.
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	/**
	 * 获取文本高度
	 * 
	 * @param textView
	 * @return
	 */
	public static int getTextHeight(TextView textView) {
		Rect bounds = new Rect();
		String text = textView.getText().toString();
		Paint paint = textView.getPaint();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}

	/**
	 * 判断是自动还是手动
	 * 
	 * @param contentResolver
	 * @return
	 */
	public static boolean isAutoBrightnessMode(
			ContentResolver contentResolver) {
		boolean isAuto = false;
		int brightness = 0;
		try {
			brightness = android.provider.Settings.System.getInt(
					contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
			// A missing brightness mode setting is logged and reported as manual (false).
			if (brightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {// 自动
				isAuto = true;
			} else {// 手动
				isAuto = false;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Logger2.getCommDebugLogger().logException(e);
		}

		return isAuto;
	}

	/**
	 * 获取当前屏幕的光亮
	 * 
	 * @param conentResolver
	 * @return
	 */
	public static int getScreenBrightness(
			ContentResolver conentResolver) {
		// This default is returned unchanged when the brightness setting cannot be found.
		int brightness = 255;
		try {
			brightness = android.provider.Settings.System.getInt(
					conentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness;
	}

	/**
	 * 将px值转换为sp值，保证文字大小不变
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(Context context, float pxValue) {
		// scaledDensity includes the user's font scale; for example, 30px at a scaledDensity of
		// 3.0 gives 10.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * 
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int withAlpha(int color, int alpha) {

		// The input color's alpha byte is dropped and replaced; for example, 0x80FF8800 with alpha
		// 0x40 gives 0x40FF8800.
		int red = (color & 0xff0000) >> 16;
		int green = (color & 0x00ff00) >> 8;
		int blue = (color & 0x0000ff);
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Looks up a framework dimen by name through reflection; if the class, field or resource is
	 * missing, any exception is swallowed and 0 is returned.
	 */
	public static int getActionButtonMinHeight(Activity activity) {
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("mz_action_button_min_height");
			int x = Integer.parseInt(field.get(obj).toString());
			int mz_action_button_min_height = activity.getResources()
					.getDimensionPixelSize(x);
			return mz_action_button_min_height;
		} catch (Exception e1) {
		}
		return 0;
	}

	/**
	 * 获取控件的宽高
	 * 
	 * @param view 控件
	 * @return width = size[0]; height = size[1];
	 */
	public static int[] getViewSize(View view) {
		int size[] = new int[2];
		// A size of 0 with UNSPECIFIED lets the view measure its natural size without parent
		// limits, so match_parent is not honored here.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		size[1] = view.getMeasuredHeight();
		size[0] = view.getMeasuredWidth();
		return size;
	}

	/**
	 * 获取当前屏幕的真实高度
	 *
	 * @param activity
	 * @return
	 */
	private static int getRealScreenHeight(Activity activity) {
		if(activity==null){
			return 0;
		}
		int realHeight = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		// From API 17 getRealMetrics includes system decorations; older versions call
		// Display.getRawHeight by reflection and keep 0 if that fails.
		if (Build.VERSION.SDK_INT >= 17) {//新版本

			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getRealMetrics(displayMetrics);
			realHeight = displayMetrics.heightPixels;

		} else {//旧版本
			try {
				Method mGetHeight = Display.class.getMethod("getRawHeight");
				realHeight = (Integer) mGetHeight.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return realHeight;
	}

	/**
	 * 获取系统导航栏高度
	 *
	 * @param context
	 * @return
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		boolean isPortrait=isPortrait(context);
		// isPortrait returns false for an undefined orientation, so such a case also looks up the
		// landscape resource name.
		int resourcesId = resources.getIdentifier(
				isPortrait ? "navigation_bar_height"
						: "navigation_bar_height_landscape", "dimen",
				"android");
		if (resourcesId > 0) {
			//获取NavigationBar的高度
			return resources.getDimensionPixelSize(resourcesId);
		}
		return 0;
	}

	/**
	 * 判断是否存在导航栏
	 *
	 * @param activity 第一个activity
	 *
	 * @return 情况
	 */
	private static boolean hasNavigationBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17) {//新版本
			Display display = activity.getWindow().getWindowManager()
					.getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			View decorView = activity.getWindow().getDecorView();
			int orientation = activity.getResources().getConfiguration().orientation;

			// In landscape the bar counts as absent when the content width equals the full real
			// width; in portrait it counts as absent when the visible frame reaches the real
			// bottom edge.
			if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
				View contentView = decorView.findViewById(android.R.id.content);
				if (point.x == contentView.getWidth()) {
					return false;
				}
			} else {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				if (rect.bottom == point.y) {
					return false;
				}
			}
			return true;

		} else {//旧版本
			// Before API 17 this is always false, so getNavBarHeight always returns 0 there.
			return false;
		}
	}

	private static boolean hasNavBarOnDevice(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17) {
			Display d = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();
			d.getRealMetrics(realDisplayMetrics);
			int realHeight = realDisplayMetrics.heightPixels;
			int realWidth = realDisplayMetrics.widthPixels;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			d.getMetrics(displayMetrics);
			int displayHeight = displayMetrics.heightPixels;
			int displayWidth = displayMetrics.widthPixels;
			// Any gap between the real size and the app size, in either dimension, counts as a
			// navigation bar.
			return realWidth - displayWidth > 0 || realHeight - displayHeight > 0;
		} else {
			Resources resources = activity.getResources();
			int id = resources.getIdentifier("config_showNavigationBar", "bool",
					"android");
			boolean hasRight = false;
			if (id > 0) {
				hasRight = resources.getBoolean(id);
			}
			try {
				// On older versions the config_showNavigationBar resource is overridden by the
				// qemu.hw.mainkeys system property read by reflection: "1" means no bar, "0" means
				// a bar, and any other value or failure keeps the resource value.
				Class systemPropertiesClass = Class
						.forName("android.os.SystemProperties");
				Method m = systemPropertiesClass.getMethod("get", String.class);
				String navBarOverride = (String) m.invoke(systemPropertiesClass,
						"qemu.hw.mainkeys");
				if ("1".equals(navBarOverride)) {
					hasRight = false;
				} else if ("0".equals(navBarOverride)) {
					hasRight = true;
				}
			} catch (Exception e) {

			}
			return hasRight;
		}
	}

	/**
	 * 获取API大于等于17的系统导航栏高度
	 *
	 * @param activity
	 * @return
	 */
	public static int getNavBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		boolean isPortrait=isPortrait(activity);
		int resourcesId = resources.getIdentifier(
				isPortrait ? "navigation_bar_height"
						: "navigation_bar_height_landscape", "dimen",
				"android");
		// All three must hold; because of short-circuiting, hasNavigationBar runs only when the
		// resource exists and hasNavBarOnDevice is true.
		if (resourcesId > 0 && hasNavBarOnDevice(activity) && hasNavigationBar(activity)) {
			//获取NavigationBar的高度
			return resources.getDimensionPixelSize(resourcesId);
		}
		return 0;
	}

	/**
	 * 当前屏幕方向
	 * @param context
	 * @return
     */
	public static boolean isPortrait(Context context){
		//获取当前屏幕旋转方向
		int oritation = context.getResources().getConfiguration().orientation;
		//检查方向
		if (oritation == Configuration.ORIENTATION_LANDSCAPE){
			return false;
		}else if (oritation == Configuration.ORIENTATION_PORTRAIT){
			return true;
		}
		// An orientation that is neither landscape nor portrait counts as not portrait.
		return false;
	}

	/**
	 * 获取可用的屏幕高度(除去系统底部虚拟按键)
	 *
	 * @param activity
	 * @return
	 */
	public static int getUsableScreenHeight(Activity activity) {
		// The activity must not be null, because getNavBarHeight calls getResources on it; for
		// example, a real height of 2340 minus a bar of 126 gives 2214.
		return DisplayUtil.getRealScreenHeight(activity) - DisplayUtil.getNavBarHeight(activity);
	}
}
