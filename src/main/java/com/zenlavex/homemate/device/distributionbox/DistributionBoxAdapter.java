/*
 * Supplies the list rows for the outlets of one distribution box, keyed by device uid. The
 * constructor and both update methods store the caller's uid list and maps, then call
 * moveGateToEnd so that the uid named by the box's "general_gate" setting is the last row. getView
 * reads the cached box data for each uid and picks one info line: a red alarm message, a gray
 * paused-timing line, or black power and monthly energy text from buildPowerEnergyText. Missing
 * values are shown as "--".
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.TimingHelper;
import com.zenlavex.homemate.util.NumberUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 如果显示"--",表示没有采集到数据
 *
 */
public class DistributionBoxAdapter extends BaseAdapter {

    /**
     * Row order; getCount, getDevice and getView all index into this list. moveGateToEnd reorders
     * it in place, and because the caller's list is stored by reference, the caller sees the new
     * order as well.
     */
    protected List<String> uids = new ArrayList<String>();

    /**
     * On/off status per uid; a uid with no entry is drawn as switched on.
     */
    protected LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<String, DeviceStatus>();

    /**
     * Device per uid, set only in the constructor, so updateData and updateUids keep using this
     * map. A uid missing from it yields a null item and no name.
     */
    protected LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<String, Device>();

    /**
     * Comes from the application's shared context and is used for drawables and strings, while
     * getView inflates rows with the parent's own context.
     */
    private Context context;

    /**
     * 没有数据时显示"--"。
     */
    private String placeholder = "--";

    /**
     * Uid of the box itself, used only to look up its "general_gate" setting.
     */
    private String uid;
    /**
     * Current family id, read once at construction and passed to the monthly energy lookup.
     */
    private String familyId;
    /**
     * Uid of the main-breaker row as last read by moveGateToEnd, or "" when the box has no such
     * setting; getView compares each row's uid against it.
     */
    private String gateUid;

    /**
     * Delegates to getDevice, so the item is the Device for that row and may be null.
     */
    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    /**
     * uid is assigned before moveGateToEnd, which needs it to find the gate setting.
     */
    public DistributionBoxAdapter(String uid, List<String> uids, LinkedHashMap<String, Device> deviceMap, LinkedHashMap<String, DeviceStatus> statusMap) {
        this.context = ViHomeProApp.getSharedContext();
        this.uid = uid;
        this.uids = uids;
        this.deviceMap = deviceMap;
        this.statusMap = statusMap;

        moveGateToEnd();

        // 当前的家
        this.familyId = FamilyManager.getCurrentFamilyId();
    }

    /**
     * Replaces the order and the status map but keeps the device map from the constructor; the
     * gate is re-read and moved last before the list redraws.
     */
    public void updateData(List<String> uids, LinkedHashMap<String, DeviceStatus> statusMap) {
        this.uids = uids;
        this.statusMap = statusMap;

        moveGateToEnd();

        notifyDataSetChanged();
    }

    /**
     * Same as updateData except that the current status map is kept.
     */
    public void updateUids(List<String> uids) {
        this.uids = uids;

        moveGateToEnd();

        notifyDataSetChanged();
    }

    /**
     * Reads the box's "general_gate" setting and, when its value is non-empty and present in the
     * list, moves that uid from its current place to the end. For example, [a, g, b] with gate g
     * becomes [a, b, g]. With no setting, gateUid becomes "" and the order is untouched.
     */
    private void moveGateToEnd() {
        DeviceSetting generalGate = DeviceSettingDao.getInstance().findByDeviceAndParam(uid, "general_gate");
        gateUid = generalGate != null ? generalGate.getParamValue() : "";
        if (!StringUtil.isEmpty(gateUid) && uids.contains(gateUid)) {
            uids.remove(gateUid);
            uids.add(gateUid);
        }
    }

    /**
     * Deletes stored controller data for each uid currently listed, the gate row included; an
     * empty list skips the loop.
     */
    public void clearDeviceCaches() {
        if (!CollectionUtils.isEmpty(uids)) {
            for (String uid : uids) {
                ControllerDataDao.getInstance().deleteByDeviceId(uid);
            }
        }
    }

