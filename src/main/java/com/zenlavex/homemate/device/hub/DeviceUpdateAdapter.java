/*
 * Drives a ListView of devices that have newer firmware, pairing each row's DeviceNewVersionInfo
 * with upgrade state kept as UpdateBean records keyed by target and type. That state comes from
 * two singletons, HubUpgradeManager and BleFirmwareUpgrader. They report back through the
 * UpdateCallback and UpgradeListener methods here, and each report updates the matching bean and
 * redraws the affected visible row. Beans of type 5, 6, 0 or 2 get a 120-second timer on a
 * main-thread handler that drops them when it fires. A row's button starts an upgrade through
 * BleFirmwareUpgrader for type 12 and through HubUpgradeManager for other types. release detaches
 * both listeners and cancelTimeouts clears pending timers.
 */
package com.zenlavex.homemate.device.hub;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ImageCenterButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The adapter is itself the listener it registers with both upgrade sources. Rows come from
 * versionInfoList, while updateBeans holds the progress state that bindUpdateStatus reads for each
 * row.
 */
public class DeviceUpdateAdapter extends BaseAdapter implements UpdateCallback, UpgradeListener {
    private static final int MSG_TIMEOUT = 1;
    /**
     * Sentinel that indexOfDevice returns when no row has the bean's target.
     */
    private static final int NOT_FOUND = -1;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<DeviceNewVersionInfo> versionInfoList;
    /**
     * onUpgradeNeeded and onUpdateChanged remove any bean with the same target and type before
     * adding, and findUpdate returns the first match, so lookups see one bean per target and type
     * pair.
     */
    private ArrayList<UpdateBean> updateBeans = new ArrayList<>();
    private HubUpgradeManager updateManager;
    private ListView listView;
    private BleFirmwareUpgrader hubUpdater;

