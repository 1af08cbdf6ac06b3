package com.zenlavex.homemate.device.smartlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.Map;

/**
 * The lock record setting page: a list of the lock's users, where the checked ones have their
 * records hidden. Subclasses fill the list from the users of their kind of lock (loadUsers) and,
 * on save, hand one flag per user (1 hidden, 0 shown) to saveSettings, which stores them as device
 * settings of the lock and closes the page on success.
 */
public abstract class BaseLockRecordSettingFragment extends BaseFragment {

    protected ListView listView;
    private DeviceSettingRequest settingRequest;

    @Override
    public void initData(Bundle arguments) {
        device = (Device) arguments.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        loadUsers();
        return listView;
    }

    /**
     * Fills listView with the lock's users.
     */
    protected abstract void loadUsers();

    /**
     * Shows the page's progress; subclasses then collect the flags and call saveSettings.
     */
    public void save() {
        Activity activity = getActivity();
        if (activity instanceof LockRecordSettingActivity) {
            ((LockRecordSettingActivity) activity).showLoading();
        }
    }

    /**
     * @param settings key: the user's id as the setting's paramId, value: 1 hidden, 0 shown
     */
    protected void saveSettings(Map<String, Integer> settings) {
        if (settingRequest != null) {
            settingRequest.stopProcessResult();
        }
        settingRequest = new DeviceSettingRequest(appContext);
        settingRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                Activity activity = getActivity();
                if (activity instanceof LockRecordSettingActivity) {
                    ((LockRecordSettingActivity) activity).hideLoading();
                }
                Logger2.getDeviceLogger().logInfo("save lock record settings result:" + event.getResult());
                if (event.getResult() == 0) {
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    ToastUtil.showErrorCode(event.getResult());
                }
            }
        });
        settingRequest.sendParamSettings(device.getUid(), userName, device.getDeviceId(), settings);
    }
}
