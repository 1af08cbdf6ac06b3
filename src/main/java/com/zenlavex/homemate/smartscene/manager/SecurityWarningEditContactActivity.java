/*
 * Edits or deletes one alarm contact of a security setup, using the security, the member, the
 * member list and the warning record passed as intent extras. Save checks the name and phone,
 * cleans the phone and sends the edited member. Delete removes the member from the list, shifts
 * later sort numbers down and sends the changed list together with the deletion. A reply of 0
 * closes the screen. A reply of 70 or 64 sets pendingRetry and reloads two tables; when the
 * warningMember load ends, onLoadFinished re-reads the data and replays the same click, chosen by
 * pendingDelete. For one lock-based type, a row links the contact to a door lock user.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockGuideHelper;
import com.zenlavex.homemate.model.SecurityWarningModel;
import com.zenlavex.homemate.permission.ContactPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.ContactPopup;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 安防智能联系人编辑界面
 */
public class SecurityWarningEditContactActivity extends BaseActivity implements LoadTableManager.LoadTableListener {
    private NavigationBar navigationBar;
    private EditTextWithCompound nameEditText;
    private EditTextWithCompound contactEditText;
    private View contactImageView;
    private View deleteButton;

    private ViewStub viewStub;
    private LinearLayout linkUserLayout;
    private CustomItemView linkUserItem;
    private SinglePopup popup;

    /**
     * Holds the door lock user id shown in the link row. It keeps the default 0 until a matching
     * bind is found, and showLockUserPopup uses it to preselect an entry.
     */
    private int authorizedId;//设备关联用户

