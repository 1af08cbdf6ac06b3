/*
 * Builds the app's top bar from a fixed layout: the constructors read XML attributes into fields,
 * initViews turns those fields into visibility, colors and text, and setHostListeners wires the
 * left and right items to the hosting BaseActivity. Setters change the bar afterwards. The
 * show-type and show-right flags they update decide which view setBarLeftListener,
 * setBarRightListener and setBarExtraRightListener attach to, so switching between text and icon
 * should come before setting a listener. A main-thread Handler returns the red dot to normal after
 * a delay. A counter keeps the progress spinner up until every show has been cancelled.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.core.AppResources;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.smarthome.gynoid.R;

/**
 * 这是我们app设定的标题栏
 */
public class NavigationBar extends RelativeLayout {
    private final static int WHAT_RESET_NORMAL = 1;// 恢复圆点背景的消息
    /**
     * Reset delay in milliseconds for quick repeat calls to showViewCircle; isolated calls use
     * HIDE_DELAY_1000.
     */
    private static final int HIDE_DELAY_300 = 100;
    private static final int HIDE_DELAY_1000 = 1000;
    private LinearLayout root_ll;// 根容器
    private ImageView left_iv;// 顶栏左图标
    private TextView left_tv;// 顶栏左文本
    private ImageView right_iv;// 顶栏右图标
    private TextView right_tv;// 顶栏右文本
    private TextView mExtraRightTv;

    private ImageView mExtraRightIv;
    private MarqueeTextView title_tv;// 标题文本
    private View line_v;// 下划线
    private View view_circle;

    private int leftResId;// 左边资源ID
    private int rightResId;// 右边资源ID
    private int extraRightResId;

    private int leftShowType;// 0代表文字、1代表图标
    private int rightShowType;// 0代表文字、1代表图标
    /**
     * Same coding as leftShowType for the extra right item, 0 for text and 1 for icon, read from
     * XML with default 0.
     */
    private int extraRightShowType;
    private boolean shouldShowLeftItem;// 是否需要显示左边资源
    private boolean shouldShowRightItem;// 是否需要显示右边资源
    private String title;// 标题内容
    /**
     * Color string from app settings; when not empty it replaces green as the accent and is parsed
     * with Color.parseColor, which throws on a malformed string.
     */
    private String fontColor;

    /**
     * 在无权限的情况下是否需要隐藏右上角
     */
    private boolean isCheckPermissions = false;

    private float titleSize;// 标题大小
    private float leftTextSize;// 左边文本大小
    private float rightTextSize;// 右边文本大小
    private int lineColor;// 下划线颜色
    private int titleColor;// 标题颜色
    private int leftTextColor;// 左边文本颜色
    private int rightTextColor;// 右边文本颜色
    private int rootBackgroundColor;// 主容器背景颜色
    private int titleBgStyle;// 0:白色，1:绿色，2:完全透明
    /**
     * When true, initViews shows the dot view; showViewCircle can still show it later either way.
     */
    private boolean isShowCircleView;
    /**
     * Window in milliseconds within which a repeat showViewCircle call counts as quick; changed
     * through setFastInterval.
     */
    private int fastInterval = 500;
    /**
     * Time of the last showViewCircle call; starting at 0 makes the first call count as slow.
     */
    private long curTime;
    /**
     * Applied last in initViews, so it overrides the style-based underline choice.
     */
    private boolean isShowBottomLine = true;

