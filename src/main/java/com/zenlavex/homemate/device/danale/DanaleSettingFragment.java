/*
 * Builds the Danale camera settings screen: flip, picture quality, motion and sound detection,
 * power frequency, time, firmware, cloud service and room, plus deleting the device for the family
 * owner. Loading is a chain: onViewCreated either logs in first (long-click start) or calls
 * loadDeviceInfo directly, which reads the flip mode and then, on success, asks an alarm presenter
 * for the detection levels; updateAlarmLevel then starts the picture-quality, Wi-Fi, time and
 * power-frequency reads in parallel. Each sub-setting opens another DanaleSettingActivity for a
 * result, and onActivityResult writes the returned value back into the matching field and label.
 * Firmware state comes from a device-manage presenter and from FIRMWARE_UPGRADE_ACTION broadcasts,
 * whose isUpgradeRunning flag blocks other edits; deletion goes through the same presenter and
 * then a DeleteDeviceRequest before returning to the main screen.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.danale.cloud.CloudDetailState;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.cloud.activity.OrderDetailWebViewActivity;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;
import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.AlarmLevel;
import com.danale.sdk.device.constant.FlipType;
import com.danale.sdk.device.constant.PowerFrequency;
import com.danale.sdk.device.service.request.GetFlipRequest;
import com.danale.sdk.device.service.request.GetVideoQualityRequest;
import com.danale.sdk.device.service.request.GetWifiRequest;
import com.danale.sdk.device.service.response.GetFlipResponse;
import com.danale.sdk.device.service.response.GetVideoQualityResponse;
import com.danale.sdk.device.service.response.GetWifiResponse;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.throwable.PlatformApiError;
import com.danale.sdk.utils.MetaDataUtil;
import com.danale.sdk.utils.device.DeviceHelper;
import com.danale.util.DanaleFirmWareUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqModelImpl;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqPresenter;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqPresenterImpl;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqResult;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingModelImpl;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingPresenter;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingPresenterImpl;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingResult;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.danale.util.ProductTypeMapper;
import com.zenlavex.homemate.device.danale.util.ServiceTypeResolver;
import com.zenlavex.homemate.device.danale.contract.AlarmListener;
import com.zenlavex.homemate.device.danale.contract.DeviceActionListener;
import com.zenlavex.homemate.device.danale.contract.DeviceListListener;
import com.zenlavex.homemate.device.danale.presenter.AlarmPresenter;
import com.zenlavex.homemate.device.danale.presenter.DeviceListPresenter;
import com.zenlavex.homemate.device.danale.presenter.DeviceManagePresenter;
import com.zenlavex.homemate.device.danale.model.impl.DanaleAlarmModelImpl;
import com.zenlavex.homemate.device.danale.model.impl.DanaleDeviceModelImpl;
import com.zenlavex.homemate.device.danale.view.AlarmSettingView;
import com.zenlavex.homemate.device.danale.view.CloudInfoView;
import com.zenlavex.homemate.device.danale.view.FirmwareUpgradeView;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the view for three presenters at once: DeviceListPresenter for cloud info,
 * AlarmPresenter for detection levels, and DeviceManagePresenter for firmware info and deletion.
 * The FirmwareUpgradeView callbacks below are therefore used by both the firmware and the delete
 * flows.
 */
