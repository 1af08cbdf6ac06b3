package com.zenlavex.homemate.device.infrared;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.view.custom.IrButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the infrared remote screens whose keys are learned IrButtons (each sends the code
 * learned under its order). Subclasses put their keys in buttons and bind them to the device.
 */
public class BaseIrControlActivity extends BaseControlActivity {

    protected List<IrButton> buttons = new ArrayList<>();
}
