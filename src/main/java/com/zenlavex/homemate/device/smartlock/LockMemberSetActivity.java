/*
 * Binds its rows with ButterKnife, then reads the lock and the member from the intent, finishing
 * at once if either is missing. onResume and a successful rename both reload the member from
 * DoorUserDao by its doorUserId and redraw the rows through showMember, so the page shows the
 * stored copy after changes made elsewhere; when the store has no entry the current copy is kept.
 * A rename goes through AuthSetNameModel, which only reports a result code, so the new name shown
 * is the one read back from the store, not the one typed.
 */
package com.zenlavex.homemate.device.smartlock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.manage.edit.SensorMessageSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.AuthSetNameModel;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * A member of a cloud lock (opened from LockMemberListActivity): its name, which can be changed,
 * its id on the lock, its kind and, for a temporary member, how long it stays valid; and the
 * reminder of its unlocks. Extras: "device" (the lock), "doorUserData" (the member).
 */
public class LockMemberSetActivity extends BaseActivity {

    /**
     * All bound views are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.nameView)
    CustomItemView nameView;
    @BindView(R.id.idView)
    CustomItemView idView;
    @BindView(R.id.modifyTypeView)
    CustomItemView modifyTypeView;
    @BindView(R.id.timeValidityView)
    CustomItemView timeValidityView;
    @BindView(R.id.backHomeView)
    CustomItemView backHomeView;

    private Device device;
    /**
     * Starts as the intent's copy and is replaced by the stored copy whenever a lookup finds one.
     */
    private DoorUserData doorUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_member_set);
        // Binding comes before the extras check so the views exist for the title below.
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        doorUserData = (DoorUserData) getIntent().getSerializableExtra("doorUserData");
        // Without either object no row can be drawn; returning skips the title setup.
        if (device == null || doorUserData == null) {
            finish();
            return;
        }
        nbTitle.setCenterTitleText(getString(R.string.smart_lock_member_set));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps showMember from running when no member was given.
        if (doorUserData != null) {
            // Reloaded on each resume, so a rename or change made on another screen shows on
            // return.
            DoorUserData stored = DoorUserDao.getInstance().findByDoorUserId(doorUserData.getDoorUserId());
            if (stored != null) {
                doorUserData = stored;
            }
            showMember();
        }
    }

    private void showMember() {
        nameView.setRightText(doorUserData.getName());
        // Shown without an arrow: this row opens nothing.
        idView.setRightNoArrowText(String.valueOf(doorUserData.getAuthorizedId()));
        // The kind's text depends on the lock as well as on the member's type and authorised id.
        modifyTypeView.setRightNoArrowText(LockAuthTextUtil.getLockUserTypeName(device, doorUserData.getType(), doorUserData.getAuthorizedId()));
        // Only temporary members (type 4) have a validity.
        timeValidityView.setVisibility(doorUserData.getType() == 4 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.nameView, R.id.backHomeView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nameView:
                showRenameDialog();
                break;
            case R.id.backHomeView:
                // The unlock reminder screen receives the lock and the member as last refreshed
                // here.
                Intent intent = new Intent(this, SensorMessageSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("doorUserData", doorUserData);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The field starts with the current name, so the user edits it rather than retyping.
     */
    private void showRenameDialog() {
        final EditText nameEdit = new EditText(this);
        nameEdit.setText(doorUserData.getName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_edit_lock_member)
                .setView(nameEdit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        // The name is trimmed first; an empty name, or one equal to the current
                        // name, sends nothing. Example: " Ann " against "Ann" trims to "Ann" and
                        // no request goes out.
                        if (!TextUtils.isEmpty(name) && !name.equals(doorUserData.getName())) {
                            rename(name);
                        }
                    }
                }).show();
    }

    private void rename(String name) {
        // The bar's progress stays until the result arrives, whatever the outcome.
        nbTitle.showLoadProgressBar();
        // getInstance gives one shared model; the listener is set before sending so the result
        // reaches this page.
        AuthSetNameModel model = AuthSetNameModel.getInstance();
        model.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                nbTitle.cancelLoadProgressBar();
                // 0 means the lock accepted the name.
                if (event.getResult() == 0) {
                    // The new name is read back from the store instead of reusing the typed text.
                    DoorUserData stored = DoorUserDao.getInstance().findByDoorUserId(doorUserData.getDoorUserId());
                    if (stored != null) {
                        doorUserData = stored;
                    }
                    showMember();
                } else {
                    // On failure the rows keep the old name and the error code is shown.
                    ToastUtil.showErrorCode(event.getResult());
                }
            }
        });
        // The member is named by its doorUserId and the lock by its uid.
        model.sendSetName(userName, device.getUid(), doorUserData.getDoorUserId(), name);
    }
}