    public NavigationBar(Context context) {
        super(context);
        init(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order matters: the layout must be inflated before initViews looks up children, and
     * initViews only reads the fields filled here, so attributes come first and listeners last.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
        fontColor = AppSettingUtil.getFontColor();
        if (attrs != null) {
            // Attributes are read by index into AppResources.Styleable.NavigationBar, so each
            // number here must match that array's order; the TypedArray is recycled once all
            // values are read.
            TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.NavigationBar);
            leftResId = array.getResourceId(3, 0);
            leftShowType = array.getInt(4, 1);
            // 顶栏额外图标或文本类型
            extraRightShowType = array.getInt(1, 0);
            leftTextSize = array.getDimension(6, getResources().getDimension(R.dimen.text_normal));
            lineColor = array.getColor(7, getResources().getColor(R.color.nav_line));
            rightResId = array.getResourceId(8, 0);
            extraRightResId = array.getResourceId(0, 0);
            rightShowType = array.getInt(9, 0);
            rightTextSize = array.getDimension(11, getResources().getDimension(R.dimen.text_normal));
            shouldShowLeftItem = array.getBoolean(14, true);
            shouldShowRightItem = array.getBoolean(15, false);
            title = array.getString(19);
            titleSize = array.getDimension(20, getResources().getDimension(R.dimen.text_big));
            // 默认标题背景为白色,0表示白色，1表示绿色，2表示完全透明
            titleBgStyle = array.getInt(17, 0);
            isCheckPermissions = array.getBoolean(2, false);
            isShowCircleView = array.getBoolean(13, false);
            isShowBottomLine = array.getBoolean(16, true);
            int defaultTitleColor;
            int defaultRootBackgroundColor;
            int defaultLeftTextColor;
            if (titleBgStyle == 1 || titleBgStyle == 2) {// 如果标题背景非白色，则标题和文字默认是白色的，标题背景默认是绿色或透明的
                defaultTitleColor = getResources().getColor(R.color.white);
                defaultRootBackgroundColor = getResources().getColor(R.color.transparent);
                if (titleBgStyle == 1) {
                    defaultRootBackgroundColor = getResources().getColor(R.color.green);
                }
                if (titleBgStyle == 2) {
                    defaultRootBackgroundColor = getResources().getColor(R.color.transparent);
                }
                defaultLeftTextColor = getResources().getColor(R.color.white);
            } else {// 如果标题背景是白色，则左右文字默认是主题色或绿色的，标题背景默认是白色的
                defaultTitleColor = getResources().getColor(R.color.title_color);
                defaultRootBackgroundColor = getResources().getColor(R.color.navigation_bar_background);
                // An empty fontColor falls back to the green resource; setRightTextViewEnable and
                // switchTitleStyle apply the same rule.
                if (!TextUtils.isEmpty(fontColor)) {
                    defaultLeftTextColor = Color.parseColor(fontColor);
                } else {
                    defaultLeftTextColor = getResources().getColor(R.color.green);
                }
            }
            // Explicit XML colors win and the derived values are only defaults; the right text
            // falls back to the left text's default, not a separate one.
            titleColor = array.getColor(18, defaultTitleColor);
            rootBackgroundColor = array.getColor(12, defaultRootBackgroundColor);
            leftTextColor = array.getColor(5, defaultLeftTextColor);
            rightTextColor = array.getColor(10, defaultLeftTextColor);
            array.recycle();
        } else {
            // Without attributes the bar shows only a back icon; the other attribute fields keep
            // their Java defaults, such as style 0 and colors of 0.
            shouldShowLeftItem = true;
            leftShowType = 1;
            shouldShowRightItem = false;
        }
        initViews();
        setHostListeners(context);
    }

