/*
 * Shows a camera's storage card size and free space, and lets the user edit one recording time
 * window and its weekdays, then save it or format the card. On view creation it binds the views,
 * builds the format and save callbacks, and creates presenters that load the card info and the
 * record plan; the results come back through the view callbacks at the end of the class. A loaded
 * plan, or a default plan when loading fails, fills startTimeParts, endTimeParts and weekMask,
 * which the time popup and week selector then edit. save() compares the edits with the loaded
 * values and closes the screen without a request if nothing changed. It rejects a start later than
 * the end, and otherwise writes the plan; a successful write closes the activity.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.control.VideoDataType;
import com.danale.sdk.device.bean.RecordPlan;
import com.danale.sdk.device.constant.Weekday;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import com.zenlavex.homemate.camera.danale.DanaleConstant;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.command.DeviceOperator;
import com.zenlavex.homemate.device.danale.command.DeviceOperatorImpl;
import com.zenlavex.homemate.device.danale.command.DeviceOperatorView;
import com.zenlavex.homemate.device.danale.command.RecordPlanController;
import com.zenlavex.homemate.device.danale.command.RecordPlanControllerImpl;
import com.zenlavex.homemate.device.danale.command.RecordPlanSourceImpl;
import com.zenlavex.homemate.device.danale.command.RecordPlanView;
import com.zenlavex.homemate.device.danale.command.RecordPlanWriter;
import com.zenlavex.homemate.device.danale.command.RecordPlanWriterImpl;
import com.zenlavex.homemate.device.danale.command.RecordPlanWriterView;
import com.zenlavex.homemate.device.danale.playback.DevicePresenter;
import com.zenlavex.homemate.device.danale.playback.PlaybackPresenter;
import com.zenlavex.homemate.device.danale.view.CloudRecordView;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is passed as the view to both PlaybackPresenter and RecordPlanControllerImpl. It
 * is also the click listener for the on and off rows and the format text, and WeekRepeatView
 * reports day changes to onSelectWeek.
 */
public class DanaleVideoRecordPlanFragment extends DanaleBaseFragment implements RecordPlanView, CloudRecordView, WeekRepeatView.OnSelectWeekListener {
    private TextView sdcardSizeText, sdcardFreeSizeText, recordStateText, recordOnTimeText, recordOffTimeText, formatSdCardText;
    private LinearLayout onLayout, offLayout;
    private DeviceSetTimePopup timePopup;
    private WeekRepeatView weekRepeatView;

    private RecordPlanController recordPlanLoader;
    private DevicePresenter recordPresenter;
    private DeviceOperator formatPresenter;
    private RecordPlanWriter recordPlanSetter;

    /**
     * Weekday bitmask being edited, in the layout toWeekMask builds; it is replaced by each
     * applyPlan and by onSelectWeek.
     */
    private int weekMask = 0;
    /**
     * Mask as last loaded; savePlan compares it with weekMask to tell whether the days changed.
     */
    private int savedWeek;
    /**
     * Start and end as loaded from the plan, kept as strings so savePlan can compare them with the
     * reformatted edits.
     */
    private String startTime;
    private String endTime;
    /**
     * Edited times as hour, minute, second; applyPlan and the time popup replace these arrays, and
     * savePlan sets both to null when it closes without saving.
     */
    private int[] startTimeParts = new int[3];
    private int[] endTimeParts = new int[3];
    // 一个时间点,在经过setTime()弹窗前，记录被点击的那个时间布局，最终赋值改变的是这个时间布局的对应的时间对象
    private int pickTarget;
    /**
     * Values for pickTarget; the popup callback writes to the start or end array only when
     * pickTarget matches one of them.
     */
    private int startTarget = 1;
    private int endTarget = 2;

    // 存储设备类型
    private int storageType = 1;

    /**
     * Plan being edited: either the first one returned by the loader or one built by
     * applyDefaultPlan. Its record number is reused when saving, and savePlan closes the screen
     * without a request if it is still null.
     */
    private RecordPlan recordPlan;

    /**
     * Built in createCallbacks and handed to the format and save presenters in initPresenters.
     */
    private DeviceOperatorView formatSdCardListener;
    private RecordPlanWriterView savePlanListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danale_video_record_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // createCallbacks must run before initPresenters, since the presenters are constructed
        // with formatSdCardListener and savePlanListener; in the other order they would receive
        // null.
        createCallbacks();

