/*
 * Lets a family member change their nickname and hands the new value back to the caller. onCreate
 * reads the member id and current nickname from the launching intent and fills the edit box.
 * Pressing save compares the text with the old nickname: if unchanged the screen just closes,
 * otherwise updateMember is called on a FamilyMemberModel that is created on first use. Its
 * handleResult routes the outcome to showModifySuccess or showModifyFail, and onDestroy calls
 * stopProcessResult on that model.
 */
package com.zenlavex.homemate.user.family.member.nick;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyMemberModel;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.smarthome.gynoid.R;

/**
 * 加入家庭后修改昵称
 * 启动方法
 * Intent intent = new Intent(this,FamilyMemberNickModifyActivity.class);
 * intent.putExtra("familyUserId",familyUserId);
 * intent.putExtra("familyUserNick",nickName);
 * startActivityForResult(intent,0);
 * 处理回调方法
 * <code>public void onActivityResult(int requestCode, int resultCode, Intent data) {
 * if(requestCode==0&&resultCode==RESULT_OK){
 * String familyUserId=data.getStringExtra("familyUserId");
 * String familyUserNick=data.getStringExtra("familyUserNick");
 * 根据这个familyUserId更新familyUserNick
 * }
 * }
 *
 * </code>
 */
public class FamilyMemberNickModifyActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener {
    private Button saveButton;
    private EditTextWithCompound nickEdit;
    /**
     * Stays null until the first save with a changed nickname, when modifyNick creates it through
     * initCallback.
     */
    private FamilyMemberModel modifyCallback;
    private String familyUserId;
    /**
     * Kept at click time because handleResult only receives the event, so showModifySuccess needs
     * this field to return the value that was sent.
     */
    private String newNick;
    private String oldNick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_membernick_nodify);
        familyUserId = getIntent().getStringExtra("familyUserId");
        oldNick = getIntent().getStringExtra("familyUserNick");
        initViews();
    }

    private void initViews() {
        nickEdit = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        nickEdit.setNeedRestrict(false);
        // Limits the nickname to 32 characters.
        nickEdit.setMaxLength(32);
        nickEdit.setOnInputListener(this);
        nickEdit.requestFocus();

        saveButton = (Button) findViewById(R.id.saveButton);
        // Save starts enabled, and onRightful and onUnlawful both keep it enabled, so input checks
        // never block saving.
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(this);

        // With no previous nickname, oldNick stays as read from the intent. If it is null,
        // equals(oldNick) at the save check is false, so even empty text triggers an update.
        if (!StringUtil.isEmpty(oldNick)) {
            nickEdit.setText(oldNick);
            // Puts the caret after the existing text, e.g. at index 3 for "Tom".
            nickEdit.setSelection(oldNick.length());
        } else {
            nickEdit.setText("");
        }

    }

    public void initCallback() {

        modifyCallback = new FamilyMemberModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                // A null event is ignored, leaving the progress dialog on screen.
                if (baseEvent != null) {
                    if (baseEvent.isSuccess()) {
                        showModifySuccess();
                    } else {
                        showModifyFail(baseEvent.getResult());
                    }
                }
            }
        };
    }

    public void modifyNick(String familyUserId, String newNick) {
        // Lazy creation means at most one model exists per activity, however many times save is
        // pressed.
        if (modifyCallback == null) {
            initCallback();
        }
        modifyCallback.updateMember(familyUserId, newNick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                showDialog(null, getString(R.string.user_nickname_changing));
                Editable nickEditAble = nickEdit.getText();
                String nick = nickEditAble.toString();
                // Example: oldNick "Tom" and text "Tom" skips the update and finishes without
                // setResult, so the caller's RESULT_OK check fails and nothing is updated.
                if (!nick.toString().equals(oldNick)) {
                    showDialogNow(null, getString(R.string.family_member_changing));
                    newNick = nick;
                    modifyNick(familyUserId, nick);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRightful(EditTextWithCompound verifyEditText) {
        saveButton.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound verifyEditText) {
        saveButton.setEnabled(true);
    }

    @Override
    public void onClearText(EditTextWithCompound verifyEditText) {

    }

    public void showModifySuccess() {
        dismissDialog();
        ToastUtil.showToast(getString(R.string.family_modify_success));
        Intent intent = new Intent();
        intent.putExtra("familyUserId", familyUserId);
        intent.putExtra("familyUserNick", newNick);
        // The extras use the same keys as the launch intent, so the caller can match familyUserId
        // and apply familyUserNick.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showModifyFail(int result) {
        dismissDialog();
        // The activity stays open, so the user can edit and press save again.
        ToastUtil.showToast(getString(R.string.family_modify_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check is needed because the model exists only after a save with a changed nickname.
        if (modifyCallback != null)
            modifyCallback.stopProcessResult();
    }
}
