/*
 * Shows a set-top-box remote of 21 IrButton keys (ten digits plus mute, power, menu, back, four
 * arrows, ok, change and home) and leaves each key's behaviour to IrButton itself. onCreate
 * inflates the layout, and initViews looks up every key and appends it to the irButtons list
 * inherited from BaseIrActivity. initButtonStatus then hands each key this activity with the
 * inherited device, userName and uid, and bindButtonListeners routes taps and long presses back to
 * the same key. The order matters: the last two steps only loop over irButtons, so they reach no
 * key unless initViews has filled it first.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;
import com.smarthome.gynoid.R;

public class STBIrLearnActivity extends BaseIrActivity{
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
	private IrButton upButton;
	private IrButton downButton;
	private IrButton leftButton;
	private IrButton rightButton;
	private IrButton okButton;
	private IrButton changeButton;
	private IrButton homeButton;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, because findViewById only finds the keys
		// once activity_stb_controller is the content view.
		setContentView(R.layout.activity_stb_controller);
		initViews();
		initButtonStatus();
		bindButtonListeners();
	}
	
	/**
	 * Each cast assumes the view with that id is an IrButton; an id absent from the layout leaves
	 * a null field, and initButtonStatus would then fail when it calls that key.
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
		upButton = (IrButton) findViewById(R.id.irButtonUp);
		downButton = (IrButton) findViewById(R.id.irButtonDown);
		leftButton = (IrButton) findViewById(R.id.irButtonLeft);
		rightButton = (IrButton) findViewById(R.id.irButtonRight);
		okButton = (IrButton) findViewById(R.id.irButtonOk);
		changeButton = (IrButton) findViewById(R.id.irButtonChange);
		homeButton = (IrButton) findViewById(R.id.irButtonHome);
		
		// Keys are initialised and bound in this list order, and each one is added once per
		// onCreate.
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
		irButtons.add(upButton);
		irButtons.add(downButton);
		irButtons.add(leftButton);
		irButtons.add(rightButton);
		irButtons.add(okButton);
		irButtons.add(changeButton);
		irButtons.add(homeButton);
	}	
	
	private void initButtonStatus() {
		// Every key receives the same activity, device, user name and uid, so they all act for the
		// one device this screen was opened for.
		for (IrButton irButton : irButtons) {
			irButton.initStatus(this, device, userName, uid);
		}
	}

	/**
	 * 为每个按键绑定短按和长按监听
	 */
	private void bindButtonListeners(){
		// The loop variable is final so the anonymous listeners can capture it; each key gets its
		// own pair of listeners that call back into that key.
		for (final IrButton irButton : irButtons) {
			// Because onLongClick returns true, Android does not also deliver a click to the key
			// once a long press has fired.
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

	/**
	 * These lifecycle overrides only pass through to BaseIrActivity and add no behaviour of their
	 * own.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
