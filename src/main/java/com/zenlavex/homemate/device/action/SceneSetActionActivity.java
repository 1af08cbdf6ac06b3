/*
 * Lets the user choose an on or off command for a scene action. Clicking the open row picks a
 * command based on the device type, writes command, value1 and value2 into the inherited action,
 * and goes back. Clicking the close row sets command "off" and value1 1, then goes back. Loaded
 * actions, device statuses and refreshes all pass through parseAction, which copies command,
 * keyName and value1 into the inherited fields that updateViews reads to tick one of the two
 * icons.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.IdValidator;
import com.smarthome.gynoid.R;

/**
 * 情景的“设置”控制命令。
 */
public class SceneSetActionActivity extends BaseActionActivity {

    private static final String TAG = "SceneSetActionActivity";

    private RelativeLayout closeLayout;
    private RelativeLayout openLayout;

    private ImageView closeImage;
    private ImageView openImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_set_action);
        initViews();
    }

    private void initViews() {
        initActionType(1);
        openLayout = (RelativeLayout) findViewById(R.id.rl_action_open);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);

        openImage = (ImageView) findViewById(R.id.imageview_action_open);
        closeImage = (ImageView) findViewById(R.id.image_action_close);

        openLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // An empty command, or any command other than "off" (for example "color control"), ticks
        // the open row, so exactly one of the two icons is visible after each call.
        if (!IdValidator.isEmpty(command)) {
            if (command.equals("off")) {
                closeImage.setVisibility(View.VISIBLE);
                openImage.setVisibility(View.INVISIBLE);
            } else {
                closeImage.setVisibility(View.INVISIBLE);
                openImage.setVisibility(View.VISIBLE);
            }
        } else {
            closeImage.setVisibility(View.INVISIBLE);
            openImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.rl_action_open:
                // value1 0 marks the open choice; the command string depends on the device type,
                // and any type not listed falls back to plain "on".
                value1 = 0;
                int deviceType = device.getDeviceType();
                if (deviceType == 19) {
                    command = "color control";
                } else if (deviceType == 38) {
                    command = "color temperature";
                } else if (deviceType == 0) {
                    command = "move to level";
                } else{//默认不配置，取默认的开关状态
                    command = "on";
                }
                // value2最小为1
                if (value2 <= 0) {
                    value2 = 1;
                    Logger2.getInstance().e("changeView()-value2:" + value2 + " is less than 0.Set it to 1.");
                }
                // Copies the chosen values into the action object the page works on, then redraws
                // the icons and leaves the page.
                action.setValue1(value1);
                action.setCommand(command);
                action.setValue2(value2);
                refreshAction();
                updateViews();
                onBackPressed();
                break;
            case R.id.rl_action_close:
                // value1 1 with "off" is the close choice; updateViews then ticks the close icon
                // before the page goes back.
                command = "off";
                value1 = 1;
                updateViews();
                onBackPressed();
                break;
        }
    }

    @Override
    protected void loadAction(Action action) {
        super.loadAction(action);
        parseAction(action);
    }

    @Override
    protected void loadDeviceStatus(DeviceStatus status) {
        // A DeviceStatus is passed where parseAction takes an Action, so it must be a kind of
        // Action for this to compile; statuses and saved actions fill the same fields.
        parseAction(status);
    }

    @Override
    protected void refreshAction(Action action) {
        parseAction(action);
    }

    private void parseAction(Action action) {
        // 当前要显示的command
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();

        // The null checks keep equals from being called on a null command; any other command, or
        // null, stays as read.
        if (command != null && command.equals("on")) {
            command = "on";
        } else if (command != null && command.equals("off")) {
            command = "off";
        } else if (command != null && command.equals("toggle")) {
            command = "toggle";
        }
    }
}
