/*
 * Shows the details of one electrical fault described by a Diagnosis passed in the arguments.
 * setArguments stores the Diagnosis and, for diagnosis type 1, its device. onCreateView titles the
 * bar with that device's name or a default. onStart rebuilds the content for fault codes 2 to 5,
 * each with its own icon, heading and tip rows. In the over-current case, the second step holds a
 * link that opens BaseDeviceSettingActivity for the device.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 诊断页
 */
public class DistriboxDiagnosisFragment extends Fragment {

    private NavigationBar navigationBar;//导航栏
    private TextView iconView;//图标
    private LinearLayout containerLayout;
    private Device device;
    private Diagnosis diagnosis;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distribution_diagnosis, container, false);
        navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        iconView = (TextView) view.findViewById(R.id.tvIcon);
        containerLayout = (LinearLayout) view.findViewById(R.id.llContainer);
        navigationBar.setCenterTitleText(device != null ? device.getDeviceName() : getString(R.string.diagnose));
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // setArguments runs before the view is created, so device is already set when onCreateView
        // builds the title.
        diagnosis = (Diagnosis) args.getSerializable("diagnosisBean");
        if (diagnosis != null) {
            // Only diagnosis type 1 carries a device. For other types device stays null, the title
            // falls back to the diagnose string, and the link opens settings with a null device
            // extra.
            if (diagnosis.getDisgnosisType() == 1) {
                device = diagnosis.getDevice();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The container is cleared on every onStart, so coming back to the fragment doesn't stack
        // duplicate rows.
        containerLayout.removeAllViews();
        if (diagnosis != null) {
            // Codes other than 2 to 5 leave the icon as laid out and the container empty.
            switch (diagnosis.getDiagnosis()) {
                case 2://欠压
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pic_undervoltage);
                    iconView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    iconView.setText(R.string.circuit_under_voltage);
                    TextView undervoltageTextView = new TextView(getActivity());
                    undervoltageTextView.setText(R.string.under_voltage_tip);
                    undervoltageTextView.setTextSize(14);
                    undervoltageTextView.setTextColor(getResources().getColor(R.color.danale_898989));
                    containerLayout.addView(undervoltageTextView);
                    break;
                case 3://过压
                    drawable = getActivity().getResources().getDrawable(R.drawable.pic_overpressure);
                    iconView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    iconView.setText(R.string.over_voltage);
                    TextView overVoltageTextView = new TextView(getActivity());
                    overVoltageTextView.setText(R.string.under_voltage_tip);
                    overVoltageTextView.setTextSize(14);
                    overVoltageTextView.setTextColor(getResources().getColor(R.color.danale_898989));
                    containerLayout.addView(overVoltageTextView);
                    break;
                case 4://过流
                    drawable = getActivity().getResources().getDrawable(R.drawable.pic_overcurrent);
                    iconView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    iconView.setText(R.string.over_current);
                    TextView overCurrentTextView = new TextView(getActivity());
                    overCurrentTextView.setText(R.string.over_current_tips);
                    overCurrentTextView.setTextSize(14);
                    overCurrentTextView.setTextColor(getResources().getColor(R.color.title_color));

                    TextView tipTextView = new TextView(getActivity());
                    tipTextView.setText(R.string.over_current_step1);
                    tipTextView.setTextSize(13);
                    tipTextView.setTextColor(getResources().getColor(R.color.danale_898989));
                    tipTextView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_10));
                    tipTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_tiny_gray), null, null, null);

                    TextView tipTextView2 = new TextView(getActivity());
                    // The step text is formatted with the modify_setting_tip string, and
                    // buildLinkText then searches for that same string to place the link.
                    tipTextView2.setText(buildLinkText(String.format(getString(R.string.over_current_step2), getString(R.string.modify_setting_tip))));
                    tipTextView2.setMovementMethod(LinkMovementMethod.getInstance());
                    tipTextView2.setTextSize(13);
                    tipTextView2.setTextColor(getResources().getColor(R.color.danale_898989));
                    tipTextView2.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_10));
                    tipTextView2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_tiny_gray), null, null, null);
                    containerLayout.addView(overCurrentTextView);
                    containerLayout.addView(tipTextView);
                    containerLayout.addView(tipTextView2);
                    break;
                case 5://漏电
                    drawable = getActivity().getResources().getDrawable(R.drawable.pic_leakage);
                    iconView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    iconView.setText(R.string.leak_ele);
                    TextView leakEveTextView = new TextView(getActivity());
                    leakEveTextView.setText(R.string.under_voltage_tip);
                    leakEveTextView.setTextSize(14);
                    leakEveTextView.setTextColor(getResources().getColor(R.color.danale_898989));
                    containerLayout.addView(leakEveTextView);
                    break;
            }
        }
    }

    /**
     * Finds the tip inside content and builds the link spans. Example: content "Step 2: go to
     * Settings now" with tip "Settings" gives start 14 and end 22. The click span covers 14 to the
     * end of content, the color span 14 to 22, and a transparent background span 0 to 14.
     */
    private SpannableString buildLinkText(String content) {
        String tip = getString(R.string.modify_setting_tip);
        // If the tip text is absent, start is -1 and setSpan throws. Both catch blocks only log,
        // so the text comes back with no spans.
        final int start = content.indexOf(tip);
        final int end = start + tip.length();
        SpannableString spannableString = new SpannableString(content);
        try {
            // 跳转
            spannableString.setSpan(
                    new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
                            intent.putExtra("device", device);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // The underline is turned off so the link shows only as colored text.
                            ds.setUnderlineText(false);
                        }
                    }, start, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 背景色
            spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), 0,
                    start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }

        try {
            // The app's font color is used when one is set, otherwise the green color resource.
            String topicColor = AppSettingUtil.getFontColor();
            if (!TextUtils.isEmpty(topicColor)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(topicColor)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Resources.NotFoundException e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        return spannableString;
    }
}