        initPresenters();
    }

    private void initViews(View view) {
        sdcardSizeText = (TextView) view.findViewById(R.id.tv_sdcard_size_value);
        sdcardFreeSizeText = (TextView) view.findViewById(R.id.tv_sdcard_free_size_value);

        recordStateText = (TextView) view.findViewById(R.id.tv_record_state);
        recordOnTimeText = (TextView) view.findViewById(R.id.tv_record_on_time);
        recordOffTimeText = (TextView) view.findViewById(R.id.tv_record_off_time);

        formatSdCardText = (TextView) view.findViewById(R.id.tv_format_sdcard);

        onLayout = (LinearLayout) view.findViewById(R.id.ll_on);
        onLayout.setOnClickListener(this);
        offLayout = (LinearLayout) view.findViewById(R.id.ll_off);
        offLayout.setOnClickListener(this);
        weekRepeatView = (WeekRepeatView) view.findViewById(R.id.selectRepeatView);
        weekRepeatView.setContentType(2);
        weekRepeatView.setOnSelectWeekListener(this);

        formatSdCardText.setOnClickListener(this);
    }

    private void initPresenters() {
        // The indicator is hidden again by applyPlan, showBaseInfo or showError(Throwable).
        showLoading2();

        // 获取sd卡/flash信息
        recordPresenter = new PlaybackPresenter(this, VideoDataType.DISK);
        recordPresenter.showError(device.getDeviceId());

        // The plan callbacks further down (showRecordPlans, showEmptyPlans and showError with a
        // message) each end in applyPlan or applyDefaultPlan.
        recordPlanLoader = new RecordPlanControllerImpl(new RecordPlanSourceImpl(), this);

        // 格式化Sd卡
        formatPresenter = new DeviceOperatorImpl(formatSdCardListener);

        // 保存时间段
        recordPlanSetter = new RecordPlanWriterImpl(savePlanListener);

        // 加载sd卡信息
        loadSdCardInfo();
        // 获取录像时间段
        loadRecordPlan();

        // Built here, during onViewCreated, so it exists before any click reaches onClick, which
        // calls show on it.
        initTimePopup();
    }

    private void createCallbacks() {
        formatSdCardListener = new DeviceOperatorView() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showError(String errorMsg) {
                // Closes the blocking dialog opened in formatSdCard before telling the user the
                // format failed.
                dismissLoading();
                ToastUtil.showToastResId(R.string.format_sdcard_fail);
            }

            @Override
            public void onFormatSuccess() {
                Logger2.getInfoLogger().logInfo("格式化SD卡成功");
                // Reloads the card figures so they show the space after formatting.
                loadSdCardInfo();
                DanaleConstant.hadFormatSDCard = true;
            }

            @Override
            public void onRebootSuccess() {

            }

            @Override
            public void onResetSuccess() {

            }


        };

        savePlanListener = new RecordPlanWriterView() {
            @Override
            public void onSetSuccess() {
                // Once detached nothing is hidden or closed; otherwise a success toast is shown
                // and the hosting activity finishes.
                if (getActivity() == null) {
                    return;
                }
                hideLoading2();

                ToastUtil.showToastResId(R.string.save_success);
                getActivity().finish();
            }

            @Override
            public void showError(String errorMsg) {
                // Hides the indicator from savePlan before the activity check; the screen stays
                // open after the error toast.
                hideLoading2();
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getString(R.string.operation_failed));
            }
        };
    }

    // 加载sd卡信息
    private void loadSdCardInfo() {
        recordPresenter.showLoading();
    }

    private void showSdCardSize(GetBaseInfoResponse deviceBaseInfo) {
        // The raw total and free sizes from the device info are each turned into display text by
        // FileSizeFormatter.
        String totalSize = FileSizeFormatter.formatFileSize(deviceBaseInfo.getSdc_size());
        Logger2.getInfoLogger().logInfo("SDCard total size = " + totalSize);
        sdcardSizeText.setText(totalSize);

        String freeSize = FileSizeFormatter.formatFileSize(deviceBaseInfo.getSdc_free());
        Logger2.getInfoLogger().logInfo("SDCard free size = " + freeSize);
        sdcardFreeSizeText.setText(freeSize);
    }

    // 加载录像时间段
    private void loadRecordPlan() {
        // Passes storageType, the same value formatSdCard uses.
        recordPlanLoader.queryRecordPlan(device.getDeviceId(), storageType);
    }

    /**
     * 使用默认计划
     */
    private void applyDefaultPlan(boolean failed) {
        // Skipped once detached, so no toast or view update touches a missing activity.
        if (getActivity() == null) {
            return;
        }
        if (failed) {
            ToastUtil.showToastResId(R.string.get_record_plan_fail);
        }
        // The default is plan number 1, with both times 00:00:00 and open status, and days taken
        // from the current weekMask. buildTimeRangeText shows this as all day because the start
        // and end texts match. weekMask starts at 0, which gives an empty day list.
        recordPlan = new RecordPlan();
        recordPlan.setRecord_no(1);
        recordPlan.setWeek(maskToWeekdays(weekMask));
        recordPlan.setStart_time("00:00:00");
        recordPlan.setEnd_time("00:00:00");
        recordPlan.setStatus_open(true);
        applyPlan(recordPlan);
    }

    private int[] parseTime(String time) {
        // Splits on colons and parses each piece, so "08:30:00" gives [8, 30, 0] and the popup's
        // "7:5:00" gives [7, 5, 0]. The array length follows the number of pieces, and a
        // non-numeric piece throws NumberFormatException.
        String[] split = time.split(":");
        int[] parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            parts[i] = Integer.parseInt(split[i]);
        }
        return parts;
    }

    private String toDisplayTime(int[] parts) {
        // Only hour and minute are shown, formatted by TimeUtil for the activity; a detached
        // fragment gets a fixed 00:00.
        if (getActivity() == null) {
            return "00:00";
        }
        return TimeUtil.formatClock(getActivity(), parts[0], parts[1]);
    }

    /**
     * @return hh:mm:ss
     */
    private String formatTime(int[] parts) {
        // Pads each of the three parts to two digits, so [7, 5, 0] becomes "07:05:00" and [10, 30,
        // 0] becomes "10:30:00"; the array needs at least three elements.
        return (parts[0] > 9 ? "" : "0") + parts[0] + ":" +
                (parts[1] > 9 ? "" : "0") + parts[1] + ":" +
                (parts[2] > 9 ? "" : "0") + parts[2];
    }

    private void applyPlan(RecordPlan plan) {
        hideLoading2();
        // The original strings are kept so savePlan can detect an unedited time.
        startTime = plan.getStart_time();
        endTime = plan.getEnd_time();
        startTimeParts = parseTime(startTime);
        endTimeParts = parseTime(endTime);

        // 显示时间
        recordStateText.setText(buildTimeRangeText(startTimeParts, endTimeParts));
        recordOnTimeText.setText(toDisplayTime(startTimeParts));
        recordOffTimeText.setText(toDisplayTime(endTimeParts));

        weekRepeatView.setStatus(true);
        weekMask = toWeekMask(plan.getWeek());
        // savedWeek equals weekMask right after loading, so the days count as unchanged until
        // onSelectWeek runs.
        savedWeek = weekMask;
        weekRepeatView.refresh(weekMask, true);
        // checkChangeRefresh runs only when WeekRepeatUtil reports a day set, the same test
        // onSelectWeek uses.
        if (WeekRepeatUtil.isRepeatDaySet(weekMask)) {
            weekRepeatView.checkChangeRefresh(weekMask);
        }
    }

    /**
     * Builds a 7-bit mask with Monday as the low bit and Sunday as the high bit, the bits
     * WeekRepeatView reads. For example, Monday and Friday give 0x01 | 0x10 = 0x11. An empty list
     * gives 0.
     */
    private int toWeekMask(List<Weekday> weekdays) {
        int mask = 0;
        for (int i = 0; i < weekdays.size(); i++) {
            Weekday weekday = weekdays.get(i);
            // A value outside these seven cases adds no bit.
            switch (weekday) {
                case Sunday:
                    mask |= 0x40;
                    break;
                case Monday:
                    mask |= 0x01;
                    break;
                case Tuesday:
                    mask |= 0x02;
                    break;
                case Wednesday:
                    mask |= 0x04;
                    break;
                case Thursday:
                    mask |= 0x08;
                    break;
                case Friday:
                    mask |= 0x10;
                    break;
                case Saturday:
                    mask |= 0x20;
                    break;
            }
        }
        return mask;
    }

    /**
     * Only the low 8 bits of the mask are used because of the byte cast. A zero or negative mask
     * gives an empty list. The first character of the binary string is skipped, and characters 1
     * to 7 map in order to Sunday back to Monday.
     */
    public List<Weekday> maskToWeekdays(int mask) {
        List<Weekday> weekdays = new ArrayList<>();
        // A mask of 0, such as the initial weekMask, returns the empty list without building the
        // string.
        if (mask > 0) {
            String binaryWeek = IdValidator.toBinaryString((byte) mask);
            byte[] weekBytes = binaryWeek.getBytes();
            // 忽略第一位无用信息
            int len = binaryWeek.length();
            // The loop bound is the string length, so position 7 is read only when the string has
            // at least eight characters.
            for (int i = 1; i < len; i++) {
                char b = (char) weekBytes[i];
                if (b == '1') {
                    if (i == 7) {
                        weekdays.add(Weekday.Monday);
                    }
                    if (i == 6) {
                        weekdays.add(Weekday.Tuesday);
                    }
                    if (i == 5) {
                        weekdays.add(Weekday.Wednesday);
                    }
                    if (i == 4) {
                        weekdays.add(Weekday.Thursday);
                    }
                    if (i == 3) {
                        weekdays.add(Weekday.Friday);
                    }
                    if (i == 2) {
                        weekdays.add(Weekday.Saturday);
                    }
                    if (i == 1) {
                        weekdays.add(Weekday.Sunday);
                    }
                }
            }
        }
        return weekdays;
    }

    // 存时间段的命令
    private void savePlan() {
        // 最终设置时间
        String setStartTime = formatTime(startTimeParts);
        String setEndTime = formatTime(endTimeParts);
        if (startTime != null && endTime != null
                && startTime.equals(setStartTime)
                && endTime.equals(setEndTime)
                && savedWeek == weekMask) {
            startTimeParts = null;
            endTimeParts = null;
            getActivity().finish();
            return;
        }

        // 结束时间小于开始时间
        if (isStartAfterEnd(startTimeParts, endTimeParts)) {
            ToastUtil.showToastResId(R.string.beginTime_cannot_before_endTime);
            return;
        }

        // The indicator opened here is hidden by savePlanListener; on the null-plan path the
        // activity finishes instead.
        showLoading2();
        // 设置时间段
        if (recordPlan == null) {
            getActivity().finish();
            return;
        }
        // The fields are written into the loaded plan object itself, which is then sent under its
        // record number; the outcome arrives in savePlanListener.
        recordPlan.setStart_time(setStartTime);
        recordPlan.setEnd_time(setEndTime);
        recordPlan.setWeek(maskToWeekdays(weekMask));
        recordPlan.setStatus_open(true);
        recordPlanSetter.setRecordPlan(device.getDeviceId(), recordPlan.getRecord_no(), recordPlan);
    }

    /**
     * Compares the hours first, then the minutes when the hours match; seconds are ignored. For
     * start [10, 30, 0] and end [10, 15, 0] the hours tie and 30 > 15 gives true; null arrays give
     * false.
     */
    private boolean isStartAfterEnd(int[] startTime, int[] endTime) {
        if (startTime == null || endTime == null) {
            return false;
        }
        if (startTime[0] > endTime[0]) {
            return true;
        }
        if (startTime[0] == endTime[0] && startTime[1] > endTime[1]) {
            return true;
        }
        return false;
    }

    @Override
    public void onSelectWeek(int week) {
        // Stores the user's mask for savePlan to compare with savedWeek; with no day set, the day
        // checkboxes are made clickable again.
        weekMask = week;
        if (WeekRepeatUtil.isRepeatDaySet(week)) {
            weekRepeatView.checkChangeRefresh(week);
        } else {
            weekRepeatView.setAllCheckBoxClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read from the system setting on each click and passed to the popup.
        final boolean is24HourFormat = DateFormat.is24HourFormat(getActivity());
        switch (v.getId()) {
            case R.id.tv_format_sdcard:
                showFormatSdCardDialog();
                break;
            case R.id.ll_on:
                // pickTarget tells the popup callback to write the start time; the popup opens at
                // the current start, or 00:00 when startTimeParts is null.
                pickTarget = startTarget;
                int startHour = 0;
                int startMinute = 0;
                // The catch covers a parsed time with fewer than two parts, leaving the 00:00
                // default.
                try {
                    if (startTimeParts != null) {
                        startHour = startTimeParts[0];
                        startMinute = startTimeParts[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
                timePopup.show(getString(R.string.time_start_choose), startHour,
                        startMinute, is24HourFormat);
                break;
            case R.id.ll_off:
                // Same as the start row, but for the end time.
                pickTarget = endTarget;
                int endHour = 0;
                int endMinute = 0;
                try {
                    if (endTimeParts != null) {
                        endHour = endTimeParts[0];
                        endMinute = endTimeParts[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
                timePopup.show(getString(R.string.time_end_choose), endHour,
                        endMinute, is24HourFormat);
                break;
        }
    }

    private void showFormatSdCardDialog() {
        // Only the confirm button starts formatting; the cancel handler does nothing.
        DialogFragmentTwoButton.OnTwoButtonClickListener listener = new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {
                formatSdCard();
            }
        };
        DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(getString(R.string.warm_tips));
        dialog.setContent(getString(R.string.format_sdcard_tips));
        dialog.setLeftButtonText(getString(R.string.cancel));
        dialog.setLeftTextColor(getResources().getColor(R.color.black));
        dialog.setRightButtonText(getString(R.string.confirm));
        dialog.setOnTwoButtonClickListener(listener);
        dialog.show(getFragmentManager(), "");
    }

    private void formatSdCard() {
        // Without a device nothing happens; otherwise a blocking dialog is shown, which showError
        // in formatSdCardListener dismisses.
        if (device != null) {
            ((BaseActivity) getActivity()).showDialogNow();
            formatPresenter.formatSdCard(device.getDeviceId(), storageType);
        }
    }

    private void dismissLoading() {
        // Skipped when detached, since the cast needs an activity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    private void initTimePopup() {
        timePopup = new DeviceSetTimePopup(getActivity(), true) {

            @Override
            public void onSetTime(final int hour, final int minute) {
                // Builds an unpadded string such as "7:5:00" and reparses it, so the chosen array
                // always has three parts with seconds 0.
                final String x = (hour + ":" + minute + ":00");
                // Only the array named by pickTarget changes; the range text is then rebuilt from
                // both arrays.
                if (pickTarget == startTarget) {
                    startTimeParts = parseTime(x);
                    recordOnTimeText.setText(toDisplayTime(startTimeParts));
                } else if (pickTarget == endTarget) {
                    endTimeParts = parseTime(x);
                    recordOffTimeText.setText(toDisplayTime(endTimeParts));
                }

                // 显示时间
                recordStateText.setText(buildTimeRangeText(startTimeParts, endTimeParts));
            }
        };
    }

    private String buildTimeRangeText(int[] startTimeParts, int[] endTimeParts){
        String startText = toDisplayTime(startTimeParts);
        String endText = toDisplayTime(endTimeParts);

        // Compares the display texts, not the arrays, so any start and end with the same hour and
        // minute read as all day, for example 00:00 to 00:00.
        if (!StringUtil.isEmpty(startText) && !StringUtil.isEmpty(endText) && startText.equals(endText)) {
            return getString(R.string.record_plan_time) + getString(R.string.time_interval_all_day);
        }
        // Otherwise the remind_time_to format string receives the start and then the end.
        return getString(R.string.record_plan_time) + String.format(getString(R.string.remind_time_to), startText, endText);
    }

    public void save() {
        savePlan();
    }

    @Override
    public void showBaseInfo(GetBaseInfoResponse deviceBaseInfo) {
        // Ignored once detached; otherwise the sizes are shown and the indicator hidden.
        if (getActivity() == null) {
            return;
        }
        Logger2.getInfoLogger().logInfo("获取摄像头SD卡信息成功");
        showSdCardSize(deviceBaseInfo);
        hideLoading2();
    }

    @Override
    public void showError(Throwable e) {
        if (getActivity() == null) {
            return;
        }
        // A card info failure only logs and hides the indicator, so the size fields keep whatever
        // text they had.
        Logger2.getInfoLogger().logInfo("获取摄像头SD卡信息失败");
        hideLoading2();
    }

    @Override
    public void showError(String errorMsg) {
        // A plan load failure falls back to the default plan, with the failure toast.
        Logger2.getInfoLogger().logInfo("获取录像时间段失败");
        applyDefaultPlan(true);
    }

    @Override
    public void showRecordPlans(List<RecordPlan> list) {
        if (getActivity() == null) {
            return;
        }
        Logger2.getInfoLogger().logInfo("获取录像时间段成功");
        // Only the first returned plan is edited. A null or empty list gives the default plan
        // without a toast, while showEmptyPlans shows one.
        if (list != null && list.size() > 0) {
            recordPlan = list.get(0);
            applyPlan(recordPlan);
        } else {
            applyDefaultPlan(false);
        }
    }

    @Override
    public void showEmptyPlans() {
        Logger2.getInfoLogger().logInfo("无录像计划信息");
        applyDefaultPlan(true);
    }

    /**
     * Empty here; save results go to savePlanListener, which recordPlanSetter was built with.
     */
    @Override
    public void onSetSuccess() {

    }

    /**
     * The cloud and timestamp callbacks have no effect on this screen.
     */
    @Override
    public void showCloudInfo(DeviceCloudInfo deviceCloudInfo) {

    }

    @Override
    public void showCloudRecords(ArrayList<CloudRecordInfo> records) {

    }

    @Override
    public void showCloudInfoError(Throwable e) {

    }

    @Override
    public void showTimestamp(long timestamp) {

    }

    /**
     * Empty; this screen uses showLoading2 and hideLoading2 instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
