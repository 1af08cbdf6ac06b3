/*
 * Drives an IR remote screen that can learn codes, send them, or pick one as an action. It binds a
 * fixed set of key buttons and marks each one learned or unlearned from the code map that the base
 * class builds. It also slides two overlay panels in and out: a digit keypad, and a "more" panel
 * that shows either a grid of extra codes or a tip text. In onViewCreated the views are bound,
 * then the grid adapter is refreshed, then the keys are loaded, and finally the expanded flags are
 * set from the selected action. onResume then slides in any panel whose flag is set but whose view
 * is not shown. The expanded and animating flags are shared by onClick, the four show/hide methods
 * and onResume.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

/**
 * The inflated layout must contain every view id looked up in bindViews, because none of those
 * lookups is null-checked.
 */
public class AlloneBaseLearnFragment extends BaseLearnFragment implements
		View.OnClickListener,RemoteLearnActivity.LearnCallback {
	/**
	 * Every key field except moreKey and digitKey is added to keyButtons, so loadKeyData gives it
	 * a code and click routing. Those two keys only toggle the panels.
	 */
	protected IrKeyButton key0;//0
	protected IrKeyButton key1;//1
	protected IrKeyButton key2;//2
	protected IrKeyButton key3;//3
	protected IrKeyButton key4;//4
	protected IrKeyButton key5;//5
	protected IrKeyButton key6;//6
	protected IrKeyButton key7;//7
	protected IrKeyButton key8;//8
	protected IrKeyButton key9;//9

	protected IrKeyButton menuKey;//菜单
	protected IrKeyButton backKey;//返回
	protected IrKeyButton volumeUpKey;//音量增加
	protected IrKeyButton volumeDownKey;//音量减小
	protected IrKeyButton muteKey;//静音
	protected IrKeyButton moreKey;//更多
	protected IrKeyButton digitKey;//数字键盘

	protected IrKeyButton upKey;//上
	protected IrKeyButton downKey;//下
	protected IrKeyButton leftKey;//左
	protected IrKeyButton rightKey;//右
	protected IrKeyButton okKey;//确定

	protected IrKeyButton dotDashKey;//.—
	protected IrKeyButton powerKey;//电源
	protected LinearLayout digitLayout;//数字布局
	/**
	 * The gap between the tops of bottomLayout and topLayout is the slide distance of the digit
	 * panel. bottomLayout's top is also the starting edge of the more-panel slide.
	 */
	protected RelativeLayout bottomLayout;
	protected FrameLayout topLayout;
	protected GridView moreKeyGrid;
	protected TextView moreKeyTips;
	/**
	 * Created once in refreshGrid, then refreshed in place on later calls.
	 */
	protected KKIrAdapter adapter;

	/**
	 * Each expanded flag changes as soon as its show or hide method runs. Its animating flag is
	 * set only in onAnimationStart, so repeated taps are blocked only once the slide has actually
	 * begun.
	 */
	protected boolean keypadExpanded = false ;// 键盘盘是否展开
	protected boolean keypadAnimating = false ;
	protected boolean moreExpanded = false  ;//更多键盘，是否展开
	protected boolean moreAnimating = false ;
	/**
	 * Duration in milliseconds, used by all four slide animations.
	 */
	public static final  int ANIMATION_DURATION = 500 ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are bound before the base call and before refreshGrid/loadKeyData, which read
		// them. applyInitialState runs last and only sets flags; the panels themselves appear
		// later, in onResume.
		bindViews(view);
		super.onViewCreated(view, savedInstanceState);
		refreshGrid();
		loadKeyData();
		applyInitialState();
	}



	private void bindViews(View view) {
		key0 = (IrKeyButton) view.findViewById(R.id.irKeyButton0);
		key1 = (IrKeyButton) view.findViewById(R.id.irKeyButton1);
		key2 = (IrKeyButton) view.findViewById(R.id.irKeyButton2);
		key3 = (IrKeyButton) view.findViewById(R.id.irKeyButton3);
		key4 = (IrKeyButton) view.findViewById(R.id.irKeyButton4);
		key5 = (IrKeyButton) view.findViewById(R.id.irKeyButton5);
		key6 = (IrKeyButton) view.findViewById(R.id.irKeyButton6);
		key7 = (IrKeyButton) view.findViewById(R.id.irKeyButton7);
		key8 = (IrKeyButton) view.findViewById(R.id.irKeyButton8);
		key9 = (IrKeyButton) view.findViewById(R.id.irKeyButton9);
		menuKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMenu);
		backKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonBack);
		volumeUpKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeAdd);
		volumeDownKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeMinus);
		muteKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMute);
		moreKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMore);
		digitKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDigit);
		upKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonUp);
		downKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDown);
		leftKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonLeft);
		rightKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonRight);
		okKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonOk);
		dotDashKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDotDash);
		powerKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonPower);

		digitLayout = (LinearLayout) view.findViewById(R.id.digitLinearLayout);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomRelativeLayout);
		topLayout = (FrameLayout) view.findViewById(R.id.topFrameLayout);
		moreKeyGrid = (GridView) view.findViewById(R.id.moreKeyGridView);
		moreKeyTips = (TextView) view.findViewById(R.id.tv_morekey_tips);
		// These 22 buttons are the ones loadKeyData walks through.
		keyButtons.add(key0);
		keyButtons.add(key1);
		keyButtons.add(key2);
		keyButtons.add(key3);
		keyButtons.add(key4);
		keyButtons.add(key5);
		keyButtons.add(key6);
		keyButtons.add(key7);
		keyButtons.add(key8);
		keyButtons.add(key9);
		keyButtons.add(menuKey);
		keyButtons.add(backKey);
		keyButtons.add(volumeUpKey);
		keyButtons.add(volumeDownKey);
		keyButtons.add(muteKey);
		keyButtons.add(upKey);
		keyButtons.add(downKey);
		keyButtons.add(leftKey);
		keyButtons.add(rightKey);
		keyButtons.add(okKey);
		keyButtons.add(dotDashKey);
		keyButtons.add(powerKey);

		// Returning true consumes touches that land on the panel background, so they are not
		// dispatched to the keys lying underneath the overlay.
		digitLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		// Same as the digit panel, so taps on the tip text do not fall through to the keys behind
		// it.
		moreKeyTips.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});



	}

	/**
	 * Visibility is only switched when the more panel is open and not in learning mode. For
	 * example, with kkIrs empty the tip is shown and the grid is gone. The action and the mode are
	 * pushed to the adapter before refresh so the rebuilt rows use them.
	 */
	private void refreshGrid() {
		if (moreExpanded && !startLearn) {
			if (kkIrs != null && kkIrs.size() > 0) {
				//如果绑定了按钮，显示按钮列表
				moreKeyTips.setVisibility(View.GONE);
				moreKeyGrid.setVisibility(View.VISIBLE);
			} else {
				//如果没有绑定按钮，显示提示语，
				moreKeyTips.setVisibility(View.VISIBLE);
				moreKeyGrid.setVisibility(View.GONE);
			}
		}
		if (adapter == null) {
			adapter = new KKIrAdapter(getActivity(), kkIrs, startLearn, irKeyListener, irKeyClickListener, device);
			adapter.setAction(selectedAction);
			adapter.setActionMode(actionMode);
			moreKeyGrid.setAdapter(adapter);
		}else{
			adapter.setAction(selectedAction);
			adapter.setActionMode(actionMode);
			adapter.refresh(kkIrs, startLearn);
		}
	}

	/**
	 * 加载键值数据
	 */
	protected void loadKeyData() {
		for (final IrKeyButton button : keyButtons) {
			int fid = button.getFid();
			// A button counts as learned only if the map has its fid and the pulse is non-empty.
			// An entry with an empty pulse is treated as unlearned and gets a new KKIr carrying
			// the fid and the button label.
			if(kkIrMap!=null&&kkIrMap.containsKey(fid) && !TextUtils.isEmpty(kkIrMap.get(fid).getPluse())){
				button.setLearned(true);
				button.setKkIr(kkIrMap.get(fid));
				// Highlighted only in action mode, when the saved action's value2 equals this
				// button's fid.
				if(actionMode && selectedAction!=null && selectedAction.getValue2() == fid){
					button.setSelected(true);
				}else{
					button.setSelected(false);
				}
			}else{
				button.setLearned(false);
				KKIr kkIr = new KKIr();//在IRcodeSet未找到，则使用默认IRcodeset，需要自行赋值
				kkIr.setFid(fid);
				kkIr.setfKey(button.getText().toString());
				kkIr.setfName(button.getText().toString());
				button.setKkIr(kkIr);
			}
			button.setStartLearn(startLearn);
			// A new listener replaces the previous one on each load. It hands the button, with its
			// current KKIr, to the activity's IrKeyListener.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					irKeyListener.onKeyClick(button);
				}
			});
		}
		// Both toggle keys are routed to onClick and given their collapsed-state icons. The show
		// methods later swap in the pull-down icon.
		digitKey.setOnClickListener(this);
		digitKey.getBackground().setAlpha(255);
		digitKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createColorStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_bg_green_selector)));
		moreKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createColorStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone2_more_selector)));

		moreKey.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		// Each toggle is ignored while its own panel is animating. Opening one panel while the
		// other is open hides the other first, so the two panels are never expanded together
		// through this path.
		switch (v.getId()) {
			case R.id.irKeyButtonDigit:
				if(!keypadAnimating){
					//数字键是否显示
					if(moreExpanded) {
						//更多按钮的布局显示，先隐藏掉
						hideMorePanel();
						showDigitPanel();
					}else{
						if(keypadExpanded) {
							//数字按钮布局已显示，则隐藏掉
							hideDigitPanel();
						}else {
							//数字按钮布局未显示，则显示数字按钮布局
							showDigitPanel();
						}
					}

				}
				break;
			case R.id.irKeyButtonMore:
				if (!moreAnimating) {
					//更多按钮布局是否显示
					if (keypadExpanded) {
						hideDigitPanel();
						showMorePanel();
					}else{
						if(moreExpanded) {
							hideMorePanel();
						}else {
							showMorePanel();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	private void showDigitPanel(){
		// Example: bottom top 800 and top top 200 give deltaY 600. The panel starts 600 px lower
		// and slides up to its laid-out place. It is made visible right after the animation starts
		// so it is drawn during the slide.
		int deltaY = bottomLayout.getTop()-topLayout.getTop();
		TranslateAnimation animation = new TranslateAnimation(0,0,deltaY,0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				keypadAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				keypadAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		digitLayout.startAnimation(animation);
		digitLayout.setVisibility(View.VISIBLE);
		digitKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createColorStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
		// The label is cleared because the pull-down icon replaces the "123" text that
		// hideDigitPanel restores.
		digitKey.setText("");
		keypadExpanded = true;

	}

	private void hideDigitPanel(){
		int deltaY = bottomLayout.getTop()-topLayout.getTop();
		// Slides from the laid-out place down by deltaY. The panel becomes GONE only in
		// onAnimationEnd, so it stays drawn while it moves.
		TranslateAnimation animation = new TranslateAnimation(0,0,0,deltaY);
		animation.setDuration(ANIMATION_DURATION);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				keypadAnimating = true;

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				digitLayout.setVisibility(View.GONE);
				keypadAnimating = false;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		digitLayout.startAnimation(animation);
		digitKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createColorStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_bg_green_selector)));
		digitKey.setText("123");
		digitKey.getBackground().setAlpha(255);
		keypadExpanded = false;


	}

	/**
	 * deltaY is measured from the target view's own top to bottomLayout's top, so the grid or tip
	 * starts at the bottom bar and slides up into place.
	 */
	private void showMorePanel(){
		int deltaY = 0;
		// The grid is the target while learning or when codes exist; otherwise the tip text is.
		// Hide acts on whichever of the two is visible then.
		if(startLearn || (kkIrs!=null&&kkIrs.size()>0)){
			//显示GridView
			deltaY = bottomLayout.getTop()-moreKeyGrid.getTop();
		}else{
			//显示文字提示
			deltaY = bottomLayout.getTop()-moreKeyTips.getTop();
		}
		TranslateAnimation animation = new TranslateAnimation(0,0,deltaY,0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				moreAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moreAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		if(startLearn || (kkIrs!=null&&kkIrs.size()>0)){
			//显示出GridView
			moreKeyGrid.startAnimation(animation);
			moreKeyGrid.setVisibility(View.VISIBLE);
		}else{
			//显示出文字提示
			moreKeyTips.startAnimation(animation);
			moreKeyTips.setVisibility(View.VISIBLE);
		}
		moreKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createColorStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
		// Set immediately so that a second tap during the slide, once moreAnimating is true, is
		// ignored rather than treated as a close.
		moreExpanded = true;

	}

	private void hideMorePanel(){
		int deltaY = 0;
		// Checks the grid's actual visibility rather than kkIrs, because kkIrs may have changed
		// since the panel was shown, for example after onLearnRefresh.
		final boolean hideGrid = moreKeyGrid.getVisibility() == View.VISIBLE;
		if(hideGrid){
			//显示GridView
			deltaY = bottomLayout.getTop()-moreKeyGrid.getTop();
		}else{
			//显示文字提示
			deltaY = bottomLayout.getTop()-moreKeyTips.getTop();
		}
		TranslateAnimation animation = new TranslateAnimation(0,0,0,deltaY);
		animation.setDuration(ANIMATION_DURATION);
		animation.setRepeatCount(0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				moreAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view that was visible when the hide started is the one animated and hidden.
				if(hideGrid){
					//隐藏GridView
					moreKeyGrid.setVisibility(View.GONE);
				}else{
					//隐藏文字提示
					moreKeyTips.setVisibility(View.GONE);
				}
				moreAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		if(hideGrid){
			//隐藏GridView
			moreKeyGrid.startAnimation(animation);
		}else{
			//隐藏文字提示
			moreKeyTips.startAnimation(animation);
		}
		moreKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createColorStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone2_more_selector)));
		moreExpanded = false;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		//加载数字按钮布局。该键值位置比较特殊
		super.onResume();
		// Only in action mode: the slide-in is rerun when a flag says expanded but the view is not
		// shown. This covers the first resume after applyInitialState set a flag without any
		// animation.
		if (actionMode) {
			if (keypadExpanded) {
				if(!digitLayout.isShown()){
					showDigitPanel();
				}

			}
			if (moreExpanded) {
				if(!moreKeyGrid.isShown() && !moreKeyTips.isShown()){
					showMorePanel();
				}
			}
		}

	}

	@Override
	public void onLearnRefresh(KKDevice allone, boolean isStartLearn) {
		super.onLearnRefresh(allone, isStartLearn);
		refreshGrid();
		loadKeyData();
	}

	@Override
	public void onActionSaved(Action action) {
		selectedAction = action;
		refreshGrid();
		loadKeyData();
	}

	/**
	 * Example: a value2 that IrKeyUtil reports as a common key opens the keypad. A non-zero value2
	 * that is not specific to the device type opens the more panel. A value of 0, or a
	 * type-specific key, opens neither.
	 */
	private void applyInitialState() {
		if (actionMode && selectedAction != null) {
			if (IrKeyUtil.isCommonKey(selectedAction.getValue2())) {
				keypadExpanded = true;
			} else if (!IrKeyUtil.isTypeSpecificKey(selectedAction.getValue2(), device.getDeviceType())
					&& selectedAction.getValue2() != 0) {
				moreExpanded = true;
			}
		}
	}


}
