package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.magiccube.keyevent.IrControlListener;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.popup.SelectAlloneTVPopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the code-library remotes (TV, set-top box, TV box, speaker). Subclasses put their keys
 * in keyButtons before calling onViewCreated; each key then gets the code of its fid from the
 * remote's IrData ("all_one_data" argument), or is shown unmatched, and its taps go to the host
 * activity (controller, an IrKeyListener). In action mode ("is_action") the key of the chosen
 * action ("action", whose value2 is the fid) is shown selected.
 */
public class BaseStbControlFragment extends Fragment implements IrControlListener, View.OnClickListener {

    protected View rootView;
    protected Device device;
    protected IrData irData;
    protected IrKeyListener controller;
    protected List<IrKeyButton> keyButtons = new ArrayList<>();
    protected IrKeyButton powerButton;
    protected IrKeyButton volumeAddButton;
    protected IrKeyButton volumeMinusButton;
    protected IrKeyButton upButton;
    protected IrKeyButton downButton;
    protected IrKeyButton leftButton;
    protected IrKeyButton rightButton;
    protected IrKeyButton okButton;
    protected IrKeyButton menuButton;
    /**
     * True when the remote can drive the bound TV's power key (the hub sends infrared itself).
     */
    protected boolean isIrSupported = true;
    protected boolean showSelection = false;
    protected Action selectedAction;
    protected Action currentAction;
    protected SelectAlloneTVPopup selectPopup;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IrKeyListener) {
            controller = (IrKeyListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            irData = (IrData) arguments.getSerializable("all_one_data");
            device = (Device) arguments.getSerializable("device");
            showSelection = arguments.getBoolean("is_action", false);
            selectedAction = (Action) arguments.getSerializable("action");
            currentAction = selectedAction;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        bindViews(view);
        onDataLoaded(irData);
    }

    /**
     * Puts the keys that the kinds share (power, volume +/-, arrows, OK, menu) that the page holds
     * in keyButtons, by the ids the learn pages give them.
     */
    private void bindViews(View rootView) {
        powerButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonPower);
        volumeAddButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonVolumeAdd);
        volumeMinusButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonVolumeMinus);
        upButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonUp);
        downButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonDown);
        leftButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonLeft);
        rightButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonRight);
        okButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonOk);
        menuButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonMenu);

        // Pages that collect every key (addKeyButtons) already hold them.
        for (IrKeyButton button : new IrKeyButton[]{powerButton, volumeAddButton, volumeMinusButton,
                upButton, downButton, leftButton, rightButton, okButton, menuButton}) {
            if (button != null && !keyButtons.contains(button)) {
                keyButtons.add(button);
            }
        }
    }

    /**
     * Puts every key (IrKeyButton) under view in keyButtons, for pages that bind no key by id.
     */
    protected void addKeyButtons(View view) {
        if (view instanceof IrKeyButton) {
            keyButtons.add((IrKeyButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addKeyButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Gives each key the code of its fid from irData; keys the library lacks are unmatched.
     */
    public void onDataLoaded(IrData irData) {
        this.irData = irData;
        for (IrKeyButton button : keyButtons) {
            if (button == null) {
                continue;
            }
            IrData.IrKey key = irData == null ? null : IrKeyUtil.findKeyByFid(irData, button.getFid());
            if (key != null) {
                button.setControlData(new StringListHolder(irData.fre, key.pulse));
                button.setMatched(true);
            } else {
                button.setMatched(false);
            }
            button.setOnClickListener(this);
        }
        onActionChanged(currentAction);
    }

    /**
     * A tap on a key goes to the host.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof IrKeyButton && controller != null) {
            controller.onKeyClick((IrKeyButton) v);
        }
    }

    /**
     * Shows the key of action selected (action mode only).
     */
    public void onActionChanged(Action action) {
        selectedAction = action;
        if (!showSelection) {
            return;
        }
        for (IrKeyButton button : keyButtons) {
            if (button != null) {
                button.setSelected(action != null && action.getValue2() == button.getFid());
            }
        }
    }

    @Override
    public void onIrDataSelected(IrData irData) {
        onDataLoaded(irData);
    }

    @Override
    public void onActionSelected(Action action) {
        currentAction = action;
        onActionChanged(action);
    }
}
