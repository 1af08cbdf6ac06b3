/*
 * Builds theme-colored Android drawables and color selectors: GradientDrawable shapes for buttons,
 * cards, inputs, rings and radio marks, resource icons tinted through color filters, and
 * StateListDrawable or ColorStateList selectors that switch among them by pressed, enabled,
 * focused and checked state. One instance is created when the class loads, and its constructor
 * reads the font and topic color strings from app settings into static fields, falling back to
 * orange. Most builders parse those strings with Color.parseColor at call time. tintWithColor and
 * tintDrawable supply the tinting used by several state builders, and createColorStateList maps
 * four colors onto six state specs. Sizes come from LanguageUtil.dpToPx, using either a passed
 * context or the shared application context.
 */
package com.zenlavex.homemate.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

/**
 * Holds no per-instance data: the colors live in static fields, so every caller of getInstance()
 * sees the same values. Most methods build new drawables on each call rather than caching them.
 */
public class ThemeDrawableFactory {

	/**
	 * Hex color strings that are parsed with Color.parseColor where they are used. COLOR_ORANGE is
	 * also the fallback when the stored theme colors are empty or cannot be parsed.
	 */
	public static final String COLOR_SILVER = "#C8C8C8";
	public static final String COLOR_DARK_GRAY = "#4a4a4a";
	public static final String COLOR_GRAY = "#898989";
	public static final String COLOR_LIGHT_GRAY = "#CCCCCC";
	public static final String COLOR_MID_GRAY = "#909090";
	public static final String COLOR_ORANGE = "#F18F00";
	public static final String COLOR_WHITE = "#FFFFFF";
	/**
	 * Captured once during class initialisation. Methods without a Context parameter, such as
	 * createRoundButtonDrawable, createOutlineButtonDrawable, createPressedStateDrawable,
	 * createStateDrawableFromColors and createCircleStateDrawable, use it for dp conversion and
	 * resources, so they depend on the context returned at that moment.
	 */
	private static Context appContext = ViHomeProApp.getSharedContext();

	/**
	 * Created eagerly during static initialisation, which runs the private constructor and fills
	 * fontColor and topicColor once. Later changes to the app settings are not seen by methods
	 * that read those cached fields.
	 */
	private static ThemeDrawableFactory INSTANCE = new ThemeDrawableFactory();

	/**
	 * State sets for StateListDrawable; a negated attribute id means that state must be absent.
	 * Unpressed-and-enabled, pressed-and-enabled and not-enabled are mutually exclusive and
	 * together cover every combination of pressed and enabled.
	 */
	private static int[] STATE_UNPRESSED_ENABLED = {-android.R.attr.state_pressed, android.R.attr.state_enabled};
	private static int[] STATE_PRESSED_ENABLED = {android.R.attr.state_pressed, android.R.attr.state_enabled};
	private static int[] STATE_DISABLED = {-android.R.attr.state_enabled};

	/**
	 * Reads the colors only when the app setting object is present. TextUtils.isEmpty treats null
	 * and "" alike, so a missing setting and a blank value both end up as COLOR_ORANGE. A
	 * non-empty but malformed string is kept as is and is only rejected when it is parsed.
	 */
	private ThemeDrawableFactory() {
		if (ViHomeApplication.sAppSetting != null) {
			fontColor = AppSettingUtil.getFontColor();
			topicColor = AppSettingUtil.getTopicColor();
		}
		if (TextUtils.isEmpty(fontColor)) {
			fontColor = COLOR_ORANGE;
		}
		if (TextUtils.isEmpty(topicColor)) {
			topicColor = COLOR_ORANGE;
		}
	}

	/**
	 * Static, so it needs no theme state. strokeWidth is in pixels and cornerRadius applies to all
	 * four corners. createPressedStateDrawable calls it with the raw pixel values 4 and 100.
	 */
	public static GradientDrawable createRoundedDrawable(int fillColor,
														 int strokeColor, int strokeWidth, float cornerRadius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setCornerRadius(cornerRadius);
		return drawable;
	}

	public static ThemeDrawableFactory getInstance() {
		return INSTANCE;
	}
	/**
	 * These fields are declared after INSTANCE but have no initializer, so the values the
	 * constructor writes during INSTANCE creation survive. Adding an initializer here would
	 * overwrite them, because static initializers run in textual order.
	 */
	private static String fontColor;
	private static String topicColor;

	/**
	 * Parses the cached topic string. If parsing fails, it logs the exception and returns orange;
	 * for example, the six-character "#12345" is rejected by parseColor, and the method returns
	 * 0xFFF18F00.
	 */
	public int getTopicColor() {
		try {
			return Color.parseColor(topicColor);
		} catch (Exception e) {
			Logger2.getDefaultLogger().logException(e);
			return Color.parseColor(COLOR_ORANGE);
		}
	}

	/**
	 * Uses the same logging fallback as getTopicColor, applied to the font color. The builders
	 * below parse fontColor and topicColor directly and do not go through this catch.
	 */
	public int getFontColor() {
		try {
			return Color.parseColor(fontColor);
		} catch (Exception e) {
			Logger2.getDefaultLogger().logException(e);
			return Color.parseColor(COLOR_ORANGE);
		}
	}

