/*
 * Multi-select version of the device picker: the user marks any number of devices in
 * CheckDeviceListAdapter and confirms with the complete button, which shows a dialog and calls
 * presenter.save(). DevicePresenter is created in createContentView and pushes lists into
 * showDevices. The MixPadSelectionState returned by presenter.getAdapter() is shared by the
 * adapter and the classification popup, and it supplies the count shown on the complete button. A
 * row tap only passes the device to the presenter; the screen closes when showClassification
 * receives code 0.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.List;

public class MixPadSelectDeviceListFragment extends NewBaseFragment implements
        AdapterView.OnItemClickListener, SelectDeviceContract.SelectDeviceView, ClassificationPopup
                .ClassificationListener {

    @BindView(R.id.bar_rl)
    RelativeLayout bar_rl;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_complete)
    TextView tv_complete;
    @BindView(R.id.iv_arrow_icon)
    ImageView iv_arrow_icon;
    @BindView(R.id.bar_line)
    View bar_line;
    @BindView(R.id.lv_device)
    ListView lv_device;
    @BindView(R.id.btn_add_device)
    Button btn_add_device;

    /**
     * The device the selection is made for, read from the "device" argument and passed to
     * DevicePresenter.
     */
    private Device device;
    private ClassificationPopup roomPopup;
    private DevicePresenter presenter;
    private CheckDeviceListAdapter adapter;

    /**
     * 设置完成按钮是否可以点击
     *
     * @param complete
     */
    private void setCompleteEnabled(boolean complete) {
        tv_complete.setEnabled(complete);
        tv_complete.setClickable(complete);
        if (complete) {
            // When enabled, the text takes the app topic color parsed from AppSettingUtil; when
            // disabled, it takes gray_holo_dark. The clickable flag follows the enabled flag.
            final int topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
            tv_complete.setTextColor(topicColor);
        } else {
            tv_complete.setTextColor(getResources().getColor(R.color.gray_holo_dark));
        }
    }

    @Override
    protected View createContentView() {
        // Inflation, binding and reading the arguments happen only the first time; later calls
        // return contentView.
        if (contentView == null) {
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout
                    .fragment_mixpad_select_device, null);
            ButterKnife.bind(this, view);
            Serializable dev = getArguments().getSerializable("device");
            if (dev != null) {
                device = (Device) dev;
            }
            // A missing device is logged and goBack is called, but the presenter is still
            // constructed below.
            if (device == null) {
                Logger2.getCommLogger().logError("device is null");
                goBack();
            }
            presenter = new DevicePresenter(getBaseActivity(), this, device);
            lv_device.setOnItemClickListener(this);
            // The complete button starts disabled until showDevices reports at least one selected
            // device.
            setCompleteEnabled(false);
            return view;
        }
        return contentView;
    }

    @Override
    public void showDevices(List<DeviceItem> items) {
        // A list can arrive after the fragment has left its activity, so the update is dropped
        // when the fragment is detached, being removed, or has no activity.
        if (isDetached() || isRemoving()) {
            Logger2.getCommLogger().logWarn("Activity maybe destroy.");
            return;
        }
        if (getActivity() == null) {
            Logger2.getCommLogger().logWarn("Activity is null.");
            return;
        }
        updateAdapter(items);
        MixPadSelectionState selectionState = presenter.getAdapter();
        // With no items, the add-device button is shown and the title reset only when the state
        // has neither ungrouped items nor already-bound devices; otherwise the arrow stays and the
        // button is hidden.
        if (CollectionUtils.isEmpty(items)) {
            lv_device.setVisibility(View.GONE);
            if (selectionState.isSelectionEmpty()) {
                btn_add_device.setVisibility(View.VISIBLE);
                iv_arrow_icon.setVisibility(View.GONE);
                tv_title.setText(R.string.key_select_device);
            } else {
                iv_arrow_icon.setVisibility(View.VISIBLE);
                btn_add_device.setVisibility(View.GONE);
            }
        } else {
            lv_device.setVisibility(View.VISIBLE);
            iv_arrow_icon.setVisibility(View.VISIBLE);
            btn_add_device.setVisibility(View.GONE);
        }
        // The complete button mirrors the selection size: 3 selected devices put 3 into the
        // finish_count format, and with none the button is disabled and reads finish.
        if (CollectionUtils.isNotEmpty(selectionState.getSelectedDevices())) {
            final int size = selectionState.getSelectedDevices().size();
            setCompleteEnabled(true);
            tv_complete.setText(String.format(getString(R.string.finish_count), size));
        } else {
            setCompleteEnabled(false);
            tv_complete.setText(getString(R.string.finish));
        }
    }

    /**
     * Receives the save result: the dialog opened by the complete tap closes first. Code 0 leaves
     * the screen; other codes are toasted, and an authentication error also finishes activities
     * other than MainActivity.
     */
    @Override
    public void showClassification(int errorCode) {
        dismissDialog();
        if (errorCode == 0) {
            goBack();
        } else {
            ToastUtil.showErrorCode(errorCode);
            if (AuthErrorHelper.isAuthError(errorCode)) {
                ActivityStackManager.getInstance().finishActivitiesExcept(new
                        String[]{MainActivity.class.getName()});
            }
        }
    }

    /**
     * Builds the adapter and attaches the empty view on the first call, then only replaces the
     * items; this does nothing without a base activity.
     */
    private void updateAdapter(List<DeviceItem> items) {
        if (getBaseActivity() != null) {
            if (adapter == null) {
                adapter = new CheckDeviceListAdapter(getActivity(),
                        presenter.getAdapter(), items);
                lv_device.setEmptyView(getEmptyView());
                lv_device.setAdapter(adapter);
            } else {
                adapter.setItems(items);
            }
        }
    }

    /**
     * Relies on contentView already holding the inflated layout when the first list arrives.
     */
    private View getEmptyView() {
        View emptyView = contentView.findViewById(R.id.emptyView);
        return emptyView;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_complete, R.id.btn_add_device, R.id
            .selectRoom_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                goBack();
                break;
            case R.id.tv_complete:
                // The dialog is shown before saving so that showClassification can dismiss it when
                // the result arrives.
                showDialog();
                presenter.save();
                break;
            case R.id.selectRoom_ll:
                // The popup is created once and toggled: it opens under bar_line with the shared
                // state and current classification, or it is dismissed if it is already showing.
                if (roomPopup == null) {
                    roomPopup = new ClassificationPopup(getBaseActivity());
                    roomPopup.setListener(this);
                }
                if (roomPopup.isShowing()) {
                    setArrowExpanded(true);
                    roomPopup.dismiss();
                } else {
                    setArrowExpanded(false);
                    roomPopup.showAt(bar_line, presenter.getAdapter(), presenter
                            .getClassification());
                }
                break;
            case R.id.btn_add_device:
                startActivity(new Intent(context, DeviceAddListActivity.class));
                break;
        }
    }

    /**
     * true sets nav_down when the popup closes; false sets nav_up while it is open.
     */
    private void setArrowExpanded(boolean expanded) {
        iv_arrow_icon.setImageResource(expanded ? R.drawable.nav_down : R.drawable.nav_up);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Device is read from the row's tag and given to the presenter. No views change here;
        // the complete button updates only on the next showDevices call.
        Device device = (Device) view.getTag(R.id.tag_device);
        Logger2.getCommLogger().logDebug("position:" + position + "," + device);
        this.presenter.selectDevice(device);
    }

    @Override
    public void onItemSelected(MixpadDeviceClassificationItem item) {
        setArrowExpanded(true);
        tv_title.setText(item.getName());
        presenter.selectClassification(item.getClassification());
    }

    @Override
    public void onCancel() {
        setArrowExpanded(true);
    }

    @Override
    public boolean interceptBackPressed() {
        // An open popup absorbs the back press; otherwise the base class decides.
        if (roomPopup != null && roomPopup.isShowing()) {
            roomPopup.dismiss();
            setArrowExpanded(true);
            return true;
        } else {
            return super.interceptBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so it does not outlive the fragment.
        if (roomPopup != null) {
            roomPopup.dismiss();
        }
    }
}
