/*
 * Custom RelativeLayout behind a curtain control screen. It inflates one layout that holds several
 * alternative control panels, shows the panel that fits the limit flags and the curtain type, and
 * turns each tap into a BtnAction for an OnBtnActionClickListener. init and initViews look up the
 * child views and register this object as the click, seek-bar and CurtainAnimView listener.
 * setLimitSet and setNewLimitSetReverse change the limit flags and rerun initViews; setCurtainType
 * stores curtainType and applies its image, animation style and panel through setDefaultResource.
 * setProgress shares the isFakeAnim flag with setDefaultResource and uses it to drive either the
 * animation view or a static drawable picked by the image helpers; progress from the seek bar and
 * the animation view goes to one OnProgressChangedListener.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.core.AppResources;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.BtnAction;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceCategory;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗帘类页面的自定义view
 */

public class CustomCurtainView extends RelativeLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CurtainAnimView.OnProgressChangedListener {

    /**
     * Curtain type value that makes setBtnActions, setDefaultResource and setButtonDrowTop use the
     * custom open/stop/close box (ll_custom_box) instead of the three icon buttons.
     */
    public static final int CURTAIN_TYPE_CUSTOM = 12;
    //是否是带有限位的新的新风
    private boolean IS_LIMIT_SET = false;
    //是否是带有停止，限位的新风
    private boolean IS_NEW_LIMIT_SET = false;
    //是否只有逆向
    private boolean IS_REVERSE_ONLY = false;
    /**
     * Receives every BtnAction built in onClick. onClick calls it without a null check, so it must
     * be set before any button in this view can be tapped.
     */
    private OnBtnActionClickListener onActionClickListener;
    private SeekBar seekBar;
    private Button unitView_btn;
    private RelativeLayout turnTo_layout;
    /**
     * The three icon containers hold the BtnAction tags that setBtnActions stores for non-custom
     * types. onClick reads those tags when no limit flag is set, and the set...Disable methods
     * toggle the containers' selected state.
     */
    private LinearLayout tv_ActionLeft;
    private LinearLayout tv_ActionCenter;
    private LinearLayout tv_ActionRight;
    /**
     * These icons, not their containers, are the views registered for clicks, so their ids are the
     * ones onClick switches on.
     */
    private ImageView iv_ActionLeft;
    private ImageView iv_ActionCenter;
    private ImageView iv_ActionRight;
    private TextView tv_control_on;
    private TextView tv_control_stop;
    private TextView tv_control_close;
    /**
     * control_ll and seekBar are never shown together; setSeekBarVisible and setSeekBarGone swap
     * them.
     */
    private LinearLayout control_ll;
    private LinearLayout mode_ll;
    /**
     * Four preset buttons. setFrequentlyModes fills their labels from list indexes 0 to 3, and
     * onClick sends the value1 found at the same index.
     */
    private TextView frequentlyModeOne;
    private TextView frequentlyModeTwo;
    private TextView frequentlyModeThree;
    private TextView frequentlyModeFour;
    /**
     * The page up/down and limit up/down buttons belong to the older limit panel. Their meaning in
     * onClick depends on the limit flags.
     */
    private TextView pageUpTextView;
    private TextView pageDownTextView;
    private TextView limitUpTextView;
    private TextView limitDownTextView;
    private ImageView curtainImage;
    private LinearLayout windowShadesLinearLayout;
    private LinearLayout limitSetLinearLayout;
    /**
     * Also decides whether setSeekBarGone shows mode_ll, and whether setCurtainImageSize runs.
     */
    private boolean isSecondaryActivity = false;//是否是二级界面
    private CurtainAnimView curtainAnimView;
    /**
     * When true, setProgress drives curtainAnimView and hides curtainImage; when false it shows a
     * static drawable. setDefaultResource only ever sets it to true, while setProgress rewrites it
     * for each type it lists.
     */
    private boolean isFakeAnim = false;
    /**
     * Read in init from the first attribute of the CustomCurtainView styleable, then passed on to
     * curtainAnimView.initAnimView in setDefaultResource.
     */
    private boolean isBig = false;
    /**
     * Starts empty. Tapping a preset button before setFrequentlyModes has been given four entries
     * throws IndexOutOfBoundsException.
     */
    private List<FrequentlyMode> frequentlyModes = new ArrayList<>();
    /**
     * Shared target for progress from both the seek bar and curtainAnimView.
     */
    private OnProgressChangedListener onProgressChangedListener;
    //真窗帘视图
    private TextView btn_flat_tuning_up;
    private TextView btn_flat_tuning_down;
    private TextView btn_limitset_stop;
    private TextView btn_fine_tuning_up;
    private TextView btn_fine_tuning_down;
    private TextView btn_limitset_up;
    private TextView btn_limitset_down;
    private TextView btn_delete_limit_set;
    /**
     * Optional. When set, every click calls its showViewCircle before the action is dispatched.
     */
    private NavigationBar navigationBar;
    private LinearLayout ll_limit_set_reverse;
    private LinearLayout ll_old_limitset;
    private TextView tv_curtain_limit_set;
    private LinearLayout ll_limit_set_buttons;
    private LinearLayout ll_base;


    //自定义窗帘视图
    private LinearLayout ll_custom_box;
    private ImageView img_control_box;
    private TextView tv_custom_open;
    private TextView tv_custom_stop;
    private TextView tv_custom_close;

    //窗帘类型
    private int curtainType;

