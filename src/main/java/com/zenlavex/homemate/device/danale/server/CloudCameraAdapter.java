/*
 * Binds one list row per device: its name, room and floor, and a cloud-service button. The
 * button's text and colours come from the device's entry in the cloud-info map, looked up by uid.
 * Tapping the button opens Danale's order page, in renewal mode when the service is open or near
 * expiry and in purchase mode otherwise. The list and map are held by reference from the owner,
 * who refills them and then calls the setters and notifyDataSetChanged; the setters swap null for
 * an empty collection so the count and lookups stay usable.
 */
package com.zenlavex.homemate.device.danale.server;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.danale.cloud.CloudDetailState;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.cloud.activity.OrderDetailWebViewActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.danale.util.ProductTypeMapper;
import com.zenlavex.homemate.device.danale.util.ServiceTypeResolver;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示旗下摄像机的适配器
 */

public class CloudCameraAdapter extends BaseAdapter {

    /**
     * Never null after construction, because setDevices substitutes an empty list; getCount,
     * getItem and updateBottomLine rely on that.
     */
    private List<Device> devices;
    private Map<String, DeviceCloudInfo> cloudInfoMap;
    private Context context;
    private Activity activity;
    /**
     * Read once when the adapter is built and used for every room and floor lookup.
     */
    private String familyId;

    private LayoutInflater inflater;

    /**
     * Cached in the row view's tag so a recycled row skips the findViewById calls.
     */
    class ViewHolder2 {
        ImageView icon;
        TextView nameText;
        TextView locationText;
        TextView cloudButton;
        View bottomLine;
    }

    /**
     * Stores the given reference without copying, so the owner's later edits to the same list show
     * after notifyDataSetChanged.
     */
    public void setDevices(List<Device> devices) {
        if (devices == null) {
            this.devices = new ArrayList<Device>();
        } else {
            this.devices = devices;
        }
    }

    public void setCloudInfoMap(Map<String, DeviceCloudInfo> cloudInfoMap) {
        if (cloudInfoMap == null) {
            this.cloudInfoMap = new HashMap<>();
        } else {
            this.cloudInfoMap = cloudInfoMap;
        }
    }

