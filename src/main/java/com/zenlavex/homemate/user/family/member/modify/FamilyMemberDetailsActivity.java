/*
 * Shows one family member's nickname and account and lets the viewer rename the member, edit their
 * room, device and scene permissions, change their admin status or remove them from the family.
 * onCreate reads the family id, creator id and member from the intent, then initViews compares the
 * signed-in user with the creator and checks the member's user type to decide which controls
 * appear. Each click shows a progress dialog and starts a request on FamilyMemberPresenter, and
 * the View2 callbacks dismiss it and then update the screen, show a toast or open a
 * permission-setting screen. pendingAuthority remembers which setting screen a click asked for,
 * because the device screen needs the room query to finish first.
 */
package com.zenlavex.homemate.user.family.member.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员详情
 */
public class FamilyMemberDetailsActivity extends BaseActivity implements View.OnClickListener, FamilyMemberContract.View2 {

    /**
     * Compared with the signed-in user id in initViews; if either is empty the screen finishes.
     */
    private String familyCreatorId = null;
    private int userType = -1;//0 管理员     1 普通成员
    private String familyId;
    private FamilyMember familyMember;

    /**
     * Ids of rooms reported with isAuthorized == 0 by the last non-empty room query; stays null
     * until such a result arrives and is handed to both the room and the device setting screens.
     */
    private ArrayList<String> roomIds = null;

    private LinearLayout nickLayout;
    private TextView nicknameText;
    private TextView accountText;
    private LinearLayout setAuthorityLayout;
    private LinearLayout roomAuthorityLayout;
    private LinearLayout deviceAuthorityLayout;
    private LinearLayout sceneAuthorityLayout;
    private Button deleteButton;
    private Button setAdminButton;

    private String nicknameInFamily;
    private FamilyMemberPresenter presenter;
    /**
     * Whether the shown member is an admin right now; set from user type 0 in the creator branch
     * of initViews and flipped by each successful admin change.
     */
    private boolean isAdmin = false;
    /**
     * Which setting screen the running permission query leads to; reset to -1 when that screen
     * opens or the query fails.
     */
    private int pendingAuthority = -1;//0-Room, 1-Device，2-Scene

