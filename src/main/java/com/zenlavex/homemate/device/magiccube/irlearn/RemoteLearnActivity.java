/*
 * Hosts a CustomRemoteFragment for the device's stored KKDevice and handles its key taps in one of
 * three ways set by the intent flags: it opens IrLearnActivity while learning, builds and returns
 * an Action while picking, and otherwise sends the learned code through DeviceControlApi. The
 * fragment is reached through LearnCallback, which is set in onAttachFragment. The EventBus
 * registration, from onCreate to onDestroy, reloads the KKDevice from DeviceDao2 on each
 * ActionEvent and hands it to that callback.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyClickListener;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.zenlavex.homemate.event.ActionEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * Screen of a learned (self-made) remote. Extras: "device"; "is_start_learn" opens it in learning
 * mode, where a tap on a key opens IrLearnActivity to learn (or learn again) its code;
 * "is_action" with "action" opens it to pick a key as the action of a scene or linkage (the
 * picked action goes back under "action" with RESULT_OK); otherwise a tap sends the key's learned
 * code. The page (CustomRemoteFragment) is refreshed from the stored codes whenever a key is
 * learned, added or deleted (ActionEvent).
 */
public class RemoteLearnActivity extends BaseControlActivity implements IrKeyListener, IrKeyClickListener {

    /**
     * Page of the learn screen: told when the stored codes change and when an action was picked.
     */
    public interface LearnCallback {
        /**
         * Receives the KKDevice just reloaded, which is null when there is no device, together
         * with the screen's learning flag.
         */
        void onLearnRefresh(KKDevice allone, boolean isStartLearn);

        /**
         * Called with the built action before the result is set and the screen finishes.
         */
        void onActionSaved(Action action);
    }

    private NavigationBar navigationBar;
    /**
     * Null until a fragment that implements LearnCallback attaches. Every use below checks for
     * null.
     */
    private LearnCallback learnPage;
    private KKDevice kkDevice;
    private boolean startLearn;
    private boolean isAction;
    /**
     * The action passed in, which may be null. saveKeyAction creates one when it is null.
     */
    private Action action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        startLearn = getIntent().getBooleanExtra("is_start_learn", false);
        isAction = getIntent().getBooleanExtra("is_action", false);
        action = (Action) getIntent().getSerializableExtra("action");
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // The title is set only when deviceName is known.
        if (navigationBar != null && deviceName != null) {
            navigationBar.setCenterTitleText(deviceName);
        }
        // Loaded before the fragment is built so that its arguments carry the codes. It is null
        // when there is no device.
        kkDevice = loadKkDevice();
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores it, and adding it again would stack a second page.
        if (savedInstanceState == null) {
            CustomRemoteFragment fragment = new CustomRemoteFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("all_one_data", kkDevice);
            bundle.putSerializable("device", device);
            bundle.putBoolean("is_start_learn", startLearn);
            bundle.putBoolean("is_action", isAction);
            bundle.putSerializable("action", action);
            fragment.setArguments(bundle);
            // commitAllowingStateLoss doesn't throw if the state was already saved. In that case
            // the add can be lost.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only a fragment that implements LearnCallback becomes learnPage. A later one replaces an
        // earlier one.
        if (fragment instanceof LearnCallback) {
            learnPage = (LearnCallback) fragment;
        }
    }

    private KKDevice loadKkDevice() {
        if (device == null) {
            return null;
        }
        // Loads the stored record for this uid and deviceId.
        return DeviceDao2.getInstance().loadDevice(device.getUid(), device.getDeviceId());
    }

    /**
     * A key was learned, added or deleted: the page is drawn again from the stored codes.
     */
    public void onEventMainThread(ActionEvent event) {
        // Events that arrive while the screen is closing are ignored, so a page that is going away
        // isn't reloaded.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Any ActionEvent reloads this device's codes, whichever key or device the event came
        // from.
        kkDevice = loadKkDevice();
        if (learnPage != null) {
            learnPage.onLearnRefresh(kkDevice, startLearn);
        }
    }

    /**
     * These setters let the page drive the right bar item. Each does nothing when the layout has
     * no bar.
     */
    public void setRightText(String text) {
        if (navigationBar != null) {
            navigationBar.setRightText(text);
        }
    }

    public void setRightTextColor(int color) {
        if (navigationBar != null) {
            navigationBar.setRightTextColor(color);
        }
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        if (navigationBar != null) {
            navigationBar.setBarRightListener(listener);
        }
    }

    @Override
    public void onKeyClick(IrKeyButton button) {
        KKIr kkIr = button.getKkIr();
        // In learning mode every tap opens learning, even on a learned key, and nothing is sent.
        if (startLearn) {
            Intent intent = new Intent(this, IrLearnActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("all_one_ir_key", kkIr);
            intent.putExtra("is_start_learn", true);
            startActivity(intent);
            return;
        }
        StringListHolder controlData = button.getControlData();
        // A key with no learned code only shows a toast. This check runs before action mode, so an
        // unlearned key can't become an action.
        if (controlData == null || controlData.isItemsEmpty()) {
            ToastUtil.showToastResId(R.string.allone_ation_no_learn_tip);
            return;
        }
        // In action mode the key is saved as the action instead of being sent.
        if (isAction) {
            saveKeyAction(button, controlData);
            return;
        }
        // The click sound plays before sending, whatever the result turns out to be.
        SoundEffectPlayer.getInstance().playSwitchSound(4);
        // Sends the frequency (getCode), the pulse count and the pulse items to the hub by uid for
        // deviceId. Only a failed result shows its error code.
        DeviceControlApi.controlAllOne(device.getUid(), deviceId, controlData.getCode(), controlData.getItemCount(),
                controlData.getItems(), false, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        if (!baseEvent.isSuccess()) {
                            ToastUtil.showErrorCode(baseEvent.getResult());
                        }
                    }
                });
    }

    /**
     * The tapped key becomes the action: value2 its fid, the pulse data its learned code.
     */
    private void saveKeyAction(IrKeyButton button, StringListHolder controlData) {
        // An action that was passed in is reused, so fields not set here keep their values.
        if (action == null) {
            action = new Action();
        }
        String keyName = button.getText().toString();
        action.setDeviceId(deviceId);
        action.setCommand("ir control");
        // value2 holds the key's fid, which is how the pages find the key to show as selected.
        action.setValue2(button.getFid());
        action.setName(keyName);
        action.setActionName(keyName);
        action.setFreq(controlData.getCode());
        action.setPluseNum(controlData.getItemCount());
        action.setPluseData(controlData.getItems());
        // The page is told first. Then the action goes back under "action" with RESULT_OK and the
        // screen closes.
        if (learnPage != null) {
            learnPage.onActionSaved(action);
        }
        Intent intent = new Intent();
        intent.putExtra("action", action);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onIrKeyBound(KKIr kkIr, IrKeyButton button) {
        Logger2.getCommDebugLogger().logDebug("onIrKeyBound()-kkIr:" + kkIr);
        // A null record keeps the button's current one. Either way the key is then handled like a
        // tap.
        if (kkIr != null) {
            button.setKkIr(kkIr);
        }
        onKeyClick(button);
    }

    /**
     * A device pick is ignored on this screen.
     */
    @Override
    public void onDeviceSelected(Device device) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so that no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