    public CloudCameraAdapter(Context context, Activity activity, List<Device> devices, Map<String, DeviceCloudInfo> cloudInfoMap) {
        this.context = context;
        this.activity = activity;
        this.familyId = FamilyManager.getCurrentFamilyId();
        inflater = LayoutInflater.from(context);
        setDevices(devices);
        setCloudInfoMap(cloudInfoMap);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_camera_item, null);
            viewHolder = new ViewHolder2();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_camera_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_device_floor_room);
            viewHolder.cloudButton = (TextView) convertView.findViewById(R.id.tv_direct_cloud_server);
            viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        Device device = devices.get(position);
        // A null device gets a fixed string resource as its name.
        viewHolder.nameText.setText(device != null ? device.getDeviceName() : context.getText(R.string.xiao_ou_camera));
        // Null for a device with no cloud entry; that row then falls through to the "open
        // immediately" button.
        DeviceCloudInfo deviceCloudInfo = cloudInfoMap.get(device.getUid());
        String[] roomAndfloor = DeviceIconUtil.getRoomAndFloor(familyId, device.getDeviceId());
        setRoomText(viewHolder.locationText, roomAndfloor);
        if (deviceCloudInfo != null && deviceCloudInfo.getCloudState() != null) {
            CloudDetailState cloudState = deviceCloudInfo.getCloudState();
            // Mapping: NEAR_EXPIRE or OPENED_NORMAL means a service exists, and it counts as open
            // only while the expiry is not before now. Example: an expiry one second ago shows the
            // renew text, and any other state or no info shows "open immediately".
            if (cloudState == CloudDetailState.NEAR_EXPIRE ||
                    cloudState == CloudDetailState.OPENED_NORMAL) {
                boolean isOpen = false;
                // Compared with System.currentTimeMillis, so the expiry is read as epoch
                // milliseconds.
                if (deviceCloudInfo.getCloudInfo().getExpireTime() >= System.currentTimeMillis()) {
                    isOpen = true;
                }
                setOpenState(viewHolder.cloudButton, true, isOpen);
            } else {
                setOpenState(viewHolder.cloudButton, false, false);
            }
        } else {
            setOpenState(viewHolder.cloudButton, false, false);
        }
        // The listener reads the info from the tag at click time, so a recycled row acts on the
        // info it was last bound with, not on an older row's info.
        viewHolder.cloudButton.setTag(deviceCloudInfo);
        viewHolder.cloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCloudInfo info = (DeviceCloudInfo) v.getTag();
                // Rows without cloud info ignore taps.
                if (info == null) {
                    return;
                }
                CloudDetailState serviceState = info.getCloudState();
                if (serviceState == CloudDetailState.NEAR_EXPIRE ||
                        serviceState == CloudDetailState.OPENED_NORMAL) { //服务已经开过，需要跳转到续费界面
                    // Renewal passes the existing cloud info, while purchase passes the device id
                    // and the service type from ServiceTypeResolver; both derive product types
                    // from the device type.
                    OrderDetailWebViewActivity.startActivityForUpdateService(activity, info.getCloudInfo(),
                            info.getDevice().getAlias(),
                            ProductTypeMapper.getProductTypes(info.getDevice().getDeviceType()), false, 0);
                } else { //服务未开通，需要跳转到购买者界面
                    OrderDetailWebViewActivity.startActivityForAddService(activity, info.getDevice().getDeviceId(),
                            ServiceTypeResolver.resolve(info.getDevice()), info.getDevice().getAlias(),
                            ProductTypeMapper.getProductTypes(info.getDevice().getDeviceType()), false, 0);
                }

            }
        });
        updateBottomLine(position, viewHolder.bottomLine);
        return convertView;
    }

    private void updateBottomLine(int pos, View view) {
        // Only the last row hides its separator; the other rows set it back to visible, so a
        // recycled former last-row view does not stay hidden.
        if (pos == devices.size() - 1){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置开通状态
     * @param openButton
     * @param hasService 是否开通了业务
     * @param isOpen 是否正常开通
     */
    private void setOpenState(TextView openButton, boolean hasService, boolean isOpen){
        // Three outcomes: open shows had_open with the theme colour on the normal drawable, while
        // expired shows renew and no service shows open_immediately, both in white on the pressed
        // drawable. Every background is tinted with the same fixed colour.
        if (hasService){
            if (isOpen){
                openButton.setText(R.string.had_open);
                String topicColor = AppSettingUtil.getTopicColor();
                // An empty or null theme colour uses the fixed colour; a non-empty value must be a
                // format Color.parseColor accepts, or it throws IllegalArgumentException.
                if (TextUtils.isEmpty(topicColor)) {
                    openButton.setTextColor(Color
                            .parseColor("#F18F00"));
                } else {
                    openButton.setTextColor(Color.parseColor(topicColor));
                }
                openButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().
                        tintWithColor("#F18F00", context.getResources().getDrawable(
                                R.drawable.btn_circle_green_normal)));
            }else{
                openButton.setText(R.string.danale_cloud_service_renew);
                openButton.setTextColor(context.getResources().getColor(R.color.white));
                openButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().
                        tintWithColor("#F18F00", context.getResources().getDrawable(
                                R.drawable.btn_circle_green_pressed)));
            }
        }else{
            openButton.setText(R.string.open_immediately);
            openButton.setTextColor(context.getResources().getColor(R.color.white));
            openButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().
                    tintWithColor("#F18F00", context.getResources().getDrawable(
                            R.drawable.btn_circle_green_pressed)));
        }

    }

    private void setRoomText(TextView textView, String[] roomAndfloor) {
        // The array needs at least two entries, which are joined by one space: {"A", "B"} gives "A
        // B".
        String s = roomAndfloor[0] + " " + roomAndfloor[1];
        textView.setText(s == null ? "" : s);
    }

}