    /**
     * Constructor used when the view is inflated from XML. It runs init, so every child view is
     * looked up before any setter is used.
     */
    public CustomCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomCurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * This path skips init: no layout is inflated and all view fields stay null.
     */
    public CustomCurtainView(Context context) {
        super(context);
    }

    public void setOnActionClickListener(OnBtnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * Inflates view_custom_curtain_layout directly into this view (attachToRoot true), so
     * findViewById on this finds the children. It then reads isBig and recycles the TypedArray
     * before initViews runs.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_curtain_layout, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.styleable.CustomCurtainView);
        isBig = ta.getBoolean(0, false);
        ta.recycle();
        initViews();
    }

    /**
     * Looks up the children, registers listeners, then picks a panel from the flags: the new-limit
     * panel first, then the limit panel, otherwise the plain image layout. setLimitSet and
     * setNewLimitSetReverse run it again; setOnClickListener replaces the earlier listener, so
     * each view still ends up with one.
     */
    private void initViews() {
        curtainImage = findViewById(R.id.custom_icon);
        // Hidden by default. Only the no-limit branch below makes it visible again.
        curtainImage.setVisibility(GONE);
        curtainAnimView = findViewById(R.id.curtainAnimView);
        curtainAnimView.setOnProgressChangedListener(this);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        tv_ActionLeft = findViewById(R.id.action_on);
        tv_ActionCenter = findViewById(R.id.action_stop);
        tv_ActionRight = findViewById(R.id.action_off);
        control_ll = findViewById(R.id.control_ll);
        mode_ll = findViewById(R.id.mode_ll);
        iv_ActionLeft = findViewById(R.id.action_on_icon);
        iv_ActionCenter = findViewById(R.id.action_stop_icon);
        iv_ActionRight = findViewById(R.id.action_off_icon);
        tv_control_on = findViewById(R.id.tv_control_on);
        tv_control_stop = findViewById(R.id.tv_control_stop);
        tv_control_close = findViewById(R.id.tv_control_close);
        frequentlyModeOne = findViewById(R.id.frequentlyModeOne);
        frequentlyModeOne.setOnClickListener(this);
        frequentlyModeTwo = findViewById(R.id.frequentlyModeTwo);
        frequentlyModeTwo.setOnClickListener(this);
        frequentlyModeThree = findViewById(R.id.frequentlyModeThree);
        frequentlyModeThree.setOnClickListener(this);
        frequentlyModeFour = findViewById(R.id.frequentlyModeFour);
        frequentlyModeFour.setOnClickListener(this);

        limitSetLinearLayout = findViewById(R.id.limitSetLinearLayout);
        windowShadesLinearLayout = findViewById(R.id.windowShadesLinearLayout);
        pageUpTextView = findViewById(R.id.pageUpTextView);
        pageUpTextView.setOnClickListener(this);
        pageDownTextView = findViewById(R.id.pageDownTextView);
        pageDownTextView.setOnClickListener(this);
        limitUpTextView = findViewById(R.id.limitUpTextView);
        limitUpTextView.setOnClickListener(this);
        limitDownTextView = findViewById(R.id.limitDownTextView);
        limitDownTextView.setOnClickListener(this);
        iv_ActionLeft.setOnClickListener(this);
        iv_ActionCenter.setOnClickListener(this);
        iv_ActionRight.setOnClickListener(this);

        // Both helpers must run before the branch below, because the branch uses ll_old_limitset,
        // ll_limit_set_reverse, ll_custom_box and ll_base, which these helpers look up.
        initLimitReverseView();
        initCustomControlBoxView();
        // IS_NEW_LIMIT_SET is checked first, so it wins when both flags are true.
        if (IS_NEW_LIMIT_SET) {
            ll_old_limitset.setVisibility(GONE);
            ll_limit_set_reverse.setVisibility(VISIBLE);
            ll_custom_box.setVisibility(GONE);
            //带停止，限位窗帘基本界面默认为有view背景的状态
            ll_base.setGravity(Gravity.NO_GRAVITY);
            // A reverse-only curtain keeps the tuning and stop buttons but hides the limit title,
            // the limit buttons and the delete button.
            if (IS_REVERSE_ONLY) {//只有逆向的窗帘

                tv_curtain_limit_set.setVisibility(GONE);
                ll_limit_set_buttons.setVisibility(GONE);
                btn_delete_limit_set.setVisibility(GONE);
            }
        } else if (IS_LIMIT_SET) {
            // Limit curtains show the limit row and the page (window shades) row, with the curtain
            // image hidden.
            ll_base.setGravity(Gravity.CENTER);
            curtainImage.setVisibility(GONE);
            limitSetLinearLayout.setVisibility(VISIBLE);
            ll_custom_box.setVisibility(GONE);
            windowShadesLinearLayout.setVisibility(VISIBLE);
            ll_limit_set_reverse.setVisibility(GONE);
        } else {
            //不带停止，限位窗帘基本界面为正常显示窗帘选中图片的界面
            ll_base.setGravity(Gravity.CENTER);
            // Without any limit flag, only the curtain image is shown; the limit and page rows are
            // hidden.
            curtainImage.setVisibility(VISIBLE);
            limitSetLinearLayout.setVisibility(GONE);
            windowShadesLinearLayout.setVisibility(GONE);
            ll_limit_set_reverse.setVisibility(GONE);

        }
    }

    /**
     * Looks up the limit panels, the coarse and fine tuning buttons, the limit and delete buttons,
     * unitView_btn and ll_base, and routes all of their clicks to onClick.
     */
    private void initLimitReverseView() {
        //带有停止限位新风的view
        ll_old_limitset = findViewById(R.id.ll_old_limitset);
        ll_limit_set_reverse = findViewById(R.id.ll_limit_set_reverse);
        //正向微调按钮
        btn_flat_tuning_up = findViewById(R.id.btn_flat_tuning_up);
        //逆向微调按钮
        btn_flat_tuning_down = findViewById(R.id.btn_flat_tuning_down);
        //停止按钮
        btn_limitset_stop = findViewById(R.id.btn_limitset_stop);
        //精细正向微调
        btn_fine_tuning_up = findViewById(R.id.btn_fine_tuning_up);
        //精细逆向微调
        btn_fine_tuning_down = findViewById(R.id.btn_fine_tuning_down);
        //上限位
        btn_limitset_up = findViewById(R.id.btn_limitset_up);
        //下限位
        btn_limitset_down = findViewById(R.id.btn_limitset_down);
        //删除限位点
        btn_delete_limit_set = findViewById(R.id.btn_delete_limit_set);
        //云锁控制按钮
        turnTo_layout = findViewById(R.id.turnTo_layout);
        // Toggle button. onClick sends a "toggle" action for it, and enableTurnButton controls
        // whether it is clickable and how it looks.
        unitView_btn = findViewById(R.id.unitView_btn);
        //窗帘限位
        tv_curtain_limit_set = findViewById(R.id.tv_curtain_limit_set);
        ll_limit_set_buttons = findViewById(R.id.ll_limit_set_buttons);
        // Root container whose gravity initViews switches between NO_GRAVITY for the new-limit
        // panel and CENTER for the others.
        ll_base = findViewById(R.id.ll_base);
        btn_flat_tuning_up.setOnClickListener(this);
        btn_flat_tuning_down.setOnClickListener(this);
        btn_limitset_stop.setOnClickListener(this);
        btn_fine_tuning_up.setOnClickListener(this);
        btn_fine_tuning_down.setOnClickListener(this);
        btn_limitset_up.setOnClickListener(this);
        btn_limitset_down.setOnClickListener(this);
        btn_delete_limit_set.setOnClickListener(this);
        unitView_btn.setOnClickListener(this);
    }

    /**
     * Looks up the custom box and its three text buttons. onClick forwards those buttons' own
     * tags.
     */
    private void initCustomControlBoxView() {
        ll_custom_box = findViewById(R.id.ll_custom_box);
        img_control_box = findViewById(R.id.img_control_box);
        tv_custom_open = findViewById(R.id.tv_custom_open);
        tv_custom_stop = findViewById(R.id.tv_custom_stop);
        tv_custom_close = findViewById(R.id.tv_custom_close);
        tv_custom_open.setOnClickListener(this);
        tv_custom_stop.setOnClickListener(this);
        tv_custom_close.setOnClickListener(this);
    }

    /**
     * Stored only so that onClick can call showViewCircle on it.
     */
    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    /**
     * 设置带有限位功能的窗帘
     */
    public void setLimitSet() {
        // The flag is set before initViews so that the limit branch is taken. Calling this after
        // setCurtainType overwrites the visibility that setDefaultResource set, for example it
        // hides ll_custom_box again.
        IS_LIMIT_SET = true;
        initViews();
    }

    /**
     * 设置是否为新限位带有逆向的新风
     *
     * @param isNew         是否是带有限位的新风
     * @param isReverseOnly 是否是只有逆向的新风
     */
    public void setNewLimitSetReverse(boolean isNew, boolean isReverseOnly) {
        // Example: (true, true) shows ll_limit_set_reverse with the limit title, the limit buttons
        // and the delete button hidden. (false, x) falls back to the IS_LIMIT_SET or plain branch.
        IS_NEW_LIMIT_SET = isNew;
        IS_REVERSE_ONLY = isReverseOnly;
        initViews();
    }


    /**
     * Resizing happens only when the flag is turned on. Turning it off does not restore the
     * earlier size.
     */
    public void setSecondaryActivity(boolean isSecondaryActivity) {
        this.isSecondaryActivity = isSecondaryActivity;
        if (this.isSecondaryActivity) {
            setCurtainImageSize();
        }
    }

    /**
     * Converts 240dp and 5dp to pixels by multiplying by density and truncating. At density 2.75
     * that gives 660 px and 13 px. The 660 px square is applied to curtainImage with center-crop
     * scaling.
     */
    private void setCurtainImageSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int scalePx = Float.valueOf(dm.density * 240).intValue();
        int paddingPx = Float.valueOf(dm.density * 5).intValue();
        RelativeLayout.LayoutParams curtainImageParams = new RelativeLayout.LayoutParams(scalePx, scalePx);
        curtainImage.setLayoutParams(curtainImageParams);
        curtainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scalePx, scalePx);
        layoutParams.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    //显示滑动条
    public void setSeekBarVisible() {
        // Showing the seek bar hides the three-button control row.
        seekBar.setVisibility(VISIBLE);
        control_ll.setVisibility(GONE);
    }

    //隐藏滑动条
    public void setSeekBarGone() {
        // The control row comes back. The preset row appears with it only on a secondary screen
        // and is hidden otherwise.
        seekBar.setVisibility(GONE);
        control_ll.setVisibility(VISIBLE);
        if (isSecondaryActivity) {
            mode_ll.setVisibility(VISIBLE);
        } else {
            mode_ll.setVisibility(GONE);
        }
    }

    /**
     * Hides the preset row no matter what isSecondaryActivity is.
     */
    public void setModelLayoutGone() {
        mode_ll.setVisibility(GONE);
    }

    //隐藏百叶窗视图
    public void hideWindowShades() {
        //limit and new limit set所有的百叶窗视图都需要显示
        if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
            windowShadesLinearLayout.setVisibility(GONE);
        }
    }

    public void setWindowShades() {
        windowShadesLinearLayout.setVisibility(VISIBLE);
    }

    /**
     * topSrc and bottomSrc are drawable resource ids placed as top compound drawables on the page
     * buttons. setCompoundDrawables needs explicit bounds, so each drawable is first sized to its
     * minimum width and height.
     */
    public void setWindowShades(int topSrc, int bottomSrc) {
        windowShadesLinearLayout.setVisibility(VISIBLE);
        Drawable topDrawable = ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), topSrc);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        pageUpTextView.setCompoundDrawables(null, topDrawable, null, null);
        Drawable bottomDrawable = ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), bottomSrc);
        bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
        pageDownTextView.setCompoundDrawables(null, bottomDrawable, null, null);
    }

    /**
     * Must be called before setBtnActions and setButtonDrowTop, because both branch on
     * curtainType.
     */
    public void setCurtainType(int type) {
        this.curtainType = type;
        setDefaultResource(curtainType);
    }

    /**
     * For type 12 the tags go to the custom text buttons; for every other type they go to the icon
     * containers. onClick reads them back through v.getTag() for the custom buttons, and through
     * the container's tag for the icon buttons.
     */
    public void setBtnActions(BtnAction action1, BtnAction action2, BtnAction action3) {
        if (curtainType == CURTAIN_TYPE_CUSTOM) {
            tv_custom_open.setTag(action1);
            tv_custom_stop.setTag(action2);
            tv_custom_close.setTag(action3);
        } else {
            tv_ActionLeft.setTag(action1);
            tv_ActionCenter.setTag(action2);
            tv_ActionRight.setTag(action3);
        }
    }

    /**
     * 设置窗帘自定义按钮文字
     *
     * @param text1 打开按钮文字
     * @param text2 停止按钮文字
     * @param text3 关闭按钮文字
     */
    public void setBtnText(String text1, String text2, String text3) {
        tv_custom_open.setText(text1);
        tv_custom_stop.setText(text2);
        tv_custom_close.setText(text3);
    }


    /**
     * Labels under the three icon buttons, used by non-custom types.
     */
    public void setControlBtnText(String text1, String text2, String text3) {
        tv_control_on.setText(text1);
        tv_control_stop.setText(text2);
        tv_control_close.setText(text3);
    }

    /**
     * Shows or hides the image inside the custom control box.
     */
    public void setImgVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        img_control_box.setVisibility(visibility);
    }

    /**
     * Chooses the panel first: the custom box for type 12, otherwise the old limit panel when no
     * limit flag is set. It then sets the image and animation style per type, and finally
     * initializes curtainAnimView with isBig and DeviceCategory.isSpecialType(type).
     */
    private void setDefaultResource(int type) {
        if (type == CURTAIN_TYPE_CUSTOM) {//自定义窗帘
            ll_old_limitset.setVisibility(GONE);
            ll_custom_box.setVisibility(VISIBLE);
        } else {//真窗帘
            //当不带限位的时候才显示
            if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                ll_old_limitset.setVisibility(VISIBLE);
            }
            ll_custom_box.setVisibility(GONE);
        }
        // There is no default case, so an unlisted type changes nothing here. Type 12 sets only
        // the animation style and keeps the current image. Types 0, 5, 10, 11, 12, 13 and 14 leave
        // isFakeAnim as it was until setProgress resets it.
        switch (type) {
            case 0:
                curtainImage.setImageResource(R.drawable.blind_baiye1);
                curtainAnimView.setCurtainStyle(10);
                break;
            case 1:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.blind_luomagan5);
                break;
            case 2:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_juan1);
                break;
            case 3:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(5);
                curtainImage.setImageResource(R.drawable.blind_juanmen1);
                break;
            case 4:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(2);
                curtainImage.setImageResource(R.drawable.blind_touying1);
                break;
            case 5:
                curtainImage.setImageResource(R.drawable.awning1);
                curtainAnimView.setCurtainStyle(10);
                break;
            case 6:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_juan1);
                break;
            case 7:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.blind_luomagan1);
                break;
            case 8:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.dialog_roller_shade5);
                break;
            case 9:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.dialog_drapery5);
                break;
            case 10:
                curtainImage.setImageResource(R.drawable.dialog_sliding_panel5);
                curtainAnimView.setCurtainStyle(10);
                break;
            case 11:
                curtainImage.setImageResource(R.drawable.dialog_vertical_blinds5);
                curtainAnimView.setCurtainStyle(10);
                break;
            case CURTAIN_TYPE_CUSTOM:
                curtainAnimView.setCurtainStyle(10);
                break;
            case 13:
                curtainImage.setImageResource(R.drawable.dialog_vertical_blinds5);
                curtainAnimView.setCurtainStyle(3);
                break;
            case 14:
                curtainImage.setImageResource(R.drawable.dialog_vertical_blinds5);
                curtainAnimView.setCurtainStyle(4);
                break;
            case 15:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(5);
                curtainImage.setImageResource(R.drawable.dialog_roller_shade5);
                break;
        }
        // Runs for every type, after the style has been set above, so the animation view is
        // rebuilt with the chosen style.
        curtainAnimView.initAnimView(isBig, DeviceCategory.isSpecialType(type));
    }

    /**
     * Passes straight through to curtainAnimView.
     */
    public void setTouchAnim(boolean isTouchAnim) {
        curtainAnimView.setTouchAnim(isTouchAnim);
    }

    /**
     * Returns early for the custom type, which uses text buttons instead of the three icons.
     */
    public void setButtonDrowTop(int idLeft, int idCenter, int idRight) {
        if (curtainType == CURTAIN_TYPE_CUSTOM) {//自定义窗帘直接返回
            return;
        }
        iv_ActionLeft.setImageResource(idLeft);
        iv_ActionCenter.setImageResource(idCenter);
        iv_ActionRight.setImageResource(idRight);
    }

    /**
     * Disables the left icon and marks its container selected; the right side is enabled and
     * deselected. setRightButtonDisable mirrors this, and setLeftRightButtonEnable clears both.
     */
    public void setLeftButtonDisable() {
        iv_ActionLeft.setEnabled(false);
        iv_ActionRight.setEnabled(true);
        tv_ActionLeft.setSelected(true);
        tv_ActionRight.setSelected(false);
    }

    public void setRightButtonDisable() {
        iv_ActionLeft.setEnabled(true);
        iv_ActionRight.setEnabled(false);
        tv_ActionLeft.setSelected(false);
        tv_ActionRight.setSelected(true);
    }

    public void setLeftRightButtonEnable() {
        iv_ActionLeft.setEnabled(true);
        iv_ActionRight.setEnabled(true);
        tv_ActionLeft.setSelected(false);
        tv_ActionRight.setSelected(false);
    }

    /**
     * Needs at least four entries, otherwise get(3) throws. The list reference is kept, and
     * onClick later reads getValue1 from the same indexes.
     */
    public void setFrequentlyModes(List<FrequentlyMode> frequentlyModes) {
        this.frequentlyModes = frequentlyModes;
        frequentlyModeOne.setText(this.frequentlyModes.get(0).getName());
        frequentlyModeTwo.setText(this.frequentlyModes.get(1).getName());
        frequentlyModeThree.setText(this.frequentlyModes.get(2).getName());
        frequentlyModeFour.setText(this.frequentlyModes.get(3).getName());
    }

    /**
     * Passes straight through to curtainAnimView.
     */
    public void stopProgress() {
        curtainAnimView.stopProgress();
    }

    /**
     * 根据窗帘类型和进度显示窗帘图片或动画
     */
    public void setProgress(int deviceType, int progress) {
        int res = 0;
        switch (curtainType) {
            case 0:
                isFakeAnim = false;
                res = getWindowShadesProgressImage(progress);
                break;
            case 1:
                isFakeAnim = true;
                res = getOpenCurtainProgressImage(progress);
                break;
            case 2:
                isFakeAnim = true;
                res = getShutterProgressImage(progress);
                break;
            case 3:
                isFakeAnim = true;
                // Compared against a fixed device type value. Any other value uses the three-step
                // image set.
                if (111 == deviceType) {
                    res = getPercentRollingGateImage(progress);
                } else {
                    res = getRollingGateProgressImage(progress);
                }
                break;
            case 4:
                isFakeAnim = true;
                if (109 == deviceType)
                    res = getPercentScreenImage(progress);
                else
                    res = getCurtainProgressImage(progress);

                break;
            case 5:
                isFakeAnim = false;
                if (110 == deviceType) {
                    res = getPercentPushWindowImage(progress);
                } else {
                    res = getWindowSashProgressImage(progress);
                }
                break;
            case 6:
                isFakeAnim = true;
                res = getShutterPercentageProgressImage(progress);
                break;
            case 7:
                isFakeAnim = true;
                res = getRollingDuikaiProgressImage2(progress);
                break;
            case 8:
                isFakeAnim = true;
                res = getShutterProgressImage(progress);
                break;
            case 9:
                isFakeAnim = true;
                res = getAloneProProgressImage(progress);
                break;
            case 10:
                isFakeAnim = false;
                res = getAloneProProgressImageForSliding(progress);
                break;
            case 11:
                isFakeAnim = false;
                res = getAloneProProgressImageForVertical(progress);
                break;
            // Types 13 and 14 have no static image, so res stays 0 and only the animation is used.
            case 13:
                isFakeAnim = true;
                break;
            case 14:
                isFakeAnim = true;
                break;
        }
        // A type not listed above, such as 12, leaves isFakeAnim as it was before and therefore
        // follows whichever mode was used last.
        if (isFakeAnim) {
            curtainAnimView.setProgress(progress, false);
            curtainImage.setVisibility(GONE);
        } else {
            // res is 0 when no helper ran, so the current drawable is kept and only its visibility
            // changes.
            if (res > 0) {
                curtainImage.setImageResource(res);
            }
            curtainImage.setVisibility(VISIBLE);
        }

    }

    /**
     * Every tap is logged, plays switch sound 4 and, when a navigation bar is set, calls
     * showViewCircle before dispatch. Icon buttons share cases with their limit-panel
     * counterparts: without a limit flag the container's tag is forwarded, and with either flag a
     * fixed BtnAction with value 0 is built. Example: action_on_icon with IS_LIMIT_SET true sends
     * "coarse tune upper".
     */
    @Override
    public void onClick(View v) {
        Logger2.getCommLogger().logDebug(v);
        SoundEffectPlayer.getInstance().playSwitchSound(4);
        if (navigationBar != null) {
            navigationBar.showViewCircle();
        }
        BtnAction action;
        switch (v.getId()) {
            case R.id.action_on_icon://掀开窗帘
            case R.id.btn_flat_tuning_up://平推正向 粗调窗帘往上走
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    onActionClickListener.onActionClick((BtnAction) tv_ActionLeft.getTag());
                } else {//带停止，限位
                    action = new BtnAction("coarse tune upper", 0);
                    onActionClickListener.onActionClick(action);
                }

                break;
            case R.id.action_off_icon://放下窗帘
            case R.id.btn_flat_tuning_down://平推逆向 粗调窗帘往下走
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    onActionClickListener.onActionClick((BtnAction) tv_ActionRight.getTag());
                } else {//带停止，限位
                    action = new BtnAction("coarse tune lower", 0);
                    onActionClickListener.onActionClick(action);
                }
                break;
            case R.id.action_stop_icon:
            case R.id.btn_limitset_stop://停止转动
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    onActionClickListener.onActionClick((BtnAction) tv_ActionCenter.getTag());
                } else {//带停止，限位
                    action = new BtnAction("stop tuning", 0);
                    onActionClickListener.onActionClick(action);
                }
                break;
            // Sent whatever the flags are. The button itself is visible only on the new-limit
            // panel unless that panel is reverse-only.
            case R.id.btn_delete_limit_set:
                action = new BtnAction("delete limit point", 0);
                onActionClickListener.onActionClick(action);
                break;
            // The same two buttons per direction send page up/down without a limit flag, and fine
            // tune up/down when either flag is set.
            case R.id.pageUpTextView://整葉向上 不带限位的分页窗帘
            case R.id.btn_fine_tuning_up://精细正向 微调窗帘往上走
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    action = new BtnAction("page up", 0);
                    onActionClickListener.onActionClick(action);
                } else {//带停止，限位
                    action = new BtnAction("fine tune upper", 0);
                    onActionClickListener.onActionClick(action);
                }
                break;
            case R.id.pageDownTextView://整葉向下 不带限位的分页窗帘
            case R.id.btn_fine_tuning_down://精细逆向 微调窗帘往下走
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    action = new BtnAction("page down", 0);
                    onActionClickListener.onActionClick(action);
                } else {//带停止，限位
                    action = new BtnAction("fine tune lower", 0);
                    onActionClickListener.onActionClick(action);
                }
                break;
            // Limit position actions ignore the flags. The old limit row and the new panel both
            // reach them.
            case R.id.btn_limitset_up://设置上限位
            case R.id.limitUpTextView:
                action = new BtnAction("upper position", 0);
                onActionClickListener.onActionClick(action);
                break;
            case R.id.btn_limitset_down://设置下限位
            case R.id.limitDownTextView:
                action = new BtnAction("lower position", 0);
                onActionClickListener.onActionClick(action);
                break;

            // Each preset sends an "open" action carrying value1 of the FrequentlyMode at the
            // matching index.
            case R.id.frequentlyModeOne:
                action = new BtnAction("open", frequentlyModes.get(0).getValue1());
                onActionClickListener.onActionClick(action);
                break;
            case R.id.frequentlyModeTwo:
                action = new BtnAction("open", frequentlyModes.get(1).getValue1());
                onActionClickListener.onActionClick(action);
                break;
            case R.id.frequentlyModeThree:
                action = new BtnAction("open", frequentlyModes.get(2).getValue1());
                onActionClickListener.onActionClick(action);
                break;
            case R.id.frequentlyModeFour:
                action = new BtnAction("open", frequentlyModes.get(3).getValue1());
                onActionClickListener.onActionClick(action);
                break;
            case R.id.unitView_btn:
                action = new BtnAction("toggle", 0);
                onActionClickListener.onActionClick(action);
                break;
            // Forwards the button's own tag from setBtnActions. If that was never called, the
            // listener receives null.
            case R.id.tv_custom_open:
            case R.id.tv_custom_stop:
            case R.id.tv_custom_close:
                onActionClickListener.onActionClick((BtnAction) v.getTag());
                break;
        }
    }

    /**
     * Disabled: the button is not clickable and gets the disabled background. Enabled: it uses the
     * theme press drawable when AppSettingUtil.getFontColor() is non-empty, otherwise
     * lock_open_selector.
     */
    public void enableTurnButton(boolean enable) {
        if (!enable) {
            unitView_btn.setClickable(false);
            unitView_btn.setBackgroundResource(R.drawable.button_green_disable);
        } else {
            unitView_btn.setClickable(true);
            if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                unitView_btn.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createPressButtonDrawable(getContext()));
            } else {
                unitView_btn.setBackgroundResource(R.drawable.lock_open_selector);
            }
        }
    }

    /**
     * Forwards every change, including programmatic ones, because fromUser is ignored. Unlike the
     * animation callbacks below there is no null check, so the listener must be set before the
     * seek bar can move.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onProgressChangedListener.onProgressChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Sends the final seek bar value once the drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onProgressChangedListener.onProgressFinish(seekBar.getProgress());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
    }

    /**
     * Progress coming from curtainAnimView is passed on only when a listener has been set.
     */
    @Override
    public void onProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    @Override
    public void onProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressFinish(progress);
        }
    }

    /**
     * Same call as in setProgress, but with true as the second argument.
     */
    public void setAnim(int progress) {
        curtainAnimView.setProgress(progress, true);
    }

    /**
     * Receives both live progress and the final value, from either the seek bar or
     * curtainAnimView.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);

        void onProgressFinish(int progress);
    }

    /**
     * Implemented by the owner to execute the BtnAction that onClick builds or reads from a tag.
     */
    public interface OnBtnActionClickListener {

        void onActionClick(BtnAction action);

    }

    /**
     * Three buckets: exactly 0, 1 to 50, and everything else. A negative value misses the first
     * two tests and gets the last image.
     */
    public int getAloneProProgressImage(int progress) {
        if (progress == 0) {
            return R.drawable.dialog_drapery1;
        } else if (progress > 0 && progress <= 50) {
            return R.drawable.dialog_drapery5;
        } else {
            return R.drawable.dialog_drapery10;
        }
    }

    /**
     * Same three buckets as getAloneProProgressImage, using the sliding panel drawables.
     */
    public int getAloneProProgressImageForSliding(int progress) {
        if (progress == 0) {
            return R.drawable.dialog_sliding_panel1;
        } else if (progress > 0 && progress <= 50) {
            return R.drawable.dialog_sliding_panel5;
        } else {
            return R.drawable.dialog_sliding_panel10;
        }
    }

    /**
     * Same three buckets, using the vertical blinds drawables.
     */
    public int getAloneProProgressImageForVertical(int progress) {
        if (progress == 0) {
            return R.drawable.dialog_vertical_blinds1;
        } else if (progress > 0 && progress <= 50) {
            return R.drawable.dialog_vertical_blinds5;
        } else {
            return R.drawable.dialog_vertical_blinds10;
        }
    }

    /**
     * 0 maps to image 1, 1 to 50 maps to image 7, and anything else maps to image 10.
     */
    public int getCurtainProgressImage(int progress) {
        int imgRes = 0;
        if (progress == 0) {
            imgRes = R.drawable.blind_touying1;
        } else if (progress > 0 && progress <= 50) {
            imgRes = R.drawable.blind_touying7;
        } else {
            imgRes = R.drawable.blind_touying10;
        }
        return imgRes;
    }

    /**
     * Ten buckets of 10 with inclusive upper bounds. Values of 10 or less, including 0 and
     * negatives, give image 1; 45 gives image 5; 91 and up give image 10.
     */
    public int getOpenCurtainProgressImage(int progress) {// 落幔杆
        int imgRes = 0;
        if (progress <= 10) {
            imgRes = R.drawable.blind_luomagan1;
        } else if (progress <= 20) {
            imgRes = R.drawable.blind_luomagan2;
        } else if (progress <= 30) {
            imgRes = R.drawable.blind_luomagan3;
        } else if (progress <= 40) {
            imgRes = R.drawable.blind_luomagan4;
        } else if (progress <= 50) {
            imgRes = R.drawable.blind_luomagan5;
        } else if (progress <= 60) {
            imgRes = R.drawable.blind_luomagan6;
        } else if (progress <= 70) {
            imgRes = R.drawable.blind_luomagan7;
        } else if (progress <= 80) {
            imgRes = R.drawable.blind_luomagan8;
        } else if (progress <= 90) {
            imgRes = R.drawable.blind_luomagan9;
        } else {
            imgRes = R.drawable.blind_luomagan10;
        }
        return imgRes;
    }

    /**
     * Uneven buckets: up to 5 gives image 1, 6 to 29 gives image 2, then steps of 14 (30–43,
     * 44–57, 58–71, 72–85), and 86 and up gives image 7. For example 50 gives awning4.
     */
    public int getPercentPushWindowImage(int progress) {// 雨棚
        int img = 0;
        if (progress <= 5) {
            img = R.drawable.awning1;
        } else if (progress <= 29) {
            img = R.drawable.awning2;
        } else if (progress <= 43) {
            img = R.drawable.awning3;
        } else if (progress <= 57) {
            img = R.drawable.awning4;
        } else if (progress <= 71) {
            img = R.drawable.awning5;
        } else if (progress <= 85) {
            img = R.drawable.awning6;
        } else {
            img = R.drawable.awning7;
        }
        return img;
    }

    /**
     * Same tenths scheme as getOpenCurtainProgressImage, using the rolling gate drawables.
     */
    public int getPercentRollingGateImage(int progress) {// 卷帘门
        int imgRes = 0;
        if (progress <= 10) {
            imgRes = R.drawable.blind_juanmen1;
        } else if (progress <= 20) {
            imgRes = R.drawable.blind_juanmen2;
        } else if (progress <= 30) {
            imgRes = R.drawable.blind_juanmen3;
        } else if (progress <= 40) {
            imgRes = R.drawable.blind_juanmen4;
        } else if (progress <= 50) {
            imgRes = R.drawable.blind_juanmen5;
        } else if (progress <= 60) {
            imgRes = R.drawable.blind_juanmen6;
        } else if (progress <= 70) {
            imgRes = R.drawable.blind_juanmen7;
        } else if (progress <= 80) {
            imgRes = R.drawable.blind_juanmen8;
        } else if (progress <= 90) {
            imgRes = R.drawable.blind_juanmen9;
        } else {
            imgRes = R.drawable.blind_juanmen10;
        }
        return imgRes;
    }

    /**
     * Same tenths scheme, using the screen drawables.
     */
    public int getPercentScreenImage(int progress) {// 透影
        int imgRes = 0;
        if (progress <= 10) {
            imgRes = R.drawable.blind_touying1;
        } else if (progress <= 20) {
            imgRes = R.drawable.blind_touying2;
        } else if (progress <= 30) {
            imgRes = R.drawable.blind_touying3;
        } else if (progress <= 40) {
            imgRes = R.drawable.blind_touying4;
        } else if (progress <= 50) {
            imgRes = R.drawable.blind_touying5;
        } else if (progress <= 60) {
            imgRes = R.drawable.blind_touying6;
        } else if (progress <= 70) {
            imgRes = R.drawable.blind_touying7;
        } else if (progress <= 80) {
            imgRes = R.drawable.blind_touying8;
        } else if (progress <= 90) {
            imgRes = R.drawable.blind_touying9;
        } else {
            imgRes = R.drawable.blind_touying10;
        }
        return imgRes;
    }

    /**
     * Three buckets (0, 1 to 50, rest) using the first, fifth and last drapery-rod drawables.
     */
    public int getRollingDuikaiProgressImage2(int progress) {// 落幔
        int imgRes = 0;
        if (progress == 0) {
            imgRes = R.drawable.blind_luomagan1;
        } else if (progress > 0 && progress <= 50) {
            imgRes = R.drawable.blind_luomagan5;
        } else {
            imgRes = R.drawable.blind_luomagan10;
        }
        return imgRes;
    }

    /**
     * Three buckets (0, 1 to 50, rest) using gate drawables 1, 5 and 10.
     */
    public int getRollingGateProgressImage(int progress) {// 卷帘门
        int imgRes = 0;
        if (progress == 0) {
            imgRes = R.drawable.blind_juanmen1;
        } else if (progress > 0 && progress <= 50) {
            imgRes = R.drawable.blind_juanmen5;
        } else {
            imgRes = R.drawable.blind_juanmen10;
        }
        return imgRes;
    }

    /**
     * Tenths scheme using the roller drawables 1 to 10.
     */
    public int getShutterPercentageProgressImage(int progress) {// 百分比卷帘（不分模式）
        int imgRes = 0;
        if (progress <= 10) {
            imgRes = R.drawable.blind_juan1;
        } else if (progress <= 20) {
            imgRes = R.drawable.blind_juan2;
        } else if (progress <= 30) {
            imgRes = R.drawable.blind_juan3;
        } else if (progress <= 40) {
            imgRes = R.drawable.blind_juan4;
        } else if (progress <= 50) {
            imgRes = R.drawable.blind_juan5;
        } else if (progress <= 60) {
            imgRes = R.drawable.blind_juan6;
        } else if (progress <= 70) {
            imgRes = R.drawable.blind_juan7;
        } else if (progress <= 80) {
            imgRes = R.drawable.blind_juan8;
        } else if (progress <= 90) {
            imgRes = R.drawable.blind_juan9;
        } else {
            imgRes = R.drawable.blind_juan10;
        }

        return imgRes;
    }

    /**
     * Unlike the other three-step helpers, the first bucket here covers everything up to 10, so 7
     * gives roller shade 1 and 11 gives roller shade 5.
     */
    public int getShutterProgressImage(int progress) {// 卷帘
        int imgRes = 0;
        if (progress <= 10) {
            imgRes = R.drawable.dialog_roller_shade1;
        } else if (progress <= 50) {
            imgRes = R.drawable.dialog_roller_shade5;
        } else {
            imgRes = R.drawable.dialog_roller_shade10;
        }
        return imgRes;
    }

    /**
     * Three buckets (0, 1 to 50, rest) mapped to awning 1, 4 and 7, a coarser set than
     * getPercentPushWindowImage.
     */
    public int getWindowSashProgressImage(int progress) {// 雨棚
        int imgRes = 0;
        if (progress == 0) {
            imgRes = R.drawable.awning1;
        } else if (progress > 0 && progress <= 50) {
            imgRes = R.drawable.awning4;
        } else {
            imgRes = R.drawable.awning7;
        }
        return imgRes;
    }

    /**
     * Tenths scheme using blind drawables 1 to 10. setProgress uses it for type 0.
     */
    public int getWindowShadesProgressImage(int progress) {// 白叶窗
        int imgRes = 0;
        if (progress <= 10) {
            imgRes = R.drawable.blind_baiye1;
        } else if (progress <= 20) {
            imgRes = R.drawable.blind_baiye2;
        } else if (progress <= 30) {
            imgRes = R.drawable.blind_baiye3;
        } else if (progress <= 40) {
            imgRes = R.drawable.blind_baiye4;
        } else if (progress <= 50) {
            imgRes = R.drawable.blind_baiye5;
        } else if (progress <= 60) {
            imgRes = R.drawable.blind_baiye6;
        } else if (progress <= 70) {
            imgRes = R.drawable.blind_baiye7;
        } else if (progress <= 80) {
            imgRes = R.drawable.blind_baiye8;
        } else if (progress <= 90) {
            imgRes = R.drawable.blind_baiye9;
        } else {
            imgRes = R.drawable.blind_baiye10;
        }
        return imgRes;
    }
}
