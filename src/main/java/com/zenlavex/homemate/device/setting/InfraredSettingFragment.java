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

/**
 * Settings page of a infrared (motion) sensor (the "device" argument). It offers a clear-record
 * row and, for some models, a FAQ row; the layout is the smoke sensor's, which has the same two
 * rows.
 */
public class InfraredSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView faqView;
    private boolean firstEdit;
    private CustomItemView clearRecordView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be created with a Bundle.
        // "first_edit_device" defaults to false when absent.
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_smoke_setting, container, false);
        faqView = (CustomItemView) contentView.findViewById(R.id.faq);
        clearRecordView = (CustomItemView) contentView.findViewById(R.id.clearMessag);
        // The fragment itself is the click listener, and onClick below tells the rows apart by
        // view id.
        clearRecordView.setOnClickListener(this);

        faqView.setOnClickListener(this);
        // While a device is being edited for the first time, the clear-record row is hidden.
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
        // This is checked again on every resume. FAQ shows only for a non-null device that
        // isSpecialModel accepts, and never during first edit.
        if (device != null && DeviceTypeHelper.isSpecialModel(device) && !firstEdit) {
            faqView.setVisibility(View.VISIBLE);
        } else {
            faqView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordDialog();
                break;
            case R.id.faq:
                // The isAdded check keeps getActivity() from being used after the fragment has
                // been detached.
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
        // familyId is not declared here and comes from the base class.
        DeviceIconUtil.clearRecord(familyId, device);
    }

}
