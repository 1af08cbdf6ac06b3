/*
 * Lets the user choose whether an alarm host's linked action starts or stops the alarm. The screen
 * reads an Action from the "action" intent extra, or builds one that defaults to "start alarm",
 * and marks the current choice. Choosing an option, pressing back or tapping the bar's left button
 * all send the action back with RESULT_OK and close the screen. Leaving the screen therefore
 * always returns the last chosen command, even if nothing was picked.
 */
package com.zenlavex.homemate.device.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * 报警主机联动动作选择界面(开始或停止报警)
 */
public class AlarmHostActionActivity extends BaseActivity {
    private RelativeLayout startAlarmLayout, stopAlarmLayout;
    private ImageView startAlarmImage, stopAlarmImage;

    private Action action;
    /**
     * Defaults to "start alarm", matching the command given to a newly built action when no extra
     * is passed.
     */
    private String command = "start alarm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_action);
        findViews();
        loadAction();
    }

    private void findViews() {
        startAlarmLayout = (RelativeLayout) findViewById(R.id.rl_action_start_alarm);
        stopAlarmLayout = (RelativeLayout) findViewById(R.id.rl_action_stop_alarm);
        startAlarmImage = (ImageView) findViewById(R.id.iv_action_start_alarm);
        stopAlarmImage = (ImageView) findViewById(R.id.iv_action_stop_alarm);
        startAlarmLayout.setOnClickListener(this);
        stopAlarmLayout.setOnClickListener(this);
    }

    private void loadAction() {
        action = (Action) getIntent().getSerializableExtra("action");
        if (action != null) {
            // The command is taken as-is, so a null or unknown command from the caller is shown as
            // "stop alarm" by showState.
            command = action.getCommand();
        } else {
            action = new Action();
            action.setCommand("start alarm");
        }
        showState(command);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_start_alarm:
                command = "start alarm";
                // The chosen command is written into the same action object that was passed in,
                // and that object is returned straight away, so a single tap both selects and
                // confirms.
                action.setCommand(command);
                showState(command);
                setResultAndFinish(action);
                break;
            case R.id.rl_action_stop_alarm:
                command = "stop alarm";
                action.setCommand(command);
                showState(command);
                setResultAndFinish(action);
                break;
            default:
                break;
        }
    }

    private void showState(String command) {
        // Only the exact string "start alarm" marks the start row; every other value, null
        // included, marks the stop row.
        if ("start alarm".equals(command)) {
            startAlarmImage.setVisibility(View.VISIBLE);
            stopAlarmImage.setVisibility(View.GONE);
        } else {
            startAlarmImage.setVisibility(View.GONE);
            stopAlarmImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling, so backing out still reports
        // RESULT_OK with the current action rather than a cancel.
        setResultAndFinish(action);
        super.onBackPressed();
    }

    /**
     * 返回结果并关闭界面.
     *
     * @param action 动作
     */
    private void setResultAndFinish(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        setResultAndFinish(action);
    }
}
