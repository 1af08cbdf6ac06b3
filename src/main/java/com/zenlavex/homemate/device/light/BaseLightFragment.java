package com.zenlavex.homemate.device.light;

import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.util.ClickUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the light control pages (dimming and colour temperature) shown in SingleLightActivity:
 * the power button (R.id.iv_power, its tag holds whether the light is on), the list of the
 * device's frequent modes (R.id.listMode) and the control calls that queue commands through
 * BaseLightControlFragment. Subclasses draw the status (initStatus, updatePowerState) and set the
 * mode list's click listener (initItemClickListener).
 */
public abstract class BaseLightFragment extends BaseLightControlFragment {

    protected DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();

    protected View powerView;

    protected AdapterView<?> modeListView;

    protected List<FrequentlyMode> frequentlyModes = new ArrayList<>();

    protected void initViews(View view) {
        powerView = view.findViewById(R.id.iv_power);
        if (powerView != null) {
            powerView.setOnClickListener(this);
        }
        View listView = view.findViewById(R.id.listMode);
        if (listView instanceof AdapterView) {
            modeListView = (AdapterView<?>) listView;
            loadFrequentlyModes();
        }
        initItemClickListener();
    }

    /**
     * Redraws the page from the stored status of the device.
     */
    protected abstract void initStatus();

    /**
     * Shows the power state; 0 is on, any other value off.
     */
    protected abstract void updatePowerState(int powerStatus);

    protected void initItemClickListener() {
    }

    /**
     * Fills the mode list with the names of the device's frequent modes.
     */
    @SuppressWarnings("unchecked")
    private void loadFrequentlyModes() {
        frequentlyModes = new FrequentlyModeDao().getModes(deviceId);
        if (frequentlyModes == null) {
            frequentlyModes = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (FrequentlyMode mode : frequentlyModes) {
            names.add(mode.getName());
        }
        if (getActivity() != null) {
            ((AdapterView<android.widget.ListAdapter>) modeListView).setAdapter(
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        }
    }

    /**
     * Sets the text of a value label in bold (true) or plain.
     */
    protected void initValueText(TextView textView, boolean bold) {
        if (textView != null) {
            Paint paint = textView.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(bold);
            }
        }
    }

    /**
     * @param brightness   raw brightness
     * @param blockSending wait until the command is answered before sending the next one
     * @param nocache      send with the short delay
     */
    protected void controlBrightness(int brightness, boolean blockSending, boolean nocache) {
        sendLightMessage(brightness, 0, blockSending, nocache);
    }

    protected void controlColorLight(int brightness, int colorTemp, boolean blockSending, boolean nocache) {
        sendLightMessage(brightness, colorTemp, blockSending, nocache);
    }

    protected void controlColorLightWithCommand(int brightness, int colorTemp, boolean blockSending, boolean nocache, String command) {
        sendLightOrderMessage(brightness, colorTemp, blockSending, nocache, command);
    }

    @Override
    public void onClick(View v) {
        if (v == powerView && !ClickUtil.isFastClick()) {
            // The tag is set by updatePowerState: true while the light is on.
            boolean isOn = Boolean.TRUE.equals(powerView.getTag());
            startActivityLoading();
            if (isOn) {
                lightControl.off(uid, deviceId);
            } else {
                lightControl.on(uid, deviceId);
            }
        }
    }

    @Override
    public void onPayload(String uid, String deviceId, int cmd, int on, int p0, int p1, int p2, int p3, int p4, int p5, PayloadData payloadData) {
        if (deviceId != null && deviceId.equals(this.deviceId) && isAdded() && getView() != null) {
            Logger2.getStatusLogger().logDebug("onPayload()-deviceId:" + deviceId);
            initStatus();
        }
    }

    @Override
    protected void updateStatus(int powerStatus) {
        updatePowerState(powerStatus);
    }

    /**
     * A blocking command got no answer: the page goes back to the stored status.
     */
    @Override
    protected void onTimeout() {
        stopActivityLoading();
        if (isAdded() && getView() != null) {
            initStatus();
        }
    }

    public abstract static class LightBarCallback extends LightBarListener {

        /**
         * The thumb was released (or a group bar sends while dragged).
         */
        public abstract void onProgressEnd(int progress, boolean isRemoteRequest, boolean isSensorRequest);

        @Override
        public void onSendProgress(int progress, boolean blockSending, boolean nocache) {
            onProgressEnd(progress, blockSending, nocache);
        }
    }
}
