package com.zenlavex.homemate.device.control;

import android.view.View;

import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the infrared remote screens of one device. Subclasses put their key buttons in
 * irButtons, and call initActivityView after setContentView to show the device name in the
 * navigation bar.
 */
public class BaseIrActivity extends BaseControlActivity {

    protected List<IrButton> irButtons = new ArrayList<>();
    protected NavigationBar navigationBar;

    protected void initActivityView() {
        View bar = findViewById(R.id.navigationBar);
        if (bar instanceof NavigationBar) {
            navigationBar = (NavigationBar) bar;
            if (device != null) {
                navigationBar.setCenterTitleText(device.getDeviceName());
            }
        }
    }
}
