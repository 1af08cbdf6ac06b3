/*
 * Runs a screen that creates, edits or deletes one timed action, set up from intent extras and
 * then changed in place through the time picker, the week selector and the action handler's
 * callbacks. Each of those listeners writes into the single Timing object held here, so confirming
 * sends whatever state they last left in it. A linkage-condition timing (type 5) never reaches the
 * server: the Timing, or a delete flag, is handed back to the caller with setResult. Any other
 * timing goes out through the add, modify or delete request. Each request's result callback clears
 * the submitting flag and hides the progress dialog, then either finishes the screen or shows a
 * toast.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.timing.item.ActionCallback;
import com.zenlavex.homemate.model.AddTimerRequest;
import com.zenlavex.homemate.model.DeleteTimerRequest;
import com.zenlavex.homemate.model.TimingModel;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * This class is its own listener for action changes, time changes and week selection, and each of
 * those listeners writes into the timing field.
 */
public class BaseTimingCreateActivity extends BaseActivity implements ActionCallback, MyTimePicker.OnTimeChangedListener, WeekRepeatView.OnSelectWeekListener {
    private TimingActionHandler actionHandler;//动作处理类
    private LinkageCondition linkageCondition;//智能模式的联动条件

    private TextView deleteView;//删除按钮
    private NavigationBar navigationBar;//导航条
    private WeekRepeatView repeatView;//周时间设置view
    private MyTimePicker timePicker;//时间设置
    private LinearLayout customGroup;//动作集合
    private LinearLayout actionSwitchLayout;
    private LinearLayout actionViewGroup;
    /**
     * Read from the timing_type extra, with 0 when the extra is absent; the value 5 routes confirm
     * and delete back to the caller instead of to the server.
     */
    private int timingType;
    public static final int EDIT_MODIFY = 0;
    public static final int EDIT_ADD = 1;
    /**
     * Stays -1 only until initData reads edit_type, which defaults to EDIT_ADD; saveTiming does
     * nothing for a value other than EDIT_MODIFY or EDIT_ADD.
     */
    private int editType = -1;
    private Scene scene;
    private Device device;
    /**
     * Never null after initData, because a new Timing is created when the intent carries none.
     */
    private Timing timing;

    /**
     * Set before each add, modify or delete request and cleared only in the matching result
     * callback, so repeated taps while a request is pending send nothing more.
     */
    private boolean submitting;

    private AddTimingHandler addHandler;
    private ModifyTimingHandler modifyHandler;
    private DeleteTimingHandler deleteHandler;
    private TextView alloneTipsView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initData uses the action handler and the
        // views that initViews creates.
        setContentView(R.layout.activity_timing_create);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        actionHandler = new TimingActionHandler(this);
        customGroup = findViewById(R.id.llCustomGroup);
        actionSwitchLayout = findViewById(R.id.llActionSwitch);
        actionViewGroup = findViewById(R.id.rlActionViewGroup);

        timePicker = findViewById(R.id.timePicker);
        timePicker.setOnTimeChangedListener(this);
        // Sets the JVM default locale to the app's configured locale; this also affects later
        // default-locale calls such as Calendar.getInstance below.
        Configuration config = getResources().getConfiguration();
        Locale myLocale = config.locale;
        Locale.setDefault(myLocale);
        alloneTipsView = findViewById(R.id.alloneTimingTips);

        deleteView = findViewById(R.id.tvDelete);//删除view
        navigationBar = findViewById(R.id.nbTitle);
        navigationBar.setRightTextVisibility(View.VISIBLE);

