/*
 * Builds a settings row by inflating a fixed layout into itself and then showing, hiding and
 * filling its child views from XML attributes. Every constructor goes through init, which reads
 * the attributes into fields and then calls initViews. initViews looks up each child once and
 * applies the initial visibility, text and image. The public setters afterwards change those same
 * children, and each one skips its work if the child was not found.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.core.AppResources;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

/**
 * 根据xml属性加载不同显示内容的设置项view
 */
public class CustomItemView extends RelativeLayout {

    /**
     * Line limit applied to the left or right text when a setter turns single-line mode off.
     */
    private static final int MAX_LINE = 2;

    private int leftTextId;
    private TextView leftText;

    private int mRightTextId;
    private TextView rightText;
    private boolean showRightArrow;
    private ImageView rightArrow;
    private boolean showRightNoArrowText;
    private TextView rightNoArrowText;
    /**
     * Visibility flag applied to rightText in initViews; it defaults to true.
     */
    private boolean showReftText;
    private boolean showRightCheck;
    /**
     * Switch shown only when its attribute is true; setRightCheck, isChecked and
     * setOnRightCheckListener delegate to it.
     */
    private SwitchButton rightCheck;

    private int mLeftImageId;
    private ImageView mleftImage;
    private boolean mShowLeftImage;

    private boolean mShowCornerMark;
    private TextView tv_corner_mark;
    private TextView rightTextLine2;

    private boolean mShowBottomLine;
    private LineView mBottomLineView;

