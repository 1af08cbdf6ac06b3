/*
 * Builds a device settings screen whose FAQ row and clear-records row both feed onClick. onCreate
 * takes the device and first-edit flag from the arguments, and the clear row is hidden during a
 * first edit. onResume can reveal the FAQ row, which opens the sensor FAQ screen. The clear row
 * asks for confirmation before DeviceIconUtil clears the device's records for the current family.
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

public class WaterSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView faqView;
    private boolean firstEdit;
    private CustomItemView clearRecordView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before onCreate; a missing device leaves the field null, which
        // onResume guards against.
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_water_setting, container, false);
        faqView = (CustomItemView) contentView.findViewById(R.id.faq);
        clearRecordView = (CustomItemView) contentView.findViewById(R.id.clearMessag);
        clearRecordView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        // Set once here from the first-edit flag and not changed later.
        clearRecordView.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FAQ row is only ever made VISIBLE here, for a non-null special-model device outside
        // a first edit; otherwise its current visibility is left as it is.
        if (device != null && DeviceTypeHelper.isSpecialModel(device) && !firstEdit) {
            faqView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordDialog();
                break;
            case R.id.faq:
                // Does nothing when the fragment is detached from its activity.
                if(isAdded()){
                    Intent intent = new Intent(getActivity(), SensorFAQActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
        }

    }


    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip),
                getString(R.string.message_clear), new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        ToastUtil.showToastResId(R.string.tips_clear_lock_record_success);
                        dialog.dismiss();
                        clearRecord();
                    }
                }});
    }

    private void clearRecord() {
        DeviceIconUtil.clearRecord(familyId, device);
    }

}
