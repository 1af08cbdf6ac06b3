/*
 * Adds a new IR key or renames or deletes an existing one, depending on the operation type extra.
 * onCreate builds the views, then reads the intent extras to set the title, the bottom button's
 * label and colour and the prefilled name, and then wires the bottom button. In add mode the
 * bottom button creates a KKIr and asks RemoteLearner to start learning it; on success it opens
 * IrLearnActivity with that key and closes. Otherwise the bar's right text saves a new name and
 * the bottom button deletes the key; both post an ActionEvent and close on success.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.api.RemoteLearner;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ActionEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * 增加或编辑按键页面
 */
public class EditIrButtonActivity extends BaseControlActivity {

    /**
     * Intent extra key for the mode; when the extra is absent the mode reads as -1.
     */
    public static final String OPERATION_TYPE_KEY = "operation_type";

    /**
     * 增加
     */
    public static final int OPERATION_ADD = 0;
    /**
     * 编辑或删除
     */
    public static final int OPERATION_EDIT = 1;

    /**
     * Replaced by a newly built key in add mode, so it holds the key that is passed on to
     * IrLearnActivity.
     */
    private KKIr irKey;//如果是编辑，传进来的是一个已经存在的按键

    private NavigationBar navigationBar;
    private EditTextWithCompound nicknameEditText;
    private Button saveButton;//底部的按钮

    private int operationType;//增加还是编辑或删除
    /**
     * Forwarded unchanged to RemoteLearner.startIrKeyLearning.
     */
    private int isStartLearn;//是否开始学习，默认 0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ir_btn);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nicknameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nicknameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.bg_list_device_default));
        nicknameEditText.setNeedRestrict(false);
        // Key names are limited to 8 characters.
        nicknameEditText.setMaxLength(8);
        saveButton = (Button) findViewById(R.id.saveButton);
        nicknameEditText.setHint(R.string.ir_key_name_empty);

    }

    private void initData() {
        // With -1 neither switch case runs, so the layout defaults stay and checkKeyName rejects
        // every add or save.
        operationType = getIntent().getIntExtra(OPERATION_TYPE_KEY, -1);
        irKey = (KKIr) getIntent().getSerializableExtra("all_one_ir_key");
        isStartLearn = getIntent().getIntExtra("is_start_learn", 0);

        switch (operationType) {
            case OPERATION_ADD:
                navigationBar.setCenterTitleText(getString(R.string.add_key));
                navigationBar.getRightTextView().setVisibility(View.GONE);
                saveButton.setText(R.string.next);
                // The skin font colour is used when set; otherwise the button falls back to green.
                String skinColor = AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(skinColor)) {
                    saveButton.setTextColor(Color.parseColor(skinColor));
                } else {
                    saveButton.setTextColor(getResources().getColor(R.color.green));
                }
                break;
            case OPERATION_EDIT:
                navigationBar.setCenterTitleText(getString(R.string.edit_key));
                navigationBar.setRightText(getString(R.string.save));
                saveButton.setText(R.string.delete);
                saveButton.setTextColor(getResources().getColor(R.color.red));
                // Edit mode expects an existing key in the all_one_ir_key extra, and its name
                // prefills the field.
                nicknameEditText.setText(irKey.getfName().toString());
                break;
        }
    }

    @Override
    public void onBarRightClick(View v) {//编辑界面右侧点击保存
        editKey();
    }

    private void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationType == OPERATION_ADD) {
                    addKey();
                } else {
                    deleteKey();
                }
            }
        });
    }

    /**
     * 增加
     */
    private void addKey() {
        // Taps that ClickUtil reports as too fast within 2000 ms are ignored, so the device does
        // not get duplicate learn requests.
        if (ClickUtil.isFastClick(2000)) return;
        String keyName = nicknameEditText.getText().toString();
        if (!checkKeyName(keyName)) return;
        irKey = new KKIr();
        // The fid is the current time in whole seconds, for example 1700000000123 ms gives
        // 1700000000. Keys created within the same second share an fid.
        irKey.setFid((int) (System.currentTimeMillis() / 1000));
        // The typed name serves as both the key and the display name.
        irKey.setfKey(keyName);
        irKey.setfName(keyName);
        // The dialog is dismissed in the callback whatever the result.
        showDialog();
        RemoteLearner.startIrKeyLearning(userName, uid, deviceId, irKey.getfName(), 0, null, isStartLearn, irKey.getFid(), new ExtendedResultListener.ArrayResultListener() {
            @Override
            public void onResult(BaseEvent event, Object[] args) {
                dismissDialog();
                // A result of 0 means success; any other value is shown as an error code, and the
                // screen stays open for a retry.
                if (event.getResult() == 0) {
                    EventBus.getDefault().post(new ActionEvent());
                    Intent intent = new Intent(EditIrButtonActivity.this, IrLearnActivity.class);
                    // IrLearnActivity reads the fid, fKey and fName from this key to start
                    // learning.
                    intent.putExtra("device", device);
                    intent.putExtra("all_one_ir_key", irKey);
                    startActivity(intent);
                    ToastUtil.showToastResId(R.string.common_create_success_new);
                    // Closing here means that backing out of the learning screen does not return
                    // to this form.
                    finish();
                } else {
                    ToastUtil.showErrorCode(event.getResult());
                }
            }
        });
    }

    /**
     * 删除
     */
    private void deleteKey() {
        showDialog();
        // The same call with 1 instead of 0 is used by the delete control in IrLearnActivity.
        RemoteLearner.sendRemoteKey(userName, uid, null, irKey.getKkIrId(), 0, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                dismissDialog();
                if (event.getResult() == 0) {
                    EventBus.getDefault().post(new ActionEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), 1, 0);
                }
            }
        });
    }

    /**
     * 编辑
     */
    private void editKey() {
        String keyName = nicknameEditText.getText().toString();
        // Renaming needs a valid name and an existing key, because the key is identified by its
        // KkIrId.
        if (!checkKeyName(keyName) || irKey == null) return;
        showDialog();
        RemoteLearner.sendCommand(userName, uid, null, irKey.getKkIrId(), keyName, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                dismissDialog();
                if (event.getResult() == 0) {
                    EventBus.getDefault().post(new ActionEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), 1, 0);
                }
            }
        });
    }

    /**
     * The missing-mode check runs first, so it shows its message even when a name is typed.
     * TextUtils.isEmpty treats null and "" alike.
     */
    private boolean checkKeyName(String name) {
        if (operationType == -1) {
            ToastUtil.showToastResId(R.string.network_canot_work);
            return false;
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastResId(R.string.ir_key_name_empty);
            return false;
        }
        return true;
    }

}