    @Override
    public int getCount() {
        return uids.size();
    }

    public Device getDevice(int position) {
        return deviceMap.get(uids.get(position));
    }

    public String getGateUid() {
        return gateUid;
    }

    /**
     * Every row reports id 0, so row ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder2;
        // A row is inflated only when no recycled view is passed in, and its child views are kept
        // in a holder tag. Recycled rows reuse that holder, so each view keeps whatever an earlier
        // row set unless a branch below sets it again.
        if (convertView == null) {
            Context context = parent.getContext();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_distribution_box_adapter, parent, false);
            viewHolder2 = new ViewHolder2();
            viewHolder2.onOffIcon = (ImageView) convertView.findViewById(R.id.onOffView);
            viewHolder2.nameText = (TextView) convertView.findViewById(R.id.controllerName);
            viewHolder2.infoText = (TextView) convertView.findViewById(R.id.controllerInfo);
            viewHolder2.currentText = (TextView) convertView.findViewById(R.id.electricCurrent);
            viewHolder2.arrowIcon = (ImageView) convertView.findViewById(R.id.rightArrowIv);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }

        String uid = uids.get(position);
        // The main-breaker row gets its own branch: a fixed name, an arrow shown only to family
        // members, and alarm text but no power line.
        if (uid.equals(gateUid)) {  // 总闸单独处理
            DeviceStatus deviceStatus = statusMap.get(uid);
            // A missing status counts as on: the tinted on icon shows when the status is absent or
            // open, and the plain off icon only for a known closed status.
            if (deviceStatus != null && deviceStatus.isOpen() || deviceStatus == null) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.list_peidianxiang_on);
                Drawable tintDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable);
                viewHolder2.onOffIcon.setImageDrawable(tintDrawable);
            } else {
                viewHolder2.onOffIcon.setImageResource(R.drawable.list_peidianxiang_off);
            }
            // The info line is hidden here and shown again only by an alarm below.
            viewHolder2.nameText.setText(context.getString(R.string.main_break));
            viewHolder2.infoText.setVisibility(View.GONE);
            viewHolder2.arrowIcon.setVisibility(FamilyManager.isCurrentUserInFamily() ? View.VISIBLE : View.GONE);

            DistributionBoxCacheData data = DeviceHelper2.getDistributionBoxCache(uid);
            if (data != null) {
                // Alarm bits are tested in a fixed priority (0x2000, then 0x40, then 0x20), so
                // only one message appears. For example, a mask of 0x2060 shows the under-voltage
                // text. Any other bits leave the line hidden.
                int functionMask = data.getAlarmMask_16bit();
                if (((functionMask & 0x2000) != 0)) {  //欠压
                    viewHolder2.infoText.setVisibility(View.VISIBLE);
                    viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                    // A zero reading selects the message without a value; otherwise the formatted
                    // voltage fills the format string.
                    if (data.getVoltageOverload() != 0) {
                        //当前load值
                        String loadStr = DeviceHelper2.formatVoltage(data.getVoltageOverload());
                        viewHolder2.infoText.setText(String.format(context.getString(R.string.under_voltage_value), loadStr));
                    } else {
                        viewHolder2.infoText.setText(context.getString(R.string.under_voltage));
                    }
                } else if (((functionMask & 0x40) != 0)) {  //检查当前需要显示的信息
                    viewHolder2.infoText.setVisibility(View.VISIBLE);
                    viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                    if (data.getVoltageOverload() != 0) {
                        String loadStr = DeviceHelper2.formatVoltage(data.getVoltageOverload());
                        viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_voltage_item_tip), loadStr));
                    } else {
                        viewHolder2.infoText.setText(context.getString(R.string.controller_voltage_item_tip1));
                    }

                } else if (((functionMask & 0x20) != 0)) {
                    viewHolder2.infoText.setVisibility(View.VISIBLE);
                    viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                    // The over-current message formats the current overload value with
                    // formatEnergyKwh.
                    if (data.getCurrentOverload() != 0) {
                        //当前load值
                        String loadStr = DeviceHelper2.formatEnergyKwh(data.getCurrentOverload());
                        viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_electric_item_tip), loadStr));
                    } else {
                        viewHolder2.infoText.setText(context.getString(R.string.controller_electric_item_tip1));
                    }

                }
            }
        } else {
            // Outlet rows always show the arrow, and keep the info line hidden unless a case below
            // shows it.
            viewHolder2.arrowIcon.setVisibility(View.VISIBLE);
            viewHolder2.infoText.setVisibility(View.GONE);
            Device device = deviceMap.get(uid);
            DistributionBoxCacheData data = DeviceHelper2.getDistributionBoxCache(uid);
            // A uid missing from deviceMap gets a null name.
            viewHolder2.nameText.setText(device == null ? null : device.getDeviceName());
            DeviceStatus deviceStatus = statusMap.get(uid);
            // Uses the same open rule as the gate row; the current text is shown only while on.
            if (deviceStatus != null && deviceStatus.isOpen() || deviceStatus == null) {
                viewHolder2.currentText.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.list_peidianxiang_on);
                Drawable tintDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable);
                viewHolder2.onOffIcon.setImageDrawable(tintDrawable);
            } else {
                viewHolder2.onOffIcon.setImageResource(R.drawable.list_peidianxiang_off);
                viewHolder2.currentText.setVisibility(View.GONE);
            }
            // For type-64 devices with cached data, the mains alarm mask is matched as a whole
            // value. Only exactly 0x01, 0x02 or 0x04 gives a red message; a combined value such as
            // 0x03 falls to default.
            if (data != null && device != null && device.getDeviceType() == 64) {
                int type = data.getMainsAlarmMask();
                switch (type) {
                    case 0x01://欠压保护
                        viewHolder2.infoText.setVisibility(View.VISIBLE);
                        viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));

                        if (data.getVoltageOverload() != 0) {//当前load值
                            String loadStr = DeviceHelper2.formatVoltage(data.getVoltageOverload());
                            viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_voltage_lack_item_tip), loadStr));
                        } else {
                            viewHolder2.infoText.setText(context.getString(R.string.controller_voltage_lack_item_tip1));
                        }
                        break;
                    case 0x02://过压保护
                        viewHolder2.infoText.setVisibility(View.VISIBLE);
                        viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                        if (data.getVoltageOverload() != 0) {//当前load值
                            String loadStr = DeviceHelper2.formatVoltage(data.getVoltageOverload());
                            viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_voltage_item_tip), loadStr));
                        } else {
                            viewHolder2.infoText.setText(context.getString(R.string.controller_voltage_item_tip1));
                        }
                        break;
                    case 0x04://过流保护
                        viewHolder2.infoText.setVisibility(View.VISIBLE);
                        viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                        if (data.getCurrentOverload() != 0) {//当前load值
                            String loadStr = DeviceHelper2.formatEnergyKwh(data.getCurrentOverload());
                            viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_electric_item_tip), loadStr));
                        } else {
                            viewHolder2.infoText.setText(context.getString(R.string.controller_electric_item_tip1));
                        }
                        break;
                    default:
                        // Shows the device's paused timing, if any, in gray with its description;
                        // with none, the line stays hidden.
                        if (device != null && device.getDeviceType() == 64) {
                            Timing pausedTiming = TimingHelper.getPausedTiming(device);
                            if (pausedTiming != null) {
                                viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.gray));
                                viewHolder2.infoText.setVisibility(View.VISIBLE);
                                viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_timing_text), TimingHelper.getTimingDescription(pausedTiming, false)));
                            } else {
                                viewHolder2.infoText.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            } else if (device != null && device.getDeviceType() == 104) {
                // Decides whether the power and energy line is shown. It starts true, so a device
                // with no cached data still gets that line.
                boolean visible = true;
                if (data != null) {
                    // Same priority as the gate row, plus a 0x10 bit for the earth-leakage
                    // message. A mask of 0 keeps the power line; any other non-zero mask without
                    // these bits shows no info line at all (for example, 0x01).
                    int functionMask = data.getAlarmMask_16bit();
                    if (((functionMask & 0x2000) != 0)) {  //欠压
                        visible = false;
                        viewHolder2.infoText.setVisibility(View.VISIBLE);
                        viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                        if (data.getVoltageOverload() != 0) {
                            //当前load值
                            String loadStr = DeviceHelper2.formatVoltage(data.getVoltageOverload());
                            viewHolder2.infoText.setText(String.format(context.getString(R.string.under_voltage_value), loadStr));
                        } else {
                            viewHolder2.infoText.setText(context.getString(R.string.under_voltage));
                        }
                    } else if (((functionMask & 0x40) != 0)) {  //检查当前需要显示的信息
                        visible = false;
                        viewHolder2.infoText.setVisibility(View.VISIBLE);
                        viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                        if (data.getVoltageOverload() != 0) {
                            String loadStr = DeviceHelper2.formatVoltage(data.getVoltageOverload());
                            viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_voltage_item_tip), loadStr));
                        } else {
                            viewHolder2.infoText.setText(context.getString(R.string.controller_voltage_item_tip1));
                        }

                    } else if (((functionMask & 0x20) != 0)) {
                        visible = false;
                        viewHolder2.infoText.setVisibility(View.VISIBLE);
                        viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                        if (data.getCurrentOverload() != 0) {
                            //当前load值
                            String loadStr = DeviceHelper2.formatEnergyKwh(data.getCurrentOverload());
                            viewHolder2.infoText.setText(String.format(context.getString(R.string.controller_electric_item_tip), loadStr));
                        } else {
                            viewHolder2.infoText.setText(context.getString(R.string.controller_electric_item_tip1));
                        }

                    } else if (((functionMask & 0x10) != 0)) {
                        visible = false;
                        viewHolder2.infoText.setVisibility(View.VISIBLE);
                        viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder2.infoText.setText(context.getString(R.string.earth_leakage_protection_tip));
                    } else if (functionMask == 0) {
                        visible = true;
                    } else {
                        visible = false;
                    }
                }
                // No alarm, so the line shows in black with the current power and this month's
                // energy.
                if (visible) {
                    viewHolder2.infoText.setVisibility(View.VISIBLE);
                    viewHolder2.infoText.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder2.infoText.setText(buildPowerEnergyText(familyId, uid));
                }
            }
        }

        return convertView;
    }

    /**
     * Power comes from the stored cache data, where -1 means no reading, and is formatted with
     * formatCurrent. Energy is this month's uploaded value parsed with Float.parseFloat, which
     * throws on a non-numeric string, then passed to NumberUtil.formatDecimal with 1. Each part
     * stays "--" when absent; for example, with no cache row, power keeps the placeholder.
     */
    private String buildPowerEnergyText(String familyId, String deviceId) {
        DistributionBoxCacheData data = ControllerDataDao.getInstance().getDistributionBoxCacheData(deviceId);
        EnergyUploadMonth month = EnergyUploadMonthDao.getInstance()
                .getMonth(familyId, deviceId, TimeUtil.toMonthKey(System.currentTimeMillis()));
        String power = placeholder;
        if (data != null && data.getPower() != -1) {
            power = DeviceHelper2.formatCurrent(data.getPower());
        }
        String energy = placeholder;
        if (month != null) {
            energy = String.valueOf(NumberUtil.formatDecimal(Float
                            .parseFloat(month.getEnergy()),
                    1));
        }
        StringBuilder builder = new StringBuilder();
        // Comparing with the placeholder picks the resource: distribox_item_power1 or
        // distribox_item_energy1 for a missing value, and the plain resource otherwise.
        if (power.equals(placeholder)) {
            builder.append(String.format(context.getString(R.string.distribox_item_power1), power));
        } else {
            builder.append(String.format(context.getString(R.string.distribox_item_power), power));
        }

        if (energy.equals(placeholder)) {
            builder.append(String.format(context.getString(R.string.distribox_item_energy1), energy));
        } else {
            builder.append(String.format(context.getString(R.string.distribox_item_energy), energy));
        }
        return builder.toString();
    }

    /**
     * Holds one row's child views; it is stored as the row's tag so findViewById runs only once
     * per inflated row.
     */
    static class ViewHolder2 {
        private TextView infoText;
        private TextView nameText;
        private ImageView onOffIcon;
        private ImageView arrowIcon;
        private TextView currentText;
    }

}
