package com.zenlavex.homemate.view.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.RemoteLearner;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.core.SoundEffectPlayer;

/**
 * One key of an infrared remote (or an on/off choice of an action screen). Its order, the command
 * it sends, is the view's String tag, or else its id name without the "irButton", "btnSwitch",
 * "btn" or "ir" prefix, lower-cased (R.id.irButtonPower gives "power", R.id.btnSwitchOn gives
 * "on"). A click sends the order to the device set in initStatus; a long press starts learning the
 * key; onChecked selects the key and reports it to the OnCheckedResultListener.
 */
public class IrButton extends Button {

    /**
     * Told which key was chosen: its name, its order and whether the order is "off".
     */
    public interface OnCheckedResultListener {
        void onCheckedResult(String keyName, String order, boolean off);
    }

    private static final String[] ID_PREFIXES = {"irButton", "btnSwitch", "btn", "ir"};

    private Activity activity;
    private String uid;
    private String userName;
    private String deviceId;
    private boolean hasVoice;
    private NavigationBar navigationBar;
    private OnCheckedResultListener checkedResultListener;

    public IrButton(Context context) {
        super(context);
    }

    public IrButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IrButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initStatus(Activity activity, String uid, String userName, String deviceId) {
        this.activity = activity;
        this.uid = uid;
        this.userName = userName;
        this.deviceId = deviceId;
    }

    public void initStatus(Activity activity, Device device, String userName, String uid) {
        initStatus(activity, uid, userName, device == null ? null : device.getDeviceId());
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    public void setOnCheckedResultListener(OnCheckedResultListener listener) {
        this.checkedResultListener = listener;
    }

    public String getOrder() {
        Object tag = getTag();
        if (tag instanceof String) {
            return (String) tag;
        }
        if (getId() == View.NO_ID) {
            return "";
        }
        String name;
        try {
            name = getResources().getResourceEntryName(getId());
        } catch (Exception e) {
            return "";
        }
        for (String prefix : ID_PREFIXES) {
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                name = name.substring(prefix.length());
                break;
            }
        }
        return name.toLowerCase();
    }

    public String getKeyName() {
        return getOrder();
    }

    /**
     * Sends the key's order to the device.
     */
    public void onClick() {
        if (deviceId == null || uid == null) {
            Logger2.getCommLogger().logWarn("IrButton " + getOrder() + " has no device.");
            return;
        }
        if (hasVoice) {
            SoundEffectPlayer.getInstance().playSwitchSound(1);
        }
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        DeviceControlApi.sendIrCode(deviceId, uid, getOrder(), new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
            }
        });
    }

    /**
     * Starts learning this key from the device's remote.
     */
    public void onlongClick() {
        if (deviceId == null || uid == null) {
            return;
        }
        RemoteLearner.startIrKeyLearningSimple(uid, FamilyManager.getCurrentFamilyId(), deviceId, getOrder(), null);
    }

    /**
     * Selects this key and reports it.
     */
    public void onChecked() {
        setSelected(true);
        if (checkedResultListener != null) {
            String order = getOrder();
            checkedResultListener.onCheckedResult(getKeyName(), order, "off".equals(order));
        }
    }
}
