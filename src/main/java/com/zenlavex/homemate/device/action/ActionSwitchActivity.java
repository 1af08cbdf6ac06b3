/*
 * Sets a switch's linked action with one image that flips the command between "on" and "off".
 * updateView works out value1, the image, the background colour and the title style from the
 * command alone. It runs after every change to that command: a load, a refresh, a device status
 * update or a tap.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class ActionSwitchActivity extends BaseActionActivity {

    private View contentView;
    private ImageView onOffImage;
    private NavigationBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        contentView = findViewById(R.id.contentView);
        onOffImage = (ImageView) findViewById(R.id.onOffImageView);
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        initActionType(1);
        bindViews();
    }

    private void bindViews() {
        contentView = findViewById(R.id.contentView);
        onOffImage = (ImageView) findViewById(R.id.onOffImageView);
        // Taps reach the onClick override below, because this activity is the listener.
        onOffImage.setOnClickListener(this);
    }

    @Override
    protected void loadAction(Action action) {
        super.loadAction(action);
        applyAction(action);
    }

    @Override
    protected void loadDeviceStatus(DeviceStatus deviceStatus) {
        applyDeviceStatus(deviceStatus);
        // Redraws from whatever command holds after the device status has been applied.
        updateView();
    }

    @Override
    protected void refreshAction(Action action) {
        applyAction(action);
    }

    private void applyAction(Action action) {
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.onOffImageView) {//点击开关按钮,改变状态
            // While command is still null, a tap changes nothing, so a command has to be loaded
            // before the switch can be flipped.
            if (command != null) {
                if (command.equals("on")) {
                    command = "off";
                } else {
                    command = "on";
                }
                updateView();
            }
        }
    }

    private void updateView() {
        if (command != null) {
            // Any command other than "on" is drawn as off. For example, "toggle" shows the closed
            // image and sets value1 to 1.
            boolean isOpen = command.equals("on");
            value1 = isOpen ? 0 : 1;
            onOffImage.setImageResource(isOpen ? R.drawable.bt_switch_open_normal : R.drawable.bt_switch_close);
            contentView.setBackgroundColor(isOpen ? getResources().getColor(R.color.green) : getResources().getColor(R.color.socket_close_dark));
            titleBar.switchTitleStyle(isOpen ? NavigationBar.TitleBarStyle.GREEN : NavigationBar.TitleBarStyle.TRANSPARENT);
        }
    }
}
