/*
 * Sets up an on/off choice for a light as a linked action and keeps the chosen command, key name
 * and value1 in the fields it inherits from BaseActionActivity. Two IrButtons share one click
 * handler, and tapping either one redraws the screen for the state that button's order names. Only
 * one of the two buttons is visible at a time, so the screen works like a toggle. An incoming
 * Action is applied through applyAction both when it is first loaded and when it is refreshed,
 * using the same show-state methods that clicks use.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.data.DataUtil;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯的联动设置界面
 */
public class ActionLightActivity extends BaseActionActivity implements IrButton.OnCheckedResultListener {

    private IrButton switchOnButton;
    private IrButton switchOffButton;
    /**
     * Holds both buttons in the order on, off, so every initialisation and listener step runs over
     * the same set.
     */
    private List<IrButton> buttons = new ArrayList<IrButton>();
    private RelativeLayout actionLayout;
    private NavigationBar titleBar;
    private ImageView statusImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void init() {
        // findViews must run before initActionType, initButtonStatus and bindListeners: the
        // action passed in is shown on its views, and both walk the buttons list it fills.
        findViews();
        initActionType(1);
        // 初始化按钮状态
        initButtonStatus();
        bindListeners();
    }

    private void findViews() {
        switchOnButton = (IrButton) findViewById(R.id.btnSwitchOn);
        switchOffButton = (IrButton) findViewById(R.id.btnSwitchOff);
        buttons.add(switchOnButton);
        buttons.add(switchOffButton);
        actionLayout = (RelativeLayout) findViewById(R.id.rlAction);
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        statusImage = (ImageView) findViewById(R.id.statusImageView);
    }

    private void bindListeners() {
        // Each button reports its key name and order back through onCheckedResult, which stores
        // them as the command to save.
        for (final IrButton button : buttons) {
            button.setOnCheckedResultListener(this);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next state is chosen by the tapped button's order, not by the current
                    // state: tapping the "on" button shows the on state, which hides that button
                    // and shows the off button in its place.
                    button.onChecked();
                    if (button.getOrder().equals("on")) {
                        showOnState();
                    } else {
                        showOffState();
                    }
                }
            });
        }
    }

    /**
     * 进入界面时,按钮状态的初始化.
     */
    private void initButtonStatus() {
        for (IrButton button : buttons) {
            button.initStatus(this, uid, userName, deviceId);
        }
    }

    /**
     * Sets the screen to "on": only the off button stays visible, and value1 becomes 0.
     */
    private void showOnState() {
        titleBar.switchTitleStyle(NavigationBar.TitleBarStyle.WHITE);
        switchOnButton.setVisibility(View.GONE);
        switchOffButton.setVisibility(View.VISIBLE);
        // value1 is 0 for on and 1 for off, the same pairing ActionSwitchActivity uses.
        value1 = 0;
        statusImage.setImageResource(R.drawable.socket_open_background);
        actionLayout.setBackgroundResource(R.color.green);
    }

    /**
     * Sets the screen to "off": only the on button stays visible, and value1 becomes 1.
     */
    private void showOffState() {
        titleBar.switchTitleStyle(NavigationBar.TitleBarStyle.WHITE);
        switchOnButton.setVisibility(View.VISIBLE);
        switchOffButton.setVisibility(View.GONE);
        value1 = 1;
        statusImage.setImageResource(R.drawable.socket_close_background);
        actionLayout.setBackgroundResource(R.color.common_background);
    }

    @Override
    public void onCheckedResult(String keyName, String order, boolean off) {
        this.command = order;
        this.keyName = keyName;
    }

    @Override
    protected void loadAction(Action action) {
        super.loadAction(action);
        applyAction(action);
        // The whole action area is hidden when DataUtil reports that the device has no action,
        // even after an action has been applied to it.
        if (DataUtil.hasNoAction(device)) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadDeviceStatus(DeviceStatus deviceStatus) {
        applyDeviceStatus(deviceStatus);
    }

    @Override
    protected void refreshAction(Action action) {
        applyAction(action);
    }

    /**
     * A null action leaves every field and view unchanged.
     */
    private void applyAction(Action action) {
        if (action != null) {
            command = action.getCommand();
            keyName = action.getKeyName();
            value1 = action.getValue1();
            // For "on" and "off", the value1 just read from the action is replaced by 0 or 1 when
            // the matching show-state method runs.
            if (command != null && command.equals("on")) {
                command = "on";
                showOnState();
            } else if (command != null && command.equals("off")) {
                command = "off";
                showOffState();
            } else if (command != null && command.equals("toggle")) {
                command = "toggle";
            }
        }
    }
}