    private Security security;
    private WarningMember warningMember;
    private List<WarningMember> warningMembers;
    private SecurityWarning securityWarning;
    private SecurityWarningModel warningMemberRequest;
    private LoadTableManager dataLoader;
    /**
     * Records whether the last send came from delete (true) or save (false), so that the retry in
     * onLoadFinished replays the same action.
     */
    private boolean pendingDelete = false;
    /**
     * Set only after a 70 or 64 reply, so a warningMember load started anywhere else never
     * triggers a resend; it is cleared before the replay.
     */
    private boolean pendingRetry = false;

    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_warning_edit_contact);
        Intent intent = getIntent();
        Serializable security = intent.getSerializableExtra("security");
        Serializable warningMember = intent.getSerializableExtra("warning_member");
        Serializable warningMembers = intent.getSerializableExtra("warning_members");
        Serializable securityWarning = intent.getSerializableExtra("security_warning");

        // All four extras are required. If any is missing, the screen closes before initViews
        // runs, so later code can rely on these fields being set.
        if (security == null || warningMember == null || warningMembers == null || securityWarning == null) {
            finish();
            return;
        }

        this.security = (Security) security;
        this.warningMember = (WarningMember) warningMember;
        // Delete removes from and renumbers this list in place, so the list has to accept removal.
        this.warningMembers = (List<WarningMember>) warningMembers;
        this.securityWarning = (SecurityWarning) securityWarning;

        initViews();
        permissionListener = new ContactPermissionListener(SecurityWarningEditContactActivity.this,
                getString(R.string.security_warning_contact_no_permission),"示例应用未获取到读取联系人的权限");
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEditText = (EditTextWithCompound) findViewById(R.id.nameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        nameEditText.setText(warningMember.getMemberName());
        // Limits the contact name to 32 characters.
        nameEditText.setMaxLength(32);
        contactEditText = (EditTextWithCompound) findViewById(R.id.contactEditText);
        contactEditText.setRightfulBackgroundDrawable(null);
        contactEditText.setType(1);
        contactEditText.setText(warningMember.getMemberPhone());
        contactImageView = findViewById(R.id.contactImageView);
        // The activity is the click listener for the contact icon, the delete button, the bar's
        // right action and the link row; onClick tells them apart by view id.
        contactImageView.setOnClickListener(this);
        deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        navigationBar.setBarRightListener(this);


        //显示关联门锁用户栏
        if (BleDeviceHelper.isSecType107(security)){
            viewStub = (ViewStub) findViewById(R.id.viewStub);
            // After inflation the stub leaves the view hierarchy and findViewById returns null, so
            // this check keeps it from being inflated twice.
            if (viewStub!=null){
                viewStub.inflate();
            }
            linkUserLayout=(LinearLayout) findViewById(R.id.llLinkUser);
            linkUserLayout.setVisibility(View.VISIBLE);
            linkUserItem = (CustomItemView) findViewById(R.id.cItemLinkUser);

            Device securityDevice= DeviceDao.getInstance().getDeviceById(warningMember.getDeviceId());
            // The no-admin label is replaced only when the member's device exists and a door user
            // bind matches its ext address and the member's authorized id; otherwise authorizedId
            // stays 0.
            linkUserItem.setRightText(getString(R.string.no_admin));
            if(securityDevice!=null){
                DoorUserBind doorUserBind= DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(securityDevice.getExtAddr(),warningMember.getAuthorizedId());
                if(doorUserBind!=null){
                    authorizedId=doorUserBind.getAuthorizedId();
                    linkUserItem.setRightText(doorUserBind.getName());
                }
            }
            linkUserItem.setOnClickListener(this);

        }

        // The reply callback built here calls dataLoader, which is assigned on the next line, and
        // both happen before any click can send a request.
        initRequest();
        initDataLoader();
    }

    private void initRequest() {
        warningMemberRequest = new SecurityWarningModel(mAppContext) {
            @Override
            public void onSecurityWarningResult(long requestNo, int result, String info) {
                super.onSecurityWarningResult(requestNo, result, info);
                // The progress dialog is dismissed on every result, including the retry codes.
                dismissDialog();
                if (result == 0) {
                    finish();
                } else if (result == 70 || result == 64) {
                    // For 70 or 64 no error is shown. Both tables are reloaded for this family,
                    // and the resend waits for onLoadFinished.
                    pendingRetry = true;
                    //重新加载安防联系人数据
                    dataLoader.startLoad(ViCenterNotifier.buildFamilySingleTableParam(SecurityWarningEditContactActivity.this.familyId, "securityWarning"));
                    dataLoader.startLoad(ViCenterNotifier.buildFamilySingleTableParam(SecurityWarningEditContactActivity.this.familyId, "warningMember"));
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    private void initDataLoader() {
        dataLoader = LoadTableManager.getInstance(mAppContext);
        // The loader is a shared instance. This listener is removed in onDestroy so that the
        // loader stops calling back into this activity once it is destroyed.
        dataLoader.addListener(this);
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean isSuccess, int figure) {
        // Only the warningMember reload that a 70 or 64 reply asked for triggers the retry, once
        // it has loaded (the second argument is the loader's data flag, the third its result). The
        // same key choice as in save picks the family id or the security id.
        if (target.tableName.equals("warningMember") && pendingRetry) {
            pendingRetry = false;
            // A non-zero load result drops the retry silently. Because pendingRetry is already
            // false, a later load cannot resend.
            if (figure != 0) {
                return;
            }
            securityWarning = new SecurityWarningDao().findByUserIdAndSecurityId(UserAccountStore.getCurrentUserId(mAppContext), DeviceHelper2.isSecurityDevice(security) ? security.getFamilyId() : security.getSecurityId());
            List<WarningMember> finalWarningMembers = new WarningMemberDao().getWarningMembers(securityWarning.getSecWarningId());
            // Replaces the list that a delete may already have edited, so the replay works on
            // fresh server data.
            warningMembers = finalWarningMembers;
            if (pendingDelete) {
                deleteButton.performClick();
            } else {
                // Replays through performClick so that save runs its validation and send again;
                // the bar's right view is found by id because no field holds it.
                findViewById(R.id.right_tv).performClick();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.removeListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        //选择关联的门锁用户
        if (id==R.id.cItemLinkUser){
            // Hides the keyboard so it does not cover the popup.
            ActivityUtil.hideSoftInput((Activity) this);
            showLockUserPopup();
        }else if (id == R.id.contactImageView) {
            //获取手机通讯录联系人资格
             Dexter.withActivity(this)
                    .withPermission(Manifest.permission.READ_CONTACTS)
                    .withListener(permissionListener)
                    .withErrorListener(new PermissionErrorListener())
                    .check();

        } else if (id == R.id.right_tv) {
            String contactName = nameEditText.getText().toString();
            if (TextUtils.isEmpty(contactName)) {
                ToastUtil.showToast(getString(R.string.security_warning_contact_name_empty));
                return;
            }
            String contactPhone2 = contactEditText.getText().toString();
            if (TextUtils.isEmpty(contactPhone2)) {
                ToastUtil.showToast(getString(R.string.security_warning_contact_phone_empty));
                return;
            }
            // Example: "+86 138 0013 8000" starts with "+", so substring(3) and trim give "138
            // 0013 8000", and the next line removes the spaces to give "13800138000". A number
            // without "+", or one only 3 characters long, passes through unchanged here.
            String contactPhone = contactPhone2.startsWith("+") && contactPhone2.length() > 3 ? contactPhone2.substring(3, contactPhone2.length()).trim() : contactPhone2;//去掉区号
            contactPhone = contactPhone.replaceAll(" ", "");
            boolean isPhone = StringUtil.isPhoneNumber(contactPhone);
            if (isPhone) {
                // Marks the pending action as save, so a 70 or 64 retry replays this branch.
                pendingDelete = false;
                showDialog();
                warningMember.setMemberName(contactName);
                // The cleaned phone is stored, not the typed text; the member is changed before
                // the send and stays changed even if the send fails.
                warningMember.setMemberPhone(contactPhone);
                List<WarningMember> requests = new ArrayList<>();
                requests.add(warningMember);
                // Sends a one-element list as the members to update and no deletion list.
                warningMemberRequest.sendSecurityWarning(userId, DeviceHelper2.isSecurityDevice(security) ? security.getFamilyId() : security.getSecurityId(), 1, null, requests, null);
            } else {
                ToastUtil.showToast(getString(R.string.user_phone_format_error));
            }
        } else if (id == R.id.deleteButton) {
            // Marks the pending action as delete, so a retry replays this branch on the reloaded
            // list.
            pendingDelete = true;
            List<WarningMember> requests = new ArrayList<>();
            requests.add(warningMember);
            boolean isChange = false;
            int sn = warningMember.getMemberSortNum();
            // The loop stops right after the removal, so it never advances the iterator over the
            // changed list. If no id matches, the list is left as it was.
            for (WarningMember warningMember : warningMembers) {
                if (warningMember.getWarningMemberId().equals(this.warningMember.getWarningMemberId())) {
                    warningMembers.remove(warningMember);
                    break;
                }
            }
            // Closes the gap left in the order. Example: with sort numbers 1, 2, 3, 4 and number 2
            // deleted, the rest go from 1, 3, 4 to 1, 2, 3 and isChange becomes true. Deleting
            // number 4 changes nothing, so the list stays null and only the deletion is sent.
            for (WarningMember warningMember : warningMembers) {
                int sortNum = warningMember.getMemberSortNum();
                if (sortNum > sn) {
                    isChange = true;
                    sortNum -= 1;
                    warningMember.setMemberSortNum(sortNum);
                }
            }
            List<WarningMember> finalWarningMembers = null;
            if (isChange) {
                finalWarningMembers = warningMembers;
            }
            // As in save, delete sends the family id for security devices and the security id otherwise.
            warningMemberRequest.sendSecurityWarning(userId, DeviceHelper2.isSecurityDevice(security) ? security.getFamilyId() : security.getSecurityId(), 1, null, finalWarningMembers, requests);
        }

    }

    /**
     * 选择已关联用户
     */
    private void showLockUserPopup() {
        // Dismisses any popup still showing, so only one is open at a time.
        if(popup!=null&&popup.isShowing()){
            popup.dismiss();
        }
        popup=new SinglePopup(SecurityWarningEditContactActivity.this, new SinglePopup.ITimeListener() {
            @Override
            public void onTempSelect(String bindId) {
                // A found bind sets authorizedId, the label, and the member's device id and
                // authorized id, then returns. A null id, a missing device or a missing bind falls
                // through and clears them all: authorizedId 0, device id empty, authorized id -1,
                // and the no-admin label.
                if (bindId != null) {
                    Device securityDevice = DeviceDao.getInstance().getDeviceById(security.getDeviceId());
                    if (securityDevice != null) {
                        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByBindId(bindId);
                        if(doorUserBind!=null){
                            authorizedId = doorUserBind.getAuthorizedId();
                            linkUserItem.setRightText(doorUserBind.getName());
                            warningMember.setDeviceId(securityDevice.getDeviceId());
                            warningMember.setAuthorizedId(doorUserBind.getAuthorizedId());
                            return;
                        }
                    }
                }
                authorizedId = 0;
                warningMember.setDeviceId("");
                warningMember.setAuthorizedId(-1);
                linkUserItem.setRightText(getString(R.string.no_admin));
            }
            @Override
            public void onCancle() {
            }

        });
        // Candidates are the bind ids of the security's device. The popup is shown only when that
        // device exists, and its preselected entry comes from authorizedId matched against the
        // device's ext address.
        List<String> bindIds = LockGuideHelper.getBindIds(this,security.getDeviceId());
        Device securityDevice = DeviceDao.getInstance().getDeviceById(security.getDeviceId());
        if(securityDevice!=null){
            popup.showView(this, getResources().getString(R.string.select_lock_user), bindIds, securityDevice, 1);
            DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(securityDevice.getExtAddr(), authorizedId);
            if(doorUserBind!=null){
                popup.setSelectText(doorUserBind.getName());
            }else{
                popup.setSelectText(getString(R.string.no_admin));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reads the picked contact and hands the cursor, moved to its first row, to
            // ContactPopup; only a RESULT_OK result is handled.
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                new ContactPopup(this, getResources().getString(R.string.select_phone_title), cursor,
                        new ContactPopup.OnResultListener() {

                            @Override
                            public void onResultContact(
                                    HashMap<String, String> contact) {
                                String contactPhone = contact.get("contactPhone");
                                String contactName = contact.get("contactName");
                                // A non-empty phone replaces the field and puts the caret at its
                                // end.
                                if (!StringUtil.isEmpty(contactPhone)) {
                                    contactEditText.setText(contactPhone);
                                    contactEditText.setSelection(contactPhone.length());
                                }
                                // The contact's name is filled in only when the name field is
                                // empty, so a name already typed is kept.
                                if (StringUtil.isEmpty(nameEditText.getText().toString()) && !StringUtil.isEmpty(contactName)) {
                                    nameEditText.setText(contactName);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void showPermissionGranted(String grantedPermission) {
        if (!StringUtil.isEmpty(grantedPermission)) {
            if (grantedPermission.equals(Manifest.permission.READ_CONTACTS)) {
                try {
                    // Uses request code 0. Exceptions such as ActivityNotFoundException, when no
                    // app handles ACTION_PICK, are printed and logged instead of ending the
                    // screen.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getInstance().logException(e);
                }
            }
        }
    }

    @Override
    public void showPermissionDenied(String deniedPermission, boolean permanentlyDenied) {
        // Shows the same toast whether or not the denial is permanent.
        ToastUtil.showToast(getResources().getString(R.string.security_warning_contact_no_permission));
    }
}
