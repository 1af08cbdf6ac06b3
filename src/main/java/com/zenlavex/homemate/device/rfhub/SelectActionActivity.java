/*
 * Lists the actions available for a device and returns the chosen one to the caller. The actions
 * come from DeviceIconUtil using the inherited device, selectedAction and actionType. showActions
 * builds one TextView per action, tagged with its Action, and updateSelection puts a check icon on
 * the rows matching selectedAction. A tap stores the tapped action and finishes at once, unless
 * its command is "temperature setting". In that case a temperature seekbar appears and writes into
 * value3 until the user leaves. Every exit path goes through onBackPressed, which always returns
 * RESULT_OK with the current selectedAction under "action".
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.device.water.CustomSeekbar;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备动作界面.
 */
public class SelectActionActivity extends BaseActionActivity implements CustomSeekbar.OnSeekbarChangeListener {
    private LinearLayout ll_actionGroup;
    private CustomSeekbar cs_seekbar;
    /**
     * loadActions may replace this with null; showActions treats null as an empty list.
     */
    private List<Action> actionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_time_select_action);
        loadActions();
        showActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has built the rows, so the preselected action is checked on first
        // display and again on every resume.
        updateSelection(selectedAction);
    }

    /**
     * 加载动作列表.
     */
    private void loadActions() {
        actionList = DeviceIconUtil.getDeviceActions(device, selectedAction, actionType, FamilyManager.getCurrentFamilyId());
    }

    /**
     * 显示动作列表.
     */
    private void showActions() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_set_panel_title));
        ll_actionGroup = (LinearLayout) findViewById(R.id.actionGroup);
        // Clears old rows first, so calling this again does not duplicate the list.
        ll_actionGroup.removeAllViews();

        int len = actionList != null ? actionList.size() : 0;
        for (int i = 0; i < len; i++) {
            Action action = actionList.get(i);
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height));
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            int padding_x4 = (int) getResources().getDimension(R.dimen.padding_x4);
            tv.setPadding(padding_x4, 0, padding_x4, 0);
            tv.setTextSize(16);
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            tv.setText(action.getKeyName());
            // The tag is the only link from a row back to its Action; updateSelection and onClick
            // both read it.
            tv.setTag(action);
            tv.setOnClickListener(this);
            ll_actionGroup.addView(tv);

            // Dividers go only between rows: three actions give tv, line, tv, line, tv, which is
            // five children.
            if (i != len - 1) {
                LineView lineView = new LineView(this);
                ll_actionGroup.addView(lineView);
            }
        }
    }


    /**
     * 更新已选动作选项
     */
    private void updateSelection(Action action) {
        // A null action leaves every row as it is. Children that are not TextViews, or that have
        // no tag, are skipped.
        if (action != null) {
            int count = ll_actionGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                if ((ll_actionGroup.getChildAt(i) instanceof TextView)) {
                    TextView tv = (TextView) ll_actionGroup.getChildAt(i);
                    if (tv.getTag() == null) {
                        continue;
                    }
                    Object obj = tv.getTag();
                    if (obj != null && obj instanceof Action) {
                        updateItemCheck(action, obj, tv);
                    } else {
                        setItemChecked(false, tv);
                    }
                }
            }
            // The seekbar is added after the marks are updated, and only when the selected command
            // is "temperature setting".
            if (isTemperatureSetting()) {
                showTemperatureSeekbar(action.getValue3());
            }
        }
    }


    /**
     * 更新单个选项的选中状态.
     */
    private void updateItemCheck(Action action, Object obj, TextView tv) {
        // Returns without touching the row when the selected action has no command, so rows keep
        // their previous marks.
        if (action == null || StringUtil.isEmpty(action.getCommand())) {
            return;
        }
        // Chooses how a row matches the selection: by command string for actionType 7 or the
        // listed device kinds, by pulse number for type-52 devices that are not camera children,
        // and by value1 otherwise.
        if (actionType == 7 || device != null && (
                DeviceTypeHelper.getInstance().isType57Device(device)
                        || (BindTool.isFamilyDevice(device) && (actionType == 3 || actionType == 2))
                        || device.getDeviceType() == 1 || device.getDeviceType() == 102 || device.getDeviceType() == 10
                        || DeviceTypeHelper.getInstance().isType118Device(device)
                        || (device.getDeviceType() == 36 && !DeviceTypeHelper.isFlaggedDevice(device)))) {
            if (((Action) obj).getCommand().equals(action.getCommand())) {
                setItemChecked(true, tv);
            } else {
                setItemChecked(false, tv);
            }
        } else if (device != null &&
                DeviceTypeHelper.getInstance().isType52Device(device)
                && !DeviceTypeHelper.isCameraChildDevice(device)) {
            if (((Action) obj).getPluseNum() == action.getPluseNum()) {
                setItemChecked(true, tv);
            } else {
                setItemChecked(false, tv);
            }
        } else {
            if (((Action) obj).getValue1() == action.getValue1()) {
                setItemChecked(true, tv);
            } else {
                setItemChecked(false, tv);
            }
        }
    }


    /**
     * 设置选项已选或者未选.
     */
    private void setItemChecked(boolean isChecked, TextView tv) {
        if (isChecked) {
            Drawable drawable;
            // A set theme font colour selects the themed check icon; otherwise the built-in
            // icon_choice is used.
            if (!TextUtils.isEmpty(fontColor)) {
                drawable = ThemeDrawableFactory.getInstance().getChoiceIconDrawable(mContext);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat taps are ignored, so one tap cannot both select and trigger a second
        // finish.
        if (!InputUtils.isDoubleClick() && (v instanceof TextView)) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Action) {
                Action checkedAction = (Action) tag;
                selectedAction = checkedAction;
                updateSelection(selectedAction);

                // A temperature action keeps the screen open so the seekbar can be used; the user
                // leaves through the bar or the back key.
                if (!isTemperatureSetting()) {
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK even when selectedAction is null, so callers must handle a null
        // "action" extra.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", selectedAction);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 显示空调温度选择seekbar.
     */
    public void showTemperatureSeekbar(int initTevmperature) {
        // The seekbar is built only once, so later calls, including a reselection, neither move it
        // nor reset value3.
        if (cs_seekbar == null) {
            // A value of 0 counts as unset and becomes 75, which sits at index 3 of the list.
            if (initTevmperature == 0) {
                initTevmperature = 75;
            }
            ArrayList<String> temperatureList = new ArrayList<String>();
            // The list holds eight values, 60 to 95 in steps of 5, because 5 is added before each
            // value is stored, starting from 55.
            for (int i = 0, temperature = 55; i < 8; i++) {
                temperature = temperature + 5;
                temperatureList.add(String.valueOf(temperature));
            }
            cs_seekbar = new CustomSeekbar(this);
            cs_seekbar.setItems(temperatureList);
            cs_seekbar.setProgress(temperatureList.indexOf(String.valueOf(initTevmperature)));
            cs_seekbar.setmResponseOnTouch(this);
            ll_actionGroup.addView(cs_seekbar);
            if (selectedAction != null) {
                // Writes the starting temperature into the action, so a value is returned even if
                // the seekbar is never moved.
                selectedAction.setValue3(initTevmperature);
            }
        }
    }


    @Override
    public void onProgressChanged(int temperature) {
        if (selectedAction != null) {
            // Each seekbar change overwrites value3 of the selected action; the result sent by
            // onBackPressed carries the last value.
            selectedAction.setValue3(temperature);
        }
    }


    /**
     * 是否为温度设置.
     */
    public boolean isTemperatureSetting() {
        // The command must equal "temperature setting", ignoring case; a null command or a null
        // selection gives false.
        return selectedAction != null && (selectedAction.getCommand() != null && selectedAction.getCommand().equalsIgnoreCase("temperature setting"));
    }
}