    /**
     * By default the bar's left and right items call the hosting screen's onBarLeftClick and
     * onBarRightClick; a listener that the screen sets replaces them.
     */
    private void setHostListeners(Context context) {
        // Walks down the ContextWrapper chain, for example from a themed wrapper, to the activity;
        // the equality check stops a wrapper that returns itself from looping forever.
        while (!(context instanceof BaseActivity) && context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        // A bar hosted outside a BaseActivity gets no default click handling.
        if (!(context instanceof BaseActivity)) {
            return;
        }
        final BaseActivity host = (BaseActivity) context;
        OnClickListener leftListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBarLeftClick(v);
            }
        };
        OnClickListener rightListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBarRightClick(v);
            }
        };
        // All four views get the defaults whatever the show type, so a hidden view still has the
        // host listener if a setter reveals it later.
        left_iv.setOnClickListener(leftListener);
        left_tv.setOnClickListener(leftListener);
        right_iv.setOnClickListener(rightListener);
        right_tv.setOnClickListener(rightListener);
    }

    /**
     * Assigns every child view field; most other methods use these without null checks, so they
     * rely on the constructors having run this.
     */
    private void initViews() {
        root_ll = (LinearLayout) findViewById(R.id.root_ll);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_tv = (TextView) findViewById(R.id.left_tv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        mExtraRightTv = (TextView) findViewById(R.id.extra_right_tv);
        mExtraRightIv = (ImageView) findViewById(R.id.extra_right_iv);
        title_tv = (MarqueeTextView) findViewById(R.id.title_tv);
        line_v = findViewById(R.id.line_v);
        view_circle = findViewById(R.id.view_circle);

        // 加载进度
        loadProgressBar = (ProgressBar) findViewById(R.id.title_page_loading_anim);

        leftBarLayout = (LinearLayout) findViewById(R.id.left_lly);
        rightBarLayout = (LinearLayout) findViewById(R.id.right_lly);
        // The family check runs once at construction; INVISIBLE keeps the right area's space in
        // the row instead of collapsing it.
        boolean isInFamily = FamilyManager.isCurrentUserInFamily();
        if (!isInFamily && isCheckPermissions) {
            rightBarLayout.setVisibility(INVISIBLE);
        } else {
            rightBarLayout.setVisibility(VISIBLE);
        }

        root_ll.setBackgroundColor(rootBackgroundColor);
        line_v.setBackgroundColor(lineColor);
        if (titleBgStyle == 1 || titleBgStyle == 2) {
            line_v.setVisibility(GONE);
        } else {
            line_v.setVisibility(VISIBLE);
        }
        title_tv.setTextColor(titleColor);
        title_tv.setText(title);
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        if (isShowCircleView) {
            view_circle.setVisibility(View.VISIBLE);
        } else {
            view_circle.setVisibility(View.GONE);
        }
        // Icon mode with no resource picks the back arrow matching the style; a style value other
        // than 0, 1 or 2 leaves whatever icon the layout holds.
        if (shouldShowLeftItem) {
            if (leftShowType == 1) {
                if (leftResId > 0) {
                    left_iv.setImageResource(leftResId);
                } else {
                    if (titleBgStyle == 0) {
                        left_iv.setImageResource(R.drawable.btn_navbar_back_black);
                    } else if (titleBgStyle == 1 || titleBgStyle == 2) {
                        left_iv.setImageResource(R.drawable.btn_navbar_back_white);
                    }
                }
                left_iv.setVisibility(VISIBLE);
                left_tv.setVisibility(GONE);
            } else {
                // In text mode the same leftResId is passed to setText, so it must name a string
                // resource.
                if (leftResId > 0) {
                    left_tv.setText(leftResId);
                }
                left_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
                left_tv.setTextColor(leftTextColor);
                left_iv.setVisibility(GONE);
                left_tv.setVisibility(VISIBLE);
            }
        } else {
            left_iv.setVisibility(GONE);
            left_tv.setVisibility(GONE);
        }
        if (shouldShowRightItem) {
            if (rightShowType == 1) {
                if (rightResId > 0) {// 如果有右边资源ID存在的话
                    right_iv.setImageResource(rightResId);
                }
                right_iv.setVisibility(VISIBLE);
                right_tv.setVisibility(GONE);
                // The extra right item only gets its content here; its visibility stays as the
                // layout sets it, and its text size borrows rightTextSize.
                if (extraRightShowType == 0) {
                    if (extraRightResId > 0) {
                        mExtraRightTv.setText(extraRightResId);
                        mExtraRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                    }

                } else if (extraRightShowType == 1) {
                    if (extraRightResId > 0) {
                        mExtraRightIv.setImageResource(extraRightResId);
                    }
                }
            } else {
                if (rightResId > 0) {// 如果有右边资源ID存在的话
                    right_tv.setText(rightResId);
                }
                if (extraRightShowType == 0) {
                    if (extraRightResId > 0) {
                        mExtraRightTv.setText(extraRightResId);
                        mExtraRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                    }

                } else if (extraRightShowType == 1) {
                    if (extraRightResId > 0) {
                        mExtraRightIv.setImageResource(extraRightResId);
                    }
                }
                right_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                right_tv.setTextColor(rightTextColor);
                right_iv.setVisibility(GONE);
                right_tv.setVisibility(VISIBLE);
            }
        } else {
            right_iv.setVisibility(GONE);
            right_tv.setVisibility(GONE);
        }
        setCenterTextWidth();
        // This decides the final underline state: with the default true, a green or transparent
        // bar still shows its line despite the style check above.
        if (isShowBottomLine) {
            line_v.setVisibility(VISIBLE);
        } else {
            line_v.setVisibility(GONE);
        }
    }

    /**
     * Measures the view with both specs unspecified (a spec of 0 is UNSPECIFIED with size 0) and
     * returns its natural width; this runs a measure pass on the view, and null yields 0.
     */
    public int getViewWidth(View v) {
        if (v == null) {
            return 0;
        }

        v.measure(0, MeasureSpec.makeMeasureSpec(0, MeasureSpec
                .UNSPECIFIED));
        return v.getMeasuredWidth();
    }

    /**
     * 设置顶栏右文本显示或隐藏
     *
     * @param visibility 0:显示、4:隐藏但占位、8:隐藏不占位
     */
    public void setRightTextVisibility(int visibility) {
        right_tv.setVisibility(visibility);
    }

    /**
     * 设置右侧textview是否可点击
     *
     * @param isClickable
     */
    public void setRightTextClickable(boolean isClickable) {
        right_tv.setClickable(isClickable);
    }

    /**
     * 设置顶栏右图标显示或隐藏
     *
     */
    public void setRightImageViewVisibility(int visibility) {
        right_iv.setVisibility(visibility);
    }

    /**
     * Shows or hides the whole right container, extra item included; shouldShowRightItem is not
     * updated.
     */
    public void setRightBarLayoutVisibility(int visibility) {
        rightBarLayout.setVisibility(visibility);
    }

    /**
     * 顶栏左点击事件
     *
     * @param onClickListener
     */
    public void setBarLeftListener(OnClickListener onClickListener) {
        // Only the view matching the current show type gets the listener, replacing the host
        // default; with the left item off, nothing changes.
        if (shouldShowLeftItem) {
            if (leftShowType == 1) {
                left_iv.setOnClickListener(onClickListener);
            } else {
                left_tv.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 顶栏右点击事件
     *
     * @param onClickListener
     */
    public void setBarRightListener(OnClickListener onClickListener) {
        // Same rule as the left side: the icon or text view by rightShowType, and nothing when the
        // right item is off.
        if (shouldShowRightItem) {
            if (rightShowType == 1) {
                right_iv.setOnClickListener(onClickListener);
            } else {
                right_tv.setOnClickListener(onClickListener);
            }
        }
    }

    public void setFastInterval(int interval) {
        this.fastInterval = interval;
    }

    public void setViewCircleVisibility(int visibility) {
        view_circle.setVisibility(visibility);
    }

    /**
     * Paints the dot red and schedules its reset. Example with fastInterval 500: two calls 200 ms
     * apart make the second cancel the pending 1000 ms reset and schedule one 100 ms later.
     */
    public void showViewCircle() {
        boolean isQuick = (System.currentTimeMillis() - curTime < fastInterval);
        view_circle.setVisibility(View.VISIBLE);
        view_circle.setBackgroundDrawable(ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), R.drawable.circle_red));
        // Dropping the pending reset first means only the latest call's delay applies.
        handler.removeMessages(WHAT_RESET_NORMAL);
        curTime = System.currentTimeMillis();
        if (isQuick) {
            handler.sendEmptyMessageDelayed(WHAT_RESET_NORMAL, HIDE_DELAY_300);
        } else {
            handler.sendEmptyMessageDelayed(WHAT_RESET_NORMAL, HIDE_DELAY_1000);
        }
    }

    public void setBarExtraRightListener(OnClickListener onClickListener) {
        if (shouldShowRightItem) {
            // The extra text view gets the listener only in text mode; in icon mode the call does
            // nothing.
            if (rightShowType != 1) {
                mExtraRightTv.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * set顶栏右图标是否显示
     *
     * @param visibility 0:显示、4:隐藏但占位、8:隐藏不占位
     */
    public void setRightImageVisibilityState(int visibility) {
        // Keeps shouldShowRightItem in step so the listener setters respect the new state; any
        // other value leaves the flag as it was.
        if (visibility == View.VISIBLE) {
            shouldShowRightItem = true;
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            shouldShowRightItem = false;
        }
        if (right_iv != null) {
            right_iv.setVisibility(visibility);
        }
    }

    /**
     * 设置顶栏背景颜色
     *
     * @param color
     */
    public void setTopicStyle(int color) {
        // Does not change titleBgStyle, so setRightTextViewEnable still picks colors for the style
        // read from XML.
        if (root_ll != null) {
            root_ll.setBackgroundColor(color);
        }
        if (line_v != null) {
            line_v.setVisibility(View.GONE);
        }
        if (left_iv != null) {
            left_iv.setImageResource(R.drawable.btn_navbar_back_white);
        }
        if (title_tv != null) {
            title_tv.setTextColor(Color.WHITE);
        }
    }

    public ImageView getLeftImageView() {
        return left_iv;
    }

    public ImageView getRightImageView() {
        return right_iv;
    }

    public TextView getLeftTextView() {
        return left_tv;
    }

    public TextView getRightTextView() {
        return right_tv;
    }

    public TextView getTitleTextView() {
        return title_tv;
    }

    /**
     * 设置标题文字
     *
     * @param text
     */
    public void setCenterTitleText(String text) {
        title_tv.setText(text);
    }

    public LinearLayout getTitleBarRootLayout() {
        return root_ll;
    }

    public LinearLayout getTitleBarLeftLayout() {
        return leftBarLayout;
    }

    public LinearLayout getTitleBarRightLayout() {
        return rightBarLayout;
    }

    public String getTitleBarText() {
        return title;
    }

    /**
     * Switching leftShowType makes a later setBarLeftListener target the text view.
     */
    public void setLeftText(String text) {
        leftShowType = 0;
        left_tv.setText(text);
        left_iv.setVisibility(GONE);
        left_tv.setVisibility(VISIBLE);
    }

    public void setLeftTextColor(int color) {
        left_tv.setTextColor(color);
    }

    /**
     * Unlike the two-argument overload, this leaves shouldShowRightItem unchanged, so
     * setBarRightListener stays a no-op if the right item was off.
     */
    public void setRightText(String text) {
        rightShowType = 0;
        right_tv.setText(text);
        right_iv.setVisibility(GONE);
        right_tv.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        // The color is ignored while the text view is not VISIBLE, so set it after showing the
        // text.
        if (right_tv.getVisibility() == VISIBLE) {
            right_tv.setTextColor(color);
        }
    }

    public void setRightTextEnable(boolean enable) {
        right_tv.setEnabled(enable);
    }

    public void setRightImage(int resId) {
        // Marks icon mode so setBarRightListener targets the icon; shouldShowRightItem is
        // untouched.
        rightShowType = 1;
        right_tv.setVisibility(GONE);
        right_iv.setVisibility(VISIBLE);
        right_iv.setImageResource(resId);
    }

    public void setRightImageDrawable(Drawable drawable) {
        rightShowType = 1;
        right_tv.setVisibility(GONE);
        right_iv.setVisibility(VISIBLE);
        right_iv.setImageDrawable(drawable);
    }

    public void setRightExtraImageDrawable(Drawable drawable) {
        mExtraRightIv.setVisibility(View.VISIBLE);
        mExtraRightIv.setImageDrawable(drawable);
    }

    public void setLeftImage(int resId) {
        leftShowType = 1;
        left_tv.setVisibility(GONE);
        left_iv.setVisibility(VISIBLE);
        left_iv.setImageResource(resId);
    }

    /**
     * Enabled colors mirror the defaults init chose for the stored style; disabled always uses
     * gray_white.
     */
    public void setRightTextViewEnable(boolean isEnable) {
        if (right_tv != null) {
            right_tv.setEnabled(isEnable);
            if (isEnable) {
                if (titleBgStyle == 1 || titleBgStyle == 2) {
                    right_tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (!TextUtils.isEmpty(fontColor)) {
                        right_tv.setTextColor(Color.parseColor(fontColor));
                    } else {
                        right_tv.setTextColor(getResources().getColor(R.color.green));
                    }
                }
            } else {
                right_tv.setTextColor(getResources().getColor(R.color.gray_white));
            }
        }
    }

    /**
     * Restyles the views only; titleBgStyle keeps its XML value, and a null style changes nothing.
     */
    public void switchTitleStyle(TitleBarStyle titleBarStyle) {
        if (titleBarStyle == TitleBarStyle.WHITE) {
            left_iv.setImageResource(R.drawable.btn_navbar_back_black);
            root_ll.setBackgroundColor(getResources().getColor(R.color.navigation_bar_background));
            line_v.setVisibility(View.VISIBLE);
            title_tv.setTextColor(getResources().getColor(R.color.title_color));
        } else if (titleBarStyle == TitleBarStyle.GREEN || titleBarStyle == TitleBarStyle.TRANSPARENT) {
            if (titleBarStyle == TitleBarStyle.GREEN) {
                if (!TextUtils.isEmpty(fontColor)) {
                    root_ll.setBackgroundColor(Color.parseColor(fontColor));
                } else {
                    root_ll.setBackgroundColor(getResources().getColor(R.color.green));
                }
            }

            if (titleBarStyle == TitleBarStyle.TRANSPARENT) {
                root_ll.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            title_tv.setTextColor(getResources().getColor(R.color.white));
            left_iv.setImageResource(R.drawable.btn_navbar_back_white);
            line_v.setVisibility(View.GONE);
        }
    }

    /**
     * Set the visibility of a load progress bar.
     */
    public void showLoadProgressBar() {
        Logger2.getCommLogger().logDebug((Object) "Show bar progress");
        if (loadProgressBar != null) {
            // Each show adds one; the spinner hides only when every show has a matching cancel.
            // Example: show, show, cancel leaves a count of 1 and the bar visible, and one more
            // cancel hides it.
            progressCount++;
            loadProgressBar.setVisibility(View.VISIBLE);
        }
        setCenterTextWidth();
    }

    /**
     * Cancel the visibility of a load progress bar.
     */
    public void cancelLoadProgressBar() {
        Logger2.getCommLogger().logDebug((Object) "Hide bar progress");
        // Extra cancels at a count of 0 are ignored, so the counter cannot go negative.
        if (loadProgressBar != null && progressCount > 0) {
            progressCount--;
            if (progressCount == 0) {
                loadProgressBar.setVisibility(View.GONE);
            }
        }
        setCenterTextWidth();
    }

    /**
     * 隐藏进度条
     * 注意有特殊的情况：赋值progressCount=0，强制隐藏进度条
     *
     * @param isHide
     */
    public void cancelLoadProgressBar(boolean isHide) {
        if (loadProgressBar != null) {
            // True forces the count to 0 and hides at once, discarding unmatched shows; false
            // behaves like the plain cancel.
            if (isHide) {
                Logger2.getCommLogger().logDebug((Object) "Hide bar progress now");
                loadProgressBar.setVisibility(View.GONE);
                progressCount = 0;
            } else {
                cancelLoadProgressBar();
            }
        }
        setCenterTextWidth();
    }

    public boolean isLoadProgressBarShowing() {
        // Requires both a positive count and a visible bar.
        if (loadProgressBar != null && progressCount > 0) {
            return (loadProgressBar.getVisibility() == View.VISIBLE);
        }
        return false;
    }

    /**
     * A color of -1, which equals Color.WHITE, means keep the current color; this overload also
     * turns shouldShowRightItem on.
     */
    public void setRightText(String text, int color) {
        rightShowType = 0;
        right_tv.setText(text);
        if (color != -1) {
            right_tv.setTextColor(color);
        }
        right_iv.setVisibility(GONE);
        right_tv.setVisibility(View.VISIBLE);
        shouldShowRightItem = true;
    }

    /**
     * Same -1 rule as the right-side overload; no left-side show flag is changed.
     */
    public void setLeftText(String text, int color) {
        leftShowType = 0;
        left_tv.setText(text);
        if (color != -1) {
            left_tv.setTextColor(color);
        }
        left_iv.setVisibility(GONE);
        left_tv.setVisibility(View.VISIBLE);
    }

    private void setCenterTextWidth() {
    }

    /**
     * Bound to the main looper so the reset runs on the UI thread; only the background changes and
     * the dot stays visible.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_RESET_NORMAL) {
                view_circle.setBackgroundDrawable(ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), R.drawable.circle_normal));
            }

        }
    };

    private LinearLayout leftBarLayout;
    private LinearLayout rightBarLayout;
    private ProgressBar loadProgressBar;
    /**
     * Number of showLoadProgressBar calls not yet cancelled.
     */
    private int progressCount;

    /**
     * Runtime counterpart of titleBgStyle values 0, 1 and 2, used by switchTitleStyle.
     */
    public enum TitleBarStyle {
        /**
         * 白色风格
         */
        WHITE,
        /**
         * 绿色风格
         */
        GREEN,
        /**
         * 透明风格
         */
        TRANSPARENT
    }
}