        repeatView = findViewById(R.id.selectRepeatView);//选择重复次数
    }

    private void bindListeners() {
        repeatView.setOnSelectWeekListener(this);
        deleteView.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Action action = (Action) intent.getSerializableExtra("action");
        Timing intentTiming = (Timing) intent.getSerializableExtra("timing");
        timingType = intent.getIntExtra("timing_type", 0);
        editType = intent.getIntExtra("edit_type", EDIT_ADD);
        device = (Device) intent.getSerializableExtra("device");
        scene = (Scene) intent.getSerializableExtra("scene");
        timing = intentTiming != null ? intentTiming : new Timing();
        linkageCondition = (LinkageCondition) intent.getSerializableExtra("linkage_condition");
        actionHandler.setActionListener(this);
        actionHandler.setScene(scene);
        actionHandler.setDevice(device);
        // The handler receives the raw intent timing, which may be null, and not the fallback
        // Timing created above.
        actionHandler.setTiming(intentTiming);
        actionHandler.setActionType(timingType);
        actionHandler.setViews(customGroup, actionSwitchLayout, actionViewGroup);
        actionHandler.applyAction(action);
        // Overwrites any type carried by the intent timing with the value from the extra.
        timing.setTimingType(timingType);
        // 联动条件定时类型为5
        if (timingType == 5 && intentTiming != null) {
            timePicker.setCurretHourAndMinute(timing.getHour(), timing.getMinute());
        } else {
            // A linkage timing without an intent timing also lands here, and so do non-linkage
            // timings. A new timing starts at the current clock time (for example 14:05 when the
            // screen opens at 14:05), while an edited one shows its stored hour and minute.
            timePicker.setCurretHourAndMinute(editType == EDIT_ADD ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : timing.getHour(),
                    editType == EDIT_ADD ? Calendar.getInstance().get(Calendar.MINUTE) : timing.getMinute());
        }
        boolean isLinkageTiming = timingType == 5;
        if (isLinkageTiming) {
            // Delete is offered for a linkage timing only when an existing condition was passed
            // in.
            deleteView.setVisibility(linkageCondition != null ? View.VISIBLE : View.GONE);
            navigationBar.setLeftImage(R.drawable.nav_back_black_n);
            navigationBar.setCenterTitleText(getResources().getString(R.string.title_linkage_timing_create));
            navigationBar.setRightText(getString(R.string.confirm));
            deleteView.setText(R.string.linkage_condition_delete);
        } else {
            // Delete is hidden for a new timing and shown when an existing one is being edited.
            deleteView.setVisibility(editType == EDIT_ADD ? View.GONE : View.VISIBLE);
            navigationBar.setCenterTitleText(editType == EDIT_ADD ? getResources().getString(R.string.device_timing_add) : getResources().getString(R.string.device_timing_modify));
        }
        repeatView.refresh(timing.getWeek(), true);
        // The request handlers are built with the application context and are reused for every
        // submit made from this screen.
        addHandler = new AddTimingHandler(mAppContext);
        modifyHandler = new ModifyTimingHandler(mAppContext);
        deleteHandler = new DeleteTimingHandler(mAppContext);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDelete) {
            deleteTiming();
        }
    }

    /*----------------------------------Listener Start------------------------------------*/

    @Override
    public void onActionChanged(Action action) {
        if (timing != null) {
            timing.setAction(action);
            // The handler binds the action to the device (or scene); a new timing is sent with
            // that uid and device id. An action bound to nothing keeps the timing's own.
            if (action != null && !TextUtils.isEmpty(action.getDeviceId())) {
                timing.setUid(action.getUid());
                timing.setDeviceId(action.getDeviceId());
            }
        }
        // The tip update runs even when there is no timing to store the action in.
        updateAlloneTips(action);
    }

    private void updateAlloneTips(Action action) {
        // A null action leaves the tip's current visibility unchanged.
        if (action != null) {
            // 设备类型58显示电源提示
            if (device != null && device.getDeviceType() == 58) {
                // The tip shows only when the action name equals the localized electric-source
                // string, so the match depends on the current language.
                if (action.getActionName().equals(getString(R.string.allone_electric_source))) {
                    alloneTipsView.setVisibility(View.VISIBLE);
                } else {
                    alloneTipsView.setVisibility(View.GONE);
                }
            } else {
                alloneTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 接收返回的动作
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data for request code 1 is applied; the returned action goes
        // through the handler just like the action passed in at start.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Action action = (Action) data.getSerializableExtra("action");
                    actionHandler.applyAction(action);
                }
            }
        }
    }


    @Override
    public void onSelectWeek(int weekDay) {
        if (timing != null) {
            timing.setWeek(weekDay);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        // Taps that ClickUtil counts as too fast are dropped.
        if (ClickUtil.isFastClick()) {//快速点击
            return;
        }
        // A linkage timing skips the command check and the server. The current timing, plus the
        // condition when one was given, goes back to the caller.
        if (timingType == 5) {
            Intent intent = new Intent();
            intent.putExtra("timing", timing);
            if (linkageCondition != null) {
                intent.putExtra("linkage_condition", linkageCondition);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //判断是否设置命令
            if (hasValidCommand()) {
                //分控器特殊处理
                if (device != null && device.getDeviceType() == 104) {
                    // A confirmation dialog with a tip is shown before saving; cancel closes the
                    // screen without saving, and continue saves.
                    final CustomizeDialog dialog = new CustomizeDialog(this);
                    dialog.btnText(getString(R.string.cancel), getString(R.string.continueDo) + "");
                    dialog.showTwoBtnDialogNoBtnText(getString(R.string.distribox_timer_tip), true, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            cancel();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            saveTiming();
                        }
                    });
                } else {
                    saveTiming();//保存定时
                }
            } else {
                // Without a command nothing is saved, and the screen stays open.
                ToastUtil.showToastResource(R.string.device_timing_action_not_set_error, 3, 0);
            }
        }
    }

    /**
     * An editType other than the two constants saves nothing.
     */
    private void saveTiming() {
        if (editType == EDIT_MODIFY) {//修改定时
            modifyTiming();
        } else if (editType == EDIT_ADD) {//新增
            addTiming();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        cancel();
    }

    /*----------------------------------Listener end------------------------------------*/

    private void cancel() {
        finish();
    }

    //添加
    private void addTiming() {
        if (!submitting) {
            submitting = true;
            showDialog();
            // The request is addressed by the timing's uid, which onActionChanged copies from an
            // action that has a device id.
            addHandler.addTimer(timing.getUid(), userName, timing);
        }
    }

    //修改
    private void modifyTiming() {
        if (!submitting) {
            submitting = true;
            showDialog();
            modifyHandler.modifyTiming(timing.getUid(), userName, timing);
        }
    }

    //删除
    private void deleteTiming() {
        // For a linkage timing, deleting only returns linkage_condition_del_flag set to true. It
        // never calls the server or touches submitting.
        if (timingType == 5) {
            Intent intent = new Intent();
            intent.putExtra("linkage_condition_del_flag", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (!submitting) {
                submitting = true;
                showDialog();
                deleteHandler.deleteTiming(timing.getUid(), userName, timing);
            }
        }
    }

    /**
     * A null or empty command counts as no command set, and that blocks saving.
     */
    private boolean hasValidCommand() {
        if (timing != null) {
            // A blank command that holds only spaces still counts as set, because only the exact
            // empty string is rejected.
            return timing.getCommand() != null && !"".equals(timing.getCommand());
        } else {
            return false;
        }
    }


    /**
     * 设备添加定时
     */
    private class AddTimingHandler extends AddTimerRequest {

        private AddTimingHandler(Context context) {
            super(context);
        }

        @Override
        public void onAddTimerResult(String uid, long timerId, int newResultCode, String precondition) {
            // Cleared before the result is handled, so after a failed add the user can submit
            // again from the same screen.
            submitting = false;
            dismissDialog();
            // Code 0 closes the screen, 38 shows the timing-exists toast and 66 the mode-exists
            // toast. Any other code shows the matching server error message; in every non-zero
            // case the screen stays open.
            switch (newResultCode) {
                case 0:
                    finish();
                    break;
                case 38:
                    Logger2.getCommLogger().logDebug((Object) " has exist same time timing,load device last data.");
                    showExistToast(true);
                    break;
                case 66:
                    showExistToast(false);
                    break;
                default:
                    ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(BaseTimingCreateActivity.this.mAppContext, newResultCode), 1, 0);
                    break;
            }
        }
    }

    /**
     * 设备修改定时
     */
    private class ModifyTimingHandler extends TimingModel {

        private ModifyTimingHandler(Context context) {
            super(context);
        }

        @Override
        public void onTimingResult(String uid, long timingId, int newResultCode) {
            submitting = false;
            dismissDialog();
            switch (newResultCode) {
                case 0:
                    // Unlike add, a successful modify shows a confirmation toast before closing.
                    ToastUtil.showToastWithType(getResources().getString(R.string.device_timing_modify_success), 3, 0);
                    finish();
                    break;
                case 38:
                    Logger2.getCommLogger().logDebug((Object) " has exist same time timing,load device last data.");
                    showExistToast(true);
                    break;
                case 66:
                    showExistToast(false);
                    break;
                default:
                    ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(BaseTimingCreateActivity.this.mAppContext, newResultCode), 1, 0);
                    break;
            }
        }
    }

    /**
     * 删除定时
     */
    private class DeleteTimingHandler extends DeleteTimerRequest {

        private DeleteTimingHandler(Context context) {
            super(context);
        }

        @Override
        public void onDeleteTimerResult(String uid, long timerId, int newResultCode) {
            submitting = false;
            dismissDialog();
            // Code 26 is also treated as a completed delete: a success toast is shown before
            // closing, while code 0 closes without one.
            if (newResultCode == 0) {
                finish();
            } else if (newResultCode == 26) {
                ToastUtil.showToastResId(R.string.device_timing_delete_success);
                finish();
            } else {
                ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(BaseTimingCreateActivity.this.mAppContext, newResultCode), 1, 0);
            }
        }
    }

    /**
     * true selects the timing-exists message and false the mode-exists message.
     */
    private void showExistToast(boolean isTiming) {
        if (isTiming) {
            ToastUtil.showToastResId(R.string.TIMING_EXIST);
        } else {
            ToastUtil.showToastResId(R.string.MODE_EXIST);
        }
    }

    @Override
    public void onTimeChanged(MyTimePicker view, int hour, int minute) {
        // Every picker change is stored straight into the timing; nothing is sent until the user
        // confirms.
        timing.setHour(hour);
        timing.setMinute(minute);
    }
}
