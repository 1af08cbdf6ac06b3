/*
 * Edits the linkage conditions of one device inside a list of conditions passed in through the
 * launching intent, and returns the whole edited list as the activity result. onCreate runs
 * initViews, initData and initWheels in that order. initData picks out the device's existing
 * conditions and builds a column of tagged option rows. initWheels fills two wheels, a floor wheel
 * of threshold directions and a room wheel of values, from ConditionOptions for the condition
 * type. Tapping a row either saves a fixed condition set at once or reveals the wheels, whose
 * positions the save button turns into a single condition that saveConditions splices into
 * linkageConditions before finishWithResult sends that shared list back.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.WheelBoAdapter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.smartscene.manager.condition.ConditionOptions;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.wheelview.TosAdapterView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen state lives in fields shared by all methods: floorIndex and roomIndex mirror the two
 * wheel positions, selectedValue holds the tapped row's code, and linkageConditions is both the
 * input list and the list returned. Only the floor wheel reports item selections to this activity,
 * through onItemSelected.
 */
public class EditConditionActivity extends BaseActivity implements TosAdapterView.OnItemSelectedListener {

    private NavigationBar navigationBar;
    private LinearLayout wheelLayout;
    private WheelView floorWheel;
    private WheelView roomWheel;
    private TextView deleteView;
    private RelativeLayout wheelRoot;
    /**
     * 联动条件
     */
    private List<LinkageCondition> linkageConditions;
    /**
     * 选中的条件
     */
    private List<LinkageCondition> selectedConditions;
    /**
     * 哪一种条件，例如湿度、温度等。
     */
    private int conditionType;
    private Device device;
    /**
     * Stays empty until initData copies a linkage id from the conditions; every condition built
     * here is stamped with it, and replaceWithLocalConditions only runs when it is non-empty.
     */
    private String linkageId = "";
    /**
     * Raw relation string from the intent; each built condition receives it both as is and through
     * LinkageConditionHelper.parseRelation.
     */
    private String conditionRelation;
    /**
     * Every case in initWheels fills this with threshold direction options, and the id of the
     * chosen entry becomes the operator argument of the condition built from the wheels.
     */
    private List<WheelBo> floorItems;
    /**
     * Which list this holds depends on conditionType, and for device type 18 onItemSelected swaps
     * the room wheel between the two light level lists.
     */
    private List<WheelBo> roomItems;
    private LinearLayout actionGroup;
    /**
     * 已选中的值！
     */
    private int selectedValue;
    /**
     * 是否为还没选择！
     */
    private boolean noSelection;
    /**
     * 第一个条件在所有条件中的位置
     */
    private int selectedIndex = -1;
    private ImageView leftIcon;
    private TextView rightTitle;
    private TextView deviceNameView;
    private TextView roomNameView;
    private LinearLayout titleDeviceRoomLayout;
    /**
     * Position on the floor wheel; set at start from the existing condition and refreshed from the
     * wheel after each fling and before a condition is built.
     */
    private int floorIndex;
    /**
     * Position on the room wheel, kept in step with the wheel the same way as floorIndex.
     */
    private int roomIndex;
    /**
     * Kept so onItemSelected can replace the room wheel's items without creating a new adapter.
     */
    private WheelBoAdapter roomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_condition);
        // The three steps must run in this order: initData reads the views found here, and
        // initWheels relies on selectedConditions, noSelection and the actionGroup visibility that
        // initData sets.
        initViews();
        initData();
        initWheels();
    }

    private void initViews() {
        actionGroup = (LinearLayout) findViewById(R.id.actionGroup);
        wheelLayout = (LinearLayout) findViewById(R.id.wheel_ll);
        wheelRoot = (RelativeLayout) findViewById(R.id.rl_wheel_root);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        floorWheel = (WheelView) findViewById(R.id.floor_wv);
        roomWheel = (WheelView) findViewById(R.id.room_wv);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        // Delete is handled in onClick; initData later shows it only when the device already has
        // conditions.
        deleteView.setOnClickListener(this);

    }

    /**
     * Reads the intent extras, collects this device's conditions, sets the title and the initial
     * button states, and builds one option row per condition code.
     */
    private void initData() {
        Intent intent = getIntent();
        // This list is edited in place by delete and saveConditions and is what finishWithResult
        // returns.
        linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
        conditionRelation = intent.getStringExtra("condition_relation");
        device = (Device) intent.getSerializableExtra("device");
        // Falls back to 6 when the extra is missing.
        conditionType = intent.getIntExtra("IntelligentSceneConditionType", 6);
        // Without a device nothing is collected and no option rows are built; only an error is
        // logged.
        if (device == null) {
            Logger2.getSceneLogger().e("the linkagecondition device is null");
        } else {
            selectedConditions = new ArrayList<>();
            if (!CollectionUtils.isEmpty(linkageConditions)) {
                int size = linkageConditions.size();
                for (int i = 0; i < size; i++) {
                    LinkageCondition condition = linkageConditions.get(i);
                    // Takes the id from the first condition, moving on to later ones only while
                    // the id found so far is still empty.
                    if (TextUtils.isEmpty(linkageId)) {
                        linkageId = condition.getLinkageId();
                    }
                    // Collects every condition of this device and remembers the index of the first
                    // one, which saveConditions later uses as the insert position. Example: the
                    // device matches at positions 2 and 3, so selectedIndex is 2 and two
                    // conditions are selected.
                    if (IdValidator.isEqual(device.getDeviceId(), condition.getDeviceId())) {
                        if (selectedIndex < 0) {
                            Logger2.getSceneLogger().i("要编辑的index:" + i);
                            selectedIndex = i;
                        }
                        selectedConditions.add(condition);
                    }
                }
            }
            // Must run before the button states below, because initTitle decides whether
            // rightTitle exists and whether the navigation bar is visible.
            initTitle();

            // An existing condition allows delete; otherwise the save buttons start greyed and
            // disabled until refreshRightButton enables them.
            if (!CollectionUtils.isEmpty(selectedConditions)) {
                deleteView.setVisibility(View.VISIBLE);
                noSelection = false;
            } else {
                noSelection = true;
                deleteView.setVisibility(View.GONE);
                // The navigation bar button is greyed only when the bar is the visible header.
                if (navigationBar.getVisibility() == View.VISIBLE) {
                    navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
                    navigationBar.getRightTextView().setEnabled(false);
                }
                // rightTitle is only looked up in initTitle's custom-header branch, so it may
                // still be null here.
                if (rightTitle != null && rightTitle.getVisibility() == View.VISIBLE) {
                    rightTitle.setEnabled(false);
                    rightTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
                }
            }
            // 含有此网关不显示下面列表
            if (!SceneUtil.getGatewayIdsNotTypeB().contains(device.getUid())) {
                // Each code in this list becomes one tappable row that keeps its code as an
                // Integer tag, which onClick and showSelectedValue read back.
                List<Integer> list = ConditionOptions.getConditionCodesForType(conditionType);
                if (!CollectionUtils.isEmpty(list)) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        int value = list.get(i);
                        TextView tb = new TextView(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.list_item_height));
                        tb.setLayoutParams(layoutParams);
                        tb.setGravity(Gravity.CENTER_VERTICAL);
                        int padding = (int) getResources().getDimension(R.dimen.padding_x4);
                        tb.setPadding(padding, 0, padding, 0);
                        tb.setTextSize(16);
                        tb.setBackgroundColor(getResources().getColor(R.color.white));
                        tb.setTextColor(getResources().getColor(R.color.black));

                        int resId = ConditionOptions.getConditionLabelRes(value);
                        String unit = ConditionOptions.getConditionDescription(value);
                        String text = getString(resId);
                        // Labels for codes 67 and 64 are format strings, filled here with the CO2
                        // concentration or PM content name before the unit description is appended
                        // after a space.
                        if (value ==67){
                            text = String.format(text, getString(R.string.linkage_condition_co2_concentration));
                        }else if (value ==64){
                            text = String.format(text, getString(R.string.linkage_condition_pm_content));
                        }

                        text = text + " " + unit;
                        tb.setText(text);
                        tb.setTag(value);
                        tb.setOnClickListener(this);
                        actionGroup.addView(tb);
                        // Separators go between rows only, so 4 rows get 3 LineViews.
                        if (i != size - 1) {
                            LineView lineView = new LineView(this);
                            actionGroup.addView(lineView);
                        }
                    }
                } else {
                    // An empty code list hides the row group as well.
                    actionGroup.setVisibility(View.GONE);
                }
            } else {
                actionGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses between the navigation bar and the custom device-and-room header; only the custom
     * branch finds leftIcon and rightTitle.
     */
    private void initTitle() {
        titleDeviceRoomLayout = (LinearLayout) findViewById(R.id.ll_title_device_room);

        // CO2 and PM types, and devices of type 0x72 or 0x81, use the navigation bar with a
        // formatted title; all others get the custom header with device and room names.
        if (conditionType == 34 || conditionType == 33
                || device.getDeviceType() == 0x72 || device.getDeviceType() == 0x81) {
            titleDeviceRoomLayout.setVisibility(View.GONE);
            navigationBar.setVisibility(View.VISIBLE);
            String title = getString(R.string.linkage_condition_value_specified);
            if (conditionType == 34) {
                title = String.format(title, getString(R.string.linkage_condition_co2));
            } else if (conditionType == 33) {
                title = String.format(title, getString(R.string.smart_scene_condition_pm_title));
            } else if (conditionType == 7) {
                title = String.format(title, getString(R.string.hum));
            } else if (conditionType == 8) {
                title = String.format(title, getString(R.string.tem));
            }
            navigationBar.setCenterTitleText(title);
        } else {
            titleDeviceRoomLayout.setVisibility(View.VISIBLE);
            navigationBar.setVisibility(View.GONE);
            leftIcon = (ImageView) findViewById(R.id.iv_title_left);
            rightTitle = (TextView) findViewById(R.id.tv_title_right);
            deviceNameView = (TextView) findViewById(R.id.tv_device_name);
            roomNameView = (TextView) findViewById(R.id.tv_room_name);
            deviceNameView.setText(device.getDeviceName());
            // The room name is looked up in the current family by the device's room id.
            String roomName = RoomFloorUtils.getRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
            roomNameView.setText(roomName);

            rightTitle.setVisibility(View.VISIBLE);
            leftIcon.setOnClickListener(this);
            // Both header buttons go through onClick, which forwards them to onBarLeftClick and
            // onBarRightClick.
            rightTitle.setOnClickListener(this);
        }
    }

    /**
     * Sets up both wheels from the condition type and the device's first condition, then decides
     * whether the wheels or the option rows are shown first.
     */
    private void initWheels() {
        // Only the device's first condition seeds the wheels.
        LinkageCondition existCondition = null;
        if (!CollectionUtils.isEmpty(selectedConditions)) {
            existCondition = selectedConditions.get(0);
            // A keyNo of 1 marks a condition built from an option row by buildLinkageConditions,
            // which carries no wheel values, so the wheels fall back to their defaults.
            if (existCondition.getKeyNo() == 1) {
                existCondition = null;
            }
        }
        // Operator position taken from the existing condition; the CO2, PM and type 19 cases below
        // force it to 1 when there is none.
        floorIndex = ConditionOptions.getSwitchStateValue(existCondition);
        switch (conditionType) {
            case 8:
                roomIndex = ConditionOptions.getTemperatureConditionValue(this, existCondition);
                floorItems = ConditionOptions.getThresholdDirectionOptions(mContext);
                roomItems = ConditionOptions.getTemperatureOptions(mContext);
                break;
            case 7:
                roomIndex = ConditionOptions.getHumidityConditionValue(existCondition);
                floorItems = ConditionOptions.getThresholdDirectionOptions(mContext);
                roomItems = ConditionOptions.getHumidityOptions(mContext);
                break;
            case 34:
                if (existCondition == null) {
                    // 如果是默认，则floor，即操作符则也默认
                    floorIndex = 1;
                }
                roomIndex = ConditionOptions.getCo2OptionIndex(existCondition);
                floorItems = ConditionOptions.getThresholdDirectionOptions(mContext);
                roomItems = ConditionOptions.getCo2Options(mContext);
                break;
            case 33:
                if (existCondition == null) {
                    // 如果是默认，则floor，即操作符则也默认
                    floorIndex = 1;
                }
                roomIndex = ConditionOptions.getPmOptionIndex(existCondition);
                floorItems = ConditionOptions.getThresholdDirectionOptions(mContext);
                roomItems = ConditionOptions.getPmOptions(mContext);
                break;
            case 19:
                if (existCondition == null) {
                    // 如果是默认，则floor，即操作符则也默认
                    floorIndex = 1;
                }
                roomIndex = ConditionOptions.getModeValue(existCondition);
                floorItems = ConditionOptions.getThresholdDirectionOptions(mContext);
                // Condition value 4, also used when there is no existing condition, selects
                // getLightLevel12Options; any other value selects getLightLevel23Options.
                int conditionValue = 4;
                if (existCondition != null) {
                    conditionValue = existCondition.getCondition();
                }
                if (conditionValue == 4) {
                    roomItems = ConditionOptions.getLightLevel12Options(mContext);
                } else {
                    roomItems = ConditionOptions.getLightLevel23Options(mContext);
                }

                break;
            // Other types leave floorItems and roomItems null and roomIndex at its default.
            default:
                break;
        }

        // Scroll cycling is off on both wheels, so positions do not wrap from the last item back
        // to the first.
        floorWheel.setScrollCycle(false);
        floorWheel.setOnEndFlingListener(floorFlingListener);
        floorWheel.setAdapter(new WheelBoAdapter(mContext, floorItems));
        floorWheel.setSelection(floorIndex);
        // Only the floor wheel notifies onItemSelected.
        floorWheel.setOnItemSelectedListener(this);
        roomWheel.setScrollCycle(false);
        roomWheel.setOnEndFlingListener(roomFlingListener);
        roomAdapter = new WheelBoAdapter(mContext, roomItems);
        roomWheel.setAdapter(roomAdapter);
        roomWheel.setSelection(roomIndex);
        // With an existing condition, its code picks the checked row and may reveal the wheels.
        // Without one, the wheels show at once when there are no rows and save is enabled;
        // otherwise they stay hidden until a row is tapped.
        if (!noSelection) {
            selectedValue = ConditionOptions.getConditionCode(conditionType, selectedConditions);
            showSelectedValue(selectedValue);
        } else {
            if (actionGroup.getVisibility() == View.GONE) {
                wheelLayout.setVisibility(View.VISIBLE);
                refreshRightButton();
            } else {
                wheelLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // Delete drops every condition of this device from the shared list, not only the
            // selected ones, and returns the list at once.
            case R.id.tvDelete:
                Iterator<LinkageCondition> iterator = linkageConditions.iterator();
                while (iterator.hasNext()) {
                    LinkageCondition condition = iterator.next();
                    if (IdValidator.isEqual(device.getDeviceId(), condition.getDeviceId())) {
                        Logger2.getSceneLogger().d("删除：" + condition);
                        iterator.remove();
                    }
                }
                // finishWithResult returns the list even when this device had nothing to remove.
                finishWithResult();
                break;
            case R.id.iv_title_left:
                onBarLeftClick(v);
                break;
            case R.id.tv_title_right:
                onBarRightClick(v);
                break;
            default:
                // Any other view is a generated option row; repeated taps within the InputUtils
                // window are ignored.
                if (InputUtils.isDoubleClick()) {
                    return;
                }
                if (v instanceof TextView) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Integer) {
                        // Rows whose code needs a threshold make showSelectedValue reveal the
                        // wheels, and the screen then waits for save; for any other code the
                        // wheels stay hidden and the fixed conditions are saved and returned
                        // straight away.
                        selectedValue = ObjectParser.integerOrZero(tag);
                        showSelectedValue(selectedValue);
                        if (wheelLayout.getVisibility() == View.GONE) {
                            saveConditions(buildLinkageConditions());
                            finishWithResult();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Checks the row whose tag equals selectedValue and unchecks the rest. For codes 56, 60, 64
     * and 67 it rewrites that row's text from the current wheel positions and shows the wheels;
     * any other matching code hides them.
     */
    private void showSelectedValue(Integer selectedValue) {
        // Without visible rows there is nothing to mark, and the wheel visibility is left
        // untouched.
        if (actionGroup.getVisibility() == View.GONE) {
            Logger2.getSceneLogger().i("未显示，不处理");
            return;
        }
        int count = actionGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = actionGroup.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) actionGroup.getChildAt(i);
                Object tag = textView.getTag();
                if (tag != null) {
                    Object obj = textView.getTag();
                    if (obj != null && obj instanceof Integer
                            && ObjectParser.integerOrZero(obj).intValue() == selectedValue.intValue()) {
                        setItemChecked(true, textView);
                        // Shadows the field: this is the id of the floor item at the current floor
                        // position, and id 3 reads as exceed while any other id reads as under.
                        int floorIndex = ObjectParser.integerOrZero(floorItems.get(this.floorIndex).getId());
                        if (selectedValue == 56) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(getString(R.string.tem))
                                    .append(floorIndex == 3 ? getString(R.string.smart_scene_condition_exceed)
                                            : getString(R.string.smart_scene_condition_under));
                            // The temperature comes from the room position through
                            // convertTemperatureValue and is converted to Fahrenheit only when
                            // matchesSensorUnit returns false, with the unit string chosen by the
                            // same flag.
                            int temperate = ConditionOptions.convertTemperatureValue(getApplicationContext(), this.roomIndex);
                            boolean isShowC = SensorUnitPrefs.matchesSensorUnit(getString(R.string.conditioner_temperature_unit),
                                    getString(R.string.conditioner_temperature_unit));

                            if (!isShowC) {
                                temperate = ValueConverter.celsiusToFahrenheit(temperate);
                            }
                            builder.append(temperate);
                            builder.append(isShowC ? getString(R.string.conditioner_temperature_unit)
                                    : getString(R.string.conditioner_temperature_unit1));
                            textView.setText(builder.toString());
                            wheelLayout.setVisibility(View.VISIBLE);
                        } else if (selectedValue == 60) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(getString(R.string.hum))
                                    .append(floorIndex == 3 ? getString(R.string.smart_scene_condition_exceed)
                                            : getString(R.string.smart_scene_condition_under))
                                    .append("" + ConditionOptions.toHumidityCode(this.roomIndex))
                                    .append("%");
                            textView.setText(builder.toString());
                            wheelLayout.setVisibility(View.VISIBLE);
                        } else if (selectedValue == 64) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(getString(R.string.linkage_condition_pm_content))
                                    .append(floorIndex == 3 ? getString(R.string.smart_scene_condition_exceed)
                                            : getString(R.string.smart_scene_condition_under))
                                    .append("" + ConditionOptions.getPmValueAt(this.roomIndex))
                                    .append(getString(R.string.xinfeng_pm_unit));
                            textView.setText(builder.toString());
                            wheelLayout.setVisibility(View.VISIBLE);
                        } else if (selectedValue == 67) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(getString(R.string.linkage_condition_co2_concentration))
                                    .append(floorIndex == 3 ? getString(R.string.smart_scene_condition_exceed)
                                            : getString(R.string.smart_scene_condition_under))
                                    .append(ConditionOptions.getCo2ValueAt(this.roomIndex))
                                    .append(getString(R.string.xinfeng_co2_unit));
                            textView.setText(builder.toString());
                            wheelLayout.setVisibility(View.VISIBLE);
                        } else {
                            wheelLayout.setVisibility(View.GONE);
                        }
                    } else {
                        setItemChecked(false, textView);
                    }
                }

            }
        }

    }

    /**
     * A checked row gets a choice icon at its right edge, themed when fontColor is non-empty, and
     * enables the save buttons; unchecking only removes the icon.
     */
    private void setItemChecked(boolean checked, TextView textView) {
        if (checked) {
            Drawable drawable;
            if (!TextUtils.isEmpty(fontColor)) {
                drawable = ThemeDrawableFactory.getInstance().getChoiceIconDrawable(getApplicationContext());
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // Compound drawables need explicit bounds; the drawable's minimum size is used.
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            refreshRightButton();
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Enables both save buttons and tints the visible ones with the app font color. If
     * Color.parseColor cannot read the color string, the exception is caught, and the buttons stay
     * enabled in their old color.
     */
    private void refreshRightButton() {
        // The navigation bar's button is enabled even when the bar is hidden.
        navigationBar.getRightTextView().setEnabled(true);
        if (rightTitle != null) {
            rightTitle.setEnabled(true);
        }

        try {
            int fontColor = Color.parseColor(AppSettingUtil.getFontColor());
            if (navigationBar.getVisibility() == View.VISIBLE) {
                navigationBar.getRightTextView().setTextColor(fontColor);
            }
            if (rightTitle != null && rightTitle.getVisibility() == View.VISIBLE) {
                rightTitle.setTextColor(fontColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存
     *
     */
    @Override
    public void onBarRightClick(View view) {
        // Hidden wheels mean no threshold edit is pending, so the screen closes without setting a
        // result.
        if (wheelLayout.getVisibility() == View.GONE) {
            Logger2.getSceneLogger().w("滚轮没显示，没有修改内容，直接返回");
            finish();
            return;
        }
        // Fast repeat taps are ignored, so one save builds and inserts the condition only once.
        if (!ClickUtil.isFastDoubleClick()) {
            List<LinkageCondition> linkageConditionsByWheel = buildSelectedCondition();
            saveConditions(linkageConditionsByWheel);
            finishWithResult();
        }
    }

    /**
     * Sends the whole shared list back with RESULT_OK, not just this device's part.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 取消编辑,直接退出
     *
     */
    @Override
    public void onBarLeftClick(View view) {
        // Cancelling finishes without setting a result, so no edited list is returned.
        cancel();
    }

    private void cancel() {
        finish();
    }

    /**
     * 滚轮滚动结束后触发，然后显示滚轮滚挖停止位置的值！
     */
    private TosGallery.OnEndFlingListener floorFlingListener = new TosGallery.OnEndFlingListener() {

        @Override
        public void onEndFling(TosGallery v) {
            WheelBo wheelBo = (WheelBo) v.getSelectedItem();
            Logger2.getCommLogger().d("onEndFling(left)-wheelBo:" + wheelBo + "," + v.getSelectedItemPosition());
            // Snaps the wheel to the item it stopped on, then copies both wheel positions so the
            // checked row's text follows the wheels.
            floorWheel.setSelection(v.getSelectedItemPosition());
            floorIndex = floorWheel.getSelectedItemPosition();
            roomIndex = roomWheel.getSelectedItemPosition();
            showSelectedValue(selectedValue);
        }
    };
    /**
     * Works the same way as floorFlingListener but for the room wheel; both refresh floorIndex and
     * roomIndex together, because the row label needs both.
     */
    private TosGallery.OnEndFlingListener roomFlingListener = new TosGallery.OnEndFlingListener() {

        @Override
        public void onEndFling(TosGallery v) {
            WheelBo wheelBo = (WheelBo) v.getSelectedItem();
            Logger2.getCommLogger().d("onEndFling(right)-wheelBo:" + wheelBo + "," + v.getSelectedItemPosition());
            roomWheel.setSelection(v.getSelectedItemPosition());
            floorIndex = floorWheel.getSelectedItemPosition();
            roomIndex = roomWheel.getSelectedItemPosition();
            showSelectedValue(selectedValue);
        }
    };

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // Only device type 18 reacts: floor position 0 loads getLightLevel23Options into the room
        // wheel and any other position loads getLightLevel12Options, reusing the same adapter.
        if (device != null && device.getDeviceType() == 18) {
            if (position == 0){
                roomAdapter.setItems(ConditionOptions.getLightLevel23Options(mContext));
            }else {
                roomAdapter.setItems(ConditionOptions.getLightLevel12Options(mContext));
            }
        }

    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }

    /**
     * 点击条目时生成对应的联动条件
     */
    private List<LinkageCondition> buildLinkageConditions() {
        // Each row code maps to fixed conditions. Codes 53, 57 and 62 yield a pair whose third
        // argument is 3 and then 4, which is the slot the floor wheel id fills in
        // buildSelectedCondition. The other listed codes yield one condition, and unknown codes
        // yield an empty list, which saveConditions ignores.
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        switch (selectedValue) {
            case 53: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 18,
                        3, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 28,
                        4, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 54: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 10,
                        4, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 55:
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 29,
                        3, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
                break;
            case 57: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 45,
                        3, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 75,
                        4, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 58:
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 40,
                        4, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
                break;
            case 59: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 80,
                        3, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 61: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 35,
                        4, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 62: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 36,
                        3, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 75,
                        4, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 63: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 76,
                        3, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 65: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 1000,
                        4, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            case 66: {
                linkageConditions.add(LinkageConditionHelper.createLinkageCondition(device, 2000,
                        3, conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                        conditionRelation));
            }
            break;
            default:
                break;
        }
        // keyNo 1 marks these as row-built, which makes initWheels ignore them when the screen is
        // opened again.
        if (!CollectionUtils.isEmpty(linkageConditions)) {
            for (LinkageCondition lc : linkageConditions) {
                lc.setLinkageId(linkageId);
                lc.setKeyNo(1);
            }
        }
        return linkageConditions;
    }

    /**
     * 根据滚轮选中的值生成对应的联动条件
     */
    private List<LinkageCondition> buildSelectedCondition() {
        // Any failure, such as a wheel position outside its item list or null items, is logged and
        // yields an empty list. saveConditions ignores that list, while onBarRightClick still
        // returns the unchanged list.
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        try {
            // Positions are read fresh from the wheels rather than taken from the fields, and then
            // stored back into them.
            floorIndex = floorWheel.getSelectedItemPosition();
            WheelBo floorWheelBo = floorItems.get(floorIndex);
            roomIndex = roomWheel.getSelectedItemPosition();
            WheelBo roomWheelBo = roomItems.get(roomIndex);
            int value = -1;
            // value stays -1 for types without a case here; types 19 and 20 combine both wheel
            // positions through getSwitchModeCode.
            switch (conditionType) {
                case 8:
                    value = ConditionOptions.convertTemperatureValue(this, roomIndex);
                    break;
                case 7:
                    value = ConditionOptions.toHumidityCode(roomIndex);
                    break;
                case 19:
                    value = ConditionOptions.getSwitchModeCode(floorIndex, roomIndex);
                    break;
                case 34:
                    value = ConditionOptions.getCo2ValueAt(roomIndex);
                    break;
                case 33:
                    value = ConditionOptions.getPmValueAt(roomIndex);
                    break;
                case 20:
                    value = ConditionOptions.getSwitchModeCode(floorIndex, roomIndex);
                    break;
            }
            // The floor item's id becomes the operator argument; keyNo 0 marks the condition as
            // wheel-built, so initWheels restores the wheels from it next time.
            LinkageCondition linkageCondition = LinkageConditionHelper.createLinkageCondition(device, value,
                    ObjectParser.integerOrZero(floorWheelBo.getId()), conditionType, LinkageConditionHelper.parseRelation(conditionRelation),
                    conditionRelation);
            linkageCondition.setLinkageId(linkageId);
            linkageCondition.setKeyNo(0);
            linkageConditions.add(linkageCondition);
        } catch (Exception e) {
            Logger2.getCommLogger().exception(e);
        }

        return linkageConditions;
    }

    /**
     * @param newLinkageConditions 准备要保存的的联动条件
     */
    private void saveConditions(List<LinkageCondition> newLinkageConditions) {
        // An empty list changes nothing.
        if (!CollectionUtils.isEmpty(newLinkageConditions)) {
            // noSelection means the device had no condition when the screen opened.
            if (noSelection) {
                // 原联动条件中尚未有此设备的条件，添加到linkageConditions中即可
                if (linkageConditions==null || linkageConditions.size()<4){
                    linkageConditions = LinkageConditionUtil.buildLinkageConditions(device, linkageConditions, conditionType,
                            LinkageConditionHelper.parseRelation(conditionRelation), conditionRelation);
                    // 只移除此设备的第一个条件
                    Iterator<LinkageCondition> iterator = linkageConditions.iterator();
                    while (iterator.hasNext()) {
                        LinkageCondition condition = iterator.next();
                        if (IdValidator.isEqual(device.getDeviceId(), condition.getDeviceId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                linkageConditions.addAll(newLinkageConditions);
            } else {
                // 原联动条件中已有此设备的条件，先从linkageConditions中移除，再添加到linkageConditions
                //删除原联动
                Iterator<LinkageCondition> iterator = linkageConditions.iterator();
                while (iterator.hasNext()) {
                    LinkageCondition condition = iterator.next();
                    if (IdValidator.isEqual(device.getDeviceId(), condition.getDeviceId())) {
                        iterator.remove();
                    }
                }
                // Removal can shrink the list down to or below the old index, in which case the
                // new conditions are appended; otherwise they take the old place. Example: [A, X1,
                // X2, B], with X the device and selectedIndex 1, becomes [A, B], and the new ones
                // go in at 1, giving [A, N, B].
                if (selectedIndex >= linkageConditions.size()) {
                    linkageConditions.addAll(newLinkageConditions);
                } else {//插入新的联动数据
                    linkageConditions.addAll(selectedIndex, newLinkageConditions);
                }
                // Runs only after edits to conditions the device already had.
                replaceWithLocalConditions();
            }
        }
    }

    /**
     * 用本地已保存的相同联动条件替换新生成的条件
     */
    private void replaceWithLocalConditions() {
        LinkageConditionDao dao = LinkageConditionDao.getInstance();
        // A linkage id is needed to query the DAO, and there must be conditions to compare.
        if (!TextUtils.isEmpty(linkageId) && !CollectionUtils.isEmpty(linkageConditions)) {
            List<LinkageCondition> localLinkageConditions = dao.listByLinkageId(linkageId);
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition serverLinkageCondition = linkageConditions.get(i);
                // Conditions of linkage type 1, 2 or 9 are kept as built.
                if ((serverLinkageCondition
                        .getLinkageType() == 1)
                        || (serverLinkageCondition
                        .getLinkageType() == 2)
                        || (serverLinkageCondition.getLinkageType() == 9)) {
                    continue;
                }
                // The first local condition that isEqualByLocal matches replaces the built one at
                // the same index, so the list order and size stay the same.
                for (LinkageCondition localLinkageCondition : localLinkageConditions) {
                    //遍历设备联动列表找出指定的联动数据，
                    if ((LinkageCondition.isEqualByLocal(
                            serverLinkageCondition, localLinkageCondition))) {
                        Logger2.getSceneLogger().i("新生成的linkageCondition：" + serverLinkageCondition);
                        Logger2.getSceneLogger().i("替换为本地的linkageCondition：" + localLinkageCondition);
                        // serverLinkageCondition替换为localLinkageCondition
                        linkageConditions.set(i, localLinkageCondition);
                        break;
                    }
                }

            }
        }
    }
}
