/*
 * Lets the user pick one of four alarm sensitivity levels for a camera's motion or sound detection
 * and sends the choice to the device. onViewCreated binds the views first, then preselects the
 * level passed in the arguments, and only after that attaches the change listener. A user change
 * maps the checked button to an AlarmLevel and hands it to a lazily built AlarmPresenter. The
 * presenter reports back through the AlarmSettingView callbacks, and a reported level is returned
 * to the host activity as its result before the activity finishes.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.danale.sdk.device.constant.AlarmLevel;
import com.zenlavex.homemate.device.danale.model.impl.DanaleAlarmModelImpl;
import com.zenlavex.homemate.device.danale.contract.AlarmListener;
import com.zenlavex.homemate.device.danale.presenter.AlarmPresenter;
import com.zenlavex.homemate.device.danale.view.AlarmSettingView;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class DanaleDetectFragment extends DanaleBaseFragment implements RadioGroup
        .OnCheckedChangeListener, AlarmSettingView {

    private NavigationBar navigationBar;
    private RadioGroup detectLevelGroup;
    private RadioButton closeRadio;
    private RadioButton lowRadio;
    private RadioButton middleRadio;
    private RadioButton highRadio;
    /**
     * Compared against the localized motion_detection and sound_detection strings to pick which
     * presenter call to make; it is also shown as the title.
     */
    private String detectType;
    /**
     * Level received from the arguments; it seeds selectedLevel but is never sent by itself.
     */
    private AlarmLevel alarmLevel;
    private AlarmLevel selectedLevel;
    /**
     * Created on the first send and reused for later changes, so one presenter serves every
     * selection made on this screen.
     */
    private AlarmListener presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_danale_detect, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initData, because initData reads the navigation bar, group and
        // radio fields it assigns.
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.nbTitle);
        detectLevelGroup = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        closeRadio = (RadioButton) view.findViewById(R.id.rb_detect_close);
        lowRadio = (RadioButton) view.findViewById(R.id.rb_detect_low);
        middleRadio = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        highRadio = (RadioButton) view.findViewById(R.id.rb_detect_high);
        initRadioDrawables();
    }

    /**
     * Four separate drawables are built because one drawable instance tracks a single state, so
     * sharing it would show the same checked state on all buttons.
     */
    private void initRadioDrawables() {
        StateListDrawable stateListDrawable1 = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable stateListDrawable2 = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable stateListDrawable3 = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable stateListDrawable4 = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        closeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable1, null);
        lowRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable2, null);
        middleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable3, null);
        highRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable4, null);
    }

    private void initData() {

        // getArguments() must be non-null here; the fragment has to be created with both argument
        // keys set, or this line throws.
        detectType = getArguments().getString("detect_type_key");
        alarmLevel = (AlarmLevel) getArguments().getSerializable("danale_alarminfo_key");

        navigationBar.setCenterTitleText(detectType);
        // With no type or no level nothing is preselected, but the listener is still attached so
        // the user can choose; an empty type then matches neither branch in sendAlarmLevel, and
        // nothing is sent.
        if (TextUtils.isEmpty(detectType) || alarmLevel == null) {
            detectLevelGroup.setOnCheckedChangeListener(this);
            return;
        }
        selectedLevel = alarmLevel;
        switch (selectedLevel) {
            case Close:
                closeRadio.setChecked(true);
                break;
            case Low:
                lowRadio.setChecked(true);
                break;
            case Medium:
                middleRadio.setChecked(true);
                break;
            case High:
                highRadio.setChecked(true);
                break;
            // Any other AlarmLevel constant checks Close on screen, while selectedLevel keeps the
            // original value.
            default:
                closeRadio.setChecked(true);
        }
        // Attached only after setChecked, so preselecting a button does not fire onCheckedChanged
        // and send a request the user never made.
        detectLevelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id outside the four buttons, such as the -1 a RadioGroup reports when cleared, falls
        // to Close and is still sent.
        switch (checkedId) {
            case R.id.rb_detect_close:
                selectedLevel = AlarmLevel.Close;
                break;
            case R.id.rb_detect_low:
                selectedLevel = AlarmLevel.Low;
                break;
            case R.id.rb_detect_middle:
                selectedLevel = AlarmLevel.Medium;
                break;
            case R.id.rb_detect_high:
                selectedLevel = AlarmLevel.High;
                break;
            default:
                selectedLevel = AlarmLevel.Close;
        }
        sendAlarmLevel(selectedLevel);
    }

    private void sendAlarmLevel(AlarmLevel alarmLevel) {
        // Without a bound device the change is rejected with the failure toast; the checked button
        // stays changed on screen.
        if (device == null) {
            ToastUtil.showToastResId(R.string.set_fail);
            return;
        }
        if (presenter == null) {
            presenter = new AlarmPresenter(new DanaleAlarmModelImpl(), this);
        }
        if (getString(R.string.motion_detection).equals(detectType)) {
            // The trailing 1 is passed unchanged to both presenter calls.
            presenter.setMotionDetection(device.getDeviceId(), alarmLevel, 1);
        } else if (getString(R.string.sound_detection).equals(detectType)) {
            presenter.setOpenSoundDetection(device.getDeviceId(), alarmLevel, 1);
        }
    }

    @Override
    public void showProgress() {
        // Presenter callbacks can arrive after the fragment is detached; the null check skips the
        // loading UI in that case.
        if (getActivity() == null) {
            return;
        }
        showLoading2();
    }

    @Override
    public void hideProgress() {
        if (getActivity() == null) {
            return;
        }
        hideLoading2();
    }

    @Override
    public void showMessage(String msg) {
        if (getActivity() == null) {
            return;
        }
        // The incoming msg is ignored; every message shows the same set_fail toast.
        ToastUtil.showToastResId(R.string.set_fail);
    }

    @Override
    public void showAlarmLevel(AlarmLevel alarmLevel) {
        finishWithLevel(alarmLevel);
    }

    @Override
    public void updateAlarmLevel(AlarmLevel alarmLevel) {
        finishWithLevel(alarmLevel);
    }

    /**
     * Both success callbacks end here, so either one closes the screen.
     */
    private void finishWithLevel(AlarmLevel alarmLevel) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        // The result uses the same key as the input argument, so the caller reads the new level
        // back under "danale_alarminfo_key".
        intent.putExtra("danale_alarminfo_key", alarmLevel);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
