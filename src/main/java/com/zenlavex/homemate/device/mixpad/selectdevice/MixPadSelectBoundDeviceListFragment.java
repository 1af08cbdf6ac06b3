/*
 * Shows a list of devices from which the user picks exactly one, and hands that device back to the
 * calling activity as the result. createContentView inflates the layout, reads the "device"
 * argument and an optional preselected device, and builds a BoundDevicePresenter. The presenter
 * pushes lists into showDevices, which feeds DeviceListAdapter with the MixPadSelectionState
 * returned by presenter.getPresenter(). The classification popup receives that same state object,
 * and a choice in it narrows the list through onItemSelected. Tapping a row stores the device and
 * finishes at once with RESULT_OK.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.app.Activity;
import android.content.Intent;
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
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.List;

/**
 * Description:选择绑定关系的设备
 */

public class MixPadSelectBoundDeviceListFragment extends NewBaseFragment implements
        AdapterView.OnItemClickListener, SelectDeviceContract.SelectDeviceView, ClassificationPopup
                .ClassificationListener {

    @BindView(R.id.bar_rl)
    RelativeLayout bar_rl;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_arrow_icon)
    ImageView iv_arrow_icon;
    @BindView(R.id.bar_line)
    View bar_line;
    @BindView(R.id.lv_device)
    ListView lv_device;
    @BindView(R.id.btn_add_device)
    Button btn_add_device;

    /**
     * The device the choices are made for; it is read from the "device" argument and passed to the
     * presenter.
     */
    private Device device;
    /**
     * Created on the first tap of the room selector, reused afterwards, and dismissed in
     * onDestroy.
     */
    private ClassificationPopup roomPopup;
    private BoundDevicePresenter presenter;
    private DeviceListAdapter adapter;
    //当前已选择的设备
    private Device selectedDevice;


    @Override
    protected View createContentView() {
        // Inflation, binding and reading the arguments happen only while contentView is null;
        // later calls return the cached view.
        if (contentView == null) {
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout
                    .fragment_mixpad_select_bound_device, null);
            ButterKnife.bind(this, view);
            Serializable dev = getArguments().getSerializable("device");
            // Optional device chosen earlier; showDevices hands it back to the presenter on every
            // call.
            selectedDevice = (Device) getArguments().getSerializable("mixpad_key_select_device");
            if (dev != null) {
                device = (Device) dev;
            }
            // Without a device the screen logs an error and calls goBack; the lines after this
            // block still run.
            if (device == null) {
                Logger2.getCommLogger().logError("device is null");
                goBack();
            }
            presenter = new BoundDevicePresenter(getBaseActivity(), this, device);
            lv_device.setOnItemClickListener(this);
            return view;
        }
        return contentView;
    }

    @Override
    public void showDevices(List<DeviceItem> items) {
        if (selectedDevice != null) {
            //已经选择的设备需要保持状态
            presenter.updateDevice(selectedDevice);
        }
        // The adapter is updated before the visibility checks, so an empty list still reaches the
        // adapter and its empty view.
        updateAdapter(items);
        MixPadSelectionState selectionState = presenter.getPresenter();
        // An empty list hides the ListView. The add-device button is shown, the arrow hidden and
        // the title reset only if the state also has no ungrouped items and no already-bound
        // devices; otherwise those views keep their earlier state.
        if (CollectionUtils.isEmpty(items)) {
            lv_device.setVisibility(View.GONE);
            if (selectionState.isSelectionEmpty()) {
                btn_add_device.setVisibility(View.VISIBLE);
                iv_arrow_icon.setVisibility(View.GONE);
                tv_title.setText(R.string.key_select_device);
            }
        } else {
            // A non-empty list shows the list and the arrow but leaves the add-device button's
            // visibility unchanged.
            lv_device.setVisibility(View.VISIBLE);
            iv_arrow_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives a result code from the presenter: 0 closes the screen. Any other code is shown as a
     * toast, and an authentication error also asks ActivityStackManager to finish activities other
     * than MainActivity.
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
     * The first call builds the adapter around the shared selection state and attaches the empty
     * view; later calls only swap in the new items. Nothing happens while the fragment has no base
     * activity.
     */
    private void updateAdapter(List<DeviceItem> items) {
        if (getBaseActivity() != null) {
            if (adapter == null) {
                adapter = new DeviceListAdapter(getActivity(),
                        presenter.getPresenter(), items);
                lv_device.setEmptyView(getEmptyView());
                lv_device.setAdapter(adapter);
            } else {
                adapter.setItems(items);
            }
        }
    }

    /**
     * Looks the view up in contentView, so contentView must already hold the inflated layout when
     * the first list arrives.
     */
    private View getEmptyView() {
        View emptyView = contentView.findViewById(R.id.emptyView);
        return emptyView;
    }


    @OnClick({R.id.tv_cancel, R.id.btn_add_device, R.id
            .selectRoom_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                goBack();
                break;
            // Toggles the popup: a showing popup is dismissed, otherwise it opens under bar_line
            // with the selection state and the presenter's current classification.
            case R.id.selectRoom_ll:
                if (roomPopup == null) {
                    roomPopup = new ClassificationPopup(getBaseActivity());
                    roomPopup.setListener(this);
                }
                if (roomPopup.isShowing()) {
                    setArrowExpanded(true);
                    roomPopup.dismiss();
                } else {
                    setArrowExpanded(false);
                    roomPopup.showAt(bar_line, presenter.getPresenter(), presenter
                            .getClassification());
                }
                break;
            case R.id.btn_add_device:
                startActivity(new Intent(context, DeviceAddListActivity.class));
                break;
        }
    }

    /**
     * true sets nav_down and is used whenever the popup closes; false sets nav_up while it is
     * open.
     */
    private void setArrowExpanded(boolean expanded) {
        iv_arrow_icon.setImageResource(expanded ? R.drawable.nav_down : R.drawable.nav_up);
    }

    //返回选择的设备
    private void returnSelectedDevice() {
        // Whatever selectedDevice holds is sent under the "device" extra, null included, before
        // the screen closes.
        Intent intent = new Intent();
        intent.putExtra("device", selectedDevice);
        Logger2.getCommDebugLogger().logDebug("returnData() - checkedDevices" + selectedDevice);
        getActivity().setResult(Activity.RESULT_OK, intent);
        goBack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Device comes from the row view's R.id.tag_device tag, not from position; one tap
        // selects it, remembers it and returns it, which ends the screen.
        Device device = (Device) view.getTag(R.id.tag_device);
        Logger2.getCommLogger().logDebug("position:" + position + "," + device);
        this.presenter.selectDevice(device);
        selectedDevice = device;
        returnSelectedDevice();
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
        // Back first closes an open popup and consumes the press; the base class handles it only
        // when no popup is showing.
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
        // Dismisses a popup that may still be showing, so it does not stay up after the fragment.
        if (roomPopup != null) {
            roomPopup.dismiss();
        }
    }
}