    public CustomItemView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //先加载此CustomItemView的布局
        LayoutInflater.from(context).inflate(R.layout.view_device_setting_item, this, true);
        //从attrs.xml 中获取传入自定义属性，这里的属性在attrs.xml中有定义
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleable.CustomItemView);
        // Indices are positions in the AppResources.Styleable.CustomItemView array, so they must
        // follow its attribute order: 0 left image, 1 left text, 2 right text, 3 bottom line, 4
        // corner mark, 5 left image shown, 6 right text shown, 7 arrow, 8 switch, 9 no-arrow text.
        // A resource id of 0 means the attribute was not given.
        leftTextId = ta.getResourceId(1, 0);
        mRightTextId = ta.getResourceId(2, 0);
        mLeftImageId = ta.getResourceId(0, 0);
        // Defaults when an attribute is absent: the right text, arrow and bottom line are shown,
        // while the left image, switch, no-arrow text and corner mark are hidden.
        showReftText = ta.getBoolean(6, true);
        mShowLeftImage = ta.getBoolean(5, false);
        showRightArrow = ta.getBoolean(7, true);
        showRightNoArrowText = ta.getBoolean(9, false);
        showRightCheck = ta.getBoolean(8, false);
        mShowBottomLine = ta.getBoolean(3, true);
        mShowCornerMark = ta.getBoolean(4, false);
        // All needed values are copied into fields before the array is recycled, because a
        // TypedArray must not be read after recycle().
        ta.recycle();
        initViews();
    }

    private void initViews() {
        // These ids must exist in view_device_setting_item, since the visibility calls below use
        // the results without a null check.
        leftText = (TextView) findViewById(R.id.leftText);
        mleftImage = (ImageView) findViewById(R.id.iv_left);
        rightText = (TextView) findViewById(R.id.rightText);
        rightNoArrowText = (TextView) findViewById(R.id.rightNoArrowText);
        rightCheck = (SwitchButton) findViewById(R.id.rightCheck);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        rightTextLine2 = (TextView) findViewById(R.id.rightTextLine2);
        tv_corner_mark = (TextView) findViewById(R.id.tv_corner_mark);
        mBottomLineView = (LineView) findViewById(R.id.lineView_line_bottom);

        rightText.setVisibility(showReftText ? VISIBLE : GONE);
        mleftImage.setVisibility(mShowLeftImage ? VISIBLE : GONE);
        rightNoArrowText.setVisibility(showRightNoArrowText ? VISIBLE : GONE);
        rightCheck.setVisibility(showRightCheck ? VISIBLE : GONE);
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
        mBottomLineView.setVisibility(mShowBottomLine ? VISIBLE : GONE);
        tv_corner_mark.setVisibility(mShowCornerMark ? VISIBLE : GONE);

        // Zero ids leave whatever text or image the layout itself declares.
        if (leftTextId != 0) {
            leftText.setText(leftTextId);
        }
        if (mLeftImageId != 0) {
            mleftImage.setImageResource(mLeftImageId);
        }
        if (mRightTextId != 0) {
            rightText.setText(mRightTextId);
        }

    }

    public String getLeftText() {
        if (leftText != null) {
            return leftText.getText().toString();
        }
        // Null is returned only when the left text view was not found in the layout.
        return null;
    }

    public void setLeftText(CharSequence text) {
        if (leftText != null) {
            leftText.setText(text);
        }
    }

    public void setRightText(CharSequence text) {
        if (rightText != null) {
            rightText.setText(text);
        }
        // Every setRightText overload hides the second right-hand line, so call
        // setRightTextLine2Text afterwards to show it again.
        setRightTextLine2Visibility(GONE);
    }

    public void setRightText(CharSequence text, int paddingRight) {
        if (rightText != null) {
            rightText.setText(text);
            // This replaces all padding, so any left, top or bottom padding from the layout
            // becomes 0.
            rightText.setPadding(0, 0, paddingRight, 0);
        }
        setRightTextLine2Visibility(GONE);
    }

    public void setLeftText(CharSequence text, boolean singleLine) {
        if (leftText != null) {
            leftText.setSingleLine(singleLine);
            // With singleLine false the text may wrap, but to at most MAX_LINE lines.
            if (!singleLine) {
                leftText.setMaxLines(MAX_LINE);
            }
            leftText.setText(text);
        }
    }

    public void setRightText(CharSequence text, boolean singleLine) {
        if (rightText != null) {
            rightText.setSingleLine(singleLine);
            if (!singleLine) {
                rightText.setMaxLines(MAX_LINE);
            }
            rightText.setText(text);
        }
        setRightTextLine2Visibility(GONE);
    }

    public void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    public void setRightNoArrowText(String text) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setText(text);
            // Showing this text also hides the arrow; setRightArrowVisibility brings the arrow
            // back.
            rightNoArrowText.setVisibility(VISIBLE);
            rightArrow.setVisibility(GONE);
        }
    }

    public void setRightNoArrowTextColor(int color) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setTextColor(color);
        }
    }

    public void setBottomLine(boolean showBottomLine) {
        if (mBottomLineView != null) {
            mBottomLineView.setVisibility(showBottomLine ? VISIBLE : GONE);
        }
    }

    public void setRightArrowVisibility(int visibility) {
        if (rightArrow != null) {
            rightArrow.setVisibility(visibility);
        }
    }

    public void setRightTextLine2Visibility(int visibility) {
        if (rightTextLine2 != null) {
            rightTextLine2.setVisibility(visibility);
        }
    }

    public void setRightTextLine2Text(String text) {
        if (rightTextLine2 != null) {
            // The line is made visible even for empty or null text, in which case its earlier text
            // stays.
            rightTextLine2.setVisibility(VISIBLE);
            if (!StringUtil.isEmpty(text)) {
                rightTextLine2.setText(text);
            }
        }
    }

    public void setRightCheck(boolean checked) {
        if (rightCheck != null) {
            rightCheck.setIsOn(checked);
        }
    }

    public void setOnRightCheckListener(SwitchButton.OnSwitchButtonOnOffListener onSwitchButtonOnOffListener) {
        if (rightCheck != null) {
            rightCheck.setOnSwitchButtonOnOffListener(onSwitchButtonOnOffListener);
        }
    }

    public boolean isChecked() {
        if (rightCheck != null) {
            return rightCheck.isOn();
        }
        return false;
    }

    public void setLeftTextColor(int color) {
        if (leftText != null) {
            leftText.setTextColor(color);
        }
    }

    public void setRight2TextColor(int color) {
        if (rightTextLine2 != null) {
            rightTextLine2.setTextColor(color);
        }
    }

    /**
     * 灰显控制
     *
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (leftText != null) {
            // Only the left text is recoloured, black when enabled and gray_deep when disabled;
            // the other children keep their colours.
            leftText.setTextColor(enabled ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_deep));
        }
        super.setEnabled(enabled);
    }

}
