/*
 * Lets the user rename a family handed over in the launching intent, and returns the new name to
 * the caller. onCreate accepts only a Family under the family_key extra. With one, it wires the
 * input field and save button and creates the presenter; otherwise it only logs, and all of these
 * stay null. A save click sends a changed name to the presenter, which answers through
 * onModifySuccess or onModifyFail. On success the name goes back under modify_nick with RESULT_OK,
 * and onDestroy cancels the presenter's requests.
 */
package com.zenlavex.homemate.user.family.details.modify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.smarthome.gynoid.R;

import java.io.Serializable;

/**
 * @Desc 修改Family名字
 */
public class FamilyNameModifyActivity extends BaseActivity implements View.OnClickListener,
        FamilyNameModifyContract.View2, EditTextWithCompound.OnInputListener {

    private EditTextWithCompound nameInput;
    private Button saveButton;

    private Family family;
    private FamilyNameModifyPresenterImpl presenter;
    /**
     * The name the family had on entry; if the saved text is identical, the screen finishes
     * without sending a request.
     */
    private String originalName;
    /**
     * Set on each save click and read later by onModifySuccess, so the result carries the name
     * that was actually sent.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_nodify);
        Serializable serializable = getIntent().getSerializableExtra("family_key");

        // instanceof already rejects null, and any other type skips all setup.
        if (serializable != null && serializable instanceof Family) {
            family = (Family) serializable;
            initViews();

            initPresenter();
        } else {
            Logger2.getLongLogger().logInfo("FamilyNameModifyActivity serializable:" + serializable);
        }

    }

    private void initViews() {
        nameInput = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        nameInput.setNeedRestrict(false);
        nameInput.setMaxLength(32);
        nameInput.setOnInputListener(this);
        saveButton = (Button) findViewById(R.id.saveButton);
        // This check runs before the current name is filled in below, so an initially empty field
        // starts with save disabled; later changes come through onRightful and onUnlawful.
        if (nameInput.getText().length() == 0) {
            saveButton.setEnabled(false);
        }
        saveButton.setOnClickListener(this);

        originalName = family.getFamilyName();
        if (!StringUtil.isEmpty(originalName)) {
            nameInput.setText(originalName);
            nameInput.setSelection(originalName.length());
        }
    }

    public void initPresenter() {
        presenter = new FamilyNameModifyPresenterImpl(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.saveButton) {
            newName = nameInput.getText().toString();
            // Text is not trimmed, so a name made only of spaces passes this check.
            if (TextUtils.isEmpty(newName)) {
                ToastUtil.showToastResId(R.string.family_modify_hint);
                return;
            }
            // The progress dialog is shown before the comparison, so an unchanged name also shows
            // it until finish closes the screen.
            showDialog(null, getString(R.string.user_nickname_changing));
            if (!newName.equals(originalName)) {
                if (presenter != null) {
                    presenter.modifyFamilyName(family.getCreator(), family.getFamilyId(), newName);
                }
            } else {
                finish();
            }

        }
    }


    @Override
    public void onRightful(EditTextWithCompound view) {
        saveButton.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound view) {
        saveButton.setEnabled(false);
    }

    @Override
    public void onClearText(EditTextWithCompound view) {

    }

    /**
     * true shows the progress dialog and false dismisses it; both result callbacks pass false
     * before showing their toast.
     */
    @Override
    public void onFlagChanged(boolean flag) {
        if (flag) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onModifySuccess() {
        onFlagChanged(false);
        onMessage(getString(R.string.family_modify_success));
        Intent intent = new Intent();
        intent.putExtra("modify_nick", newName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The result code is ignored: every failure shows the same message, and the screen stays open
     * for another try.
     */
    @Override
    public void onModifyFail(int resultCode) {
        onFlagChanged(false);
        onMessage(getString(R.string.family_modify_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when onCreate skipped setup.
        if (presenter != null)
            presenter.cancelRequests();
    }
}
