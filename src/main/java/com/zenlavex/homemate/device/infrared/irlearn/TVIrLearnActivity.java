/*
 * Shows a TV remote of 23 IrButton keys (ten digits, mute, power, menu, back, volume up and down,
 * channel up and down, four arrows and ok) and lets each key handle its own press. onCreate
 * inflates activity_tv_controller and initViews collects the keys into the irButtons list
 * inherited from BaseIrActivity. initButtonStatus then gives every key this activity with the
 * inherited device, userName and uid, and bindButtonListeners wires short and long presses back to
 * the key. The three calls must run in that order, since the later two only iterate what initViews
 * added.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;
import com.smarthome.gynoid.R;

public class TVIrLearnActivity extends BaseIrActivity{
	/**
	 * okButton is declared first but appended last, so list position follows initViews and not the
	 * field order.
	 */
	private IrButton okButton;
	private IrButton digit0Button;
	private IrButton digit1Button;
	private IrButton digit2Button;
	private IrButton digit3Button;
	private IrButton digit4Button;
	private IrButton digit5Button;
	private IrButton digit6Button;
	private IrButton digit7Button;
	private IrButton digit8Button;
	private IrButton digit9Button;
	private IrButton muteButton;
	private IrButton powerButton;
	private IrButton menuButton;
	private IrButton backButton;
	private IrButton volumeUpButton;
	private IrButton volumeDownButton;
	private IrButton channelUpButton;
	private IrButton channelDownButton;
	private IrButton upButton;
	private IrButton downButton;
	private IrButton leftButton;
	private IrButton rightButton;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to come before initViews, because the findViewById lookups return
		// views only from the inflated layout.
		setContentView(R.layout.activity_tv_controller);
		initViews();
		initButtonStatus();
		bindButtonListeners();
	}
	
	/**
	 * Every cast expects the matching id in activity_tv_controller to be an IrButton; an id the
	 * layout lacks yields a null field that initButtonStatus would later call into.
	 */
	private void initViews() {
		initActivityView();
		digit0Button = (IrButton) findViewById(R.id.irButton0);
		digit1Button = (IrButton) findViewById(R.id.irButton1);
		digit2Button = (IrButton) findViewById(R.id.irButton2);
		digit3Button = (IrButton) findViewById(R.id.irButton3);
		digit4Button = (IrButton) findViewById(R.id.irButton4);
		digit5Button = (IrButton) findViewById(R.id.irButton5);
		digit6Button = (IrButton) findViewById(R.id.irButton6);
		digit7Button = (IrButton) findViewById(R.id.irButton7);
		digit8Button = (IrButton) findViewById(R.id.irButton8);
		digit9Button = (IrButton) findViewById(R.id.irButton9);
		muteButton = (IrButton) findViewById(R.id.irMuteSilence);
		powerButton = (IrButton) findViewById(R.id.irButtonPower);
		menuButton = (IrButton) findViewById(R.id.irButtonMenu);
		backButton = (IrButton) findViewById(R.id.irButtonBack);
		volumeUpButton = (IrButton) findViewById(R.id.irButtonVolumeAdd);
		volumeDownButton = (IrButton) findViewById(R.id.irButtonVolumeMinus);
		channelUpButton = (IrButton) findViewById(R.id.irButtonChannelAdd);
		channelDownButton = (IrButton) findViewById(R.id.irButtonChannelMinus);
		upButton = (IrButton) findViewById(R.id.irButtonUp);
		downButton = (IrButton) findViewById(R.id.irButtonDown);
		leftButton = (IrButton) findViewById(R.id.irButtonLeft);
		rightButton = (IrButton) findViewById(R.id.irButtonRight);
		okButton = (IrButton) findViewById(R.id.irButtonOk);
		
		// Keys are initialised and bound in this list order, from digit 0 through to ok, and each
		// is added once per onCreate.
		irButtons.add(digit0Button);
		irButtons.add(digit1Button);
		irButtons.add(digit2Button);
		irButtons.add(digit3Button);
		irButtons.add(digit4Button);
		irButtons.add(digit5Button);
		irButtons.add(digit6Button);
		irButtons.add(digit7Button);
		irButtons.add(digit8Button);
		irButtons.add(digit9Button);
		irButtons.add(muteButton);
		irButtons.add(powerButton);
		irButtons.add(menuButton);
		irButtons.add(backButton);
		irButtons.add(volumeUpButton);
		irButtons.add(volumeDownButton);
		irButtons.add(channelUpButton);
		irButtons.add(channelDownButton);
		irButtons.add(upButton);
		irButtons.add(downButton);
		irButtons.add(leftButton);
		irButtons.add(rightButton);
		irButtons.add(okButton);
	}	
	
	private void initButtonStatus() {
		// Each key receives the same activity, device, user name and uid, tying all 23 keys to the
		// one device this screen controls.
		for (IrButton irButton : irButtons) {
			irButton.initStatus(this, device, userName, uid);
		}
	}

	/**
	 * 为每个按键绑定短按和长按监听
	 */
	private void bindButtonListeners(){
		// The loop variable is final so both anonymous listeners can capture it; each key ends up
		// with its own pair of listeners pointing back to that key.
		for (final IrButton irButton : irButtons) {
			// Returning true from onLongClick keeps Android from also sending a click to the key
			// after a long press.
			irButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					irButton.onlongClick();
					return true; // 消费长按事件
				}     
			});
			
			irButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					irButton.onClick();
				}
			});
		}
	}
}
