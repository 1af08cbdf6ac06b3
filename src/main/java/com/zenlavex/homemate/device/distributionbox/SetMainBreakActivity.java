/*
 * Lists the sub-devices that share the passed box's extAddr and have subDeviceType 1, plus a
 * leading "no choice" row, and sends the one chosen with the checkboxes, or "" for that row,
 * through DistributionBoxMainBreakSetting.setMainBreak when the right bar text is tapped. onCreate
 * loads the list, onResume takes the first selection from the stored "general_gate" setting, and
 * row clicks change selectedDeviceId and post message 3 so the handler updates the Save state.
 * Save stays disabled while any non-box entry has subDeviceType -2, until an onRefresh reload
 * finds none. Each row can also start an identify call, whose success animates its button for five
 * seconds, or open a rename dialog.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.devicecontrol.DistributionBoxMainBreakSetting;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SetMainBreakActivity extends BaseActivity {
    private ListView deviceListView;
    private DeviceListAdapter adapter;
    private NavigationBar navigationBar;
    /**
     * Filtered in place to subDeviceType 1 entries; adapter position p above 0 shows element p -
     * 1.
     */
    private List<Device> deviceList = new ArrayList<>();
    private Device device;
    private ModifyDeviceRequest renameModel;
    private DeviceController controlModel;
    private String fromActivity;
    /**
     * null means nothing is chosen, "" means the "no choice" row, any other value is the deviceId
     * of a checked row.
     */
    private String selectedDeviceId;
    private CustomizeDialog mTipDialog;
    /**
     * deviceId to whether its identify animation is running; a missing key reads as not busy.
     */
    private HashMap<String, Boolean> busyStates = new HashMap<>();
    /**
     * False while -2 entries were seen in the last check; gates enabling Save both here and in
     * onResume.
     */
    private boolean loadFinished;
    /**
     * Built on the thread that creates the activity, so all three message kinds run there and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 ends the identify animation for the device in obj.
            if (msg.what == 1) {
                String deviceId = (String) msg.obj;
                busyStates.put(deviceId, false);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                String deviceId = (String) msg.obj;
                adapter.notifyDataSetChanged();
                Message msg1 = new Message();
                msg1.what = 1;
                msg1.obj = deviceId;
                handler.sendMessageDelayed(msg1, 5000);
            } else if (msg.what == 3) {
                if (selectedDeviceId == null) {
                    navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
                    navigationBar.setRightTextEnable(false);
                } else {
                    if (loadFinished) {
                        navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                        navigationBar.setRightTextEnable(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_main_break);
        fromActivity = getIntent().getStringExtra("from");
        deviceListView = (ListView) findViewById(R.id.list_iv);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        navigationBar.setBarRightListener(this);
        // Without a "device" extra the list stays empty and only the "no choice" row shows.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            deviceList = DeviceDao.getInstance().queryDevicesByExtAddr(device.getUid(),
                    device.getExtAddr(), true);
        }
        // This check must run before filterSubDevices, which drops every entry whose subDeviceType
        // is not 1, including the -2 ones it looks for.
        if (hasOfflineDevice()) {
            loadFinished = false;
            navigationBar.showLoadProgressBar();
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
            navigationBar.setRightTextEnable(false);
        } else {
            loadFinished = true;
        }
        filterSubDevices(deviceList);
        adapter = new DeviceListAdapter();
        deviceListView.setAdapter(adapter);
        initRenameModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored "general_gate" value of the box decides the initial selection: a device id checks
        // that device's row, "" checks the first row. Save stays disabled when nothing is
        // stored and nothing has been picked yet, and while loading.
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findByDeviceAndParam(device.getDeviceId(), "general_gate");
        if (deviceSetting == null && selectedDeviceId == null) {
            selectedDeviceId = null;
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
            navigationBar.setRightTextEnable(false);
        } else {
            if (deviceSetting != null && selectedDeviceId == null) {
                selectedDeviceId = deviceSetting.getParamValue();
                adapter.notifyDataSetChanged();
            }
            if (loadFinished) {
                navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                navigationBar.setRightTextEnable(true);
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only changes to the "device" or "deviceSetting" tables trigger a reload.
        if (event != null && event.tableNames != null && (event.tableNames.contains("device") || event.tableNames.contains("deviceSetting"))) {
            if (device != null) {
                deviceList = DeviceDao.getInstance().queryDevicesByExtAddr(device.getUid(),
                        device.getExtAddr(), true);
                // Once no -2 entries remain, loading ends and Save is updated from the selection;
                // loadFinished makes this happen only once.
                if (!hasOfflineDevice()) {
                    if (!loadFinished) {
                        Logger2.getDeviceLogger().logInfo("onRefresh()");
                        loadFinished = true;
                        navigationBar.cancelLoadProgressBar();
                        handler.sendEmptyMessage(3);
                    }
                }
                filterSubDevices(deviceList);
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes through the iterator so the list can shrink while it is walked; null or empty lists
     * are left as they are.
     */
    private void filterSubDevices(List<Device> list){
        if (!CollectionUtils.isEmpty(list)){
            Iterator<Device> iterator = list.iterator();
            while (iterator.hasNext()){
                Device temp = iterator.next();
                if (temp.getSubDeviceType() != 1){
                    iterator.remove();
                }
            }
        }
    }

    private boolean hasOfflineDevice() {
        if (!CollectionUtils.isEmpty(deviceList)) {
            Logger2.getDeviceLogger().logInfo("breakDeviceList size is" + deviceList.size());
            for (Device temp : deviceList) {
                // Distribution box entries themselves are skipped; the first other entry with
                // subDeviceType -2 makes the result true.
                if (!DeviceHelper2.isDistributionBox(temp) && temp.getSubDeviceType() == -2) {
                    Logger2.getDeviceLogger().logInfo("device=" + temp);
                    return true;
                }
            }
            // This loop only adds a log line; the method returns false whether or not a type 1
            // entry is found.
            for (Device temp : deviceList) {
                if (!DeviceHelper2.isDistributionBox(temp) && temp.getSubDeviceType() == 1) {
                    Logger2.getDeviceLogger().logInfo("已有漏电分控");
                    return false;
                }
            }
            return false;

        } else {
            Logger2.getDeviceLogger().logInfo("breakDeviceList=  is empty");
        }
        return false;
    }

    private void initRenameModel() {
        // Any nonzero result is shown as an error code, and the progress dialog opened by the
        // rename confirm is closed on both paths.
        renameModel = new ModifyDeviceRequest(mAppContext) {
            @Override
            public void onModifyDeviceResult(String s, long l, int i) {
                Logger2.getCommDebugLogger().logDebug("result:" + i);
                if (i != 0) {
                    ToastUtil.showErrorCode(i);
                }
                dismissDialog();
            }
        };
    }

    private void identifyDevice(Device mDevice) {
        navigationBar.showLoadProgressBar();
        // Created once and reused for later identify calls, so every result comes back through
        // this one callback.
        if (controlModel == null) {
            controlModel = new DeviceController(mAppContext) {
                @Override
                public void onControlDeviceResult(String uid, final String deviceId, final int result) {
                    // The result can arrive after the screen is closing, when touching the bar or
                    // showing dialogs is skipped.
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    navigationBar.cancelLoadProgressBar();
                    if (result == 0) {
                        if (isTipNeeded()) {
                            showTipDialog(SetMainBreakActivity.this);
                        }
                        // The busy flag is set before message 2 is queued, so the redraw it
                        // triggers already shows this row as animating.
                        busyStates.put(deviceId, true);
                        Message msg2 = new Message();
                        msg2.what = 2;
                        msg2.obj = deviceId;
                        handler.sendMessage(msg2);
                    } else {
                        ToastUtil.showErrorCode(result);
                        // A result of 26 also closes any DeviceInfoActivity on the stack and then
                        // this screen.
                        if (result == 26) {
                            if (ActivityStackManager.getInstance().hasActivityByName(DeviceInfoActivity.class.getName())) {
                                ActivityStackManager.getInstance().finishActivitiesByName(DeviceInfoActivity.class.getName());
                            }
                            finish();
                        }

                    }
                }

            };
        }
        controlModel.identify(mDevice.getUid(), mDevice.getDeviceId());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_tv:
                sendGateSetting();
                break;
        }
    }

    private void sendGateSetting() {
        // The listener is set again on the shared singleton before each send, so this screen's
        // latest registration gets the result; success leaves through the same path as the back
        // arrow.
        DistributionBoxMainBreakSetting.getInstance().setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                navigationBar.cancelLoadProgressBar();
                if (event.isSuccess()) {
                    onBarLeftClick(null);
                } else {
                    ToastUtil.showErrorCode(event.getResult());
                    if (event.getResult() == 26) {
                        finish();
                    }
                }
            }
        });
        navigationBar.showLoadProgressBar();

        // selectedDeviceId is "" when the "no choice" row is checked; Save is only enabled once it
        // is non-null.
        DistributionBoxMainBreakSetting.getInstance().setMainBreak(userName, device.getUid(), device.getDeviceId(), selectedDeviceId);
    }

    private void showRenameDialog(final Device mDevice) {
        if (mDevice == null) {
            return;
        }
        final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(getString(R.string.change_name));
        dialog.setEditText(mDevice.getDeviceName(), 32);
        dialog.setLeftButtonText(getString(R.string.cancel));
        dialog.setRightButtonText(getString(R.string.confirm));
        dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {
                // An empty name does nothing and leaves no progress dialog open.
                if (!TextUtils.isEmpty(dialog.getEditTextWithCompound())) {
                    showDialog();
                    String deviceName = dialog.getEditTextWithCompound();
                    renameModel.modifyDevice(mDevice.getUid(), UserAccountStore.getLastLoginUserName(SetMainBreakActivity.this), deviceName,
                            mDevice.getDeviceType(), mDevice.getRoomId(), mDevice.getIrDeviceId(), mDevice.getDeviceId(), mDevice.getExtAddr());
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row at position 0 for "no choice".
            return deviceList != null ? deviceList.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder2 viewHolder2;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_break, parent, false);
                viewHolder2 = new ViewHolder2();
                viewHolder2.searchButton = (ImageView) convertView.findViewById(com.danale.sdk.R.id.search_button);
                viewHolder2.nameText = (TextView) convertView.findViewById(R.id.controllerName);
                viewHolder2.stateImage = (ImageView) convertView.findViewById(R.id.stateIv);
                viewHolder2.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
                viewHolder2.topLine = convertView.findViewById(com.danale.sdk.R.id.line1);
                viewHolder2.bottomLine = convertView.findViewById(R.id.line2);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }
            // Listeners are set on every bind because recycled views would otherwise keep a
            // listener holding an older position.
            viewHolder2.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deviceList can be replaced by onRefresh after binding, so a stale position
                    // is ignored; row 0 has no device.
                    if (position <= 0 || position - 1 >= deviceList.size()) {
                        return;
                    }
                    identifyDevice(deviceList.get(position - 1));
                }
            });
            viewHolder2.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (position <= 0 || position - 1 >= deviceList.size()) {
                        return;
                    }
                    showRenameDialog(deviceList.get(position - 1));
                }
            });
            viewHolder2.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0, or a position no longer in the list, maps to "". Example: with ""
                    // already selected, tapping row 0 clears the selection to null; tapping row 2
                    // instead selects the id of deviceList element 1.
                    String mDeviceId = "";
                    if (position > 0 && position - 1 < deviceList.size()) {
                        mDeviceId = deviceList.get(position - 1).getDeviceId();
                    }
                    if (selectedDeviceId != null && selectedDeviceId.equals(mDeviceId)) {
                        if (selectedDeviceId.equals(mDeviceId)) {
                            Message msg1 = new Message();
                            msg1.what = 3;
                            // The message is only queued here, so the handler runs after this
                            // click returns and sees the new selectedDeviceId.
                            handler.sendMessage(msg1);
                            selectedDeviceId = null;
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        selectedDeviceId = mDeviceId;
                    }
                }
            });
            if (position != 0) {
                DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                // A missing status record counts as off.
                DeviceStatus deviceStatus = deviceStatusDao.getStatus(deviceList.get(position - 1));
                boolean isOpen = deviceStatus != null && deviceStatus.isOpen();
                viewHolder2.stateImage.setImageResource(isOpen ? R.drawable.list_peidianxiang_on : R.drawable.list_peidianxiang_off);
            }
            // Reset first because a recycled view may still be checked from the row it showed
            // before.
            viewHolder2.checkBox.setChecked(false);
            // Only the "" selection checks row 0; a device id checks just the row whose deviceId
            // equals it.
            if (selectedDeviceId != null && selectedDeviceId.equals("") && position == 0) {
                viewHolder2.checkBox.setChecked(true);
            } else if (!StringUtil.isEmpty(selectedDeviceId)) {
                if (position != 0 && selectedDeviceId.equals(deviceList.get(position - 1).getDeviceId())) {
                    viewHolder2.checkBox.setChecked(true);
                }
            }

            if (position == 0) {
                viewHolder2.searchButton.setVisibility(View.GONE);
                viewHolder2.stateImage.setVisibility(View.GONE);
                viewHolder2.topLine.setVisibility(View.GONE);
                viewHolder2.bottomLine.setVisibility(View.GONE);
                viewHolder2.nameText.setText(getResources().getString(R.string.no_choice));
            } else {
                viewHolder2.searchButton.setVisibility(View.VISIBLE);
                viewHolder2.stateImage.setVisibility(View.VISIBLE);
                viewHolder2.topLine.setVisibility(View.VISIBLE);
                viewHolder2.bottomLine.setVisibility(View.VISIBLE);
                Device device = deviceList.get(position - 1);
                viewHolder2.nameText.setText(device.getDeviceName());
                // The search button's background must be an AnimationDrawable, or this cast fails.
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder2.searchButton.getBackground();
                if (busyStates.get(device.getDeviceId()) != null && busyStates.get(device.getDeviceId())) {
                    viewHolder2.searchButton.setEnabled(false);
                    animationDrawable.start();
                } else {
                    // Showing frame 0 before stopping puts an idle row back to its first image
                    // rather than wherever the animation stopped.
                    animationDrawable.selectDrawable(0);
                    viewHolder2.searchButton.setEnabled(true);
                    animationDrawable.stop();
                }
            }

            return convertView;
        }


    }

    static class ViewHolder2 {
        private ImageView searchButton;
        private TextView nameText;
        private ImageView stateImage;
        private CheckBox checkBox;
        private View topLine;
        private View bottomLine;
    }

    private void showTipDialog(Context context) {
        // An already open tip is closed before a new one replaces it, so a single tip shows at a
        // time.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new CustomizeDialog(context);
        mTipDialog.setMultipleBtnText(getString(R.string.subscribe_success_never), getResources().getString(R.string.device_set_find_btn));
        // The first button stores that the tip was seen for this family; the second only closes
        // it.
        mTipDialog.showMultipleBtnCustomDialog(getString(R.string.distribox_light_tip), 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mTipDialog.dismiss();
                        saveTipShown();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mTipDialog.dismiss();

                    }
                });

    }

    /**
     * 获取当前的家庭是否显示过馈电箱里找出技巧
     *
     * @return 当前家庭从未显示过显示 Or 当前家庭显示过将不会显示
     */
    private boolean isTipNeeded() {
        // The stored flag counts only when its family id matches the current family. Example:
        // saved family A with isTip false, current family B gives true; after saving for B, family
        // A gets true again, since one family is kept at a time.
        boolean isTip = true;
        SharedPreferences sp = getSharedPreferences("light_tip", Context.MODE_PRIVATE);
        if (sp != null) {
            String familyId = FamilyManager.getCurrentFamilyId();
            String familyId1 = sp.getString("familyId", "");
            if (!StringUtil.isEmpty(familyId1)) {
                if (familyId1.equals(familyId)) {
                    isTip = sp.getBoolean("isTip", true);
                }
            }
        }
        return isTip;
    }

    /**
     * 保存当前家庭已显示过
     */
    private void saveTipShown() {
        SharedPreferences.Editor edit = getSharedPreferences("light_tip", Context.MODE_PRIVATE).edit();
        String familyId = FamilyManager.getCurrentFamilyId();
        edit.putString("familyId", familyId);
        edit.putBoolean("isTip", false);
        // commit writes synchronously, so a check made right after sees the saved value.
        edit.commit();
    }

    @Override
    public void onBarLeftClick(View view) {
        // 配电箱返回上一级分两种情况：在配电箱逻辑中是DistributionBoxActivity，在其他逻辑中是BaseDeviceSettingActivity
        if (!StringUtil.isEmpty(fromActivity)) {
            // The parent is started with the device only when it is not already on the activity
            // stack; otherwise this screen just finishes.
            if (fromActivity.equals("DistributionBoxActivity")) {
                if (ActivityStackManager.getInstance().hasActivityByName(DistributionBoxActivity.class.getName())) {
                    finish();
                } else {
                    Intent intent = new Intent(SetMainBreakActivity.this, DistributionBoxActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            } else if (fromActivity.equals("BaseDeviceSettingActivity")) {
                if (ActivityStackManager.getInstance().hasActivityByName(BaseDeviceSettingActivity.class.getName())) {
                    finish();
                } else {
                    Intent intent = new Intent(SetMainBreakActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        }
        // Runs after either branch, and also when "from" is empty or has any other value.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Records a custom statistics event before the default back handling.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_Back), null);
        super.onBackPressed();
    }

}
