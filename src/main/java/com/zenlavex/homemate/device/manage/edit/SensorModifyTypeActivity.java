/*
 * Shows a grid of sub-types for the current device and changes the device's sub-type when one is
 * tapped. onCreate picks three parallel tables (icons, names, values) from DeviceResourceTables:
 * table set 1 for device type 93, set 2 for link types and set 3 for other link types. The adapter
 * draws one cell per entry and tags each icon with its value. A tap either sends the change at
 * once or first asks whether to rename the device to the tapped entry's name. modifySubType edits
 * the device in place and sends it through SubDeviceTypeModel, and onResultReturn then renames and
 * closes, closes directly, or rolls back the selection and the sub-type.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SubDeviceTypeModel;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceResourceTables;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * 选择设备子类型[设备子类型修改界面]
 */
public class SensorModifyTypeActivity extends BaseControlActivity implements AdapterView.OnItemClickListener, ExtendedResultListener, ResultListener {
    /**
     * 当前选择的子代码
     */
    private int selectedType = -1;
    /**
     * 请求前选中的子代码
     */
    private int previousType = -1;
    /**
     * 请求前设备的子类型
     */
    private int previousSubType;

    /**
     * 子类型图标
     */
    private int[] typeIcons;
    /**
     * 子类型名称
     */
    private int[] typeNames;
    /**
     * 子类型编号
     */
    private int[] typeValues;
    /**
     * 子类型网格
     */
    private GridView typeGrid;
    /**
     * 顶栏
     */
    private NavigationBar navBar;
    /**
     * 文字是否改变过？
     */
    private boolean nameChanged;
    /**
     * 新设备名称
     */
    private String newName;
    /**
     * 修改子类型的请求
     */
    private SubDeviceTypeModel deviceModel;
    /**
     * 设备类型适配器
     */
    private SensorTypeAdapter sensorTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_type);
        navBar = (NavigationBar) findViewById(R.id.nbTitle);
        typeGrid = (GridView) findViewById(R.id.gview);
        // Without a device no adapter or model is created, which is why onRefresh and onDestroy
        // check them for null.
        if (device == null) {
            return;
        }

        if (device.getDeviceType() == 93) {
            typeGrid.setNumColumns(2);
            // For type 93 a sub-type of 0 keeps -1 here, so no cell is checked; a non-zero
            // sub-type checks the cell whose value equals it.
            selectedType = device.getSubDeviceType() == 0 ? selectedType : device.getSubDeviceType();
            // The result holds three arrays indexed by grid position (icons, names, values);
            // getView reads all three with the same index, so they must have equal length.
            int[][] resourceArray = DeviceResourceTables.getResourceArrays(device.getDeviceType(), 1);
            typeIcons = resourceArray[0];
            typeNames = resourceArray[1];
            typeValues = resourceArray[2];
        } else if (device != null && DeviceIconUtil.isLinkDeviceType(device.getDeviceType())) {
            // Link types keep 0 as the selection when no sub-type is set, unlike type 93, so a
            // cell whose value is 0 shows as checked.
            selectedType = device.getSubDeviceType() == 0 ? 0 : device.getSubDeviceType();
            navBar.setCenterTitleText(getString(R.string.link_device));
            typeGrid.setNumColumns(3);
            int[][] resourceArray = DeviceResourceTables.getResourceArrays(device.getDeviceType(), 2);
            typeIcons = resourceArray[0];
            typeNames = resourceArray[1];
            typeValues = resourceArray[2];
        } else if (device != null && DeviceIconUtil.isOtherLinkDeviceType(device.getDeviceType())) {
            selectedType = device.getSubDeviceType() == 0 ? 0 : device.getSubDeviceType();
            navBar.setCenterTitleText(getString(R.string.link_device));
            typeGrid.setNumColumns(3);
            int[][] resourceArray = DeviceResourceTables.getResourceArrays(device.getDeviceType(), 3);
            typeIcons = resourceArray[0];
            typeNames = resourceArray[1];
            typeValues = resourceArray[2];
        }
        sensorTypeAdapter = new SensorTypeAdapter();
        typeGrid.setOnItemClickListener(this);
        typeGrid.setAdapter(sensorTypeAdapter);
        // The model reports the result of each sub-type request back to onResultReturn of this
        // activity.
        initDeviceModel();
    }

    /**
     * 初始化修改子类型的请求
     */
    private void initDeviceModel() {
        deviceModel = new SubDeviceTypeModel(this);
        deviceModel.setEventDataListener(this);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Stays null when onCreate returned early for a missing device.
        if (sensorTypeAdapter != null) {
            sensorTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
        // The sub-type value comes from the tag getView put on the tapped cell's icon, not from
        // the position.
        int temp = (Integer) view.findViewById(R.id.iconIv).getTag();
        // Tapping the cell that is already checked does nothing.
        if (temp != selectedType) {
            // The redraw runs on a later layout pass, so it sees the selectedType assigned just
            // below.
            sensorTypeAdapter.notifyDataSetChanged();
            // previousType lets onResultReturn restore the checked cell if the request fails.
            previousType = selectedType;
            selectedType = temp;
            if (device != null && device.getDeviceType() == 93) {
                nameChanged = false;
                modifySubType(selectedType);
            } else if (device != null && DeviceIconUtil.isLinkDeviceType(device.getDeviceType()) && selectedType == typeValues[typeValues.length - 1]) {
                nameChanged = false;
                modifySubType(selectedType);
            } else if (device != null && DeviceIconUtil.isOtherLinkDeviceType(device.getDeviceType()) && selectedType == typeValues[typeValues.length - 1]) {
                nameChanged = false;
                modifySubType(selectedType);
            } else {
                // The proposed name is the tapped entry's string, kept in newName for the rename
                // that follows a successful sub-type change.
                newName = getString(typeNames[position]);
                confirmModifyName(newName, selectedType);
            }
        }
    }

    /**
     * 修改设备子类型
     *
     * @param subDeviceType 子类型
     */
    private void modifySubType(int subDeviceType) {
        // The old sub-type is saved before the device is changed in place, because the request
        // carries the edited device and a failed result must write the old value back.
        previousSubType = device.getSubDeviceType();
        device.setSubDeviceType(subDeviceType);
        deviceModel.setSubDeviceType(userName, device);
        // The progress bar is cancelled in onResultReturn, whatever the result.
        navBar.showLoadProgressBar();
    }

    /**
     * 询问是否要重置设备名称
     *
     * @param newName       新的名称
     * @param subDeviceType 选中的设备子类型
     */
    private void confirmModifyName(String newName, final int subDeviceType) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // The tapped entry's name is filled into the question. Both buttons send the same sub-type
        // change; only nameChanged differs, and it decides whether onResultReturn also renames the
        // device.
        dialog.showIgnoreAndYesTwoBtnDialog(String.format(getString(R.string.ask_modify_name), newName), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // First button: the sub-type changes and the current name is kept.
                nameChanged = false;
                dialog.dismiss();
                modifySubType(subDeviceType);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Second button: the device is renamed to newName once the sub-type change
                // succeeds.
                nameChanged = true;
                dialog.dismiss();
                modifySubType(subDeviceType);
            }
        });
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        navBar.cancelLoadProgressBar();
        // A result of 0 is success; any other value is shown as an error code.
        if (event.getResult() == 0) {
            if (device != null) {
                // The device is reloaded from DeviceDao so later steps use the stored record; it
                // can come back null, and the checks below allow for that.
                device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                if (device != null && (DeviceIconUtil.isLinkDeviceType(device.getDeviceType()) || DeviceIconUtil.isOtherLinkDeviceType(device.getDeviceType()))) {
                    // Link and other link devices also refresh widgets and post a "device" view
                    // event.
                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                    ViewEvent.postViewEvent("device");
                }
                // The rename reuses addDeviceToRoom with the device's current type, room and IR
                // device id, so only the name changes; the screen closes only when this second
                // call succeeds.
                if (nameChanged) {
                    // 设备子类型还要修改设备的名称
                    HomeApi.addDeviceToRoom(userName, uid, device.getDeviceId(), newName, device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), null, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            if (event.getResult() == 0) {
                                if (device != null && (DeviceIconUtil.isLinkDeviceType(device.getDeviceType()) || DeviceIconUtil.isOtherLinkDeviceType(device.getDeviceType()))) {

                                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                                    ViewEvent.postViewEvent("device");
                                }
                                finish();
                            } else {
                                // On rename failure the new sub-type stays in place, because the
                                // first request already succeeded; the grid redraws and the error
                                // is shown.
                                sensorTypeAdapter.notifyDataSetChanged();
                                navBar.cancelLoadProgressBar();
                                showError(event.getResult());
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        } else {
            // A failed sub-type request puts back both the checked cell and the sub-type saved in
            // modifySubType.
            selectedType = previousType;
            device.setSubDeviceType(previousSubType);
            sensorTypeAdapter.notifyDataSetChanged();
            navBar.cancelLoadProgressBar();
            showError(event.getResult());
        }
    }

    /**
     * 根据错误码显示错误信息
     *
     * @param error 错误码
     */
    private void showError(int error) {
        // When DeviceTypeHelper reports the device as not LAN supported, error 8 is shown as
        // 10373; every other code is shown unchanged.
        if (!DeviceTypeHelper.getInstance().isLanSupported(device) && error == 8) {
            error = 10373;
        }
        ToastUtil.showErrorCode(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceModel != null) {
            // Stops the model's result processing once the activity is destroyed.
            deviceModel.stopProcessResult();
        }
    }

    /**
     * 设备类型适配器
     */
    class SensorTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per icon; the name and value arrays are read at the same index.
            return typeIcons.length;
        }

        @Override
        public Object getItem(int i) {
            // onItemClick identifies cells by the icon tag, not by item or id.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            ViewHolder2 viewHolder;
            // 复用convertView，提高效率
            if (v == null) {
                viewHolder = new ViewHolder2();
                v = LayoutInflater.from(SensorModifyTypeActivity.this).inflate(R.layout.item_sensor_type, null);
                viewHolder.typeText = (TextView) v.findViewById(R.id.typeTV);
                viewHolder.checkIcon = (ImageView) v.findViewById(R.id.checkIv);
                viewHolder.iconImage = (ImageView) v.findViewById(R.id.iconIv);
                // The holder is the tag of the row view, while the sub-type value is the tag of
                // the icon view inside it.
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) v.getTag();
            }
            // Set on every bind, because a recycled view still carries the value of its previous
            // position.
            viewHolder.iconImage.setTag(typeValues[i]);
            viewHolder.iconImage.setImageResource(typeIcons[i]);
            viewHolder.typeText.setText(typeNames[i]);
            // This runs during drawing and writes the field: a selection that isType46To49 accepts
            // is replaced by the third table value, typeValues[2], and stays replaced for later
            // taps and results.
            if (DeviceTypeHelper.isType46To49(selectedType)) {
                selectedType = typeValues[2];
            }
            viewHolder.checkIcon.setImageDrawable(ThemeDrawableFactory.getInstance().getDeviceChoicedDrawable(SensorModifyTypeActivity.this));
            // Cells whose value equals selectedType show the check mark; at -1 none do.
            viewHolder.checkIcon.setVisibility(selectedType == typeValues[i] ? View.VISIBLE : View.GONE);
            return v;
        }

        class ViewHolder2 {
            TextView typeText;
            ImageView checkIcon;
            ImageView iconImage;
        }
    }
}
