/*
 * Remote control screen for a set-top box on top of BaseStbControlFragment. onViewCreated binds
 * this layout's buttons only when controlType is 32, then runs the base setup, creates the
 * device-selection popup, configures the TV button, registers for EventBus action events, and
 * after the first layout caps the volume and channel label widths. The TV button is shown only
 * when IR is supported, and it is marked matched only when devices of type 6 exist and the learned
 * key is valid. A tap opens the popup or hands the learned key to the controller. Subclasses
 * change controlType in onCreate to skip this class's view binding.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.event.ActionEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.popup.SelectAlloneTVPopup;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class STBControlFragment extends BaseStbControlFragment implements View.OnClickListener {
    /**
     * Pixels subtracted from the root width; a 1080 px root caps each label at 1060 px.
     */
    private static final int MAX_WIDTH_MARGIN = 20;

    private TextView volumeText;
    private TextView channelText;

    protected IrKeyButton channelAddButton;
    protected IrKeyButton channelMinusButton;
    protected IrKeyButton lookBackButton;
    protected IrKeyButton tvButton;
    protected IrKeyButton backButton;
    protected IrKeyButton muteButton;
    protected boolean hasDevices = false;
    /**
     * Devices of type 6 found for this device; refreshed on each updateButtons call.
     */
    protected List<Device> matchedDevices = new ArrayList<>();
    protected KKIr kkIr;
    /**
     * Default 32; it is also passed to the popup and must be changed before onViewCreated, as
     * TvBoxControlFragment does in onCreate.
     */
    protected int controlType = 32;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stb_remote_control, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (controlType == 32) {
            // Runs before the base call so the button fields and keyButtons entries exist when it
            // runs.
            bindViews(view);
        }
        super.onViewCreated(view, savedInstanceState);
        // The popup is built here so the TV button's click handler has one to show.
        createPopup();
        updateButtons();

        // A failed registration is logged, and the screen keeps working without action events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        if (rootView != null) {
            // Widths are known only after layout; the listener removes itself on its first call so
            // the cap is applied once.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (volumeText != null)
                        volumeText.setMaxWidth(rootView.getWidth() - MAX_WIDTH_MARGIN);
                    if (channelText != null)
                        channelText.setMaxWidth(rootView.getWidth() - MAX_WIDTH_MARGIN);
                }
            });
        }
    }

    private void bindViews(View rootView) {
        channelAddButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonChannelAdd);
        channelMinusButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonChannelMinus);
        lookBackButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonLookBack);
        tvButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonTV);
        backButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonBack);
        muteButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonMute);
        volumeText = (TextView) rootView.findViewById(R.id.tv_volume_allone);
        channelText = (TextView) rootView.findViewById(R.id.tv_channel_allone);

        keyButtons.add(channelAddButton);
        keyButtons.add(channelMinusButton);
        keyButtons.add(lookBackButton);
        keyButtons.add(backButton);
        keyButtons.add(muteButton);
    }

    private void updateButtons() {


        // Looks up devices of type 6 for this device. hasDevices follows the latest lookup.
        matchedDevices = DeviceDao.getInstance().queryDevicesByDeviceType(device, 6);
        hasDevices = !matchedDevices.isEmpty();
        // May return null; a null learned key makes a tap open the device-selection popup under
        // the conditions checked in the click handler.
        kkIr = IrDao.getInstance().findLearnedKey(device.getDeviceId());
        if (isIrSupported) {
            tvButton.setVisibility(View.VISIBLE);
            if (hasDevices && DeviceTypeUtil.isIrValidForDevice(kkIr)) {
                tvButton.setMatched(true);
            } else {
                tvButton.setMatched(false);
            }

            //是否显示选中键
            if (showSelection) {
                // An action whose value2 is -100 is treated as the TV button's action.
                if (selectedAction != null && selectedAction.getValue2() == -100) {
                    tvButton.setSelected(true);
                } else {
                    tvButton.setSelected(false);
                }
            }
        } else {
            tvButton.setVisibility(View.GONE);
        }
        // The handler reads kkIr when tapped, so a later updateButtons call, for example from
        // onDataLoaded, changes what the tap does.
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when there is no learned key, selection mode is off and the
                // current user is in a family; otherwise the key, possibly null, goes to the
                // controller.
                if (kkIr == null && !showSelection && FamilyManager.isCurrentUserInFamily()) {
                    selectPopup.showPopup(getActivity(), device, 6, controlType);
                } else {
                    controller.onIrKeyBound(kkIr, tvButton);
                }
            }
        });
    }

    private void createPopup() {//创建弹框
        // The anonymous popup passes the chosen device straight to the controller.
        selectPopup = new SelectAlloneTVPopup() {
            @Override
            public void bindTV(Device bindDevice) {
                controller.onDeviceSelected(bindDevice);
            }

        };
    }

    @Override
    public void onDataLoaded(IrData irData) {
        // Refreshes the TV button state before the base class handles the loaded data.
        updateButtons();
        super.onDataLoaded(irData);
    }

    /**
     * EventBus calls this on the main thread because of the method name. A null action in the
     * event keeps the previous currentAction and applies it again.
     */
    public void onEventMainThread(ActionEvent event) {
        Logger2.getBinLogger().logDebug((Object) "stb event=");
        if (event.getAction() != null) {
            currentAction = event.getAction();
        }
        onActionChanged(currentAction);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActionChanged(Action action) {
        super.onActionChanged(action);
        // The TV button is not a keyButtons entry, so its highlight is set here after the base
        // class handles the rest.
        if (action != null && action.getValue2() == -100) {
            tvButton.setSelected(true);
        } else {
            tvButton.setSelected(false);
        }
    }
}
