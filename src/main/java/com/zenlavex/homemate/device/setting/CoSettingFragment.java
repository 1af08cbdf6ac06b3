/*
 * Settings screen for a CO device with two items: clear device messages and a FAQ link. The
 * "first_edit_device" argument marks the first edit of a device; it hides the clear item and keeps
 * the FAQ item from being shown. Taps go to onClick; clearing asks for confirmation in a dialog
 * before DeviceIconUtil removes the device's messages for the current family.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

public class CoSettingFragment extends BaseFragment {
    private Device device;
    private boolean firstEdit;
    private CustomItemView faqItem;
    private CustomItemView clearItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        device = (Device) arguments.getSerializable("device");
        // A missing flag counts as false, so both items can appear.
        firstEdit = arguments.getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_co_setting, container, false);
        faqItem = (CustomItemView) view.findViewById(R.id.faq);
        clearItem = (CustomItemView) view.findViewById(R.id.clearMessag);
        clearItem.setOnClickListener(this);
        faqItem.setOnClickListener(this);
        // The clear item is hidden during first edit, because the device has no stored messages to
        // clear yet.
        clearItem.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FAQ item is only made visible here, for special models outside first edit; otherwise
        // its layout visibility is kept.
        if (device != null && DeviceTypeHelper.isSpecialModel(device) && !firstEdit) {
            faqItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearDialog();
                break;
            case R.id.faq: {
                // isAdded keeps a late tap from starting an activity while the fragment is
                // detached.
                if (isAdded()) {
                    Intent intent = new Intent(getActivity(), SensorFAQActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private void showClearDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip),
                getString(R.string.message_clear), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        ToastUtil.showToastResId(R.string.tips_clear_lock_record_success);
                        dialog.dismiss();
                        DeviceIconUtil.clearDeviceMessages(familyId, device);
                    }
                });
    }
}
