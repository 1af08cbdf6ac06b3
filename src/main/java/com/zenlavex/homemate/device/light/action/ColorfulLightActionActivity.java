/*
 * Hosts a ColorfulLightFragment for editing the action of a type 116 device. The device, the
 * action and bindActionType come from the intent and are passed to the fragment as arguments. The
 * finish button notifies the save listeners, reads the edited action from the fragment and returns
 * it with RESULT_OK. Back and left-bar presses notify the cancel listeners with the fragment's
 * current value. showLoading shows the progress bar only if hideLoading is not called within one
 * second.
 */
package com.zenlavex.homemate.device.light.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulLightFragment;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 调色灯动作设置界面
 *
 */
public class ColorfulLightActionActivity extends BaseActivity{

    private final int MSG_SHOW_LOADING = 1;
    private final int LOADING_DELAY_MS = 1000;
    protected NavigationBar navigationBar;

    private ColorfulLightFragment lightFragment;
    private Device device;
    private Action action;

    /**
     * 决定是联动还是情景
     */
    private int bindActionType;

    private Handler loadingHandler;

    /**
     * Listeners are registered from outside through the add methods. The lists are cleared and set
     * to null in onDestroy.
     */
    private List<OnCancelListener> cancelListeners = new ArrayList<>();
    private List<OnSaveListener> saveListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        initTitleBar();
        initFragment();
        initLoadingHandler();
    }

    private void initLoadingHandler(){
        // The callback returns false, so the Handler's own handleMessage also runs, which does
        // nothing by default.
        loadingHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                navigationBar.showLoadProgressBar();
                return false;
            }
        });
    }

    protected void initTitleBar(){
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setRightImageViewVisibility(View.GONE);
            navigationBar.setRightText(getResources().getString(R.string.finish));
            navigationBar.setCenterTitleText(getResources().getString(R.string.action_open_color_control));
        }
        // The finish button is enabled from the start, before any change is made.
        setRightEnabled(true);
    }

    protected void initFragment() {
        device = (Device) getIntent().getSerializableExtra("device");
        action = (Action) getIntent().getSerializableExtra("action");
        // bindActionType defaults to 2 when the intent has no such extra.
        bindActionType = getIntent().getIntExtra("bindActionType", 2);

        final Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("action", action);
        bundle.putBoolean("is_action", true);
        bundle.putInt("bindActionType", bindActionType);

        // A fragment is created and added only for device type 116.
        if (device.getDeviceType() == 116 ){
            lightFragment = new ColorfulLightFragment();
        }
        if (lightFragment != null) {
            lightFragment.setArguments(bundle);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, lightFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Each cancel listener receives the fragment's current value before the default back
        // handling runs.
        for (OnCancelListener listener : cancelListeners){
            listener.onCancel(lightFragment.getCurrentValue());
        }
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        for (OnCancelListener listener : cancelListeners){
            listener.onCancel(lightFragment.getCurrentValue());
        }
        super.onBarLeftClick(view);
    }

    @Override
    public void onBarRightClick(View view) {
        // Save listeners run first, and then the fragment's action is put in the result under
        // "action".
        for (OnSaveListener listener : saveListeners){
            listener.onSave(lightFragment.getCurrentValue());
        }
        action = lightFragment.getAction();
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("action", action);
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public interface OnCancelListener{
        void onCancel(int currentValue);
    }

    public interface OnSaveListener{
        void onSave(int currentValue);
    }

    public void addCancelListener(OnCancelListener cancelListener){
        cancelListeners.add(cancelListener);
    }

    public void addSaveListener(OnSaveListener saveListener){
        saveListeners.add(saveListener);
    }

    public void showLoading(){
        if (loadingHandler != null){
            // Each call posts another delayed message, and hideLoading removes all pending ones,
            // so a task that ends within 1000 ms never shows the bar.
            loadingHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 1000);
        }
    }

    public void hideLoading(){
        if (loadingHandler != null && loadingHandler.hasMessages(MSG_SHOW_LOADING)){
            loadingHandler.removeMessages(MSG_SHOW_LOADING);
        }
        // The bar is cancelled even if it was never shown.
        navigationBar.cancelLoadProgressBar(true);
    }

    public void setRightEnabled(boolean enable) {
        AppSettingUtil.getFontColor();
        if (navigationBar != null) {
            navigationBar.setRightTextViewEnable(enable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelListeners != null){
            cancelListeners.clear();
        }
        // Once the lists are cleared and set to null, the activity no longer holds its listeners
        // after destruction.
        cancelListeners = null;
        if (saveListeners != null){
            saveListeners.clear();
        }
        saveListeners = null;
    }
}