	/**
	 * 创建圆滑边的按钮背景
	 */
	public StateListDrawable createRoundButtonDrawable() {
		// A stroke width of zero means the pill is drawn by its fill alone. The 60dp corner radius
		// is larger than half of the 48dp height, and GradientDrawable clamps it, so both ends
		// come out fully rounded.
		int strokeWidth = 0;
		int cornerRadius = (int) LanguageUtil.dpToPx(appContext, 60);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = Color.parseColor(topicColor);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		// A width of -1 leaves the intrinsic width unset, so the view's own width decides it; the
		// intrinsic height is 48dp.
		unPressDrawable.setSize(-1, (int) LanguageUtil.dpToPx(appContext, 48));
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(topicColor);
		fillColor = Color.parseColor(topicColor);

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(fillColor);
		pressDrawable.setSize(-1, (int) LanguageUtil.dpToPx(appContext, 48));
		pressDrawable.setCornerRadius(cornerRadius);
		// The pressed and disabled shapes use the same color and geometry as the unpressed one and
		// differ only in alpha: 200 of 255 when pressed and 150 when disabled.
		pressDrawable.setAlpha(200);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		GradientDrawable disableDrawable = new GradientDrawable();
		disableDrawable.setColor(fillColor);
		disableDrawable.setSize(-1, (int) LanguageUtil.dpToPx(appContext, 48));
		disableDrawable.setCornerRadius(cornerRadius);
		disableDrawable.setAlpha(150);
		disableDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable picks the first entry whose set matches the view state. These three
		// sets are mutually exclusive, so each view state maps to exactly one shape.
		stateListDrawable.addState(STATE_PRESSED_ENABLED, pressDrawable);
		stateListDrawable.addState(STATE_UNPRESSED_ENABLED, unPressDrawable);
		stateListDrawable.addState(STATE_DISABLED, disableDrawable);
		return stateListDrawable;
	}

	/**
	 * 创建扁平式按钮
	 */
	public StateListDrawable createOutlineButtonDrawable() {
		// Uses a 2dp stroke and 3dp corners. The stroke uses the topic color just like the fill,
		// so both enabled states look solid rather than outlined.
		int strokeWidth = (int) LanguageUtil.dpToPx(appContext, 2);
		int cornerRadius = (int) LanguageUtil.dpToPx(appContext, 3);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = Color.parseColor(topicColor);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(-1, (int) LanguageUtil.dpToPx(appContext, 48));
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(topicColor);
		fillColor = Color.parseColor(topicColor);

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(fillColor);
		pressDrawable.setSize(-1, (int) LanguageUtil.dpToPx(appContext, 48));
		pressDrawable.setCornerRadius(cornerRadius);
		pressDrawable.setAlpha(200);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		// The disabled state replaces the topic color with fixed grays for stroke and fill and
		// does not change alpha.
		strokeColor = Color.parseColor("#CDCDCD");
		fillColor = Color.parseColor("#DEDEDE");

		GradientDrawable disableDrawable = new GradientDrawable();
		disableDrawable.setColor(fillColor);
		disableDrawable.setSize(-1, (int) LanguageUtil.dpToPx(appContext, 48));
		disableDrawable.setCornerRadius(cornerRadius);
		disableDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(STATE_PRESSED_ENABLED, pressDrawable);
		stateListDrawable.addState(STATE_UNPRESSED_ENABLED, unPressDrawable);
		stateListDrawable.addState(STATE_DISABLED, disableDrawable);
		return stateListDrawable;
	}

