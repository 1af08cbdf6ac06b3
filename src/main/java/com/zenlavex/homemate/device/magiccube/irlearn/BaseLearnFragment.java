/*
 * Base fragment for IR learning screens. In onCreate it reads the device data, the learning flag,
 * the action mode and the selected action from the fragment arguments, then builds the code list
 * and a fid-keyed map from the device. Subclasses read these protected fields. The host activity
 * must implement both key-listener interfaces, and it drives refreshes through the LearnCallback
 * methods.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.IrKeyCache;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyClickListener;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseLearnFragment extends Fragment implements
        View.OnClickListener,RemoteLearnActivity.LearnCallback {
    protected KKDevice kkDevice;
    protected List<IrKeyButton> keyButtons = new ArrayList<>();
    protected IrKeyCache irKeyCache;
    protected List<KKIr> kkIrs;
    /**
     * Codes keyed by fid. Both this and kkIrs are null whenever kkDevice is null, so readers must
     * null-check them.
     */
    protected HashMap<Integer,KKIr> kkIrMap;
    protected IrKeyListener irKeyListener;
    protected IrKeyClickListener irKeyClickListener;
    protected boolean startLearn;//是否在学习状态
    protected Device device;
    protected boolean actionMode = false;//是否设置动作
    protected Action selectedAction;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. initIrData runs last because it needs both
        // kkDevice and device.
        kkDevice = (KKDevice) getArguments().getSerializable("all_one_data");
        device = (Device) getArguments().getSerializable("device");
        startLearn = getArguments().getBoolean("is_start_learn");
        actionMode = getArguments().getBoolean("is_action", false);
        selectedAction = (Action) getArguments().getSerializable("action");
        initIrData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast happens at attach time, before onCreate, so the listeners exist by the time
            // views are created. A host lacking either interface makes attach fail with a
            // ClassCastException.
            irKeyListener = (IrKeyListener) activity;
            irKeyClickListener = (IrKeyClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }




    private void initIrData() {
        if (kkDevice != null) {
            // device must be non-null whenever kkDevice is, because its type is read here.
            irKeyCache = IrKeyUtil.buildIrCodeSetFromDevice(kkDevice, device.getDeviceType());
            kkIrs = irKeyCache.getKkIrs();
            kkIrMap = irKeyCache.getKkIrMap();
        } else {
            kkIrs = null;
            kkIrMap = null;
        }
    }

    @Override
    public void onLearnRefresh(KKDevice allone, boolean isStartLearn) {
        kkDevice = allone;
        startLearn = isStartLearn;
        initIrData();
    }

    @Override
    public void onActionSaved(Action action) {
        selectedAction = action;
    }
}
