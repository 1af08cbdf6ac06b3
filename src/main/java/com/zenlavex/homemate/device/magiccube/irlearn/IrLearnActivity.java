/*
 * Puts the device into IR learning for the key passed in the intent and waits up to 15 seconds for
 * the learned result. onCreate registers for events, sets up the views and calls startLearning.
 * When that succeeds, a countdown refreshes the tip every second and closes the screen when it
 * runs out. An AlloneLearnedEvent with result 0 posts an ActionEvent and closes the screen. Back
 * and the bar's left button send stopLearning before closing. The delete control, shown only when
 * is_start_learn is true, removes the key and stops learning.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.api.RemoteLearner;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ActionEvent;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.LinearTipView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

public class IrLearnActivity extends BaseControlActivity {

    private TextView deleteButton;
    private NavigationBar navigationBar;
    private LinearTipView tipView;

    private KKIr irKey;

    /**
     * Used both for the tip text and for the countdown length.
     */
    private static final int LEARN_TIMEOUT_SECONDS = 15;
    /**
     * Created only after startLearning succeeds and stays null otherwise, hence the null check in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private boolean isStartLearn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_learn);
        // Lets onEventMainThread receive AlloneLearnedEvent; it is paired with unregisterEvent in
        // onDestroy.
        registerEvent(this);
        deleteButton = (TextView) findViewById(R.id.deleteIr);
        deleteButton.setOnClickListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        tipView = (LinearTipView) findViewById(R.id.tipView);
        irKey = (KKIr) getIntent().getSerializableExtra("all_one_ir_key");
        navigationBar.setCenterTitleText(deviceName);
        tipView.setText(String.format(getString(R.string.allone_learn_tip1), LEARN_TIMEOUT_SECONDS));
        tipView.isShowDeleteBtn(false);
        // Read as a boolean that defaults to false, so the delete control stays hidden unless the
        // extra is a true boolean.
        isStartLearn = getIntent().getBooleanExtra("is_start_learn",false);
        if(!isStartLearn){
            deleteButton.setVisibility(View.GONE);
        }
        startLearning();
    }

    /**
     * 开始学习
     */
    private void startLearning() {
        showDialog();
        // Needs a non-null key from the intent; its fid, fKey and fName identify what the device
        // learns.
        RemoteLearner.startLearning(userName, uid, deviceId, "ir control", irKey.getFid(), irKey.getfKey(), irKey.getfName(), new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                dismissDialog();
                if(event.getResult()==0){
                    //倒计时多留 100ms
                    countDownTimer = new CountDownTimer(LEARN_TIMEOUT_SECONDS * 1000 + 100, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tipView.setText(String.format(getString(R.string.allone_learn_tip1), ValueConverter.toInt(millisUntilFinished / 1000.0f)));
                        }

                        @Override
                        public void onFinish() {
                            // When time runs out, the screen just closes without waiting for a
                            // learned event.
                            finish();
                        }
                    }.start();
                }else{
                    // On failure no timer is started; the error is shown and the screen closes at
                    // once.
                    ToastUtil.showErrorCode(event.getResult());
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteIr:
                showDialog();
                // The 1 here differs from the 0 passed by EditIrButtonActivity's delete.
                RemoteLearner.sendRemoteKey(userName, uid, null, irKey.getKkIrId(), 1, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        // Learning is stopped whatever the delete result, before the result is
                        // checked.
                        cancelLearning();
                        dismissDialog();
                        if (event.getResult() == 0) {
                            EventBus.getDefault().post(new ActionEvent());
                            finish();
                        } else {
                            ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), 1, 0);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // Tells the device to stop learning before the screen leaves.
        cancelLearning();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelLearning();
        finish();
    }

    private void cancelLearning(){
        // The stop result is ignored, so leaving never waits on or reports it.
        RemoteLearner.stopLearning(userName, uid, deviceId, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {

            }
        });
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AlloneLearnedEvent event) {
        // A result of 0 means the key was learned. On failure the screen stays open and the
        // countdown keeps running.
        if (event.getResult() == 0) {
            EventBus.getDefault().post(new ActionEvent());
            finish();
        } else {
            ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), 1, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onFinish from calling finish on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unregisterEvent(this);
        super.onDestroy();
    }
}