	/**
	 * 按指定颜色进行染色
	 */
	public Drawable tintDrawable(Context context, String color, int drawableId, boolean isMutate) {
		// The color is parsed first, so an empty or malformed string throws before any resource is
		// loaded. createStateDrawableFromColors replaces empty strings with topicColor before
		// calling this.
		int tintColor = Color.parseColor(color);
		Drawable tintDrawable;
		// mutate() gives this drawable its own state, so the color filter set below stays on this
		// copy. Without it, the filter can be shared by other drawables loaded from the same
		// resource.
		if (isMutate) {
			tintDrawable = ContextCompat.getDrawable(context, drawableId).mutate();
		} else {
			tintDrawable = ContextCompat.getDrawable(context, drawableId);
		}

		// On Lollipop and later, a SRC_ATOP color filter repaints every visible pixel in the tint
		// color while keeping the icon's own alpha.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tintDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		} else {
			// On older platforms the resource is decoded again as a bitmap and copied into a
			// mutable ARGB_8888 bitmap. That bitmap is drawn onto itself through a SRC_ATOP filter
			// and wrapped in a new BitmapDrawable. The drawable loaded above only supplies the
			// intrinsic size of the target rect, and the resource has to decode as a bitmap.
			Bitmap tintBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
			Canvas tintCanvas = new Canvas(tintBitmap);
			Paint tintPaint = new Paint();
			Rect tintRect = new Rect(0, 0, tintDrawable.getIntrinsicWidth(), tintDrawable.getIntrinsicHeight());

			tintPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
			tintCanvas.drawBitmap(tintBitmap, null, tintRect, tintPaint);

			tintDrawable = new BitmapDrawable(context.getResources(), tintBitmap);
		}
		return tintDrawable;
	}

	/**
	 * 获取勾选的状态选择器
	 */
	public StateListDrawable createCheckboxDrawable(Context context) {
		// The checked state shows the white check icon tinted in the topic color, without
		// mutate(). The icon's intrinsic width sizes both rings below, so the rings and the icon
		// are the same size.
		Drawable checkDrawable = tintDrawable(context, topicColor, R.drawable.checkbox_selected_white, false);

		StateListDrawable checkListDrawable;
		GradientDrawable unselectDrawable;
		GradientDrawable pressDrawable;

		int strokeWidth = (int) LanguageUtil.dpToPx(context, 2);
		int strokeColor = Color.parseColor("#CCCCCC");
		int fillColor = context.getResources().getColor(R.color.white);
		int width = checkDrawable.getIntrinsicWidth();

		// 未选中时
		unselectDrawable = createCircleDrawable(width, fillColor, strokeWidth, strokeColor);

		// 点击时
		strokeColor = Color.parseColor(topicColor);
		fillColor = context.getResources().getColor(R.color.white);

		pressDrawable = createCircleDrawable(width, fillColor, strokeWidth, strokeColor);

		// 设置选择器
		checkListDrawable = new StateListDrawable();
		// Matching follows entry order. Any pressed state shows the topic-colored ring, even when
		// checked. Unpressed and unchecked shows the gray ring. Only unpressed and checked reaches
		// the tinted icon.
		checkListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		checkListDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked }, unselectDrawable);
		checkListDrawable.addState(new int[] { android.R.attr.state_checked }, checkDrawable);

		return checkListDrawable;
	}

	/**
	 * 获取勾选的状态选择器
	 */
	public StateListDrawable createTransparentCheckboxDrawable(Context context) {
		// Same construction and state order as createCheckboxDrawable, except that both rings are
		// filled with R.color.tran instead of white.
		Drawable checkDrawable = tintDrawable(context, topicColor, R.drawable.checkbox_selected_white, false);

		StateListDrawable checkListDrawable;
		GradientDrawable unselectDrawable;
		GradientDrawable pressDrawable;

		int strokeWidth = (int) LanguageUtil.dpToPx(context, 2);
		int strokeColor = Color.parseColor("#CCCCCC");
		int fillColor = context.getResources().getColor(R.color.tran);
		int width = checkDrawable.getIntrinsicWidth();

		// 未选中时
		unselectDrawable = createCircleDrawable(width, fillColor, strokeWidth, strokeColor);

		// 点击时
		strokeColor = Color.parseColor(topicColor);
		fillColor = context.getResources().getColor(R.color.tran);

		pressDrawable = createCircleDrawable(width, fillColor, strokeWidth, strokeColor);

		// 设置选择器
		checkListDrawable = new StateListDrawable();
		checkListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		checkListDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked }, unselectDrawable);
		checkListDrawable.addState(new int[] { android.R.attr.state_checked }, checkDrawable);

		return checkListDrawable;
	}

	/**
	 * 创建圆圈图案
	 *
	 * @param size        大小
	 * @param fillColor   填充色
	 * @param strokeWidth 边框宽度
	 * @param strokeColor 边框颜色
	 */
	public GradientDrawable createCircleDrawable(int size, int fillColor, int strokeWidth, int strokeColor) {
		// size is in pixels and is used for both width and height, so the oval is a circle.
		GradientDrawable circleDrawable = new GradientDrawable();
		circleDrawable.setColor(fillColor);
		circleDrawable.setShape(GradientDrawable.OVAL);
		circleDrawable.setSize(size, size);
		circleDrawable.setStroke(strokeWidth, strokeColor);

		return circleDrawable;
	}

	/**
	 * 按指定色值对图标进行染色
	 */
	public Drawable getTintedDrawable(Context context, int color, int drawableId) {
		// Mutates before filtering, so only the returned copy is tinted. Unlike the topicColor
		// helpers, the color is already an ARGB int and is not parsed.
		Drawable drawable = context.getResources().getDrawable(drawableId).mutate();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		return drawable;
	}

	/**
	 * 获取对号
	 */
	public Drawable getChoiceIconDrawable(Context context) {
		// The filter is set on the drawable straight from resources without mutate(), so it may
		// also reach other drawables that share this resource's state; getTopicTintedDrawable
		// mutates first.
		int iconColor = Color.parseColor(topicColor);
		Drawable choiceIcon = context.getResources().getDrawable(R.drawable.icon_choice_white);
		choiceIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return choiceIcon;
	}

	/**
	 * 获取设备添加成功的对勾图案
	 */
	public Drawable getAddConfirmDrawable(Context context) {
		// Applies the same unmutated SRC_ATOP topic tint as getChoiceIconDrawable, here to the
		// add-confirm icon.
		int iconColor = Color.parseColor(topicColor);
		Drawable addConfirmDrawable = context.getResources().getDrawable(R.drawable.add_confirm_amall_white);
		addConfirmDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return addConfirmDrawable;
	}

	/**
	 * 设备AP自动配置添加成功图片
	 */
	public Drawable getApSuccessDrawable(Context context) {
		// Applies the same unmutated topic tint to the AP success picture.
		int iconColor = Color.parseColor(topicColor);
		Drawable apSuccessDrawable = context.getResources().getDrawable(R.drawable.ap_success_pic);
		apSuccessDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return apSuccessDrawable;
	}

	/**
	 * 创建一个已选择了“设备”的主题色图标
	 */
	public Drawable getDeviceChoicedDrawable(Context context) {
		// Delegates to getTopicTintedDrawable, which reads the topic color from settings on each
		// call instead of using the cached field.
		return getTopicTintedDrawable(context, R.drawable.icon_device_choiced);
	}

	/**
	 * 创建一个用主题色作图标的Drawable
	 *
	 * @param drawableId 图标
	 */
	public Drawable getTopicTintedDrawable(Context context, int drawableId) {
		// Reads AppSettingUtil.getTopicColor() live, so the result can differ from topicColor if
		// the setting changed after class load. There is no orange fallback here, so an empty or
		// malformed value makes parseColor throw.
		int iconColor = Color.parseColor(AppSettingUtil.getTopicColor());
		Drawable topicTintedDrawable = context.getResources().getDrawable(drawableId).mutate();
		topicTintedDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return topicTintedDrawable;
	}

	/**
	 * 获取定时的菜单栏上的左按钮
	 */
	public Drawable getTimingLeftNormalDrawable(Context context) {
		// All four timing-bar icons follow the same pattern: topic color, SRC_ATOP, and no
		// mutate(). Only the resource differs: left or right button, normal or pressed.
		int iconColor = Color.parseColor(topicColor);
		Drawable drawable = context.getResources().getDrawable(R.drawable.timing_left_normal_white);
		drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	/**
	 * 获取定时的菜单栏上的左按钮的点击态
	 */
	public Drawable getTimingLeftPressDrawable(Context context) {
		int iconColor = Color.parseColor(topicColor);
		Drawable drawable = context.getResources().getDrawable(R.drawable.timing_left_press_white);
		drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	/**
	 * 获取定时的菜单栏上的右按钮
	 */
	public Drawable getTimingRightNormalDrawable(Context context) {
		int iconColor = Color.parseColor(topicColor);
		Drawable drawable = context.getResources().getDrawable(R.drawable.timing_right_normal_white);
		drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	/**
	 * 获取定时的菜单栏上的右按钮的点击态
	 */
	public Drawable getTimingRightPressDrawable(Context context) {
		int iconColor = Color.parseColor(topicColor);
		Drawable drawable = context.getResources().getDrawable(R.drawable.timing_right_press_white);
		drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	/**
	 * 获取情景在列表中的选中标识
	 */
	public Drawable getSceneSelectMarkDrawable(Context context) {
		// Applies the same unmutated topic tint to the scene list's selection mark.
		int iconColor = Color.parseColor(topicColor);
		Drawable drawable = context.getResources().getDrawable(R.drawable.scene_icon_select_mark_white);
		drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	/**
	 * 获取主题色染色后的图标
	 *
	 * @param drawable 图标
	 */
	public Drawable tintWithTopicColor(Drawable drawable) {
		// Delegates to tintWithColor, so the passed drawable itself is filtered and returned.
		return tintWithColor(topicColor, drawable);
	}

	/**
	 * 对图标染色
	 *
	 * @param drawable 图标
	 */
	public Drawable tintWithColor(String color, Drawable drawable) {
		// A null or empty color is logged and replaced with topicColor. A non-empty malformed
		// color still throws from parseColor.
		if (StringUtil.isEmpty(color)) {
			Logger2.getDefaultLogger().logError("the param color is null, you should check your param");
			color = topicColor;
		}

		int iconColor = Color.parseColor(color);
		// A null drawable is accepted and returned as null. Otherwise the same instance is
		// filtered in place and returned, so the tint applies wherever that instance is used;
		// setTintedImage calls mutate() before using it.
		if (drawable != null) {
			drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		}

		return drawable;
	}

	/**
	 * 获取color资源染色后的图标
	 *
	 * @param colorId  图标颜色
	 * @param drawable 图标
	 */
	public Drawable getColorResDrawable(Context context, int colorId, int drawable) {
		// Mutates so the tint stays on this copy. It uses SRC_IN rather than SRC_ATOP: with an
		// opaque color both give the same result, but with a translucent color SRC_IN makes the
		// icon translucent, while SRC_ATOP keeps the icon's alpha and blends the color over it.
		Drawable drawable1 = context.getResources().getDrawable(drawable).mutate();

		int iconColor = context.getResources().getColor(colorId);
		if (drawable1 != null) {
			drawable1.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
		}
		return drawable1;
	}

	/**
	 * 创建一个用主题色染色的状态选择器的图标
	 *
	 * @param drawable 普通状态下的图标
	 */
	public StateListDrawable createTopicStateDrawable(Drawable drawable) {
		// Delegates to createColorStateDrawable with the cached topic color.
		return createColorStateDrawable(topicColor, drawable);
	}

	/**
	 * 创建一个指定颜色染色的状态选择器的图标
	 *
	 * @param drawable 普通状态下的图标
	 */
	public StateListDrawable createColorStateDrawable(String color, Drawable drawable) {
		// Empty colors fall back to topicColor. Both entries hold the same tinted drawable, so
		// pressing changes nothing visible. The input drawable itself is filtered in place by
		// tintWithColor.
		if (StringUtil.isEmpty(color)) {
			Logger2.getDefaultLogger().logError("the param color is null, you should check your param");
			color = topicColor;
		}

		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable tintDrawable = tintWithColor(color, drawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, tintDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, tintDrawable);
		return stateListDrawable;
	}

	/**
	 * 创建一个两状态的StateListDrawable，有点击效果
	 *
	 * @param unpressDrawable 未点击的图标，图标将使用原色，未主题色！
	 * @param pressedDrawable 点击后的图标，图标将用主题色染色
	 */
	public StateListDrawable createTwoStateDrawable(Drawable unpressDrawable, Drawable pressedDrawable) {
		// Entry order decides the match. Enabled and unpressed gets the untinted unpressDrawable.
		// Disabled and unpressed falls through to the tinted pressed drawable, and any pressed
		// state gets the tinted one too. If both arguments are the same instance, tinting it also
		// tints the unpressed case.
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable tintPressDrawable = tintWithColor(topicColor, pressedDrawable);
		stateListDrawable.addState(STATE_UNPRESSED_ENABLED, unpressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, tintPressDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, tintPressDrawable);
		return stateListDrawable;
	}

	/**
	 * 创建一个三状态的StateListDrawable
	 *
	 * @param unpressDrawable 未点击的图标
	 * @param pressedDrawable 点击后的图标
	 * @param disabledDrawable 不可用状态的图标
	 */
	public StateListDrawable createThreeStateDrawable(Drawable unpressDrawable, Drawable pressedDrawable, Drawable disabledDrawable) {
		// Both enabled-state drawables are tinted in place with the topic color, while
		// disabledDrawable is used as given. Any pressed view matches the pressed entry before the
		// disabled one, so a disabled view shows disabledDrawable only while unpressed.
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable tintUnpressDrawable = tintWithColor(topicColor, unpressDrawable);
		Drawable tintPressDrawable = tintWithColor(topicColor, pressedDrawable);
		stateListDrawable.addState(STATE_UNPRESSED_ENABLED, tintUnpressDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, tintPressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);
		return stateListDrawable;
	}

	/**
	 * 创建一个圆形图标背景多种状态的StateListDrawable，用于切换图标时的点击效果
	 */
	public StateListDrawable createPressedStateDrawable(int normalDrawableColor) {
		// The stroke is the topic color, and the fill is the topic color at reduced opacity,
		// derived below.
		StateListDrawable stateListDrawable = new StateListDrawable();
		int strokeColor = Color.parseColor(topicColor);
		int fillColor;
		String alphaTopicColor = topicColor.replace("#", "");

		// Strips the '#' and, when only six digits remain, prefixes alpha 40. For example,
		// "#F18F00" becomes "#40F18F00", a fill at 0x40 = 64 of 255 opacity, while an eight-digit
		// "#80F18F00" keeps its own alpha. A three-digit "#FFF" would become "#40FFF", which
		// parseColor rejects.
		if (alphaTopicColor.length() <= 6) {
			fillColor = Color.parseColor("#" + "40" + alphaTopicColor);
		} else {
			fillColor = Color.parseColor("#" + alphaTopicColor);
		}

		// The stroke width 4 and corner radius 100 are raw pixels here, not dp, unlike the other
		// builders.
		GradientDrawable pressDrawable = createRoundedDrawable(fillColor, strokeColor, 4, 100);

		// This shape is used for the enabled-unpressed entry: an R.color.tran fill with a 4px ring
		// in normalDrawableColor.
		GradientDrawable disabledDrawable = createRoundedDrawable(appContext.getResources().getColor(R.color.tran), normalDrawableColor, 4, 100);

		// Enabled and unpressed shows the normalDrawableColor ring. Disabled and unpressed matches
		// the second entry and shows the topic ring, as does any pressed state.
		stateListDrawable.addState(STATE_UNPRESSED_ENABLED, disabledDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, pressDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		return stateListDrawable;
	}

	/**
	 * 根据传入的颜色创建一个StateListDrawable，用于需要自定义状态的情况
	 */
	public StateListDrawable createStateDrawableFromColors(String unpressColor, String pressedColor, String disabledColor, int drawableId) {
		// Each empty argument is logged and replaced with topicColor independently. For example,
		// giving only a disabled color produces topic-tinted unpressed and pressed states.
		if (StringUtil.isEmpty(unpressColor)) {
			Logger2.getDefaultLogger().logError("the param enableColor is null, you should check your param");
			unpressColor = topicColor;
		}
		if (StringUtil.isEmpty(pressedColor)) {
			Logger2.getDefaultLogger().logError("the param enableColor is null, you should check your param");
			pressedColor = topicColor;
		}
		if (StringUtil.isEmpty(disabledColor)) {
			Logger2.getDefaultLogger().logError("the param disableColor is null, you should check your param");
			disabledColor = topicColor;
		}

		StateListDrawable stateListDrawable = new StateListDrawable();
		// Each state loads and mutates its own copy of the resource, so three different filters
		// can coexist. Tinting one shared instance would leave all three states in the last color
		// applied.
		Drawable unpressDrawable = tintDrawable(appContext, unpressColor, drawableId, true);
		Drawable pressedDrawable = tintDrawable(appContext, pressedColor, drawableId, true);
		Drawable disabledDrawable = tintDrawable(appContext, disabledColor, drawableId, true);
		stateListDrawable.addState(STATE_UNPRESSED_ENABLED, unpressDrawable);
		stateListDrawable.addState(STATE_PRESSED_ENABLED, pressedDrawable);
		stateListDrawable.addState(STATE_DISABLED, disabledDrawable);

		return stateListDrawable;
	}

	/**
	 * 为视图设置一个图标，并根据主题设置相应的颜色
	 *
	 * @param drawable 需要设置的图标
	 */
	public void setViewBackground(String color, View view, Drawable drawable) {
		// Builds the same two-entry wrapper as createColorStateDrawable and installs it as the
		// view's background. The passed drawable is tinted in place.
		if (StringUtil.isEmpty(color)) {
			Logger2.getDefaultLogger().logError("the param color is null, you should check your param");
			color = topicColor;
		}

		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable tintDrawable = tintWithColor(color, drawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, tintDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, tintDrawable);
		view.setBackgroundDrawable(stateListDrawable);
	}

	/**
	 * 设置TextView的上方图标染色
	 */
	public void setTopDrawableTint(String color, TextView textView) {
		if (StringUtil.isEmpty(color)) {
			Logger2.getDefaultLogger().logError("the param color is null, you should check your param");
			color = topicColor;
		}

		// getCompoundDrawables returns left, top, right and bottom, so index 1 is the top icon.
		// The length check returns early for any other shape.
		Drawable[] drawables = textView.getCompoundDrawables();
		if (drawables == null || drawables.length != 4) {
			return;
		}

		// 上部图标
		Drawable topDrawable = drawables[1];

		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable tintDrawable = tintWithColor(color, topDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, tintDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, tintDrawable);

		// Replaces all four compound drawables, so any left, right or bottom icon is removed. The
		// new top icon is given its intrinsic bounds.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);
	}

	/**
	 * 为ImageView设置一张按指定颜色染色后的图片
	 */
	public void setImageTint(Context context,ImageView imageView, int drawableResId, String color){
		// Goes through tintDrawable with mutate, so the image view gets its own tinted copy. color
		// must be a parseable string, because tintDrawable has no empty fallback.
		Drawable drawable = tintDrawable(context, color, drawableResId, true);
		imageView.setImageDrawable(drawable);
	}

	/**
	 * 对ImageView设置一张按深灰色染色过的图片
	 */
	public void setTintedImage(Context context, ImageView imageView, int imageRes){
		// Mutated before tinting with COLOR_DARK_GRAY. setTintedBackground below does not mutate
		// and filters the drawable as loaded.
		Drawable imageDrawable = ContextCompat.getDrawable(context, imageRes).mutate();
		getInstance().tintWithColor(COLOR_DARK_GRAY, imageDrawable);
		imageView.setImageDrawable(imageDrawable);
	}

	/**
	 * 对ImageView设置一张按深灰色染色过的背景
	 */
	public void setTintedBackground(Context context, ImageView imageView, int backgroundRes){
		Drawable backgroundDrawable = ContextCompat.getDrawable(context, backgroundRes);
		getInstance().tintWithColor(COLOR_DARK_GRAY, backgroundDrawable);
		imageView.setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * 获取主题色值
	 */
	public int getTopicColorValue(Context context){
		// Ignores context and has no fallback, unlike getTopicColor, so a malformed stored color
		// throws here.
		return Color.parseColor(topicColor);
	}

	public StateListDrawable createCheckedStateDrawable(Context context) {
		// Unchecked and unpressed shows the close icon as loaded, and checked shows a mutated
		// topic-tinted choice icon. Unchecked and pressed matches neither entry, so nothing is
		// drawn in that state.
		Drawable unPressDrawable = context.getResources().getDrawable(R.drawable.icon_close);

		Drawable pressDrawable = tintDrawable(context, topicColor, R.drawable.icon_choice_white, true);

		StateListDrawable checkListDrawable = new StateListDrawable();
		checkListDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked }, unPressDrawable);
		checkListDrawable.addState(new int[] { android.R.attr.state_checked }, pressDrawable);
		return checkListDrawable;
	}

	/**
	 * 获取按钮
	 */
	public StateListDrawable createButtonDrawable(Context context){
		// 按钮的描边色
		int strokeColor = Color.parseColor(topicColor);
		// Passes the parsed topic color as the stroke color of a rounded pill.
		return createRoundStrokeButtonDrawable(context, strokeColor);
	}

	/**
	 * 获取圆弧带描边的按钮
	 */
	public StateListDrawable createRoundStrokeButtonDrawable(Context context, int strokeColor) {
		// Unpressed is a transparent 48dp pill outlined with a 1dp ring in strokeColor, and
		// pressed fills the pill with strokeColor too. There is no enabled entry, so a disabled
		// view still shows these two shapes.
		int height = (int) LanguageUtil.dpToPx(context, 48);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 60);

		int fillColor = context.getResources().getColor(R.color.transparent);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(-1, height);
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		fillColor = strokeColor;

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(fillColor);
		pressDrawable.setSize(-1, height);
		pressDrawable.setCornerRadius(cornerRadius);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, unPressDrawable);
		return stateListDrawable;
	}

	/**
	 * 获取带描边的背景
	 */
	public StateListDrawable createBorderButtonDrawable(Context context) {
		// Pressed and enabled fills the pill with the topic color. Unpressed and enabled is a
		// transparent pill with a 1dp topic ring. Disabled keeps the transparent fill and passes
		// alpha 0x7F (127 of 255) with the topic color to ColorConverter.withAlpha for the ring.
		int height = (int) LanguageUtil.dpToPx(context, 48);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 60);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = context.getResources().getColor(R.color.transparent);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(-1, height);
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(topicColor);
		int pressFillColor = Color.parseColor(topicColor);

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(pressFillColor);
		pressDrawable.setSize(-1, height);
		pressDrawable.setCornerRadius(cornerRadius);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		GradientDrawable disableDrawable = new GradientDrawable();
		disableDrawable.setColor(fillColor);
		disableDrawable.setSize(-1, height);
		disableDrawable.setCornerRadius(cornerRadius);
		disableDrawable.setStroke(strokeWidth, ColorConverter.withAlpha(0x7F, strokeColor));

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled },
				unPressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disableDrawable);
		return stateListDrawable;
	}

	/**
	 * 获取带描边的背景
	 */
	public StateListDrawable createGrayBorderButtonDrawable(Context context) {
		// Same as createBorderButtonDrawable, except that the disabled ring is COLOR_SILVER
		// instead of the topic color passed through withAlpha.
		int height = (int) LanguageUtil.dpToPx(context, 48);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 60);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = context.getResources().getColor(R.color.transparent);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(-1, height);
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(topicColor);
		int pressFillColor = Color.parseColor(topicColor);

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(pressFillColor);
		pressDrawable.setSize(-1, height);
		pressDrawable.setCornerRadius(cornerRadius);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		GradientDrawable disableDrawable = new GradientDrawable();
		disableDrawable.setColor(fillColor);
		disableDrawable.setSize(-1, height);
		disableDrawable.setCornerRadius(cornerRadius);
		disableDrawable.setStroke(strokeWidth, Color.parseColor(COLOR_SILVER));

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled },
				unPressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disableDrawable);
		return stateListDrawable;
	}

	/**
	 * Mid-gray version of the outlined pill, with a transparent fill when unpressed and a gray
	 * fill when pressed. Both entries require enabled, so a disabled view matches neither and
	 * nothing is drawn.
	 */
	public StateListDrawable createDisabledButtonDrawable(Context context) {
		int height = (int) LanguageUtil.dpToPx(context, 48);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 60);

		int strokeColor = Color.parseColor(COLOR_MID_GRAY);
		int fillColor = context.getResources().getColor(R.color.transparent);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(-1, height);
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(COLOR_MID_GRAY);
		fillColor = Color.parseColor(COLOR_MID_GRAY);

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(fillColor);
		pressDrawable.setSize(-1, height);
		pressDrawable.setCornerRadius(cornerRadius);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled },
				unPressDrawable);
		return stateListDrawable;
	}

	/**
	 * Card background keyed only on enabled, with 3dp corners. Enabled is transparent with a 1dp
	 * topic ring.
	 */
	public StateListDrawable createEnabledCardDrawable(Context context) {
		int height = (int) LanguageUtil.dpToPx(context, 48);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 3);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = context.getResources().getColor(R.color.transparent);

		GradientDrawable enableDrawable = new GradientDrawable();
		enableDrawable.setColor(fillColor);
		enableDrawable.setCornerRadius(cornerRadius);
		enableDrawable.setSize(-1, height);
		enableDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(COLOR_LIGHT_GRAY);
		fillColor = Color.parseColor(COLOR_LIGHT_GRAY);

		GradientDrawable disableDrawable = new GradientDrawable();
		// strokeColor and fillColor both hold COLOR_LIGHT_GRAY here, so using one for the fill and
		// the other for the stroke gives a solid light-gray disabled card.
		disableDrawable.setColor(strokeColor);
		disableDrawable.setSize(-1, height);
		disableDrawable.setCornerRadius(cornerRadius);
		disableDrawable.setStroke(strokeWidth, fillColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, enableDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disableDrawable);
		return stateListDrawable;
	}

	/**
	 * Both states fill with R.color.white; only the 1dp ring changes, from the topic color when
	 * enabled to COLOR_LIGHT_GRAY when disabled.
	 */
	public StateListDrawable createWhiteCardDrawable(Context context) {
		int height = (int) LanguageUtil.dpToPx(context, 48);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 3);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = context.getResources().getColor(R.color.white);

		GradientDrawable enableDrawable = new GradientDrawable();
		enableDrawable.setColor(fillColor);
		enableDrawable.setCornerRadius(cornerRadius);
		enableDrawable.setSize(-1, height);
		enableDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(COLOR_LIGHT_GRAY);
		fillColor = context.getResources().getColor(R.color.white);

		GradientDrawable disableDrawable = new GradientDrawable();
		disableDrawable.setColor(fillColor);
		disableDrawable.setSize(-1, height);
		disableDrawable.setCornerRadius(cornerRadius);
		disableDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, enableDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disableDrawable);
		return stateListDrawable;
	}

	/**
	 * Input background keyed on focus only. Both states fill with #EAEAEA, and the stroke switches
	 * from light gray to the topic color when focused.
	 */
	public StateListDrawable createFocusInputDrawable(Context context) {
		int height = (int) LanguageUtil.dpToPx(context, 48);
		// The int cast truncates the converted width, so any result below 1 pixel makes the stroke
		// 0.
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 0.8f);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 5);

		int strokeColor = Color.parseColor(COLOR_LIGHT_GRAY);
		int fillColor = Color.parseColor("#EAEAEA");

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(-1, height);
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		strokeColor = Color.parseColor(topicColor);
		fillColor = Color.parseColor("#EAEAEA");

		GradientDrawable focusDrawable = new GradientDrawable();
		focusDrawable.setColor(fillColor);
		focusDrawable.setSize(-1, height);
		focusDrawable.setCornerRadius(cornerRadius);
		focusDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focusDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_focused }, unPressDrawable);
		return stateListDrawable;
	}

	public StateListDrawable createRadioDrawable(Context context) {
		// Builds a solid 40dp topic-colored circle and uses it for both checked and unchecked, so
		// this drawable does not show the check state.
		int strokeColor = Color.parseColor(topicColor);
		int size = (int) LanguageUtil.dpToPx(context, 40);
		LanguageUtil.dpToPx(context, 1);

		context.getResources().getColor(R.color.bg_white_gray);
		GradientDrawable unCheckDrawable = new GradientDrawable();
		unCheckDrawable.setColor(strokeColor);
		unCheckDrawable.setShape(GradientDrawable.OVAL);
		unCheckDrawable.setSize(size, size);

		// 选中与未选中使用同一个图案
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, unCheckDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, unCheckDrawable);

		return stateListDrawable;
	}

	/**
	 * 使用透明填充的选中框
	 */
	public StateListDrawable createCheckRadioDrawable(Context context) {
		// Unchecked is a transparent 40dp circle with a 1dp R.color.bg_white_gray ring, and
		// checked is a solid topic-colored circle with no stroke.
		int strokeColor;
		int fillColor = Color.parseColor(topicColor);
		int size = (int) LanguageUtil.dpToPx(context, 40);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);

		strokeColor = context.getResources().getColor(R.color.bg_white_gray);

		GradientDrawable unCheckDrawable = new GradientDrawable();
		unCheckDrawable.setColor(context.getResources().getColor(R.color.transparent));
		unCheckDrawable.setShape(GradientDrawable.OVAL);
		unCheckDrawable.setStroke(strokeWidth, strokeColor);
		unCheckDrawable.setSize(size, size);

		GradientDrawable checkDrawable = new GradientDrawable();
		checkDrawable.setColor(fillColor);
		checkDrawable.setShape(GradientDrawable.OVAL);
		checkDrawable.setSize(size, size);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, unCheckDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, checkDrawable);
		return stateListDrawable;
	}

	public StateListDrawable createRoundIconDrawable(Context context) {
		// An oval with fill and 1dp stroke both in the topic color. Size -1 by -1 gives no
		// intrinsic size, so it takes the view's bounds, and both press states share it.
		int fillColor = Color.parseColor(topicColor);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);

		GradientDrawable defaultDrawable = new GradientDrawable();
		defaultDrawable.setColor(fillColor);
		defaultDrawable.setShape(GradientDrawable.OVAL);
		defaultDrawable.setStroke(strokeWidth, fillColor);
		defaultDrawable.setSize(-1, -1);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, defaultDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, defaultDrawable);

		return stateListDrawable;
	}

	public StateListDrawable createGradientCheckDrawable(Context context) {
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 3);
		int strokeColor = Color.parseColor(topicColor);

		// Both gradient stops have zero alpha (0x00FFFFFF and 0), so the interior stays
		// transparent and only the 1dp topic stroke with 3dp corners is visible, checked or not.
		GradientDrawable defaultDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0x00FFFFFF, 0 });
		defaultDrawable.setShape(GradientDrawable.RECTANGLE);
		defaultDrawable.setSize(-1, -1);
		defaultDrawable.setCornerRadius(cornerRadius);
		defaultDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, defaultDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, defaultDrawable);

		return stateListDrawable;
	}

	public StateListDrawable createPressButtonDrawable(Context context) {
		// A 60 by 30 dp box with a transparent fill. The pressed copy differs only by alpha 200,
		// which here dims just the stroke.
		int width = (int) LanguageUtil.dpToPx(context, 60);
		int height = (int) LanguageUtil.dpToPx(context, 30);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 3);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = context.getResources().getColor(R.color.transparent);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(width, height);
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(fillColor);
		pressDrawable.setSize(width, height);
		pressDrawable.setCornerRadius(cornerRadius);
		pressDrawable.setAlpha(200);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, unPressDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		return stateListDrawable;
	}

	/**
	 * The topicColor parameter shadows the static field, so the stroke uses the caller's string,
	 * parsed without any fallback.
	 */
	public StateListDrawable createPressButtonDrawableWithColor(Context context, String topicColor) {
		int width = (int) LanguageUtil.dpToPx(context, 60);
		int height = (int) LanguageUtil.dpToPx(context, 30);
		int strokeWidth = (int) LanguageUtil.dpToPx(context, 1);
		int cornerRadius = (int) LanguageUtil.dpToPx(context, 3);

		int strokeColor = Color.parseColor(topicColor);
		int fillColor = context.getResources().getColor(R.color.transparent);

		GradientDrawable unPressDrawable = new GradientDrawable();
		unPressDrawable.setColor(fillColor);
		unPressDrawable.setCornerRadius(cornerRadius);
		unPressDrawable.setSize(width, height);
		unPressDrawable.setStroke(strokeWidth, strokeColor);

		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(fillColor);
		pressDrawable.setSize(width, height);
		pressDrawable.setCornerRadius(cornerRadius);
		pressDrawable.setAlpha(200);
		pressDrawable.setStroke(strokeWidth, strokeColor);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, unPressDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		return stateListDrawable;
	}

	public StateListDrawable createCircleStateDrawable() {
		// A 22dp solid topic-colored circle, sized with the shared application context and used
		// for both press states.
		int fillColor = Color.parseColor(topicColor);
		int size = (int) LanguageUtil.dpToPx(appContext, 22);

		GradientDrawable defaultDrawable = new GradientDrawable();
		defaultDrawable.setColor(fillColor);
		defaultDrawable.setShape(GradientDrawable.OVAL);
		defaultDrawable.setSize(size, size);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, defaultDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, defaultDrawable);
		return stateListDrawable;
	}

	// /////////////////
	// ColorStateList
	// /////////////////

	/**
	 * 获取文字的颜色选择器
	 */
	public ColorStateList getTextColorStateList(Context context) {
		// The font color applies to every state except pressed and enabled, which turns white.
		int enableColor = Color.parseColor(fontColor);
		int pressedColor = context.getResources().getColor(R.color.white);
		int unpressColor = Color.parseColor(fontColor);
		int disableColor = Color.parseColor(fontColor);

		return createColorStateList(enableColor, pressedColor, unpressColor, disableColor);
	}

	public ColorStateList getTextColorStateListWithAlpha(Context context) {
		int enableColor = Color.parseColor(fontColor);
		int pressedColor = context.getResources().getColor(R.color.white);
		int unpressColor = Color.parseColor(fontColor);
		int disableColor = Color.parseColor(fontColor);
		// Only the disabled color differs from getTextColorStateList: the font color is passed to
		// ColorConverter.withAlpha with 0x7F.
		disableColor = ColorConverter.withAlpha(0x7F, disableColor);

		return createColorStateList(enableColor, pressedColor, unpressColor, disableColor);
	}

	public ColorStateList getTextColorStateListWithBorder(Context context) {
		int enableColor = Color.parseColor(fontColor);
		int pressedColor = context.getResources().getColor(R.color.white);
		int unpressColor = Color.parseColor(fontColor);
		// Same as getTextColorStateList, except that disabled text uses COLOR_SILVER.
		int disableColor = Color.parseColor(COLOR_SILVER);

		return createColorStateList(enableColor, pressedColor, unpressColor, disableColor);
	}

	/**
	 * 获取文字的颜色选择器
	 */
	public ColorStateList getGrayColorStateList(Context context) {
		// COLOR_MID_GRAY for every state except pressed and enabled, which uses R.color.white.
		int enableColor = Color.parseColor(COLOR_MID_GRAY);
		int pressedColor = context.getResources().getColor(R.color.white);
		int unpressColor = Color.parseColor(COLOR_MID_GRAY);
		int disableColor = Color.parseColor(COLOR_MID_GRAY);

		return createColorStateList(enableColor, pressedColor, unpressColor, disableColor);
	}

	/**
	 * The parameter order (enable, pressed, unpress, disable) differs from the colors array order,
	 * which must stay aligned index by index with states. ColorStateList uses the first matching
	 * spec, in this order: enabled and pressed gives pressedColor; enabled and focused gives
	 * unpressColor; other enabled states give enableColor; disabled but focused gives
	 * unpressColor; other disabled states give disableColor; and the empty set matches anything
	 * left, giving enableColor.
	 */
	public ColorStateList createColorStateList(int enableColor, int pressedColor, int unpressColor, int disableColor) {
		int[] colors = new int[] {
				pressedColor, unpressColor, enableColor, unpressColor, disableColor, enableColor
		};

		// The [6][2] allocation only sizes the outer array. Each row is replaced below with an
		// array of one or two attributes, and the last row is empty.
		int[][] states = new int[6][2];
		states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
		states[1] = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
		states[2] = new int[]{android.R.attr.state_enabled};
		states[3] = new int[]{android.R.attr.state_focused};
		states[4] = new int[]{-android.R.attr.state_enabled};
		states[5] = new int[]{};

		return new ColorStateList(states, colors);
	}
}
