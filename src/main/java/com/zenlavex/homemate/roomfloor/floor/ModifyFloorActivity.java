/*
 * Renames one floor. The Floor is read from the "it_floor" extra and its name fills an edit box.
 * Each text change is copied straight into that Floor, and on save a ModifyFloorRequest is sent
 * from the Floor's own fields, but only when the text differs from the starting name. The request
 * callback closes the screen on result 0 or on result 26, which means the floor no longer exists;
 * any other result shows an error code. Pressing back with a changed, non-empty name asks whether
 * to save first, and onDestroy stops any request that was created.
 */
package com.zenlavex.homemate.roomfloor.floor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ModifyFloorRequest;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

/**
 * 修改楼层
 */
public class ModifyFloorActivity extends BaseActivity {
    private EditTextWithCompound nameEdit;
    /**
     * Starting name; saveFloorName and onBackPressed compare the current text against it to decide
     * whether anything changed.
     */
    private String originalName;
    private Floor floor;
    /**
     * Created lazily on the first save that changes the name, then reused for later saves.
     */
    private ModifyFloorRequest modifyTask;
    private String newFloorName;
    private String floorId;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_floor);
        // loadFloor must run first because initViews reads originalName. If the extra is missing,
        // finish() does not return from onCreate, so initViews still runs with a null name and an
        // empty box.
        loadFloor();
        initViews();
    }

    private void loadFloor() {
        Intent intent = getIntent();
        floor = (Floor) intent.getSerializableExtra("it_floor");
        if (floor != null) {
            originalName = floor.getFloorName();
            floorId = floor.getFloorId();
        } else {
            finish();
        }
    }

    private void initViews() {
        TextView tvSave = (TextView) findViewById(R.id.save_tv);
        nameEdit = (EditTextWithCompound) findViewById(R.id.floor_name_et);
        // Names are capped at 32 characters by the custom edit view.
        nameEdit.setMaxLength(32);
        nameEdit.setNeedRestrict(false);
        nameEdit.setText(originalName);
        nameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));//输入合法时背景透明
        //光标在最后面
        if (StringUtil.isEmpty(originalName)) {
            //不带初始值
        } else {
            //带初始值
            originalName = nameEdit.getText().toString();
            // originalName is re-read from the box so comparisons use the text exactly as the view
            // holds it, and the cursor is placed after its last character.
            nameEdit.setSelection(originalName.length());
        }

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (floor != null) {
                    // Keeping the Floor in step with the box means modifyFloor later sends the
                    // edited name through floor.getFloorName().
                    floor.setFloorName(s.toString());
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFloorName();
            }
        });
    }

    private void saveFloorName() {
        // Empty text is refused with a toast and no request is sent.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.showToastResId(R.string.floor_name_empty);//提示修改的楼层名不能为空
            return;
        }
        newFloorName = nameEdit.getText().toString();
        // An unchanged name skips the request and closes right away with RESULT_OK.
        if (!newFloorName.toString().equals(originalName)) {
            // The progress dialog shown here is dismissed in onModifyFloorResult.
            showDialogNow();
            initModifyTask();
            modifyTask.modifyFloor(floor.getUserName(), floor.getUid(), floor.getFloorId(), floor.getFloorName());
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initModifyTask() {
        if (modifyTask == null) {
            modifyTask = new ModifyFloorRequest(mAppContext) {
                @Override
                public void onModifyFloorResult(String modifyName, long responseTime, int result) {
                    // The result may arrive after the screen has closed; it is then dropped so no
                    // dialog or toast is touched on a finished activity.
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    dismissDialog();
                    if (result == 0) {
                        // Success closes the screen without calling setResult.
                        finish();
                    } else if (result == 26) {//修改的楼层数不存在
                        ToastUtil.showToast(getString(R.string.floor_modify_data_not_exist));
                        // Posts a "floor" view event so listeners reload floor data before this
                        // screen closes.
                        ViewEvent.postViewEvent("floor");//更新视图事件
                        finish();
                    } else {
                        // Any other code keeps the screen open so the user can edit and retry.
                        ToastUtil.showErrorCode(result);
                    }

                }
            };
        }
    }

    @Override
    public void onBackPressed() {
        String newFloorName = nameEdit.getText().toString();
        Logger2.getCommLogger().logDebug("mFloorNameOld:" + originalName + ",newFloorName:" + newFloorName);
        // The prompt appears only for non-empty, changed text; an empty or unchanged name leaves
        // through normal back handling.
        if ((!StringUtil.isEmpty(newFloorName)) && !newFloorName.equals(originalName)) {
            CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.setMultipleBtnText(getString(R.string.not_save),getResources().getString(R.string.save));
            dialog.showMultipleBtnCustomDialog(getString(R.string.save_modify_or_not), 2, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // The first button discards the edit and closes.
                    dialog.dismiss();
                    finish();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // The second button saves; the screen then closes or stays open according to
                    // saveFloorName and the request result.
                    saveFloorName();

                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request exists only if a changed name was saved at least once.
        if (modifyTask != null) {
            modifyTask.stopModifyFloor();
        }
    }
}
