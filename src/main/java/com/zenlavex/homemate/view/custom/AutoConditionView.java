/*
 * Builds one row for a linkage or scene condition by inflating view_auto_condition into itself,
 * with setters for the icon, title, subtitle, time, week and member texts. It holds a
 * LinkageCondition and an int type and copies them as keyed tags onto whichever child gets a click
 * listener, so the listener can read them from the clicked view. The add-user and condition
 * listener setters clear and disable the root's listener, while setClickListener sets it and makes
 * the root clickable. Tags are written only when a listener setter runs, so setLinkageCondition
 * and setConditionType must come first.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.smarthome.gynoid.R;

/**
 * 自定义联动及场景中条件的相关属性
 */
public class AutoConditionView extends RelativeLayout {

    private ImageView img_scene_linkage_icon;//图标
    private RelativeLayout rl_condition;
    private TextView tv_condition_type;//名称
    private TextView tv_device_floor_room;//副标题
    private LinearLayout ll_auto_condition_root;//可点击
    private TextView tv_time;//时间
    private TextView tv_week;//周期
    private LineView lv_line;//条件及增加条件人员的分割线
    private LinearLayout rl_addUser;//增加条件人员
    private TextView tv_custom_memeber;//条件成员
    private ImageView iv_arrow_right;//箭头

    //该控件绑定的条件
    private LinkageCondition linkageCondition;
    /**
     * Stays 0 until setConditionType is called, and is always written as a tag even when no
     * condition is bound.
     */
    private int conditionType;

    public AutoConditionView(Context context) {
        super(context);
        init(context);
    }


    public AutoConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Passing attachToRoot as true adds the inflated layout as a child of this view, so
        // findViews can look its children up directly.
        LayoutInflater.from(context).inflate(R.layout.view_auto_condition, this, true);
        findViews();

    }

    private void findViews() {
        ll_auto_condition_root = (LinearLayout) findViewById(R.id.ll_auto_condition_root);
        img_scene_linkage_icon = (ImageView) findViewById(R.id.img_scene_linkage_icon);
        rl_condition = (RelativeLayout) findViewById(R.id.rl_condition);
        tv_condition_type = (TextView) findViewById(R.id.tv_condition_type);
        tv_device_floor_room = (TextView) findViewById(R.id.tv_device_floor_room);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_week = (TextView) findViewById(R.id.tv_week);
        lv_line = (LineView) findViewById(R.id.lv_line);
        rl_addUser = (LinearLayout) findViewById(R.id.rl_addUser);
        tv_custom_memeber = (TextView) findViewById(R.id.tv_custom_memeber);
        iv_arrow_right = (ImageView) findViewById(R.id.iv_arrow_right);

        // By default the whole row carries common_item_selector; showAddUserLayout moves it onto
        // rl_condition.
        setBackgroundResource(R.drawable.common_item_selector);
    }

    public TextView getSubTitleTextView() {
        return tv_device_floor_room;
    }

    public RelativeLayout getConditionLayout() {
        return rl_condition;
    }

    public void showAddUserLayout() {
        // The selector is moved from the whole row to rl_condition and the row gets a plain
        // colour, so the condition part and the add-user part each keep their own background.
        setBackgroundDrawable(null);
        rl_condition.setBackgroundResource(R.drawable.common_item_selector);
        setBackgroundResource(R.color.common_view_item_normal_color);

        lv_line.setVisibility(LineView.VISIBLE);
        rl_addUser.setVisibility(LinearLayout.VISIBLE);

    }

    public void setAddUserClickListener(OnClickListener onClickListener) {
        // The root's listener is removed so that it does not take the taps meant for rl_addUser;
        // the tags are copied at this moment, so a later setLinkageCondition does not update them.
        ll_auto_condition_root.setClickable(false);
        ll_auto_condition_root.setOnClickListener(null);
        setTag(rl_addUser);
        rl_addUser.setOnClickListener(onClickListener);
    }

    public void setConditionClickListener(OnClickListener onClickListener) {
        ll_auto_condition_root.setClickable(false);
        ll_auto_condition_root.setOnClickListener(null);
        // Same tag snapshot as for the add-user row, written on rl_condition instead.
        setTag(rl_condition);
        rl_condition.setOnClickListener(onClickListener);
    }

    public void hideRoomView() {
        tv_device_floor_room.setVisibility(TextView.GONE);
    }

    public void setTimeText(String timeStr) {
        tv_time.setVisibility(TextView.VISIBLE);
        tv_time.setText(timeStr);
    }

    public void setWeekText(String weekStr) {
        tv_week.setVisibility(RelativeLayout.VISIBLE);
        tv_week.setText(weekStr);
    }


    public void hideRightArrow() {
        iv_arrow_right.setVisibility(ImageView.GONE);
    }

    public void setConditionTypeText(String text) {
        tv_condition_type.setText(text);
    }

    public void setConditionTypeText(int resid) {
        tv_condition_type.setText(resid);
    }

    public void setConditionImage(Drawable drawable) {
        img_scene_linkage_icon.setImageDrawable(drawable);
    }


    /**
     * 设置按钮的监听
     *
     * @param onClickListener
     */
    public void setClickListener(OnClickListener onClickListener) {
        // The tags go on the root, so its listener can read the bound condition and type from the
        // clicked view.
        setTag(ll_auto_condition_root);
        ll_auto_condition_root.setClickable(true);
        ll_auto_condition_root.setOnClickListener(onClickListener);
    }

    public void setCanClickable(boolean isCanClick) {
        ll_auto_condition_root.setClickable(isCanClick);
    }

    /**
     * Writes the tags on the given child, not on this view; for View arguments Java picks this
     * overload over View.setTag(Object). A null condition leaves any earlier condition tag on that
     * child in place.
     */
    private void setTag(View v) {
        if (linkageCondition != null) {
            v.setTag(R.id.auto_condition_view_condition_tag, linkageCondition);
        }
        v.setTag(R.id.auto_condition_view_condition_type_tag, conditionType);
    }

    public void setRoomText(String device_floor_room) {
        tv_device_floor_room.setText(device_floor_room);
    }

    public void setToAllMember() {
        tv_custom_memeber.setText(getResources().getString(R.string.intelligent_scene_all_users));
    }

    public void setToCustomMember(String conditionUserName) {
        tv_custom_memeber.setText(conditionUserName);
    }

    public LinkageCondition getLinkageCondition() {
        return linkageCondition;
    }

    /**
     * The value is only stored; children that already have a listener keep the old tag until a
     * listener setter runs again.
     */
    public void setLinkageCondition(LinkageCondition linkageCondition) {
        this.linkageCondition = linkageCondition;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        // Like the condition, the new type reaches the children's tags only on the next call to a
        // listener setter.
        this.conditionType = conditionType;
    }
}
