/*
 * Lists the members of one family and, when a lock user binding arrives in the "ble_door_user"
 * extra, turns into a picker that links that lock user to a chosen member. onCreate reads the
 * extras, wires the views and has the presenter show the locally stored members. Each onResume
 * then asks the server again, and the presenter pushes every result back through showMembers. A
 * tap on a member either opens its details screen or, in picker mode, writes the member's userId
 * into the binding, either locally or through DoorUserBindUpdateModel, and closes the screen on
 * success. The doorUser field decides the mode everywhere.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserBindHelper;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindUpdateModel;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.NoScrollGridView;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 家人
 */
public class FamilyMemberActivity extends BaseActivity implements FamilyMemberContract.View2 {

    private LinearLayout emptyLayout, addBottomLayout;
    private NoScrollGridView memberGrid;
    private String familyId = null;
    private String familyCreatorId = null;
    private FamilyMemberPresenter presenter;
    private FamilyMemberAdapter adapter;
    private NavigationBar navigationBar;
    private RelativeLayout inviteLayout;
    /**
     * Request code for the invite screen; onActivityResult does not compare it, and the invite
     * screen is the only one this class starts for a result.
     */
    private static final int REQUEST_INVITE = 1;
    /**
     * Built anew on each linkUserToLock call, so only the latest edit's callback is held here.
     */
    DoorUserBindUpdateModel lockController;
    private DoorUserBind doorUser;
    private ScrollView scrollView;
    private TextView linkExistUserText;//关联到已有家人，需要隐藏
    /**
     * Stays -1 when the extra is missing; it is only passed on to the details screen.
     */
    private int familyUserType = -1;
    private Device lockDevice;//设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        Intent intent = getIntent();
        if (intent != null) {
            familyId = intent.getStringExtra("family_id_key");
            familyCreatorId = intent.getStringExtra("family_creator_id_key");
            familyUserType = intent.getIntExtra("family_usertype", -1);
            // A non-null doorUser switches the whole screen into picker mode; the same object also
            // reaches the presenter, the adapter and the invite screen.
            doorUser = (DoorUserBind) intent.getSerializableExtra("ble_door_user");
            lockDevice = (Device) intent.getSerializableExtra("device");
        }
        if (StringUtil.isEmpty(familyId)) {
            finish();
        }
        initViews();
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the details or invite screens
        // close, so the list shown from local storage in onCreate is refreshed from the server.
        presenter.queryFamilyMembers(familyId);
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_familymember_layout);
        memberGrid = (NoScrollGridView) findViewById(R.id.lv_family_member);
        addBottomLayout = (LinearLayout) findViewById(R.id.ll_add_family_bottom);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        linkExistUserText = (TextView) findViewById(R.id.tv_link_to_exist_user);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        scrollView = (ScrollView) findViewById(R.id.scv_familyy_member);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarRightClick(v);//这里复用一下这个方法
            }
        });

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is created by the first showMembers call, which already happens
                // inside initPresenter during onCreate.
                if (adapter != null) {
                    FamilyMember member = adapter.getMember(position);
                    if (member != null) {
                        if (null != doorUser) {
                            // The bar is cancelled in both branches below: at once in the local
                            // branch, or in the model callback otherwise.
                            navigationBar.showLoadProgressBar();
                            String selectId = member.getUserId();
                            // Tapping the member the binding already points to, which the adapter
                            // shows as checked, unbinds instead of rebinding: doorUser userId "u1"
                            // and tapped member "u1" send "" rather than "u1".
                            if (!TextUtils.isEmpty(selectId) && selectId.equals(doorUser.getUserId())) {
                                selectId = "";//这里传递空字符串给model接口去清理userid字段
                            }
                            //C1的锁且已连接该锁的wifi
                            if (lockDevice != null
                                    && DeviceTypeHelper.getInstance().isType107Model(lockDevice.getModel())
                                    && WifiUtil.isDeviceOnSameWifi(getApplicationContext(), lockDevice)) {
                                // This branch needs all three of a device extra, a type-107 model
                                // and WifiUtil reporting the phone on the lock's Wi-Fi; missing
                                // any one sends the edit through linkUserToLock instead.
                                Logger2.getLockLogger().logInfo("device is c1 lock and connect the c1 ssid, just save in local...");
                                //c1 wifi下直接保存本地
                                DoorUserBindHelper.addDoorUserRecord(doorUser.getUid(), "userId", selectId, doorUser.getAuthorizedId(),
                                        doorUser.getUniqueId(), doorUser.getModifiedRecord(), 1);
                                // 更新本地门锁绑定
                                DoorUserBindDao.getInstance().updateField(doorUser.getUid(), doorUser.getAuthorizedId(),
                                        doorUser.getUniqueId(), doorUser.getModifiedRecord(), "userId", selectId);
                                // Both writes above are synchronous, so the bar can be cancelled
                                // and the screen closed without waiting for any result.
                                navigationBar.cancelLoadProgressBar(true);
                                finish();
                            } else {
                                // Every other case goes through DoorUserBindUpdateModel. The progress bar
                                // started above is cancelled in its callback.
                                linkUserToLock(doorUser.getAuthorizedId(), doorUser.getExtAddr(), selectId);
                            }
                        } else {
                            // Outside picker mode a tap opens the member's details, carrying the
                            // family id, creator id and user type along.
                            Intent detailsIntent = new Intent(FamilyMemberActivity.this, FamilyMemberDetailsActivity.class);
                            detailsIntent.putExtra("family_member_key", member);
                            detailsIntent.putExtra("family_id_key", familyId);
                            detailsIntent.putExtra("family_creator_id_key", familyCreatorId);
                            detailsIntent.putExtra("family_usertype", familyUserType);
                            startActivity(detailsIntent);
                        }
                    }
                }
            }
        });
        // In picker mode the title changes and the right bar button that opens the invite screen
        // is hidden; a click on inviteLayout still reaches onBarRightClick.
        if (doorUser != null) {
            navigationBar.setCenterTitleText(getString(R.string.lock_link_to_exist_user));
            navigationBar.setRightBarLayoutVisibility(View.GONE);
        }
    }

    /**
     * Finds the stored binding row for the lock user and sends the userId edit through a new
     * DoorUserBindUpdateModel; the callback then closes the screen on result 0, or shows the error
     * code as a toast and leaves the screen open for another pick.
     */
    private void linkUserToLock(int authorizedId, String extAddr, String userId) {
        lockController = new DoorUserBindUpdateModel();
        //还要区分查询方式，c1和非c1的
        DoorUserBind bind;
        // Type-107 locks are looked up by device uid and authorized id, taking the latest row,
        // whatever the Wi-Fi state; other locks are looked up by extAddr and authorized id, which
        // is why the caller passes extAddr.
        if (lockDevice != null && DeviceTypeHelper.getInstance().isType107Model(lockDevice.getModel())) {
            bind = DoorUserBindDao.getInstance().findLatestByUidAuthorizedId(lockDevice.getUid(), authorizedId);
        } else {
            bind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, authorizedId);
        }
        lockController.setCallback(new DoorUserBindUpdateModel.ResultCallback() {
            @Override
            public void onResult(int result) {
                // Cancelled before the result is checked, so the bar is also taken down after a
                // failure.
                navigationBar.cancelLoadProgressBar(true);
                if (result == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        });
        lockController.sendEdit(bind, "userId", userId, 0L);
    }


    public void initPresenter() {
        // The presenter gets doorUser so it can move the signed-in user to the top in picker mode;
        // loadFamilyMembers calls back into showMembers before this method returns.
        presenter = new FamilyMemberPresenter(this, familyId, doorUser);
        presenter.loadFamilyMembers(familyId);
    }

    @Override
    public void showMembers(List<FamilyMember> members) {
        // With members present the grid is shown, and the link hint and bottom add bar appear only
        // in picker mode; with no members, picker mode keeps the scroll view and the add bar so
        // someone can still be invited, while normal mode shows only the empty placeholder.
        if (members != null && members.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            memberGrid.setVisibility(View.VISIBLE);
            if (doorUser != null) {
                linkExistUserText.setVisibility(View.VISIBLE);
                addBottomLayout.setVisibility(View.VISIBLE);
            } else {
                linkExistUserText.setVisibility(View.GONE);
                addBottomLayout.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.GONE);
        } else {
            memberGrid.setVisibility(View.GONE);
            linkExistUserText.setVisibility(View.GONE);
            if (doorUser != null) {
                scrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                addBottomLayout.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                addBottomLayout.setVisibility(View.GONE);
            }
        }

        // The adapter is built once, and the selected userId is set only then; later calls just
        // swap the list. The presenter never passes null, since its list starts empty and is
        // replaced only by non-null lists.
        if (adapter == null) {
            adapter = new FamilyMemberAdapter(members, doorUser == null ? false : true);
            if (doorUser != null) {
                adapter.setSelectedUserId(doorUser.getUserId());
            }
            memberGrid.setAdapter(adapter);
        } else {
            adapter.setMembers(members);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Also runs for taps on inviteLayout; in picker mode doorUser is forwarded so the invite
        // screen receives the binding as well.
        Intent inviteIntent = new Intent(this, FamilyInviteActivity.class);
        inviteIntent.putExtra("family_id_key", familyId);
        if (doorUser != null) {
            inviteIntent.putExtra("ble_door_user", doorUser);
        }
        inviteIntent.putExtra("family_creator_id_key", familyCreatorId);
        startActivityForResult(inviteIntent, REQUEST_INVITE);
    }


    @Override
    public void onFlagChanged(boolean isFlag) {
        // Shows or hides the loading dialog as the presenter's busy flag toggles.
        if (isFlag)
            showDialogNow();
        else
            dismissDialog();
    }

    @Override
    public void onMessage(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In picker mode a successful invite closes this screen as well; in normal mode the list
        // is refreshed by onResume instead.
        if (resultCode == RESULT_OK) {
            if (doorUser != null) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any server query still running on the presenter's query model before the activity
        // goes away.
        if (presenter != null) {
            presenter.unregisterListener();
        }
        super.onDestroy();
    }
}