public class DanaleSettingFragment extends DanaleBaseFragment implements CloudInfoView,
        AlarmSettingView, FirmwareUpgradeView {
    private static final String TAG = DanaleSettingFragment.class.getSimpleName();

    private LinearLayout deviceNameLayout;
    private LinearLayout pictureRotationLayout;
    private LinearLayout ownerSettingLayout;
    private LinearLayout pictureFrameLayout;
    private LinearLayout motionDetectLayout;
    private LinearLayout soundDetectionLayout;
    private LinearLayout powerFrequencyLayout;
    private LinearLayout setTimeLayout;
    private LinearLayout firmwareUpgradeLayout;
    private ImageView deviceNameArrow;
    private TextView deviceNameView;
    private TextView pictureRotationValue;
    private TextView pictureFrameValue;
    private TextView motionDetectValue;
    private TextView soundDetectionValue;

    private TextView firmwareUpgradeValue;
    private TextView firmwareUpgradeTips;
    private TextView deviceInfoView;
    private TextView romVersionView;
    private TextView cloudServiceStateView;
    private TextView termOfValidityView;
    private TextView powerFrequencyView;
    private TextView timeValueView;
    private Button deleteButton;

    /**
     * Last flip label shown; passed to the rotation screen and replaced from its result. It stays
     * null until a flip read or a result arrives, and then the rotation screen is opened without
     * that extra.
     */
    private String pictureRotation;
    /**
     * Video quality value as the device reports it; the cached preference value is shown first and
     * overwritten by the live read. See showPictureFrameText for how it maps to labels.
     */
    private int pictureFrame;
    /**
     * Current ROM version from showFirmwareInfo, passed on to the device info screen; null until
     * firmware info has arrived.
     */
    private String firmwareVersion;
    /**
     * SSID reported by the camera, or empty when the response is null; handed to the device info
     * screen.
     */
    private String wifiEssid;

    /**
     * Both flags are set by FirmwareUpgradeReceiver. isUpgradeRunning is the one read elsewhere:
     * it blocks the setting screens and a second upgrade while a countdown broadcast is active.
     */
    private boolean isUpgradeCountingDown = false;
    private boolean isUpgradeRunning = false;
    /**
     * Firmware record from the last matching showFirmwareInfo. The upgrade dialog reads its change
     * log and the upgrade service receives it as JSON; it is set in the same step as
     * firmwareNeedUpgrade.
     */
    private DevFirmwaveInfo firmwaveInfo;
    /**
     * Created and registered once by registerUpgradeReceiver and unregistered in onDestroy; the
     * null check there stops repeat loads after each login from registering twice.
     */
    private FirmwareUpgradeReceiver firmwareReceiver;

    /**
     * True when FamilyManager reports the current user is not in the family; decides which
     * controls initViews hides and makes loadDeviceInfo fetch nothing.
     */
    private boolean isNotOwner;
    private LinearLayout cloudServiceLayout;
    private DeviceCloudInfo cloudInfo;
    /**
     * Set only by tapping the cloud row; while true, updateCloudService also opens an order page.
     * Nothing here sets it back to false, so after one tap every later cloud update opens the page
     * as well.
     */
    private boolean cloudRequested = false;

    /**
     * Alarm presenter, created lazily in loadFirmwareInfo and reused; it fetches the alarm
     * settings for channel 1.
     */
    private AlarmListener firmwarePresenter;
    /**
     * Motion and sound levels shown in their rows; each is passed to DanaleDetectFragment and
     * replaced from its result.
     */
    private AlarmLevel motionAlarmLevel;
    private AlarmLevel soundAlarmLevel;
    private String roomName;
    private CustomItemView selectRoomItem;
    private LinearLayout shareSourceLayout;
    /**
     * Built on the first room tap and reused; its onSelect calls whatever roomHelper the field
     * holds, and that helper is rebuilt on every tap.
     */
    private DeviceSetSelectRoomPopup roomPopup;
    private ModifyDeviceRequest roomHelper;
    /**
     * Copied from deviceInfo in initViews; decides whether a room change sends the extended
     * address.
     */
    private int deviceType;
    /**
     * Argument that selects the start path: when true, the SDK is initialised and a login runs
     * before any device data is loaded.
     */
    private boolean startedFromLongClick;

    private DeleteDeviceRequest deleteHelper;
    /**
     * Set by showFirmwareInfo from a version comparison; the firmware row starts an upgrade when
     * true and re-requests version info when false.
     */
    private boolean firmwareNeedUpgrade = false;
    /**
     * Newest ROM version from the last firmware info; shown as the current version once the
     * receiver reports a finished upgrade.
     */
    private String newestFirmwareVersion;
    private PowerFreqPresenter powerFreqPresenter;
    /**
     * Last known frequency, kept by updatePowerFrequencyText and passed to the power-frequency
     * screen; while null that screen gets no extra.
     */
    private PowerFrequency powerFrequency;
    private TimeSettingPresenter timeSettingPresenter;
    /**
     * Formatted device time and raw time zone string from the time presenter; both go to
     * DanaleSetTimeFragment as extras.
     */
    private String timeValue;
    private String timeZone;
    private LineView pictureRotationLine;
    private LineView pictureFrameLine;
    private LinearLayout soundDetectionParentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danale_setting, container, false);
    }

    /**
     * Order matters: the loading dialog is shown before any request starts, initViews must bind
     * the labels before the loaders write to them, and the click listeners are bound last so no
     * row handler runs before the views and delete helper exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DanaleSettingActivity) getActivity()).showDialogNow();
        isNotOwner = !FamilyManager.isCurrentUserInFamily();
        initViews(view);
        // getBoolean returns false when the key is absent, so a missing flag takes the direct-load
        // path; getArguments() itself must not be null.
        startedFromLongClick = getArguments().getBoolean("start_danaleSettingActivity_longclick");
        if (startedFromLongClick) {
            checkNetworkAndLoad();
        } else {
            loadDeviceInfo();
        }
        initDeleteHelper();

        bindClickListeners();
    }

    /**
     * Binds the views and applies visibility in a fixed order: the OEM check hides the cloud row,
     * model checks hide the rotation, quality or sound rows, and the ownership check runs last.
     * Because of that order a non-owner loses the cloud row whatever the OEM.
     */
    private void initViews(View view) {
        deviceNameLayout = view.findViewById(R.id.deviceName);
        selectRoomItem = view.findViewById(R.id.selectRoomLayout);
        shareSourceLayout = view.findViewById(R.id.ll_share_soure);
        pictureRotationLayout = view.findViewById(R.id.ll_picture_rotation);
        ownerSettingLayout = view.findViewById(R.id.ll_owner_setting);
        pictureFrameLayout = view.findViewById(R.id.ll_picture_frame);
        motionDetectLayout = view.findViewById(R.id.ll_motion_detect);
        soundDetectionLayout = view.findViewById(R.id.ll_sound_detection);
        firmwareUpgradeLayout = view.findViewById(R.id.ll_firmware_upgrade);
        deviceNameArrow = view.findViewById(R.id.iv_device_name_arrow);
        deviceInfoView = view.findViewById(R.id.deviceInfoTextView);
        romVersionView = view.findViewById(R.id.tv_current_rom_version);
        deleteButton = view.findViewById(R.id.deleteButton);
        deviceNameView = view.findViewById(R.id.deviceNameTextView);
        pictureRotationValue = view.findViewById(R.id.tv_picture_rotation_value);
        pictureFrameValue = view.findViewById(R.id.tv_picture_frame_value);
        motionDetectValue = view.findViewById(R.id.tv_motion_detect_value);
        soundDetectionValue = view.findViewById(R.id.tv_sound_detection_value);
        firmwareUpgradeValue = view.findViewById(R.id.tv_firmware_upgrade_value);
        firmwareUpgradeTips = view.findViewById(R.id.tv_firmware_upgrade_tips);

        powerFrequencyLayout = view.findViewById(R.id.ll_power_frequency);
        setTimeLayout = view.findViewById(R.id.ll_set_time);
        powerFrequencyView = view.findViewById(R.id.tv_power_frequency);
        timeValueView = view.findViewById(R.id.tv_time_value);

        pictureRotationLine = view.findViewById(R.id.line_picture_rotation);
        pictureFrameLine = view.findViewById(R.id.line_picture_frame);

        cloudServiceLayout = view.findViewById(R.id.ll_cloud_service);
        termOfValidityView = view.findViewById(R.id.tv_term_of_validity);
        cloudServiceStateView = view.findViewById(R.id.tv_cloud_service_state);
        soundDetectionParentLayout = view.findViewById(R.id.ll_sound_detection_parent);
        // For this OEM build the cloud row is never shown, although requestCloudInfo still runs
        // and fills its hidden labels.
        if (AppConstants.OEM_NAME.equals("OEM_HOMENTO")) {
            cloudServiceLayout.setVisibility(View.GONE);
        }
        if (CameraModelHelper.hasSpecialDanaleModel(deviceInfo)) {
            pictureRotationLayout.setVisibility(View.GONE);
            pictureRotationLine.setVisibility(View.GONE);
        }
        if (CameraModelHelper.isSpecialDanaleDevice(deviceInfo)) {
            pictureFrameLayout.setVisibility(View.GONE);
            pictureFrameLine.setVisibility(View.GONE);
        }
        // isSupportedModel is true for models in the camera model group; those hide the whole
        // sound detection block, parent layout included.
        if (isSupportedModel(deviceInfo)) {
            soundDetectionParentLayout.setVisibility(View.GONE);
        }

        // Non-owners see no room, owner settings, firmware, cloud or delete controls and no name
        // arrow; owners instead lose the share-source row.
        if (isNotOwner) {
            selectRoomItem.setVisibility(View.GONE);
            ownerSettingLayout.setVisibility(View.GONE);
            firmwareUpgradeLayout.setVisibility(View.GONE);
            deviceNameArrow.setVisibility(View.GONE);
            cloudServiceLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            shareSourceLayout.setVisibility(View.GONE);
        }
        if (deviceInfo != null) {
            // The name is taken from the host activity's device field, while the guard checks
            // deviceInfo.
            deviceNameView.setText(((DanaleSettingActivity) getActivity()).device.getDeviceName());
        }
        // roomName is the floor-and-room label for the device's room within the current family,
        // shown on the room row.
        deviceType = deviceInfo.getDeviceType();
        roomName = RoomFloorUtils.getFloorAndRoomName(deviceInfo.getRoomId(), FamilyManager.getCurrentFamilyId());
        selectRoomItem.setRightText(roomName);

    }

    /**
     * Entry point for all device loading, also run again after every successful Danale login.
     * Non-owners and a missing SDK device get nothing fetched. The first call creates and registers
     * the upgrade receiver.
     */
    private void loadDeviceInfo() {
        if (device == null || isNotOwner) { // 非家庭拥有者不能设置
            hideLoading2();
            return;
        }
        // Only the flip read continues the chain; the cloud and firmware-info requests run
        // alongside it and report on their own.
        loadFlipSetting();
        requestCloudInfo();
        // unbindDanale requests firmware info for this device. firmwareNeedUpgrade is only set in
        // showFirmwareInfo, so until that callback arrives a tap on the firmware row asks for
        // version info again.
        unbindDanale(); // 获取版本信息，为点击事件做准备
        registerUpgradeReceiver();
    }


    /**
     * All rows route to onClick; the rotation, quality and sound rows are bound even when
     * initViews has hidden them.
     */
    private void bindClickListeners() {
        deviceNameLayout.setOnClickListener(this);
        pictureRotationLayout.setOnClickListener(this);
        pictureFrameLayout.setOnClickListener(this);
        motionDetectLayout.setOnClickListener(this);
        soundDetectionLayout.setOnClickListener(this);
        firmwareUpgradeLayout.setOnClickListener(this);
        deviceInfoView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        cloudServiceLayout.setOnClickListener(this);
        selectRoomItem.setOnClickListener(this);
        powerFrequencyLayout.setOnClickListener(this);
        setTimeLayout.setOnClickListener(this);

    }

    /**
     * First link of the load chain. A missing or offline device stops here with the loading
     * hidden, so firmware, alarm, quality, Wi-Fi, time and power values are never requested; a
     * failed flip read ends the chain the same way.
     */
    private void loadFlipSetting() {
        if (device == null || device.getOnlineType() == OnlineType.OFFLINE) {
            hideLoading2();
            return;
        }
        GetFlipRequest request = new GetFlipRequest();
        // Channel 1 is used for every device command issued from this class.
        request.setCh_no(1);
        Danale.get().getDeviceSdk().command().getFlip(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetFlipResponse>() {
                    @Override
                    public void call(GetFlipResponse getFlipResponse) {
                        onFlipLoaded(getFlipResponse);
                    }

                    private void onFlipLoaded(GetFlipResponse response) {
                        // A result that arrives after isActive() turns false is dropped, and the
                        // chain stops with it.
                        if (!isActive()) {
                            return;
                        }
                        FlipType flip_type = response.getFlip_type();
                        // An unmatched flip type leaves pictureRotation as it was (null on the
                        // first load), and the label is still set to that value.
                        switch (flip_type) {
                            case HORIZONTAL:
                                pictureRotation = getString(R.string.flip_horizontal);
                                break;
                            case TURN180:
                                pictureRotation = getString(R.string.rotation_180);
                                break;
                            case UPRIGHT:
                                pictureRotation = getString(R.string.positive_position);
                                break;
                            case VERTICAL:
                                pictureRotation = getString(R.string.vertical_rotation);
                                break;
                            default:
                                break;
                        }
                        pictureRotationValue.setText(pictureRotation);
                        // The alarm fetch starts only after a successful flip read, so every later
                        // read in the chain depends on it.
                        loadFirmwareInfo();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFlipError(throwable);
                    }

                    private void onFlipError(Throwable throwable) {
                        Logger2.getDeviceLogger().logError(throwable);
                        // On error the chain ends here: the error is logged and only the loading
                        // is hidden.
                        hideLoading2();
                    }
                });
    }


    /**
     * Creates the alarm presenter once and asks for channel 1 alarm settings of this device; the
     * chain continues from updateAlarmLevel.
     */
    private void loadFirmwareInfo() {
        if (firmwarePresenter == null) {
            firmwarePresenter = new AlarmPresenter(new DanaleAlarmModelImpl(), this);
        }
        firmwarePresenter.fetchAlarm(device.getDeviceId(), 1);
    }

    /**
     * Shared hideProgress callback of the implemented view interfaces; it only hides the loading.
     */
    @Override
    public void hideProgress() {
        hideLoading2();
    }

    @Override
    public void showMessage(String message) {
        // Presenter messages are logged only, never shown to the user.
        Logger2.getDeviceLogger().logError(message);
    }

    /**
     * Motion detection level; a null level leaves the previous field and label untouched.
     */
    @Override
    public void showAlarmLevel(AlarmLevel alarmLevel) {
        if (alarmLevel != null) {
            motionAlarmLevel = alarmLevel;
            setAlarmLevelText(motionDetectValue, alarmLevel);
        }
    }


    /**
     * Sound level callback and the branching point of the load chain: the four reads below start
     * even when the level is null. They run in parallel, and of them only the Wi-Fi read hides the
     * loading on success.
     */
    @Override
    public void updateAlarmLevel(AlarmLevel alarmLevel) {
        if (alarmLevel != null) {
            soundAlarmLevel = alarmLevel;
            setAlarmLevelText(soundDetectionValue, alarmLevel);
        }
        loadPictureFrame();
        loadWifiInfo();
        loadTimeSetting();
        loadPowerFrequency();
    }


    /**
     * Shows the cached quality first, so the row has a value before the device answers or when it
     * cannot, then replaces both the label and the cache with the live value.
     */
    private void loadPictureFrame() {
        pictureFrame = DanaleSharePreference.getPictureFrame(getActivity(), device.getDeviceId());
        showPictureFrameText(pictureFrame);
        GetVideoQualityRequest request = new GetVideoQualityRequest();
        request.setCh_no(1);
        Danale.get().getDeviceSdk().command().getVideoQuality(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetVideoQualityResponse>() {

                    @Override
                    public void call(GetVideoQualityResponse response) {
                        onVideoQualityLoaded(response);
                    }

                    private void onVideoQualityLoaded(GetVideoQualityResponse response) {
                        Logger2.getDeviceLogger().logInfo("the video quality is :" + response.getVideo_quality());
                        // Checked after logging, so a late response updates neither the label nor
                        // the preference.
                        if (!isActive()) {
                            return;
                        }
                        pictureFrame = response.getVideo_quality();
                        DanaleSharePreference.setPictureFrame(getActivity(), device.getDeviceId(),
                                response.getVideo_quality());
                        showPictureFrameText(pictureFrame);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onVideoQualityError(throwable);
                    }

                    private void onVideoQualityError(Throwable throwable) {
                        // On error the cached value stays on screen and the loading state is
                        // unchanged.
                        Logger2.getDeviceLogger().logError(throwable);
                    }
                });
    }

    /**
     * Maps quality to three labels: 1–30 low, 31–60 middle, 61–100 high; for example 45 shows
     * middle. 0, negatives and values above 100 leave the label as it was.
     */
    private void showPictureFrameText(int value) {
        if (value > 0 && value <= 30) {
            pictureFrameValue.setText(R.string.alarm_low);
        } else if (value > 30 && value <= 60) {
            pictureFrameValue.setText(R.string.alarm_middle);
        } else if (value > 60 && value <= 100) {
            pictureFrameValue.setText(R.string.alarm_high);
        }
    }

    /**
     * Close and any level not listed show the closed label.
     */
    private void setAlarmLevelText(TextView view, AlarmLevel alarmLevel) {
        switch (alarmLevel) {
            case Close:
                view.setText(R.string.alarm_close);
                break;
            case Low:
                view.setText(R.string.alarm_low);
                break;
            case Medium:
                view.setText(R.string.alarm_middle);
                break;
            case High:
                view.setText(R.string.alarm_high);
                break;
            default:
                view.setText(R.string.alarm_close);
                break;
        }
    }

    /**
     * Back action finishes the host activity directly, without setting a result.
     */
    public void onBarLeftClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deviceName://设备名称
                // The arrow is hidden for non-owners but the row keeps its listener, so the
                // ownership check is repeated here.
                if (isNotOwner) {
                    return;
                }
                Intent intent = new Intent(getActivity(), DeviceNameActivity.class);
                intent.putExtra("device", deviceInfo);
                startActivityForResult(intent, REQUEST_DEVICE_NAME);
                break;
            case R.id.selectRoomLayout:
                // Shows the floor and room popup; the change is sent to the server when a room is
                // picked.
                showRoomSelector();
                break;
            case R.id.ll_picture_rotation: // 翻转
                // Each setting row goes through startSettingFragment, which refuses with a toast
                // while an upgrade is running.
                startSettingFragment(DanalePictureRotationFragment.class, REQUEST_PICTURE_ROTATION,
                        "picture_rotation_key", pictureRotation, null, null);
                break;
            case R.id.ll_picture_frame: // 画质
                // Quality is sent as a decimal string, e.g. 45 becomes "45"; the screen returns it
                // as an int extra.
                startSettingFragment(DanalePictureFrameFragment.class, REQUEST_PICTURE_FRAME,
                        "picture_frame_key", String.valueOf(pictureFrame), null, null);
                break;
            case R.id.ll_motion_detect: // 移动侦测
                startSettingFragment(DanaleDetectFragment.class, REQUEST_MOTION_DETECT,
                        "detect_type_key", getString(R.string.motion_detection),
                        "danale_alarminfo_key", motionAlarmLevel);
                break;
            case R.id.ll_sound_detection: // 音频侦测
                startSettingFragment(DanaleDetectFragment.class, REQUEST_SOUND_DETECT,
                        "detect_type_key", getString(R.string.sound_detection),
                        "danale_alarminfo_key", soundAlarmLevel);
                break;
            case R.id.ll_power_frequency: // 电源频率
                // Only the Serializable slot is used here; the first key is null so no string
                // extra is added.
                startSettingFragment(DanalePowerFrequencyFragment.class, REQUEST_POWER_FREQUENCY,
                        null, null, "danale_alarminfo_key", powerFrequency);
                break;
            case R.id.ll_set_time: // 时间设置
                startSettingFragment(DanaleSetTimeFragment.class, REQUEST_DANALE_TIME,
                        "danale_time_key", timeValue,
                        "danale_timezone_key", timeZone);
                break;
            case R.id.ll_firmware_upgrade: // 固件升级
                // Three cases: upgrade available and idle opens the dialog; no upgrade known
                // re-requests version info; upgrade available but running does nothing.
                if (firmwareNeedUpgrade && !isUpgradeRunning) {
                    showFirmwareUpgradeDialog(); // 升级
                } else if (!firmwareNeedUpgrade) {
                    unbindDanale(); // 重新获取版本信息
                }
                break;
            case R.id.ll_cloud_service:
                // Set before the network check, so even a tap while offline makes the next cloud
                // update open the order page.
                cloudRequested = true;
                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showToastResId(R.string.net_not_connect);
                    return;
                }
                // Re-runs the cloud lookup; its answer, through updateCloudService, is what opens
                // the order page.
                requestCloudInfo();
                break;
            case R.id.deviceInfoTextView: // 设备详情
                Intent infoIntent = new Intent(getActivity(), DeviceInfoActivity.class);
                infoIntent.putExtra("device", deviceInfo);
                // IP falls back to empty when there is no SDK device; firmwareVersion and
                // wifiEssid may still be null if their reads never completed.
                infoIntent.putExtra("ip", device == null ? "" : device.getIp());
                infoIntent.putExtra("firmwareVersion", firmwareVersion);
                infoIntent.putExtra("connect_wifi", wifiEssid);
                startActivity(infoIntent);
                break;
            case R.id.deleteButton: // 删除设备
                // Analytics events mark the tap, the cancel and the confirm separately.
                StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_Delete), null);
                final CustomizeDialog dialog = new CustomizeDialog(getActivity());
                dialog.showTwoBtnCustomDialog(getString(R.string.device_set_delete_content), ButtonTextStyle.DELETE_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_CancelDelete), null);

                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        StatService.trackCustomKVEvent(getActivity(), getString(R.string.MTAClick_SettingsCOCO_ConfirmDelete), null);

                        // The network is checked only after confirmation; the dialog is already
                        // dismissed, so the user must start the delete again.
                        if (!NetworkUtil.isNetworkConnected(getActivity())) {
                            ToastUtil.showToastType(R.string.network_canot_work, Toast.LENGTH_SHORT);
                            return;
                        }
                        ((BaseActivity) getActivity()).showDialog();
                        // deleteState records the step and deleteDevice asks the presenter to
                        // begin; showUpgradeStart, below, is the callback that sends the actual
                        // DeleteDeviceRequest.
                        deleteState = DELETE_STATE_GETFIRMWAREINFO;
                        deleteDevice(deviceInfo.getUid());
                    }
                });
                break;
        }
    }

    /**
     * Cloud info presenter, created on first use and reused for later lookups.
     */
    DeviceListListener cloudPresenter;

    /**
     * Wraps the single SDK device in a list so the list presenter can be used. When the device is
     * not the user's own video device the filter returns empty, and the row is reset to the
     * not-opened state without any request.
     */
    private void requestCloudInfo() {
        if (cloudPresenter == null) {
            cloudPresenter = new DeviceListPresenter(this);
        }
        List<Device> list = new ArrayList<Device>();
        list.add(device);
        List<Device> videoDevices = filterVideoDevices(list);
        if (!CollectionUtils.isEmpty(videoDevices)) {
            cloudPresenter.onDevicesLoaded(videoDevices);
        } else { // not our devices, should not set cloudService
            updateCloudService((DeviceCloudInfo) null);
        }
    }

    /**
     * Keeps only devices DeviceHelper reports as both owned and video-capable; a null list yields
     * an immutable empty list.
     */
    private List<Device> filterVideoDevices(List<Device> deviceList) {
        if (deviceList == null) {
            return Collections.emptyList();
        }
        List<Device> result = new ArrayList<Device>();
        for (Device device : deviceList) {
            if (DeviceHelper.isMyDevice(device) && DeviceHelper.isVideoDevice(device)) {
                result.add(device);
            }
        }
        return result;
    }


    @Override
    public void showCloudInfoList(List<DeviceCloudInfo> infoList) {
        // Results that arrive after the fragment lost its activity or was detached are dropped.
        if (getActivity() == null || isDetached()) {
            return;
        }
        // Takes the first entry whose device id matches the SDK device. If none matches, cloudInfo
        // keeps whatever it held before (null on the first run) and that record is shown again.
        if (!CollectionUtils.isEmpty(infoList)) {
            for (int i = 0; i < infoList.size(); i++) {
                if (StringUtil.isSameId(infoList.get(i).getDeviceId(), device.getDeviceId())) {
                    cloudInfo = infoList.get(i);
                    break;
                }
            }
            updateCloudService(cloudInfo);
        } else {
            updateCloudService((DeviceCloudInfo) null);
        }
    }


    @Override
    public void showEmpty() {
        hideLoading2();
    }

    /**
     * Platform error code 1005 triggers a new Danale login instead of a toast; a successful login
     * reruns loadDeviceInfo through loginDanaleSuccess. Every other error, platform or not, shows
     * the connect toast.
     */
    @Override
    public void showError2(Throwable throwable) {
        if (throwable instanceof PlatformApiError) {
            PlatformApiError platformApiError = (PlatformApiError) throwable;
            Logger2.getDeviceLogger().logError(platformApiError.getErrorDescription());
            if (platformApiError.getPlatformErrorCode() == 1005) {
                // 重新登录
                loginDanale();
                return;
            }
        }
        ToastUtil.showToastResId(R.string.CONNECT_COCO_AP);
    }

    /**
     * Every successful login reloads all device data; the upgrade receiver is still registered
     * only once, since registerUpgradeReceiver returns early when it exists.
     */
    @Override
    public void loginDanaleSuccess() {
        super.loginDanaleSuccess();
        loadDeviceInfo();
    }

    @Override
    public void loginDanaleFail(String error) {
        super.loginDanaleFail(error);
        ToastUtil.showToastResId(R.string.CONNECT_COCO_AP);
    }

    /**
     * @param info null means not open cloud service
     */
    private void updateCloudService(DeviceCloudInfo info) {
        // Only NEAR_EXPIRE and OPENED_NORMAL count as opened: they show the renew label and the
        // formatted expiry date. Null and every other state, expired included, show the enable
        // label and hide the date.
        if (info == null || (info.getCloudState() != CloudDetailState.NEAR_EXPIRE && info.getCloudState() != CloudDetailState.OPENED_NORMAL)) {
            Logger2.getCommLogger().logInfo("该设备未开通云服务");
            cloudServiceStateView.setText(R.string.danale_cloud_service_enable);
            termOfValidityView.setVisibility(View.GONE);
        } else {
            Logger2.getCommLogger().logInfo("该设备已开通云服务");
            cloudServiceStateView.setText(R.string.danale_cloud_service_renew);
            termOfValidityView.setVisibility(View.VISIBLE);
            String expireText = TimeUtil.formatDate(info.getCloudInfo().getExpireTime());
            termOfValidityView.setText(String.format(getString(R.string.danale_cloud_service_validity), expireText));
        }
        // Opens an order page only after a tap on the cloud row. Opened, near-expiry and expired
        // records go to the renew page; any other non-null state goes to the add-service page; a
        // null record opens nothing.
        if (cloudRequested) {
            if (info != null && (info.getCloudState() == CloudDetailState.NEAR_EXPIRE || info.getCloudState() == CloudDetailState.OPENED_NORMAL || info.getCloudState() == CloudDetailState.HAS_EXPIRED)) {
                OrderDetailWebViewActivity.startActivityForUpdateService(getActivity(),
                        info.getCloudInfo(), info.getDevice().getAlias(),
                        ProductTypeMapper.getProductTypes(info.getDevice().getDeviceType()),
                        false, 0);
            } else if (info != null) {
                OrderDetailWebViewActivity.startActivityForAddService(getActivity(),
                        info.getDevice().getDeviceId(), ServiceTypeResolver.resolve(info.getDevice()),
                        info.getDevice().getAlias(),
                        ProductTypeMapper.getProductTypes(info.getDevice().getDeviceType()),
                        false, 0);
            }
        }
    }


    /**
     * Request codes 18–24 for the sub-setting screens; onActivityResult tells results apart by
     * these values, so they must stay distinct.
     */
    private static final int REQUEST_PICTURE_ROTATION = 18;
    private static final int REQUEST_PICTURE_FRAME = 19;
    private static final int REQUEST_MOTION_DETECT = 20;
    private static final int REQUEST_SOUND_DETECT = 21;
    private static final int REQUEST_DEVICE_NAME = 22;
    private static final int REQUEST_DANALE_TIME = 23;
    private static final int REQUEST_POWER_FREQUENCY = 24;


    /**
     * Delete step marker: the confirm button sets the firmware-info step and checkNetworkAndLoad
     * resets it to none.
     */
    private int deleteState = DELETE_STATE_NONE;
    private static final int DELETE_STATE_NONE = 0;
    private static final int DELETE_STATE_GETFIRMWAREINFO = 1;
    private static final int DELETE_STATE_DELETE_DEVICE_FLAG = 2;

    /**
     * One DeviceManagePresenter serves both the delete flow and firmware-info requests;
     * deleteDevice and unbindDanale each create it on first use.
     */
    DeviceActionListener deletePresenter;//删除设备

    private void deleteDevice(String deviceUid) {
        if (deletePresenter == null) {
            deletePresenter = new DeviceManagePresenter(getActivity(),
                    new DanaleDeviceModelImpl(), this);
        }
        // Sends the device uid together with the core code read by MetaDataUtil.
        deletePresenter.deleteDevice(deviceUid, MetaDataUtil.getCoreCode(getActivity()));
    }

    /**
     * Hides the loading and shows the delete failure toast; reached through showUpgradeDone.
     */
    private void showDeleteFailure() {
        hideLoading2();
        ToastUtil.showToastType(R.string.device_delete_failure, Toast.LENGTH_SHORT);
    }

    // 删除摄像头后返回主页
    private void returnToMain() {
        // Starts the main screen and finishes the host so the deleted device's settings are not
        // returned to with Back.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * Opens another DanaleSettingActivity that shows the named fragment by its simple class name,
     * with the device record and up to two optional extras. An extra is added only when both its
     * key and value are non-null.
     */
    private void startSettingFragment(Class<?> fragment, int requestCode, String firstKey, String firstValue, String secondKey, Serializable serilizable) {
        if (isUpgradeRunning) { // 升级中
            ToastUtil.showToastResId(R.string.rom_upgrading_try_later);
            return;
        }
        Intent intent = new Intent(getActivity(), DanaleSettingActivity.class);
        intent.putExtra("device", deviceInfo);
        intent.putExtra("fragment_name", fragment.getSimpleName());
        if (firstKey != null && firstValue != null) {
            intent.putExtra(firstKey, firstValue);
        }
        if (secondKey != null && serilizable != null) {
            intent.putExtra(secondKey, serilizable);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so each row keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            Serializable tmpSerilizable;
            switch (requestCode) {
                case REQUEST_PICTURE_ROTATION:
                    pictureRotation = data.getStringExtra("picture_rotation_key");
                    pictureRotationValue.setText(pictureRotation);
                    break;
                case REQUEST_PICTURE_FRAME:
                    // Keeps the current quality when the result carries no int extra under that
                    // key.
                    pictureFrame = data.getIntExtra("picture_frame_key", pictureFrame);
                    showPictureFrameText(pictureFrame);
                    break;
                case REQUEST_MOTION_DETECT:
                    motionAlarmLevel = (AlarmLevel) data.getSerializableExtra("danale_alarminfo_key");
                    setAlarmLevelText(motionDetectValue, motionAlarmLevel);
                    break;
                case REQUEST_SOUND_DETECT:
                    soundAlarmLevel = (AlarmLevel) data.getSerializableExtra("danale_alarminfo_key");
                    setAlarmLevelText(soundDetectionValue, soundAlarmLevel);
                    break;
                case REQUEST_POWER_FREQUENCY:
                    // A null result leaves the previous frequency; otherwise the field and label
                    // update together.
                    tmpSerilizable = data.getSerializableExtra("danale_alarminfo_key");
                    if (tmpSerilizable != null) {
                        powerFrequency = (PowerFrequency) tmpSerilizable;
                        updatePowerFrequencyText(powerFrequency);
                    }
                    break;
                case REQUEST_DANALE_TIME:
                    // The time screen returns no value here; the device time is read again
                    // instead.
                    loadTimeSetting();
                    break;
                case REQUEST_DEVICE_NAME:
                    // Replaces the whole device record with the one returned, so later screens and
                    // requests use the new name.
                    deviceInfo = (com.zenlavex.homemate.bo.Device) data.getSerializableExtra("device");
                    deviceNameView.setText(deviceInfo.getDeviceName());
                    break;
            }
        }
    }

    /**
     * Built once in onViewCreated; the callback can arrive after the host is gone, so each branch
     * checks getActivity() before touching the UI.
     */
    private void initDeleteHelper() {
        deleteHelper = new DeleteDeviceRequest(getActivity()) {
            @Override
            public void onDeleteResult(String uid, long requestID, int resultCode) {
                // Result code 0 means success: the floating-ball preference for this device is
                // cleared first and the toast shown even without an activity, then the fragment
                // returns to the main screen.
                if (resultCode == 0) {
                    if (deviceInfo != null) {
                        HomeDriftPrefs.setHomeDriftShown(deviceInfo.getDeviceId(), false);
                    }
                    ToastUtil.showToastType(R.string.device_delete_success, Toast.LENGTH_SHORT);
                    if (getActivity() == null) {
                        return;
                    }
                    DanaleSettingFragment.this.hideLoading2();
                    // 切换到主页面
                    returnToMain();
                } else {
                    // The failure path also checks for a missing activity before touching the UI.
                    if (getActivity() == null) {
                        return;
                    }
                    DanaleSettingFragment.this.hideLoading2();
                    ToastUtil.showToastType(R.string.device_delete_failure, Toast.LENGTH_SHORT);
                }
            }
        };
    }


    /**
     * Reads the change log from firmwaveInfo, which showFirmwareInfo sets together with
     * firmwareNeedUpgrade, the flag that gates this dialog. The upgrade starts only from the
     * second button; the first has no listener here.
     */
    private void showFirmwareUpgradeDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.firmware_upgrade));
        dialog.showTwoBtnCustomDialog(firmwaveInfo.getNewestFirmwaveInfo().getRomChangeLog(), getString(R.string.begin_upgrade),
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Starts the upgrade service only when no instance is listed as running,
                        // so a second confirm does not start a parallel upgrade. The service gets
                        // the device id and the firmware record as JSON.
                        if (!isServiceRunning(getActivity(), DanaleFirmWareUpgradeService.class.getName())) {
                            Intent intent = new Intent(getActivity(), DanaleFirmWareUpgradeService.class);
                            intent.putExtra("deviceId", DanaleSettingFragment.this.device.getDeviceId());
                            intent.putExtra("RomCheckInfo_key", JsonParser2.getInstance().toJson2(firmwaveInfo));
                            ServiceStarter.start(getActivity(), intent);
                        }
                    }
                });
    }

    /**
     * Scans at most 30 running services, the limit passed to getRunningServices, for an exact
     * class-name match; an empty list returns false.
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName()
                        .equals(ServiceName)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Listens for FIRMWARE_UPGRADE_ACTION broadcasts on the host activity, so upgrade progress
     * from the service can update the firmware row.
     */
    private void registerUpgradeReceiver() {
        if (firmwareReceiver != null) {
            return;
        }
        firmwareReceiver = new FirmwareUpgradeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FIRMWARE_UPGRADE_ACTION");
        getActivity().registerReceiver(firmwareReceiver, filter);
    }

    /**
     * Requests firmware info for deviceInfo's uid through the shared presenter;
     * firmwareNeedUpgrade and the version label are filled when that info reaches
     * showFirmwareInfo.
     */
    private void unbindDanale() {
        // 获取固件版本信息
        ArrayList<String> uids = new ArrayList<>();
        uids.add(deviceInfo.getUid());
        if (deletePresenter == null) {
            deletePresenter = new DeviceManagePresenter(getActivity(),
                    new DanaleDeviceModelImpl(), this);
        }
        deletePresenter.loadFirmwareInfo(deviceInfo.getUid());

    }

    /**
     * Reads the camera's Wi-Fi on an io thread; success is where the normal chain hides the
     * loading. Errors are swallowed, leaving wifiEssid unset and the loading unchanged.
     */
    private void loadWifiInfo() {
        GetWifiRequest request = new GetWifiRequest();
        request.setCh_no(1);
        Danale.get().getDeviceSdk().command().getWifi(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetWifiResponse>() {

                    @Override
                    public void call(GetWifiResponse getWifiResponse) {
                        onWifiLoaded(getWifiResponse);
                    }

                    private void onWifiLoaded(GetWifiResponse response) {
                        if (getActivity() == null) {
                            return;
                        }
                        DanaleSettingFragment.this.hideLoading2();
                        // A null response stores an empty SSID rather than null.
                        wifiEssid = response != null ? response.getEssid() : "";
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onWifiError(throwable);
                    }

                    private void onWifiError(Throwable throwable) {
                    }
                });
    }


    /**
     * Label only; the flag itself is kept in the field of the same name.
     */
    private void updateFirmwareStatus(boolean firmwareNeedUpgrade) {
        if (firmwareNeedUpgrade) {
            firmwareUpgradeValue.setText(R.string.about_update_has);
        } else {
            firmwareUpgradeValue.setText(R.string.rom_version_is_newest);
        }
    }

    /**
     * Unregisters the receiver only while an activity is still attached and a receiver was
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && firmwareReceiver != null) {
            getActivity().unregisterReceiver(firmwareReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Part of the delete flow: this callback sends the DeleteDeviceRequest with the last logged-in
     * user name, and the answer comes back in deleteHelper's onDeleteResult.
     */
    @Override
    public void showUpgradeStart() {
        // 删除设备，结果在 onDeleteResult 中处理
        deleteHelper.deleteDevice(deviceInfo.getUid(), UserAccountStore.getLastLoginUserName(getActivity()));
    }

    /**
     * In the delete flow this callback reports failure, hiding the loading and showing the failure
     * toast.
     */
    @Override
    public void showUpgradeDone() {
        showDeleteFailure();
    }

    /**
     * Only hides the loading; no toast is shown.
     */
    @Override
    public void showUpgradeFailed() {
        hideLoading2();
    }

    @Override
    public void showFirmwareComparison(DevFirmwaveInfo currentVersion, DevFirmwaveInfo nextVersion) {

    }

    @Override
    public void showNoUpdate() {

    }

    @Override
    public void showUpgradeProgress(String upgradeProgress, String leftMinute) {

    }

    /**
     * Firmware info from the presenter. firmwareVersion is cleared first, so a record for another
     * device id leaves the labels as they were while the info screen gets an empty version.
     */
    @Override
    public void showFirmwareInfo(DevFirmwaveInfo devFirmwaveInfo) {
        Logger2.getDeviceLogger().logInfo("onGetDeviceFirmwaveVersion:" + JsonParser2.getInstance().toJson2(devFirmwaveInfo));
        if (!isActive()) {
            return;
        }
        hideLoading2();
        firmwareVersion = "";
        if (devFirmwaveInfo.getDeviceId().equals(device.getDeviceId())) {
            firmwareVersion = devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion();
            romVersionView.setText(getString(R.string.current_rom_version) + firmwareVersion);
            newestFirmwareVersion = devFirmwaveInfo.getNewestFirmwaveInfo().getRomVersion();
            // Compared by DanaleFirmWareUtil; the result decides what a tap on the firmware row
            // does.
            firmwareNeedUpgrade = DanaleFirmWareUtil.isFirmWareNeedUpgrade(firmwareVersion,
                    newestFirmwareVersion);
            firmwaveInfo = devFirmwaveInfo;
            updateFirmwareStatus(firmwareNeedUpgrade);
        }
    }

    @Override
    public void showUpgradeResult(String state, String statusDescribe, String extendInfo) {

    }

    @Override
    public void showDownloadUrl(String url) {

    }

    @Override
    public void showVersion(String version) {

    }

    @Override
    public void showFirmwareName(String name) {

    }

    @Override
    public void showProgress() {

    }


    /**
     * Updates the firmware row and the upgrade flags from the service broadcasts; one instance
     * lives as long as its registration, so hasError persists across broadcasts.
     */
    private class FirmwareUpgradeReceiver extends BroadcastReceiver {
        /**
         * Latched by the first error broadcast and not cleared, so later progress broadcasts still
         * set the flags but no longer change the countdown text or show the tips.
         */
        private boolean hasError = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the fragment is detached or being removed.
            if (isDetached() || isRemoving()) {
                Logger2.getCommDebugLogger().logDebug("DanaleSettingFragment detached");
                return;
            }
            String action = intent.getAction();
            if ("FIRMWARE_UPGRADE_ACTION".equals(action)) {
                // Missing extras default to -1. Example: progress 2 with leftMinute 5 shows the
                // upgrading text with "5"; with leftMinute -1 the text is kept but the tips still
                // appear.
                int progress = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS", -1);
                int leftMinute = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);
                if (progress == 2) { // 升级中，倒计时，不可重新升级
                    isUpgradeCountingDown = true;
                    isUpgradeRunning = true;
                    if (leftMinute >= 0 && !hasError) {
                        firmwareUpgradeValue.setText(getString(R.string.firmware_upgrading, leftMinute + ""));
                    }
                    if (!hasError) {
                        firmwareUpgradeTips.setVisibility(View.VISIBLE);
                    }
                } else if (progress == 0) { // 升级完成，恢复可重新升级状态
                    // Completion shows the newest version stored by showFirmwareInfo as the
                    // current one and re-enables upgrading.
                    firmwareUpgradeValue.setText(R.string.rom_version_is_newest);
                    romVersionView.setText(getString(R.string.current_rom_version) + newestFirmwareVersion);
                    isUpgradeCountingDown = false;
                    isUpgradeRunning = false;
                    firmwareUpgradeTips.setVisibility(View.GONE);
                } else if (progress == 4) { // 升级失败，恢复可重新升级状态
                    // Failure clears the flags so the row can be tapped again, and shows the
                    // failure label.
                    isUpgradeCountingDown = false;
                    isUpgradeRunning = false;
                    firmwareUpgradeTips.setVisibility(View.GONE);
                    firmwareUpgradeValue.setText(R.string.firmware_upgrade_fail);
                } else { // 设备离线，记录错误状态
                    // Any other code, including a missing progress (-1), is treated as the device
                    // being offline: version unknown, flags cleared, error latched.
                    hasError = true;
                    firmwareUpgradeValue.setText(R.string.OFFLINE_DEVICE);
                    romVersionView.setText(getString(R.string.current_rom_version) + getString(R.string.unknown));
                    isUpgradeCountingDown = false;
                    isUpgradeRunning = false;
                    firmwareUpgradeTips.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * False for a null record; otherwise asks DeviceTypeHelper whether the model belongs to the
     * camera model group.
     */
    private boolean isSupportedModel(com.zenlavex.homemate.bo.Device info) {
        if (info != null) {
            return DeviceTypeHelper.isCameraModelGroup(info.getModel());
        }
        return false;
    }

    /**
     * Used for long-click starts: the SDK is initialised first, then the login runs only when
     * online. Without a network the loading is hidden and nothing loads; with one, loadDeviceInfo
     * runs from loginDanaleSuccess after the login.
     */
    private void checkNetworkAndLoad() {
        CameraSdkInitializer.getInstance().initDanaleSdk(context); // 初始化大拿SDK
        if (!NetworkUtil.isNetworkConnected(context)) {
            hideLoading2();
        } else {
            deleteState = DELETE_STATE_NONE;
            loginDanale();
        }
    }


    /**
     * Presenter built once with a callback that updates the label; set results are ignored and
     * errors are only logged.
     */
    private void loadPowerFrequency() {
        if (powerFreqPresenter == null) {
            powerFreqPresenter = new PowerFreqPresenterImpl(new PowerFreqModelImpl(), new PowerFreqResult() {
                @Override
                public void onGetPowerFreq(PowerFrequency power) {
                    if (!isActive()) {
                        return;
                    }
                    updatePowerFrequencyText(power);
                }

                @Override
                public void onSetPowerfreqSucc(PowerFrequency power) {

                }

                @Override
                public void showError(String err) {
                    Logger2.getCameraLogger().logWarn("加载摄像头电源频率失败；err = " + err);
                }
            });
        }
        powerFreqPresenter.loadData(device.getDeviceId());
    }

    /**
     * Null keeps the previous field and label. Only _50HZ shows 50 Hz; every other value shows 60
     * Hz.
     */
    private void updatePowerFrequencyText(PowerFrequency power) {
        if (power == null) {
            return;
        }
        powerFrequency = power;
        if (power == PowerFrequency._50HZ) {
            powerFrequencyView.setText(R.string.power_frequency_50);
        } else {
            powerFrequencyView.setText(R.string.power_frequency_60);
        }
    }

    /**
     * Presenter built once; the device time arrives in seconds and is formatted to minutes for the
     * row and for the time screen. Called again after the time screen returns OK.
     */
    private void loadTimeSetting() {
        if (timeSettingPresenter == null) {
            timeSettingPresenter = new TimeSettingPresenterImpl(new TimeSettingModelImpl(), new TimeSettingResult() {
                @Override
                public void onGetTime(long time) {
                    if (!isActive()) {
                        return;
                    }
                    timeValue = DateUtil.formatDateMinuteFromSeconds(time);
                    timeValueView.setText(timeValue);
                }

                @Override
                public void onSetTimeSucc() {

                }

                @Override
                public void onGetTimeZone(String timezone) {
                    // Stored without the isActive check because it only sets a field.
                    timeZone = timezone;
                }

                @Override
                public void showError(String err) {
                    Logger2.getCameraLogger().logWarn("加载摄像头时区失败，err = " + err);
                }

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }
            });
        }
        timeSettingPresenter.loadData(device.getDeviceId());
    }


    /**
     * 显示房间列表
     */
    private void showRoomSelector() {
        // roomHelper is rebuilt on every tap, while the popup is created once and reaches the
        // current helper through the field.
        initRoomHelper();
        if (roomPopup == null) {
            roomPopup = new DeviceSetSelectRoomPopup(getActivity()) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    Logger2.getCommLogger().logDebug("floor:" + floor + ",room:" + room);
                    // 修改房间ID
                    String newRoomId = (room != null && !RoomUtils.isRoomVisible(room,
                            FamilyManager.getCurrentFamilyId())) ? room.getRoomId()
                            : FamilyManager.getCurrentFamilyId();
                    // Room choice: a non-null room that RoomUtils.isRoomVisible reports as not
                    // visible is stored by its room id; a null room, or one reported visible,
                    // stores the current family id. The record changes before the request, and a
                    // failure restores it in onModifyDeviceResult.
                    deviceInfo.setRoomId(newRoomId);

                    showLoading2();
                    String extAddr = null;
                    // The extended address is sent only for gateway types, special remotes and E1
                    // devices; otherwise null.
                    if (DeviceUtils.isGatewayType(deviceType)
                            || DeviceUtils.isSpecialRemote(deviceInfo)
                            || DeviceTypeHelper.isE1Device(deviceInfo)) {
                        extAddr = deviceInfo.getExtAddr();
                    }
                    roomHelper.modifyDevice(deviceInfo.getUid(),
                            UserAccountStore.getLastLoginUserName(ViHomeProApp.getSharedContext()),
                            deviceInfo.getDeviceName(),
                            deviceInfo.getDeviceType(),
                            deviceInfo.getRoomId(),
                            deviceInfo.getIrDeviceId(),
                            deviceInfo.getDeviceId(),
                            extAddr);
                }
            };
        }

        // Opens with the device's current room id preselected.
        roomPopup.show(deviceInfo.getRoomId());
    }

    private void initRoomHelper() {
        // Result handler for room changes; the loading is hidden before either branch runs.
        roomHelper = new ModifyDeviceRequest(ViHomeProApp.getSharedContext()) {
            @Override
            public void onModifyDeviceResult(String uid, long requestId, int resultCode) {
                DanaleSettingFragment.this.hideLoading2();
                if (resultCode == 0) {
                    // 刷新房间名称
                    roomName = RoomFloorUtils.getFloorAndRoomName(deviceInfo.getRoomId(), FamilyManager.getCurrentFamilyId());
                    selectRoomItem.setRightText(roomName);
                    //如果改变了房间,选择有悬浮球才发消息
                    if (HomeDriftPrefs.isHomeDriftShown(deviceInfo.getDeviceId())) {
                        // A successful move switches off the floating ball if it was on and posts
                        // a device view event so other screens can refresh.
                        Logger2.getCameraLogger().logInfo(deviceInfo.getDeviceId() + " 设置悬浮关闭 -----");
                        HomeDriftPrefs.setHomeDriftShown(deviceInfo.getDeviceId(), false);
                        Logger2.getCameraLogger().logInfo(deviceInfo.getDeviceName() + " change room and set drift " + HomeDriftPrefs.isHomeDriftShown(deviceInfo.getDeviceId()));
                        ViewEvent.postViewEvent("device");
                    }
                } else {
                    // Failure restores the room id from the local database copy when one exists,
                    // keeping the record in line with what is stored, then shows the error code.
                    com.zenlavex.homemate.bo.Device device = DeviceDao.getInstance().getDeviceById(deviceInfo.getDeviceId());
                    if (device != null) {
                        deviceInfo.setRoomId(device.getRoomId());
                    }
                    ToastUtil.showErrorCode(resultCode);
                }
            }
        };
    }
}
