/*
 * Shows prompt dialogs with one, two or several buttons on top of CommonDialog. Each show method
 * sets content alignment and text, the button count, the labels and the colors, attaches the click
 * listeners, and then calls show(). A ButtonTextStyle picks both a label (getButtonTextByStyle,
 * read from string resources through mContext) and a text color (getButtonTextColorByStyle, taken
 * from AppSettingUtil). Shorter overloads fill in defaults, such as centered content or a listener
 * that only dismisses, and then call the fuller overload. specialTextShow instead rebuilds the
 * body with three added TextViews and leaves calling show() to the caller.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.dialog.CommonDialog;
import com.smarthome.gynoid.R;

import java.util.Arrays;

/**
 * 对话框的共性
 * <p>
 * 通过不同的样式来显示不同的按钮文字和颜色
 */
public class CustomizeDialog extends CommonDialog {
    /**
     * Set once in the constructor and read by getButtonTextByStyle to resolve every button label
     * from string resources.
     */
    public Context mContext;


    /**
     * Touching outside the dialog does not close it, so the dialog ends through its buttons or
     * whatever CommonDialog does on back.
     */
    public CustomizeDialog(Context context) {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    /**
     * 一个按钮,默认居中显示
     */
    public void showSingleBtnDialog(String content) {
        // Same as the two-argument form with the content centered.
        showSingleBtnDialog(content, true);
    }

    /**
     * 一个按钮,点击后关闭对话框
     *
     * @param content         内容
     * @param isContentCenter 内容是否剧中
     */
    public void showSingleBtnDialog(String content, boolean isContentCenter) {
        // The default listener logs the click and closes the dialog, so the caller gets no
        // callback.
        showSingleBtnDialog(content, isContentCenter, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                Logger2.getCommLogger().logDebug("Click button");
                dismiss();
            }
        });
    }

    /**
     * 一按钮,有回调事件
     *
     * @param content        内容
     * @param onBtnClickLArr 回调事件
     */
    public void showSingleBtnDialog(String content, OnBtnClickL... onBtnClickLArr) {
        showSingleBtnDialog(content, true, onBtnClickLArr);
    }

    /**
     * Only passes the event to the superclass, with no change to touch handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 一个按钮
     *
     * @param content         内容
     * @param isContentCenter 内容是否剧中
     * @param onBtnClickLArr  回调事件
     */
    public void showSingleBtnDialog(String content, boolean isContentCenter, OnBtnClickL... onBtnClickLArr) {
        // The label always comes from CONFIRM_BTN and the color always from COLOR_GREEN, whatever
        // the listeners do.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(1)
                .btnText(getButtonTextByStyle(ButtonTextStyle.CONFIRM_BTN))
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN))
                .setOnBtnClickL(onBtnClickLArr);
        // Any exception thrown by show() is printed and logged here and is not rethrown, so the
        // caller does not learn that the dialog failed to appear. The same guard follows every
        // show() call in this class.
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 一个知道了按钮,默认居中显示
     */
    public void showSingleKnowBtnDialog(String content) {
        showSingleKnowBtnDialog(content, true);
    }

    /**
     * 一个知道了按钮,点击后关闭对话框
     *
     * @param content         内容
     * @param isContentCenter 内容是否剧中
     */
    public void showSingleKnowBtnDialog(String content, boolean isContentCenter) {
        // Like the single confirm button dialog, but the KNOW_BTN label is used and the listener
        // is fixed: it logs the click and dismisses, and the caller cannot supply one.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(1)
                .btnText(getButtonTextByStyle(ButtonTextStyle.KNOW_BTN))
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN))
                .setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Logger2.getCommLogger().logDebug("Click button");
                        dismiss();
                    }
                });
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Same as the style-based overload with the content centered.
     */
    public void showSingleBtnDialog(String content, ButtonTextStyle buttonStyle, OnBtnClickL... onBtnClickLArr) {
        showSingleBtnDialog(content, true, buttonStyle, onBtnClickLArr);
    }

    /**
     * 一个按钮,按样式显示文字和颜色
     *
     * @param content         内容
     * @param isContentCenter 内容是否剧中
     * @param buttonStyle     按钮文字样式
     * @param onBtnClickLArr  回调事件
     */
    public void showSingleBtnDialog(String content, boolean isContentCenter, ButtonTextStyle buttonStyle, OnBtnClickL... onBtnClickLArr) {
        // Label and color both come from the same style. For example, DELETE_BTN gives the
        // R.string.delete text in COLOR_RED, and CANCEL_BTN gives the cancel text in COLOR_BLACK.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(1)
                .btnText(getButtonTextByStyle(buttonStyle))
                .btnTextColor(getButtonTextColorByStyle(buttonStyle))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 一个自定义文字的按钮,颜色按样式显示
     *
     * @param content         内容
     * @param isContentCenter 内容是否剧中
     * @param customTxt       自定义文字
     * @param buttonStyle     按钮文字样式
     * @param onBtnClickLArr  回调事件
     */
    public void showSingleBtnDialog(String content, boolean isContentCenter, String customTxt, ButtonTextStyle buttonStyle, OnBtnClickL... onBtnClickLArr) {
        // customTxt is shown as given, and the style only picks the color. For example, customTxt
        // "Retry" with IGNORE shows "Retry" in COLOR_BLACK.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(1)
                .btnText(customTxt)
                .btnTextColor(getButtonTextColorByStyle(buttonStyle))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示两个,默认居中显示
     *
     * @param content        内容
     * @param onBtnClickLArr 回调事件
     */
    public void showTwoBtnDialog(String content, OnBtnClickL... onBtnClickLArr) {
        // Same as the three-argument form with the content centered.
        showTwoBtnDialog(content, true, onBtnClickLArr);
    }

    /**
     * 显示两个按钮,确认绿色和取消黑色
     *
     * @param isContentCenter 内容是否剧中
     * @param content         内容
     * @param onBtnClickLArr  回调事件
     */
    public void showTwoBtnDialog(String content, boolean isContentCenter, OnBtnClickL... onBtnClickLArr) {
        // Labels and colors are passed in the same order: the cancel text in black first, then the
        // confirm text in green.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(2)
                .btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), getButtonTextByStyle(ButtonTextStyle.CONFIRM_BTN))
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Sets the count and the black/green colors but no labels. In this class, setMultipleBtnText
     * is the method that sets labels.
     */
    public void showTwoBtnDialogNoBtnText(String content, boolean isContentCenter, OnBtnClickL... onBtnClickLArr) {
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(2)
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 使用富文本, 设置标题 内容 及 富文本内容
     *
     * @param titleText   标题
     * @param contentText 内容
     * @param richText    富文本
     */
    public void specialTextShow(String titleText, String contentText, SpannableStringBuilder richText) {
        // 隐藏默认标题, 内容显示TextView
        mIsTitleShow = false;
        // Turns off and hides the default title and content views. The new views below take their
        // place inside the same parent layout.
        mTvTitle.setVisibility(View.GONE);
        mTvContent.setVisibility(View.GONE);

        // 根据现有View,获取父布局
        ViewGroup layout = (ViewGroup) mTvContent.getParent();
        // Used as the left and right padding of both the content and the rich-text views, so their
        // text lines up.
        int margin = (int) getContext().getResources().getDimension(R.dimen.margin_x4);

        // 动态设置新增TextView内容
        // 标题TextView
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(titleText);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.black));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(18);
        // The title fills the width and gets a fixed height from a dimension resource, with its
        // text centered in that box.
        tvTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.danale_cloud_dp50)));

        // 内容TextView
        TextView tvContent = new TextView(getContext());
        tvContent.setText(contentText);
        tvContent.setTextColor(getContext().getResources().getColor(R.color.black));
        tvContent.setTextSize(14);
        tvContent.setPadding(margin, 0, margin, 0);

        // 富文本TextView
        TextView richTv = new TextView(getContext());
        richTv.setText(richText);
        richTv.setLineSpacing(0, 1.3f);
        richTv.setPadding(margin, 0, margin, 0);
        // The rich text is capped at a maximum height, and the scrolling movement method lets
        // longer text scroll inside the view instead of stretching the dialog.
        richTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        richTv.setMaxHeight((int) getContext().getResources().getDimension(R.dimen.button_width_long));

        // 依次添加在父布局中
        layout.addView(tvTitle, 2);
        layout.addView(tvContent, 3);
        layout.addView(richTv, 4);
    }

    /**
     * 显示两个按钮自定义,带回调事件,并通过自带样式,区分颜色
     *
     * @param content         内容
     * @param btnTextStyle    自定义按钮文字类型
     * @param onBtnClickLArr  回调事件列表
     */
    public void showTwoBtnCustomDialog(String content, ButtonTextStyle btnTextStyle, OnBtnClickL... onBtnClickLArr) {
        // Same as the four-argument style form with the content centered.
        showTwoBtnCustomDialog(content, true, btnTextStyle, onBtnClickLArr);
    }

    /**
     * 显示两个按钮自定义,带回调事件,并通过自带样式,区分颜色
     *
     * @param isContentCenter 内容是否剧中
     * @param content         内容
     * @param btnTextStyle    自定义按钮文字类型
     * @param onBtnClickLArr  回调事件列表
     */
    public void showTwoBtnCustomDialog(String content, boolean isContentCenter, ButtonTextStyle btnTextStyle, OnBtnClickL... onBtnClickLArr) {
        // The left button is always a black cancel button. The right button takes its text and
        // color from the style. For example, EXIT_BTN gives the family_leave text in COLOR_GREEN.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(2)
                .btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), getButtonTextByStyle(btnTextStyle))
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), getButtonTextColorByStyle(btnTextStyle))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示两个按钮,自定义之忽略和确定,带回调事件
     *
     * @param content        内容
     * @param onBtnClickLArr 回调事件列表
     */
    public void showIgnoreAndYesTwoBtnDialog(String content, OnBtnClickL... onBtnClickLArr) {
        // Content is always centered. IGNORE is black, and YES uses COLOR_DEFAULT, the same color
        // getButtonTextColorByStyle gives YES.
        setContentInCenter(true);
        content(content)
                .btnNum(2)
                .btnText(getButtonTextByStyle(ButtonTextStyle.IGNORE), getButtonTextByStyle(ButtonTextStyle.YES))
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示两个按钮自定义,带回调事件
     *
     * @param content         内容
     * @param btnConfirm      自定义按钮
     * @param onBtnClickLArr  回调事件列表
     */
    public void showTwoBtnCustomDialog(String content, String btnConfirm, OnBtnClickL... onBtnClickLArr) {
        // Same as the four-argument string form with the content centered.
        showTwoBtnCustomDialog(content, true, btnConfirm, onBtnClickLArr);
    }

    /**
     * 显示两个按钮自定义,带回调事件
     *
     * @param content         内容
     * @param btnConfirm      自定义按钮
     * @param onBtnClickLArr  回调事件列表
     * @param isContentCenter 内容是否剧中
     */
    public void showTwoBtnCustomDialog(String content, boolean isContentCenter, String btnConfirm, OnBtnClickL... onBtnClickLArr) {
        // The confirm label is used as given with COLOR_DEFAULT, next to the standard black cancel
        // button.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(2)
                .btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), btnConfirm)
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示两个按钮自定义,带回调事件
     *
     * @param content         内容
     * @param cancelText      取消文字
     * @param confirmText     确认文字
     * @param onBtnClickLArr  回调事件列表
     * @param isContentCenter 内容是否剧中
     */
    public void showTwoBtnCustomDialog2(String content, boolean isContentCenter, String cancelText, String confirmText, OnBtnClickL... onBtnClickLArr) {
        // Both labels are caller text. Only the colors are fixed: black on the left, default on
        // the right.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(2)
                .btnText(cancelText, confirmText)
                .btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT))
                .setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示多个按钮自定义,带回调事件
     */
    public void showMultipleBtnCustomDialog(String content, int btnNum, OnBtnClickL... onBtnClickLArr) {
        // Same as the four-argument form with the content centered.
        showMultipleBtnCustomDialog(content, true, btnNum, onBtnClickLArr);
    }

    /**
     * 显示多个按钮自定义,带回调事件
     *
     * @param content         内容
     * @param btnNum          按钮的数量
     * @param onBtnClickLArr  回调事件列表
     * @param isContentCenter 内容是否剧中
     */
    public void showMultipleBtnCustomDialog(String content, boolean isContentCenter, int btnNum, OnBtnClickL... onBtnClickLArr) {
        // No labels are set here. Colors are set only for counts of 1, 2 or 3, with one
        // COLOR_DEFAULT value per button. Any other count, such as 4, sets no color in this
        // method.
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(btnNum);
        if (btnNum == 1) {
            btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        if (btnNum == 2) {
            btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        if (btnNum == 3) {
            btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT)
            , AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 显示多个按钮自定义,带回调事件
     *
     * @param content         内容
     * @param btnNum          按钮的数量
     * @param onBtnClickLArr  回调事件列表
     * @param isContentCenter 内容是否剧中
     * @param isBlackColor    是否都设置成默认颜色
     */
    public void showMultipleBtnCustomDialog(String content, boolean isContentCenter, boolean isBlackColor, int btnNum, OnBtnClickL... onBtnClickLArr) {
        setContentInCenter(isContentCenter);
        content(content)
                .btnNum(btnNum);
        // When isBlackColor is false, no color is set here at all. When it is true, this matches
        // the overload without the flag: COLOR_DEFAULT for counts 1 to 3 only.
        if (isBlackColor) {
            if (btnNum == 1) {
                btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
            if (btnNum == 2) {
                btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
            if (btnNum == 3) {
                btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT)
                        , AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
        }
        setOnBtnClickL(onBtnClickLArr);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 设置对话框标题
     *
     * @param dialogTitle 标题
     */
    public void setDialogTitleText(String dialogTitle) {
        // Passes the title straight to CommonDialog's setDialogTitle.
        setDialogTitle(dialogTitle);
    }

    /**
     * 设置多个按钮的文字
     *
     * @param btnText 多个按钮的文字
     */
    public void setMultipleBtnText(String... btnText) {
        // The labels are logged only when the array is not empty, but they are passed on in every
        // case, including empty or null input.
        if (CollectionUtils.isNotEmpty(btnText)) {
            Logger2.getCommLogger().logDebug(Arrays.toString(btnText));
        }
        btnText(btnText);
    }

    /**
     * 设置多个按钮的文字颜色
     *
     * @param textColor 多个按钮的文字颜色
     */
    public void setMultipleBtnTextColor(int... textColor) {
        // Colors go to btnTextColor unchanged, in the caller's button order.
        btnTextColor(textColor);
    }

    /**
     * Maps a style to a color group through AppSettingUtil. CANCEL_BTN and IGNORE get black.
     * DELETE_BTN and DISABLE get red. YES gets the default color. The other listed styles get
     * green. For example, LOGIN_AGIN returns the COLOR_GREEN value.
     */
    private int getButtonTextColorByStyle(ButtonTextStyle buttonTextStyle) {
        switch (buttonTextStyle) {
            case CANCEL_BTN:
            case IGNORE:
                return AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK);
            case CONFIRM_BTN:
            case EXIT_BTN:
            case KNOW_BTN:
            case GO_SET_BTN:
            case MODIFY:
            case LOGIN_AGIN:
            case ADD:
            case OK:
                return AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN);
            case DELETE_BTN:
            case DISABLE:
                return AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_RED);
            case YES:
                return AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT);
            // Styles with no case here reach this branch, returning 0.
            default:
                return 0;
        }
    }

    /**
     * Returns the localized label for the style from mContext. Any style without a case returns an
     * empty string. CONFIRM_BTN, OK and YES each read a different resource.
     */
    private String getButtonTextByStyle(ButtonTextStyle buttonTextStyle) {
        switch (buttonTextStyle) {
            case CANCEL_BTN:
                return mContext.getString(R.string.cancel);
            case CONFIRM_BTN:
                return mContext.getString(R.string.confirm);
            case EXIT_BTN:
                return mContext.getString(R.string.family_leave);
            case KNOW_BTN:
                return mContext.getString(R.string.got_it);
            case GO_SET_BTN:
                return mContext.getString(R.string.to_set);
            case MODIFY:
                return mContext.getString(R.string.modify);
            case LOGIN_AGIN:
                return mContext.getString(R.string.login_again);
            case ADD:
                return mContext.getString(R.string.btn_scene_bind_add_box_v2);
            case OK:
                return mContext.getString(R.string.dialog_btn_ok);
            case DELETE_BTN:
                return mContext.getString(R.string.delete);
            case DISABLE:
                return mContext.getString(R.string.automatic_close);
            case IGNORE:
                return mContext.getString(R.string.ignore);
            case YES:
                return mContext.getString(R.string.yes_ok);
            default:
                return "";
        }
    }
}
