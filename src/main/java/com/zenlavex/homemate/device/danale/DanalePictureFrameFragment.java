/*
 * Lets the user pick one of three video quality levels for a camera and writes the choice to the
 * device. It reuses the detect-level layout: the close option and its divider are hidden, and each
 * remaining button maps to a quality of 30, 60 or 90. The current value arrives as a string
 * argument and preselects the button whose range contains it. A change sends a SetVideoRequest on
 * a new thread. On success the value is saved locally, returned as the activity result, and the
 * activity finishes.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.danale.sdk.Danale;
import com.danale.sdk.device.service.request.SetVideoRequest;
import com.danale.sdk.device.service.response.SetVideoResponse;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DanalePictureFrameFragment extends DanaleBaseFragment implements RadioGroup.OnCheckedChangeListener {

    private NavigationBar navigationBar;
    private TextView settingTitle;
    private RadioGroup levelGroup;
    private RadioButton closeRadio;
    private RadioButton lowRadio;
    private RadioButton middleRadio;
    private RadioButton highRadio;
    private View closeDivider;
    /**
     * Raw argument value; null means no current value is known, and sendings are then refused with
     * the failure toast.
     */
    private String pictureFrameValue;
    /**
     * Set from the parsed argument at start and reset by each button choice; it keeps the value
     * that was actually applied once a request succeeds.
     */
    private int quality;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the detect screen, so the radio ids keep their detect names.
        View view = inflater.inflate(R.layout.fragment_danale_detect, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initTitleAndSelection();
    }

    private void initViews(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.nbTitle);
        settingTitle = (TextView) view.findViewById(R.id.tv_danale_setting_title);
        levelGroup = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        closeRadio = (RadioButton) view.findViewById(R.id.rb_detect_close);
        lowRadio = (RadioButton) view.findViewById(R.id.rb_detect_low);
        middleRadio = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        highRadio = (RadioButton) view.findViewById(R.id.rb_detect_high);
        closeDivider = view.findViewById(R.id.v_close);
        initRadioDrawables();
    }

    /**
     * The close button gets no themed drawable because it is hidden in initTitleAndSelection.
     */
    private void initRadioDrawables() {
        StateListDrawable stateListDrawable2 = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable stateListDrawable3 = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable stateListDrawable4 = ThemeDrawableFactory.getInstance().createTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        lowRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable2, null);
        middleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable3, null);
        highRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable4, null);
    }

    private void initTitleAndSelection() {
        navigationBar.setCenterTitleText(getString(R.string.picture_frame));
        // Chinese text joins the two strings directly, while other locales put a space between
        // them.
        if (LanguageUtil.isZhLocale()) {
            settingTitle.setText(getString(R.string.set) + getString(R.string.picture_frame));
        } else {
            settingTitle.setText(getString(R.string.set) + " " + getString(R.string.picture_frame));
        }
        closeRadio.setVisibility(View.GONE);
        closeDivider.setVisibility(View.GONE);
        pictureFrameValue = getArguments().getString("picture_frame_key", null);
        if (pictureFrameValue != null) {
            // Ranges are inclusive at the top: "30" checks low, "45" checks middle, "95" checks
            // high. A value of 0 or less, or above 100, leaves nothing checked.
            quality = ObjectParser.integerOrZero(pictureFrameValue);
            if (quality > 0 && quality <= 30) {
                lowRadio.setChecked(true);
            } else if (quality > 30 && quality <= 60) {
                middleRadio.setChecked(true);
            } else if (quality > 60 && quality <= 100) {
                highRadio.setChecked(true);
            }
        }
        // Attached after preselection, so checking a button in code does not send a request.
        levelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // There is no default case, so an unknown id such as -1 keeps the previous quality and
        // sends it again; for example, a start value of "45" would resend 45.
        switch (checkedId) {
            case R.id.rb_detect_low:
                quality = 30;
                break;
            case R.id.rb_detect_middle:
                quality = 60;
                break;
            case R.id.rb_detect_high:
                quality = 90;
                break;
        }
        setVideoQuality(quality);
    }

    private void setVideoQuality(final int videoQuality) {
        // With no starting value or no bound device the request is not sent, and the failure toast
        // is shown instead.
        if (pictureFrameValue == null || device == null) {
            ToastUtil.showToastResId(R.string.set_fail);
            return;
        }
        showLoading2();
        SetVideoRequest request = new SetVideoRequest();
        request.setCh_no(1);
        request.setVideo_quality(videoQuality);
        // The command runs on a new thread and its result comes back on the main thread, where the
        // views and the activity are touched.
        Danale.get().getDeviceSdk().command().setVideo(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetVideoResponse>() {
                    @Override
                    public void call(SetVideoResponse setVideoResponse) {
                        onVideoQualitySet(setVideoResponse);
                    }

                    public void onVideoQualitySet(SetVideoResponse setVideoResponse) {
                        // If the fragment is detached, the loading indicator, the saved value and
                        // the result are all skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        // quality takes the sent value only after the device confirms it.
                        quality = videoQuality;
                        hideLoading2();
                        // Saved under the device id, so later screens can read the last applied
                        // quality without asking the device.
                        DanaleSharePreference.setPictureFrame(getActivity(), device.getDeviceId(), videoQuality);
                        Intent intent = new Intent();
                        // The result is an int under the same key that brought the value in as a
                        // string, so the caller must read it as an int.
                        intent.putExtra("picture_frame_key", quality);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSetVideoError(throwable);
                    }

                    public void onSetVideoError(Throwable throwable) {
                        // The error is logged before the detach check, so it is recorded even when
                        // no UI is left to update.
                        Logger2.getCameraLogger().logError(throwable);
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoading2();
                        ToastUtil.showToastResId(R.string.set_fail);
                    }
                });
    }
}