    /**
     * Request code for the nickname screen; the room, device and scene screens use 100, 101 and
     * 102.
     */
    public static final int NICK_MODIFY_REQUEST = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_nodify);
        familyId = getIntent().getStringExtra("family_id_key");
        familyCreatorId = getIntent().getStringExtra("family_creator_id_key");
        userType = getIntent().getIntExtra("family_usertype", -1);
        // 0-是管理员， 1-是普通用户
        Serializable serializable = getIntent().getSerializableExtra("family_member_key");
        // The screen is built only when the extra is a FamilyMember and a family id was given;
        // otherwise it logs and returns before initViews and initPresenter, so presenter stays
        // null.
        if (serializable != null && !IdValidator.isEmpty(familyId) && (serializable instanceof FamilyMember)) {
            familyMember = (FamilyMember) serializable;
        } else {
            Logger2.getLongLogger().logInfo((Object) ("FamilyMemberDetailsActivity serializable:" + serializable + ",currentFamilyId:" + familyId));
            return;
        }
        initViews();
        initPresenter();
    }

    private void initViews() {
        nickLayout = (LinearLayout) findViewById(R.id.user_nick_layout);
        nickLayout.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.userNicknameText);
        setAuthorityLayout = (LinearLayout) findViewById(R.id.set_authority_layout);
        roomAuthorityLayout = (LinearLayout) findViewById(R.id.room_authority_layout);
        deviceAuthorityLayout = (LinearLayout) findViewById(R.id.device_authority_layout);
        sceneAuthorityLayout = (LinearLayout) findViewById(R.id.scene_authority_layout);
        roomAuthorityLayout.setOnClickListener(this);
        deviceAuthorityLayout.setOnClickListener(this);
        sceneAuthorityLayout.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.info_family_delete);
        setAdminButton = (Button) findViewById(R.id.set_admin_btn);
        deleteButton.setOnClickListener(this);
        setAdminButton.setOnClickListener(this);

        // The scene permission row appears only when the navigation has the scene tab.
        if (NaviTabUtil.hasTab("scene_default")) {
            sceneAuthorityLayout.setVisibility(View.VISIBLE);
        } else {
            sceneAuthorityLayout.setVisibility(View.GONE);
        }

        nicknameInFamily = familyMember.getNicknameInFamily();
        if (!IdValidator.isEmpty(nicknameInFamily)) {
            nicknameText.setText(nicknameInFamily);
        }

        accountText = (TextView) findViewById(R.id.family_member_account);
        // The account line shows the phone and falls back to the email when the phone is empty;
        // with both empty the text is left as laid out.
        String phone = familyMember.getPhone();
        if (IdValidator.isEmpty(phone)) {
            phone = familyMember.getEmail();
        }
        if (!IdValidator.isEmpty(phone)) {
            accountText.setText(phone);
        }

        // The signed-in user's id, compared with the creator id to pick which controls this viewer
        // gets.
        final String userId = UserAccountStore.getCurrentUserId(mAppContext);

        // Without both ids the viewer's role can't be decided, so the screen closes before any
        // control is made visible.
        if (IdValidator.isEmpty(userId) || IdValidator.isEmpty(familyCreatorId)) {
            Logger2.getLongLogger().logInfo((Object) ("Userid:" + userId + ",   DetailFamilyCretroId:" + familyCreatorId));
            finish();
            return;
        }

        // The creator sees delete and the admin button; for an admin member (user type 0) the
        // permission rows are hidden and the button offers relieving, for any other member the
        // rows show and the button offers setting admin.
        if (userId.equals(familyCreatorId)) {
            deleteButton.setVisibility(View.VISIBLE);
            setAdminButton.setVisibility(View.VISIBLE);
            if (familyMember.getUserType() == 0) {
                isAdmin = true;
                setAdminButton.setText(R.string.family_member_relieve_admin);
                setAuthorityLayout.setVisibility(View.GONE);
            } else {
                isAdmin = false;
                setAdminButton.setText(R.string.family_member_set_admin);
                setAuthorityLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Other viewers never get the admin button; they can delete and edit permissions only
            // of members whose user type is not 0.
            setAdminButton.setVisibility(View.GONE);
            if (familyMember.getUserType() == 0) {
                deleteButton.setVisibility(View.GONE);
                setAuthorityLayout.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                setAuthorityLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initPresenter() {
        presenter = new FamilyMemberPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_nick_layout:
                // 更改家庭成员的昵称
                Intent intent = new Intent(this, FamilyMemberNickModifyActivity.class);
                intent.putExtra("familyUserId", familyMember.getFamilyUserId());
                intent.putExtra("familyUserNick", familyMember.getNicknameInFamily());
                // NICK_MODIFY_REQUEST lets onActivityResult tell the nickname result apart from
                // the permission screens' results.
                startActivityForResult(intent, NICK_MODIFY_REQUEST);
                break;
            // Device permissions need the room list too, so this queries rooms first with
            // pendingAuthority 1; onRoomAuthorityLoaded then starts the device query, and the
            // progress dialog stays up until the device result arrives.
            case R.id.device_authority_layout:
                onFlagChanged(true);
                pendingAuthority = 1;//Device
                presenter.queryRoomAuthority(familyMember.getUserId(), familyId);
                break;
            case R.id.room_authority_layout:
                onFlagChanged(true);
                pendingAuthority = 0;//Room
                presenter.queryRoomAuthority(familyMember.getUserId(), familyId);
                break;
            // Scenes need no room data and are queried directly.
            case R.id.scene_authority_layout:
                onFlagChanged(true);
                pendingAuthority = 2;//Scene
                presenter.querySceneAuthority(familyMember.getUserId(), familyId);
                break;
            case R.id.info_family_delete:
                showDeleteConfirmDialog(familyMember);
                break;
            case R.id.set_admin_btn:
                // isAdmin picks which confirmation is shown; only a successful change flips it.
                if (!isAdmin) {
                    showSetAdminDialog();
                } else {
                    showRelieveAdminDialog();
                }
                break;
        }
    }

    /**
     * After confirmation it shows progress and passes userType 1 to the presenter; the outcome
     * arrives via onAdminModifySuccess or onAdminModifyFailed.
     */
    public void showSetAdminDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.family_member_set_admin));
        dialog.showTwoBtnDialog(getString(R.string.family_set_admin_dialog_content), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onFlagChanged(true);
                presenter.modifyAdmin(familyMember.getUserId(), familyId, 1);
            }
        });
    }

    /**
     * Same flow as showSetAdminDialog, with a relieve-labelled confirm button, passing userType 0.
     */
    public void showRelieveAdminDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.family_member_relieve_admin));
        dialog.showTwoBtnCustomDialog(getString(R.string.family_relieve_admin_dialog_content),
                getString(R.string.family_member_relieve_btn), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        onFlagChanged(true);
                        presenter.modifyAdmin(familyMember.getUserId(), familyId, 0);
                    }
                });
    }

    /**
     * peekDecorView returns null while the window has no decor view, and then there is no window
     * token to hide the keyboard from.
     */
    private void hideSoftInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shared progress toggle: each request start passes true, and the callback that ends that flow
     * passes false.
     */
    @Override
    public void onFlagChanged(boolean progress) {
        if (progress) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    /**
     * Connectivity is checked before the confirmation is offered; offline it only shows a toast.
     * The delete uses the member's own family id rather than the familyId extra.
     */
    private void showDeleteConfirmDialog(final FamilyMember member) {
        hideSoftInput();
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showToastType(R.string.network_canot_work, 0);
            return;
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_delete_content_member_tip), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onFlagChanged(true);
                if (presenter != null) {
                    presenter.deleteFamilyMember(member.getFamilyId(), member.getFamilyUserId());
                }
            }
        });
    }

    @Override
    public void onMessage(String message) {
        ToastUtil.showToast(message);
    }

    /**
     * Closes the screen once the member is gone; the presenter has already removed the local
     * record before calling this.
     */
    @Override
    public void onDeleteSuccess() {
        onFlagChanged(false);
        onMessage(getString(R.string.family_delete_success));
        finish();
    }

    /**
     * The screen stays open so the user can try again.
     */
    @Override
    public void onDeleteFailed(int result) {
        onFlagChanged(false);
        onMessage(getString(R.string.family_delete_failure));
    }

    /**
     * Collects ids of rooms with isAuthorized == 0, e.g. rooms A (0) and B (1) give [A]; a null or
     * empty list keeps the previous roomIds.
     */
    @Override
    public void onRoomAuthorityLoaded(List<AuthorityRoom> authorityRooms) {
        if (authorityRooms != null && authorityRooms.size() > 0) {
            ArrayList<String> roomIds = new ArrayList<>();
            for (AuthorityRoom authorityRoom : authorityRooms) {
                if (authorityRoom != null && authorityRoom.isAuthorized == 0) {
                    roomIds.add(authorityRoom.roomId);
                }
            }
            this.roomIds = roomIds;
        }
        // pendingAuthority 0 opens the room screen, 1 continues to the device query with the
        // progress still shown, and any other value only updates roomIds.
        if (pendingAuthority == 0) {
            pendingAuthority = -1;
            onFlagChanged(false);
            startRoomAuthoritySetting();
        } else if (pendingAuthority == 1) {
            presenter.queryDeviceAuthority(familyMember.getUserId(), familyId);
        }
    }

    /**
     * Ends both the room flow and the device flow that began with the room query, so the pending
     * flag is cleared either way.
     */
    @Override
    public void onRoomAuthorityFailed(int result) {
        onFlagChanged(false);
        pendingAuthority = -1;
        ToastUtil.showErrorCode(result);
    }

    /**
     * startDeviceAuthoritySetting takes an ArrayList, which the bundle can hold as Serializable; a
     * null or empty result becomes an empty list, so the device screen always receives one.
     */
    @Override
    public void onDeviceAuthorityLoaded(List<AuthorityDevice> authorityDevices) {
        onFlagChanged(false);
        pendingAuthority = -1;
        ArrayList<AuthorityDevice> currentDevices = new ArrayList<>();
        if (authorityDevices != null && authorityDevices.size() > 0) {
            currentDevices.addAll(authorityDevices);
        }
        startDeviceAuthoritySetting(currentDevices);
    }

    @Override
    public void onDeviceAuthorityFailed(int result) {
        onFlagChanged(false);
        pendingAuthority = -1;
        ToastUtil.showErrorCode(result);
    }

    /**
     * Unlike rooms, scenes are kept when isAuthorized == 1, and whole scene objects are passed,
     * e.g. S1 (1) and S2 (0) give [S1].
     */
    @Override
    public void onSceneAuthorityLoaded(List<AuthorityScene> authorityScenes) {
        onFlagChanged(false);
        pendingAuthority = -1;
        ArrayList<AuthorityScene> currentScenes = new ArrayList<>();
        if (authorityScenes != null && authorityScenes.size() > 0) {
            for (AuthorityScene authorityScene : authorityScenes) {
                if (authorityScene != null && authorityScene.isAuthorized == 1) {
                    currentScenes.add(authorityScene);
                }
            }
        }
        startSceneAuthoritySetting(currentScenes);
    }

    @Override
    public void onSceneAuthorityFailed(int result) {
        onFlagChanged(false);
        pendingAuthority = -1;
        ToastUtil.showErrorCode(result);
    }

    /**
     * Select type 2 is sent the same way to all three setting screens; roomIds can still be null
     * here when no room query has returned rooms.
     */
    public void startRoomAuthoritySetting() {
        Intent intent = new Intent(this, RoomAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("userId", familyMember.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("family_authroity_room_list_key", roomIds);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    /**
     * The device screen gets both the joined device list and roomIds, which the room query filled
     * just before.
     */
    public void startDeviceAuthoritySetting(ArrayList<AuthorityDevice> authorityDevices) {
        Intent intent = new Intent(this, DeviceAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("userId", familyMember.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("family_authroity_device_list_key", authorityDevices);
        bundle.putSerializable("family_authroity_room_list_key", roomIds);
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    /**
     * Only the scenes with isAuthorized == 1 are passed; no room list is sent.
     */
    public void startSceneAuthoritySetting(ArrayList<AuthorityScene> authorityScenes) {
        Intent intent = new Intent(this, SceneAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("userId", familyMember.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("family_authroity_scene_list_key", authorityScenes);
        intent.putExtras(bundle);
        startActivityForResult(intent, 102);
    }

    /**
     * The flag is flipped only here, so it matches the server after success; a new admin's
     * permission rows are hidden and the button offers relieving, a relieved admin gets them back,
     * and only setting admin shows a success toast.
     */
    @Override
    public void onAdminModifySuccess() {
        onFlagChanged(false);
        isAdmin = !isAdmin;
        if (isAdmin) {
            onMessage(getString(R.string.family_member_set_admin_success));
            setAuthorityLayout.setVisibility(View.GONE);
            setAdminButton.setText(R.string.family_member_relieve_admin);
        } else {
            setAuthorityLayout.setVisibility(View.VISIBLE);
            setAdminButton.setText(R.string.family_member_set_admin);
        }
    }

    /**
     * isAdmin still holds the old value, so it tells which change failed: true means relieving
     * failed, false means setting admin failed.
     */
    @Override
    public void onAdminModifyFailed(int result) {
        onFlagChanged(false);
        if (isAdmin) {
            onMessage(getString(R.string.family_member_relieve_admin_failure));
        } else {
            onMessage(getString(R.string.family_member_set_admin_failure));
        }
    }

    /**
     * Asks the presenter to stop result processing on its listeners once this screen is being
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Only RESULT_OK results are read; codes 100, 101 and 102 match the room, device and scene
     * screens, and a missing list extra is logged before returning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                Serializable sable = data.getSerializableExtra("family_authroity_room_list_key");
                if (sable == null) {
                    Logger2.getLongLogger().logInfo((Object) ("FamilyMemberDetailsActivity Room:" + sable));
                    return;
                }
                List<String> roomIds = (List<String>) sable;
            } else if (requestCode == 101) {
                Serializable sable = data.getSerializableExtra("family_authroity_device_list_key");
                if (sable == null) {
                    Logger2.getLongLogger().logInfo((Object) ("FamilyMemberDetailsActivity Device:" + sable));
                    return;
                }
                List<String> deviceIds = (List<String>) sable;
            } else if (requestCode == 102) {
                Serializable sable = data.getSerializableExtra("family_authroity_scene_list_key");
                if (sable == null) {
                    Logger2.getLongLogger().logInfo((Object) ("FamilyMemberDetailsActivity Scene:" + sable));
                    return;
                }
                List<String> sceneIds = (List<String>) sable;
            } else if (requestCode == NICK_MODIFY_REQUEST) {
                String familyUserId = data.getStringExtra("familyUserId");
                String newNick = data.getStringExtra("familyUserNick");
                if (IdValidator.isEmpty(familyUserId)) {
                    return;
                }

                if (familyMember != null && familyUserId.equals(familyMember.getFamilyUserId())) {
                    familyMember.setNicknameInFamily(newNick);
                    nicknameText.setText(newNick);
                }
            }
        }
    }
}