    /**
     * Memoizes isGatewaySupported per target, including false results for targets without a
     * gateway record. Entries stay for the adapter's lifetime.
     */
    private HashMap<String, Boolean> supportCache = new HashMap<>();

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the adapter. It
     * overrides dispatchMessage, so handleMessage is bypassed and only MSG_TIMEOUT messages
     * carrying an UpdateBean are acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                Object tempObj = msg.obj;
                if (tempObj != null && (tempObj instanceof UpdateBean)) {
                    UpdateBean updateBean = (UpdateBean) tempObj;
                    // This looks up by key, not by identity. A timer posted for a bean that
                    // onUpgradeNeeded replaced was removed there.
                    UpdateBean existUpdate = findUpdate(updateBean.getTarget(), updateBean.getType());
                    if (existUpdate != null) {
                        updateBeans.remove(existUpdate);
                        // Removing the bean before the refresh makes bindUpdateStatus find no
                        // state for that row, unless the linked type has a bean, so the button
                        // falls back to the prepare state.
                        int index = indexOfDevice(existUpdate);
                        if (index != NOT_FOUND) {
                            refreshItem(index);
                        }
                    }
                }
            }
        }
    };

    public DeviceUpdateAdapter(BaseActivity context, ListView listView, List<DeviceNewVersionInfo> deviceList) {
        activity = context;
        this.listView = listView;
        inflater = LayoutInflater.from(activity);
        versionInfoList = deviceList;

        // Registers this adapter for hub callbacks. release passes null to undo this.
        updateManager = HubUpgradeManager.getInstance();
        updateManager.setUpgradeListener(this);

        hubUpdater = BleFirmwareUpgrader.getInstance(activity, this);
        ArrayList<UpdateBean> updateBeanList = new ArrayList<>();
        // Any exception from either source is swallowed. If the hub list throws, the BLE list is
        // skipped too, and the adapter starts with whatever was added before the failure.
        try {
            updateBeanList.addAll(filterOutHubTypes(updateManager.getUpdateBeans()));
            updateBeanList.addAll(hubUpdater.getUpdateBeanList());
        } catch (Exception ignore) {
        }

        if (CollectionUtils.isNotEmpty(updateBeanList)) {
            for (Iterator iterator = updateBeanList.iterator(); iterator.hasNext(); ) {
                UpdateBean updateBean = (UpdateBean) iterator.next();
                //只过滤掉主机超时的项
                if (!isGatewaySupported(updateBean.getTarget()) && !updateBean.isNew()) {
                    if (updateBean.getType() == 4) {
                        long startTime = updateBean.getUpdateStartTime();
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - startTime > 180000) {
                            iterator.remove();
                        }
                    }
                }
            }
            // updateBeans is replaced only when something was collected. Otherwise it keeps its
            // empty initial list.
            updateBeans.clear();
            updateBeans.addAll(updateBeanList);
        }

        // Sorts the caller's list in place, because versionInfoList is the same reference that was
        // passed in.
        sortByUpgradeTime();
    }

    /**
     * 过滤掉主机类型的升级项
     *
     * @param updateBeanList
     */
    private ArrayList<UpdateBean> filterOutHubTypes(ArrayList<UpdateBean> updateBeanList) {
        // Mutates the given list and returns the same instance. A null list comes back as null,
        // and the constructor's addAll then throws, which its catch absorbs.
        if (updateBeanList != null) {
            Iterator<UpdateBean> it = updateBeanList.iterator();
            while (it.hasNext()) {
                UpdateBean updateBean = it.next();
                int type = updateBean.getType();
                if (type == 5 || type == 6 || type == 0 || type == 2) {
                    it.remove();
                }
            }
        }
        return updateBeanList;
    }


    /**
     * 移除指定设备的升级项，可只移除指定类型
     *
     * @param target target
     * @param type   type
     */
    private void removeUpdatesFor(String target, int... type) {
        if (CollectionUtils.isNotEmpty(updateBeans) && target != null) {
            //决定是指定类型过滤还是所有类型过滤
            int curType = -1;
            if (type != null && type.length > 0) {
                curType = type[0];
            }

            for (Iterator iterator = updateBeans.iterator(); iterator.hasNext(); ) {
                UpdateBean updateBean = (UpdateBean) iterator.next();
                if (updateBean.getTarget().equals(target)) {
                    if (curType != -1) {
                        if (updateBean.getType() == curType) {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }


    @Override
    public int getCount() {
        // A null or empty version list yields zero rows.
        if (CollectionUtils.isNotEmpty(versionInfoList)) {
            return versionInfoList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return versionInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across re-sorting.
        return position;
    }


    @Override
    public void onSilentUpgrade(UpdateBean updateBean3) {
        // Shows the tip dialog only for supported gateways, then redraws the device's row without
        // changing updateBeans. A null bean makes indexOfDevice return NOT_FOUND, so nothing is
        // refreshed.
        if (updateBean3 != null && isGatewaySupported(updateBean3.getTarget())) {
            showUpdateTipDialog();
        }
        int index = indexOfDevice(updateBean3);
        if (index != NOT_FOUND) {
            refreshItem(index);
        }

    }

    @Override
    public void onUpgradeNeeded(UpdateBean upgradeBean) {
        if (updateBeans == null) {
            updateBeans = new ArrayList<>();
        }
        if (upgradeBean != null) {
            // Replacing the old bean and cancelling its pending timer keeps that timer from later
            // removing the new bean, which shares the same key.
            UpdateBean existUpdate = findUpdate(upgradeBean.getTarget(), upgradeBean.getType());
            if (existUpdate != null) {
                updateBeans.remove(existUpdate);
                handler.removeMessages(MSG_TIMEOUT, existUpdate);
            }
            updateBeans.add(upgradeBean);

            /*判断是主机升级的话添加一个超时取消机制(120s 后取消)**/
            if (upgradeBean.getType() == 5 || upgradeBean.getType() == 6 ||
                    upgradeBean.getType() == 0 || upgradeBean.getType() == 2) {
                Logger2.getDevLogger().logInfo("判断出来是主机升级，添加120s倒计时");
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                msg.obj = upgradeBean;
                // 2 * 60 * 1000 = 120000 ms. Each call posts a new message. A pending one for a
                // replaced entry is removed above.
                int delay = 2 * 60 * 1000;
                handler.sendMessageDelayed(msg, delay);
            }
        }
        // Redraws every row, unlike the single-row refresh used by the progress callbacks.
        notifyDataSetChanged();
    }

    @Override
    public void onUpgradeFailed(String target, int type, int errorCode) {
        // For supported gateways, code 8 shows the tip dialog and code 10322 marks the bean with
        // failure text and retry. That branch returns early because setUpdateState refreshes the
        // row itself. Any other code shows a toast. No branch removes the bean.
        if (isGatewaySupported(target)) {
            if (errorCode == 8) {
                showUpdateTipDialog();
            } else if (errorCode == 10322) {
                setUpdateState(target, type, ResourceHelper.getString4(R.string.update_fail), true);
                return;
            } else {
                ToastUtil.showErrorCode(errorCode);
            }
        } else if (errorCode == 8) {
            // The offline dialog is shown on the top activity from ActivityStackManager rather
            // than the adapter's own activity, and only if one exists.
            final Activity curtAct = ActivityStackManager.getInstance().getTopActivity();
            if (curtAct != null) {
                new CustomizeDialog(curtAct).showSingleBtnDialog(curtAct.getResources().getString(R.string.device_offline_tip));
            }
        } else {
            ToastUtil.showErrorCode(errorCode);
        }
        notifyDataSetChanged();
    }

    /**
     * True only when GatewayDao has a gateway for the target and DeviceTypeHelper.isType107Model
     * accepts its model. The result is cached, so a target first seen without a gateway record
     * keeps reading false.
     */
    private boolean isGatewaySupported(String target) {
        if (supportCache != null && supportCache.containsKey(target)) {
            return supportCache.get(target).booleanValue();
        }
        Gateway gateway = GatewayDao.getInstance().getGateway(target);
        boolean support;
        if (gateway != null) {
            DeviceTypeHelper helper = DeviceTypeHelper.getInstance();
            support = helper.isType107Model(gateway.getModel());
        } else {
            support = false;
        }
        if (supportCache != null) {
            supportCache.put(target, support);
        }
        return support;
    }

    private void showUpdateTipDialog() {
        // Not cancelable: it can only be closed through its single button, whose listener
        // dismisses it.
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(ResourceHelper.getString4(R.string.tips));
        dialog.showSingleKnowBtnDialog(ResourceHelper.getString4(R.string.c1_update_tip));
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onUpgradeProgress(String target, int type, float progress) {
        // The cast truncates the progress, so 45.9 becomes 45 before formatting, and a percent
        // sign is appended after the formatted text.
        String progressText = String.format(ResourceHelper.getString4(R.string.c1_update_progress_tip), (int) progress) + "%";
        setUpdateState(target, type, progressText, false);
    }

    private void setUpdateState(String target, int type, String step, boolean needRetry) {
        // When a type 7 update arrives for a supported gateway, that target's type 4 bean is
        // removed first, so only the type 7 state remains for it.
        if (isGatewaySupported(target) && type == 7) {
            removeUpdatesFor(target, 4);
        }
        UpdateBean updateBean = findUpdate(target, type);
        // Creates a bean when none exists, marked not new, so progress and failures can be shown
        // for upgrades this adapter never saw start.
        if (updateBean == null) {
            updateBean = new UpdateBean();
            updateBean.setTarget(target);
            updateBean.setType(type);
            updateBean.setNew(false);
            updateBeans.add(updateBean);
        }
        updateBean.setNeedRetry(needRetry);
        updateBean.setUpdateStep(step);
        // Routes through onUpdateChanged, which removes this same bean, re-adds it at the end and
        // refreshes the visible row.
        onUpdateChanged(updateBean);
    }

    private void sortByUpgradeTime() {
        if (versionInfoList != null) {
            Collections.sort(versionInfoList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    DeviceNewVersionInfo r1 = (DeviceNewVersionInfo) o1;
                    DeviceNewVersionInfo r2 = (DeviceNewVersionInfo) o2;
                    return compareUpgradeTime(r1, r2);
                }

                public int compareUpgradeTime(DeviceNewVersionInfo r1, DeviceNewVersionInfo r2) {
                    // Descending by upgrade time, newest first. For example, r1 = 100 and r2 = 200
                    // give 100, which is positive, so r2 sorts ahead.
                    return r2.getUpgradeTime() - r1.getUpgradeTime();
                }
            });
        }
    }

    @Override
    public void onUpdateChanged(UpdateBean updateBean) {
        if (updateBeans == null) {
            updateBeans = new ArrayList<>();
        }
        if (updateBean != null) {
            // Replaces by target and type just as onUpgradeNeeded does, but redraws only the
            // visible row instead of notifying the whole list.
            UpdateBean existUpdate = findUpdate(updateBean.getTarget(), updateBean.getType());
            if (existUpdate != null) {
                updateBeans.remove(existUpdate);
            }
            updateBeans.add(updateBean);
            int index = indexOfDevice(updateBean);
            if (index != NOT_FOUND) {
                refreshItem(index);
            }
        }
    }

    /**
     * 获取设备的位置
     * 注意 此方法只匹配设备 不匹配具体的类型！
     *
     * @param updateBean
     * @return
     */
    private int indexOfDevice(UpdateBean updateBean) {
        if (CollectionUtils.isNotEmpty(versionInfoList) && updateBean != null) {
            int size = versionInfoList.size();
            for (int i = 0; i < size; i++) {
                // Returns the first row with this target, so when several rows share a target only
                // the earliest is refreshed.
                if (versionInfoList.get(i).getTarget().equals(updateBean.getTarget())) {
                    return i;
                }
            }
        }
        return NOT_FOUND;
    }


    public void refreshItem(int pos) {
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // Off-screen rows are skipped, because the list rebinds them through getView when they
            // scroll into view.
            if (pos < first || pos > last) {
                // 返回，更新不可视位置，item 会在可见时再次调用 getView 方法
                return;
            }
            // Child indexes are relative to the first visible row. For example, pos 7 with first 5
            // gives child 2. Passing that child as convertView makes getView reuse its holder and
            // rebind it in place, and the returned view is ignored.
            View view = listView.getChildAt(pos - first);
            getView(pos, view, listView);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UpdateViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, and the holder is cached in the view tag so recycled
            // views skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_update_view, null);
            holder = new UpdateViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvDeviceName);
            holder.versionView = (TextView) convertView.findViewById(R.id.tvNewVersion);
            holder.releaseView = (TextView) convertView.findViewById(R.id.tvRelease);
            holder.describeView = (TextView) convertView.findViewById(R.id.tvDescribe);
            holder.actionButton = (ImageCenterButton) convertView.findViewById(R.id.nextButton);
            convertView.setTag(holder);
        } else {
            holder = (UpdateViewHolder) convertView.getTag();
        }

        DeviceNewVersionInfo info = versionInfoList.get(position);
        if (info != null) {
            bindDeviceInfo(info, holder);
            bindUpdateStatus(info, holder);

            final UpdateViewHolder tmpHolder = holder;
            // The listener is replaced on every bind so that it captures this row's info. The row
            // for position 3 must never start an upgrade for a recycled view's earlier device.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Debounced by ClickUtil, so rapid repeated taps start at most one request.
                    if (!ClickUtil.isFastClick()) {
                        if (info.getType() == 12) {
                            String uid = info.getUid();
                            // Type 12 rows need the matching device record (uid, target, type
                            // 107). With no record, the tap does nothing.
                            Device gateway = DeviceDao.getInstance().findDeviceByUidExtAddrType(uid, info.getTarget(), 107);
                            if (hubUpdater != null && gateway != null) {
                                hubUpdater.startUpgrade(gateway, info);
                            }
                        } else {
                            if (updateManager != null) {
                                // The spinner appears only if the manager accepts the request.
                                // Later progress callbacks replace it.
                                boolean requestSuccess = updateManager.requestUpgrade(info);
                                if (requestSuccess) {
                                    tmpHolder.actionButton.showProgressBar();
                                }
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }

    private void bindUpdateStatus(DeviceNewVersionInfo info, UpdateViewHolder holder) {
        String target = info.getTarget();
        int type = info.getType();

        // Looks first for a bean of the row's own type, then for one of the linked info's type on
        // the same target, so either upgrade can drive the button.
        UpdateBean updateBean = findUpdate(target, type);
        if (updateBean == null) {
            DeviceNewVersionInfo linkVersionInfo = info.getLinkDeviceNewVersionInfo();
            if (linkVersionInfo != null) {
                updateBean = findUpdate(target, linkVersionInfo.getType());
            }
        }

        if (updateBean != null) {
            // A bean marked new shows success, whatever its type.
            if (updateBean.isNew()) {
                holder.actionButton.updateSuccess();
            } else {
                final boolean gatewaySupported = isGatewaySupported(updateBean.getTarget());
                if (gatewaySupported && updateBean.getType() == 4) {
                    boolean needRetry = updateBean.isNeedRetry();
                    if (needRetry) {
                        // On retry, all of the target's beans are removed, so the next bind shows
                        // the prepare state. This bind still shows the stored text with the retry
                        // flag.
                        removeUpdatesFor(updateBean.getTarget());
                    }
                    String updateStep = updateBean.getUpdateStep();
                    int otaProcess = updateBean.getOtaProcess();
                    // With no step text but a known otaProcess, the percent text is built and
                    // stored in the bean so later binds reuse it. For example, otaProcess 30
                    // yields the tip text for 30 followed by a percent sign.
                    if (StringUtil.isEmpty(updateStep) && otaProcess != -1) {
                        updateStep = String.format(ResourceHelper.getString4(R.string.c1_update_progress_tip), otaProcess) + "%";
                        updateBean.setUpdateStep(updateStep);
                    }
                    holder.actionButton.setText(updateBean.getUpdateStep(), needRetry);
                } else if (gatewaySupported && updateBean.getType() == 7) {
                    boolean needRetry = updateBean.isNeedRetry();
                    if (needRetry) {
                        removeUpdatesFor(updateBean.getTarget());
                    }
                    String updateStep = updateBean.getUpdateStep();
                    int otaProcess = updateBean.getOtaProcess();
                    if (StringUtil.isEmpty(updateStep) && otaProcess != -1) {
                        updateStep = String.format(ResourceHelper.getString4(R.string.c1_update_progress_tip), otaProcess) + "%";
                        updateBean.setUpdateStep(updateStep);
                    }
                    holder.actionButton.setText(updateStep, needRetry);
                } else if (updateBean.getType() == 4) {
                    long startTime = updateBean.getUpdateStartTime();
                    holder.actionButton.startCountDown(startTime);
                } else if (updateBean.getType() == 12) {
                    String updateStep = updateBean.getUpdateStep();
                    boolean needRetry = updateBean.isNeedRetry();
                    // A type 12 bean with no step yet leaves the button as it was.
                    if (updateStep != null) {
                        holder.actionButton.setText(updateStep, needRetry);
                    }
                } else if (updateBean.getType() == 5 || updateBean.getType() == 6 ||
                        updateBean.getType() == 0 || updateBean.getType() == 2) {
                    // These are the hub types that the constructor filters out and onUpgradeNeeded
                    // puts on a timer. They only show a spinner.
                    holder.actionButton.showProgressBar();
                } else {
                    holder.actionButton.setPrepare();
                }
            }
        } else {
            holder.actionButton.setPrepare();
        }
    }

    private void bindDeviceInfo(DeviceNewVersionInfo info, UpdateViewHolder holder) {
        // Target type 1 names the row from the gateway or device for the target; target type 0
        // looks up the type 107 device by uid and target. Other target types leave the name
        // untouched.
        int targetType = info.getTargetType();
        if (targetType == 1) {
            String target = info.getTarget();
            DeviceTypeHelper helper = DeviceTypeHelper.getInstance();
            // For Wi-Fi uids the name is the device name when the uid is in the home's device
            // records, otherwise the gateway's home name, falling back to an empty string.
            if (helper.isWifiDeviceUid(target)) {
                String gatewayName;
                if (DeviceTypeHelper.getInstance().isMixpadUidInHome(target)) {
                    Device gateway = DeviceDao.getInstance().findGatewayByUid(target);
                    if (gateway != null) {
                        gatewayName = gateway.getDeviceName();
                    } else {
                        gatewayName = "";
                    }
                } else {
                    Gateway gateway = GatewayDao.getInstance().getGateway(target);
                    if (gateway != null) {
                        gatewayName = gateway.getHomeName();
                    } else {
                        gatewayName = "";
                    }
                }
                holder.nameView.setText(StringUtil.isEmpty(gatewayName) ? "" : gatewayName);
            } else {
                Device device = DeviceDao.getInstance().queryDeviceByUid(target);
                // Bridged devices are re-queried with type 30 and then type 67, and the row is
                // named from whichever record is found.
                if (DeviceTypeHelper.isBridgedDevice(device)) {
                    device = DeviceDao.getInstance().queryDeviceByUid(target, 30);
                    if (device == null) {
                        device = DeviceDao.getInstance().queryDeviceByUid(target, 67);
                    }
                }
                if (device != null) {
                    // The name is prefixed with the floor and room in the current family.
                    String floorAndRoomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                    holder.nameView.setText(floorAndRoomName + " " + device.getDeviceName());
                }
            }
        } else if (targetType == 0) {
            String uid = info.getUid();
            Device gateway = DeviceDao.getInstance().findDeviceByUidExtAddrType(uid, info.getTarget(), 107);
            if (gateway != null) {
                String floorAndRoomName = RoomFloorUtils.getFloorAndRoomName(gateway.getRoomId(), FamilyManager.getCurrentFamilyId());
                holder.nameView.setText(floorAndRoomName + " " + gateway.getDeviceName());
            }
        }
        DeviceNewVersionInfo linkNewVersionInfo = info.getLinkDeviceNewVersionInfo();
        holder.versionView.setText(ResourceHelper.getString4(R.string.new_version) + " " + buildVersionText(info, linkNewVersionInfo));

        long upgradeTime = info.getUpgradeTime();
        long linkUpgradeTime = 0;
        if (linkNewVersionInfo != null) {
            linkUpgradeTime = linkNewVersionInfo.getUpgradeTime();
        }
        // The release time shown is the later of the row's and the linked info's upgrade times,
        // passed to formatDateFromSeconds.
        if (upgradeTime < linkUpgradeTime) upgradeTime = linkUpgradeTime;
        String releaseTime = String.format(ResourceHelper.getString4(R.string.release_time), DateUtil.formatDateFromSeconds(upgradeTime));
        holder.releaseView.setText(releaseTime);

        // The linked description is appended on a new line only when it exists. For example, "A"
        // and "B" give "A\nB", while two missing descriptions give an empty string, which hides
        // the view.
        String describe = (info.getDescription() != null ? info.getDescription() : "")
                + (linkNewVersionInfo != null && linkNewVersionInfo.getDescription() != null ? "\n" + linkNewVersionInfo.getDescription() : "");

        if (StringUtil.isEmpty(describe)) {
            holder.describeView.setVisibility(View.GONE);
        } else {
            holder.describeView.setVisibility(View.VISIBLE);
            holder.describeView.setText(describe);
        }
    }

    /**
     * 拼接当前版本与新版本的显示文本
     *
     * @param info
     * @param linkNewVersionInfo
     * @return
     */
    private String buildVersionText(DeviceNewVersionInfo info, DeviceNewVersionInfo linkNewVersionInfo) {
        // The current version is taken from the linked info's new version. If that is empty, it
        // comes from the local gateway record for the uid: the system version for type 4, the
        // software version for type 7.
        String curVersion = "";
        if (linkNewVersionInfo != null) {
            curVersion = linkNewVersionInfo.getNewVersion();
        }
        //本地拿
        if (StringUtil.isEmpty(curVersion)) {
            Gateway gateway = GatewayDao.getInstance().getGateway(info.getUid());
            if (gateway != null) {
                if (info.getType() == 4) {
                    curVersion = gateway.getSystemVersion();
                } else if (info.getType() == 7) {
                    curVersion = gateway.getSoftwareVersion();
                }
            }
        }
        if (curVersion == null) {
            curVersion = "";
        }
        int len = 0;
        if (curVersion != null) {
            len = curVersion.length();
        }
        // Strips a single leading v or V, so "V1.2" becomes "1.2", before one "v" is added to the
        // result.
        if (curVersion.startsWith("v") || curVersion.startsWith("V")) {//去掉v
            curVersion = curVersion.substring(1, len);
        }

        String newVersion = info.getNewVersion();
        len = 0;
        if (newVersion == null) {
            newVersion = "";
        }
        if (newVersion != null) {
            len = newVersion.length();
        }
        if (newVersion.startsWith("v") || newVersion.startsWith("V")) {
            newVersion = newVersion.substring(1, len);
        }
        // Type 7 puts the new version first: new "2.0" and current "1.5" give "v2.0_1.5", while
        // other types give "v1.5_2.0". The underscore appears only when both parts are non-empty,
        // so an empty current and new "2.0" give "v2.0".
        if (info.getType() == 7) {
            return "v" + newVersion + (StringUtil.isEmpty(newVersion) || StringUtil.isEmpty(curVersion) ? "" : "_") + curVersion;
        } else { //默认
            return "v" + curVersion + (StringUtil.isEmpty(curVersion) || StringUtil.isEmpty(newVersion) ? "" : "_") + newVersion;
        }
    }

    private UpdateBean findUpdate(String target, int type) {
        if (CollectionUtils.isNotEmpty(updateBeans)) {
            for (UpdateBean updateBean : updateBeans) {
                // Beans with a null target never match, and the first bean matching both target
                // and type wins.
                if (updateBean.getTarget() != null && updateBean.getTarget().equals(target) && updateBean.getType() == type) {
                    return updateBean;
                }
            }
        }
        return null;
    }

    /**
     * Cached in each row view's tag so rebinding reuses the same child views.
     */
    private class UpdateViewHolder {
        private TextView nameView;
        private TextView describeView;
        private TextView versionView;
        private TextView releaseView;
        private ImageCenterButton actionButton;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards activity results to the BLE upgrader, which may have started an activity for a
        // result.
        if (hubUpdater != null) {
            hubUpdater.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void release() {
        if (updateManager != null) {
            // Passing null detaches the adapter from both singletons so their later callbacks no
            // longer reach it.
            updateManager.setUpgradeListener(null);
        }
        if (hubUpdater != null) {
            hubUpdater.setListener(null);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than passed on, since the base observable rejects null
        // with an exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


    public void cancelTimeouts() {
        // A null token removes every pending message and callback, so no timeout fires after this
        // call.
        handler.removeCallbacksAndMessages(null);
    }
}
