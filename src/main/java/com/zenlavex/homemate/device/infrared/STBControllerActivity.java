/*
 * Set-top-box remote screen with 21 IrButton views for digits, mute, power, menu, arrows, OK,
 * change and home, each handling its click through its own IrButton.onClick(). onCreate must run
 * initButtons first, because it fills the inherited buttons list and finds the navigation bar that
 * initButtonStatus then iterates over and hands to every button. bindButtonListeners walks the
 * same list. Long presses are consumed with no action, and onResume puts the inherited deviceName
 * in the title.
 */
package com.zenlavex.homemate.device.infrared;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class STBControllerActivity extends BaseIrControlActivity {

    private static final String TAG = "STBControllerActivity";
    private IrButton digitButton0;
    private IrButton digitButton1;
    private IrButton digitButton2;
    private IrButton digitButton3;
    private IrButton digitButton4;
    private IrButton digitButton5;
    private IrButton digitButton6;
    private IrButton digitButton7;
    private IrButton digitButton8;
    private IrButton digitButton9;
    private IrButton muteButton;
    private IrButton powerButton;
    private IrButton menuButton;
    private IrButton backButton;
    private IrButton upButton;
    private IrButton downButton;
    private IrButton leftButton;
    private IrButton rightButton;
    private IrButton okButton;
    private IrButton changeButton;
    private IrButton homeButton;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stb_controller);
        initButtons();
        // Order matters: initButtonStatus and bindButtonListeners loop over the list filled by
        // initButtons, so calling either one earlier would miss these buttons and see a null
        // navigation bar.
        initButtonStatus();
        bindButtonListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so a device name changed elsewhere shows on return. It
        // uses the bar found in initButtons.
        navigationBar.setCenterTitleText(deviceName);
    }

    private void initButtons() {
        digitButton0 = (IrButton) findViewById(R.id.irButton0);
        digitButton1 = (IrButton) findViewById(R.id.irButton1);
        digitButton2 = (IrButton) findViewById(R.id.irButton2);
        digitButton3 = (IrButton) findViewById(R.id.irButton3);
        digitButton4 = (IrButton) findViewById(R.id.irButton4);
        digitButton5 = (IrButton) findViewById(R.id.irButton5);
        digitButton6 = (IrButton) findViewById(R.id.irButton6);
        digitButton7 = (IrButton) findViewById(R.id.irButton7);
        digitButton8 = (IrButton) findViewById(R.id.irButton8);
        digitButton9 = (IrButton) findViewById(R.id.irButton9);
        muteButton = (IrButton) findViewById(R.id.irMuteSilence);
        powerButton = (IrButton) findViewById(R.id.irButtonPower);
        menuButton = (IrButton) findViewById(R.id.irButtonMenu);
        backButton = (IrButton) findViewById(R.id.irButtonBack);
        upButton = (IrButton) findViewById(R.id.irButtonUp);
        downButton = (IrButton) findViewById(R.id.irButtonDown);
        leftButton = (IrButton) findViewById(R.id.irButtonLeft);
        rightButton = (IrButton) findViewById(R.id.irButtonRight);
        okButton = (IrButton) findViewById(R.id.irButtonOk);
        changeButton = (IrButton) findViewById(R.id.irButtonChange);
        homeButton = (IrButton) findViewById(R.id.irButtonHome);

        // List order follows the fields, ten digits and then eleven function keys, and both setup
        // loops visit the buttons in this order.
        buttons.add(digitButton0);
        buttons.add(digitButton1);
        buttons.add(digitButton2);
        buttons.add(digitButton3);
        buttons.add(digitButton4);
        buttons.add(digitButton5);
        buttons.add(digitButton6);
        buttons.add(digitButton7);
        buttons.add(digitButton8);
        buttons.add(digitButton9);
        buttons.add(muteButton);
        buttons.add(powerButton);
        buttons.add(menuButton);
        buttons.add(backButton);
        buttons.add(upButton);
        buttons.add(downButton);
        buttons.add(leftButton);
        buttons.add(rightButton);
        buttons.add(okButton);
        buttons.add(changeButton);
        buttons.add(homeButton);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setViewCircleVisibility(View.VISIBLE);
            navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
        }
    }

    private void initButtonStatus() {
        for (IrButton irButton : this.buttons) {
            // Every button gets the inherited uid, userName and deviceId, sound enabled and the
            // same navigation bar, so all 21 are set up the same way.
            irButton.initStatus(this, uid, userName, deviceId);
            irButton.setHasVoice(true);
            irButton.setNavigationBar(navigationBar);
        }
    }

    private void bindButtonListeners() {
        for (final IrButton irButton : this.buttons) {
            irButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the click listener.
                    return true;
                }
            });
            irButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final loop variable lets each listener call back into its own IrButton
                    // rather than using the View parameter.
                    irButton.onClick();
                }
            });
        }
    }
}
