/*
 * Screen for inviting someone into a family by a phone number or email, either typed or picked
 * from contacts. The user picks an admin role (inviteType 0) or a member role (inviteType 1). For
 * a member, room, device and scene selections come back from three authority screens under request
 * codes 100, 101 and 102 and are kept in roomList, deviceList and sceneList. The send button is
 * enabled while the input reports a valid value through onRightful and disabled through
 * onUnlawful. Sending goes through WeChatInvitePresenter, whose callbacks show toasts or dialogs,
 * and an unregistered target may be offered a WeChat share instead.
 */
package com.zenlavex.homemate.user.family.invite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.permission.ContactPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.ContactEmailPopup;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 邀请邮箱或手机号码,邀请短信与邮件
 */
public class FamilyInviteActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,InviteContract.InviteView,EditTextWithCompound.OnInputListener{

    //选择联系人
    private static final int REQUEST_CONTACT = 1;
    /**
     * Required: onCreate closes the screen when this extra is empty.
     */
    private String familyId = null;
    /**
     * Compared with the current user id to decide whether the permission section is shown.
     */
    private String familyCreatorId = null;
    //邀请对象
    private String inviteTarget;
    /**
     * 0 means an admin invite and 1 a member invite. It starts at 1 to match the member drawable
     * set in initViews and changes only in onCheckedChanged.
     */
    private int inviteType = 1;
    private EditTextWithCompound accountInput;
    private LinearLayout authoritySetLayout;
    private LinearLayout authoritySettingLayout;
    private LinearLayout adminSelectLayout;
    private LinearLayout memberSelectLayout;
    private CheckBox adminCheckBox;
    private CheckBox memberCheckBox;
    private TextView inviteTipsText;
    private PermissionListener permissionListener;
    private WeChatInvitePresenter presenter;
    private View contactImageView;
    private TextView sendInviteText;
    private LinearLayout roomAuthorityLayout;
    private LinearLayout deviceAuthorityLayout;
    private LinearLayout sceneAuthorityLayout;
    /**
     * Null until the room screen returns a selection; passed as it is, possibly null, to
     * inviteFamilyWithItems.
     */
    private List<Room> roomList = null;
    private List<Device> deviceList = null;
    /**
     * Filled with every scene in initPresenters and again whenever member is chosen; cleared when
     * admin is chosen.
     */
    private List<Scene> sceneList = null;
    /**
     * Taken from the starting intent and forwarded unchanged with every invite request.
     */
    private DoorUserBind doorUserBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_invite);
        familyId = getIntent().getStringExtra("family_id_key");
        familyCreatorId = getIntent().getStringExtra("family_creator_id_key");
        doorUserBind= (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        // Views and presenter are set up before the familyId check, so registerWeChat has already
        // run when the screen closes early; onDestroy undoes it.
        initViews();
        initPresenters();

        if (StringUtil.isEmpty(familyId)) {
            Logger2.getLongLogger().logError("FamilyInviteActivity FamilyId is Null!");
            finish();
        }
    }

    private void initViews() {

        accountInput = (EditTextWithCompound) findViewById(R.id.accountEditText);
        accountInput.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        accountInput.setType(3);
        accountInput.setOnInputListener(this);
        accountInput.setNeedRestrict(false);

        authoritySetLayout = (LinearLayout) findViewById(R.id.authority_set_layout);
        authoritySettingLayout = (LinearLayout) findViewById(R.id.authroity_setting_layout);
        adminSelectLayout = (LinearLayout) findViewById(R.id.admin_select_layout);
        memberSelectLayout = (LinearLayout) findViewById(R.id.member_select_layout);
        adminSelectLayout.setOnClickListener(this);
        memberSelectLayout.setOnClickListener(this);
        adminCheckBox = (CheckBox) findViewById(R.id.admin_select_checkbox);
        memberCheckBox = (CheckBox) findViewById(R.id.member_select_checkbox);
        adminCheckBox.setOnClickListener(this);
        memberCheckBox.setOnClickListener(this);
        adminCheckBox.setOnCheckedChangeListener(this);
        memberCheckBox.setOnCheckedChangeListener(this);
        // The first drawing shows member selected, matching the default inviteType of 1.
        updateCheckBoxDrawables(false);
        //权限
        roomAuthorityLayout = (LinearLayout) findViewById(R.id.room_authority_layout);
        deviceAuthorityLayout = (LinearLayout) findViewById(R.id.device_authority_layout);
        sceneAuthorityLayout = (LinearLayout) findViewById(R.id.scene_authority_layout);
        roomAuthorityLayout.setOnClickListener(this);
        deviceAuthorityLayout.setOnClickListener(this);
        sceneAuthorityLayout.setOnClickListener(this);

        // Scene permissions are offered only when the scene_default tab exists.
        if(NaviTabUtil.hasTab("scene_default")){
            sceneAuthorityLayout.setVisibility(View.VISIBLE);
        }else{
            sceneAuthorityLayout.setVisibility(View.GONE);
        }

        sendInviteText = (TextView) findViewById(R.id.send_invite_text);
        inviteTipsText = (TextView) findViewById(R.id.inviteTipsTextView);
        // 默认情况下验证不通过，无法点击发送按钮，灰色显示
        sendInviteText.setEnabled(false);
        sendInviteText.setTextColor(getResources().getColor(R.color.gray));
        sendInviteText.setOnClickListener(this);
        contactImageView = findViewById(R.id.contactImageView);
        contactImageView.setOnClickListener(this);

        String userId = UserAccountStore.getCurrentUserId(mContext);
        // Both branches make authoritySettingLayout visible; only authoritySetLayout depends on
        // whether the current user created the family.
        if (!StringUtil.isEmpty(familyCreatorId)&&familyCreatorId.equals(userId)){
            authoritySettingLayout.setVisibility(View.VISIBLE);
            setAuthoritySettingVisible(true);
        }else{
            authoritySettingLayout.setVisibility(View.VISIBLE);
            setAuthoritySettingVisible(false);
        }

        // Outside a Chinese locale, the hint follows the inviter's own account. Phone only gives a
        // phone hint. Email only gives an email hint and hides the contact picker. Having both or
        // neither keeps the layout defaults, and having no account falls back to email.
        if (!DeviceUtils3.isZhLocale()) {
            Account account = AccountDao.getInstance().findByUserId(UserAccountStore.getCurrentUserId(mAppContext));
            if (account != null) {
                String phone = account.getPhone();
                String email = account.getEmail();
                if (!StringUtil.isEmpty(phone) && StringUtil.isEmpty(email)) {
                    String hint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_phone));
                    accountInput.setHint(hint);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_phone_tips));
                } else if (StringUtil.isEmpty(phone) && !StringUtil.isEmpty(email)) {
                        String hint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_email));
                        // For these two sources the hint is the bare email label, without the
                        // common_enter format.
                        if (AppConstants.SOURCE.equals("OEM_Mumbi") || AppConstants.SOURCE.equals("YDHome2")) {
                            hint = mContext.getResources().getString(R.string.user_email);
                        }
                    accountInput.setHint(hint);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_email_tips));
                    contactImageView.setVisibility(View.GONE);
                }
            } else {
                String hint =  String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_email));
                if (AppConstants.SOURCE.equals("OEM_Mumbi") || AppConstants.SOURCE.equals("YDHome2")) {
                    hint = mContext.getResources().getString(R.string.user_email);
                }
                accountInput.setHint(hint);
                inviteTipsText.setText(getResources().getString(R.string.family_invite_email_tips));
                contactImageView.setVisibility(View.GONE);
            }
        } else {
            // In a Chinese locale the register settings decide. Email only gives the email hint
            // and hides the picker, SMS only gives the phone hint, and other combinations or
            // missing settings keep the layout defaults.
            if (ViHomeProApp.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String hint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_email));
                    if (AppConstants.SOURCE.equals("OEM_Mumbi") || AppConstants.SOURCE.equals("YDHome2")) {
                        hint = mContext.getResources().getString(R.string.user_email);
                    }
                    accountInput.setHint(hint);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_email_tips));
                    contactImageView.setVisibility(View.GONE);
                } else if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                    String hint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_phone));
                    accountInput.setHint(hint);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_phone_tips));
                }
            }
        }
    }

    private void updateCheckBoxDrawables(boolean isAdmin) {
        // The selected box gets the check drawable tinted with the theme color, and the other box
        // gets the plain unchecked drawable.
        Drawable checkItemCheck = ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.checkitemcheck));
        Drawable checkItemUncheck = mContext.getResources().getDrawable(R.drawable.checkitemuncheck);
        if(isAdmin) {
            adminCheckBox.setButtonDrawable(checkItemCheck);
            memberCheckBox.setButtonDrawable(checkItemUncheck);
        } else {
            adminCheckBox.setButtonDrawable(checkItemUncheck);
            memberCheckBox.setButtonDrawable(checkItemCheck);
        }
    }

    private void initPresenters() {
        // Passed to Dexter when the contact icon is tapped.
        permissionListener = new ContactPermissionListener(this,"","");
        presenter = new WeChatInvitePresenter(this);
        // Registered here and unregistered in onDestroy.
        presenter.registerWeChat();
        // Member is the starting role, so the invite starts with every scene selected.
        sceneList = SceneUtil.getAllScenes();
    }

    @Override
    public void onClearText(EditTextWithCompound editText) {

    }

    @Override
    public void onClick(View view) {
        // A checkbox and its surrounding layout are handled alike. setChecked fires
        // onCheckedChanged, which updates inviteType and the selection lists.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.contactImageView://获取联系方式
                Dexter.withActivity(this).withPermission("android.permission.READ_CONTACTS").withListener(permissionListener).withErrorListener(new PermissionErrorListener()).check();
                break;
            case R.id.admin_select_checkbox:
            case R.id.admin_select_layout:
                adminCheckBox.setChecked(true);
                memberCheckBox.setChecked(false);
                updateCheckBoxDrawables(true);
                break;
            case R.id.member_select_checkbox:
            case R.id.member_select_layout:
                memberCheckBox.setChecked(true);
                adminCheckBox.setChecked(false);
                updateCheckBoxDrawables(false);
                break;
            case R.id.room_authority_layout:
                // All three authority screens get the family id and type extra 1; the current room
                // selection goes along as a list of room ids, skipping null rooms.
                Intent roomIntent = new Intent(this,RoomAuthoritySettingActivity.class);
                roomIntent.putExtra("family_id_key",familyId);
                roomIntent.putExtra("room_authroity_select_type_type",1);
                if (roomList != null&&roomList.size()>0){
                    ArrayList<String> roomIds = new ArrayList<>();
                    for (Room room:roomList) {
                        if(room!=null){
                            roomIds.add(room.getRoomId());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family_authroity_room_list_key",roomIds);
                    roomIntent.putExtras(bundle);
                }
                startActivityForResult(roomIntent,100);
                break;
            case R.id.scene_authority_layout:
                Intent sceneIntent = new Intent(this,SceneAuthoritySettingActivity.class);
                sceneIntent.putExtra("family_id_key",familyId);
                sceneIntent.putExtra("room_authroity_select_type_type",1);
                Bundle sceneBundle = new Bundle();
                // The scene list goes into the bundle only when it is non-empty, but the bundle is
                // attached either way.
                if (sceneList!= null&&sceneList.size()>0){
                    sceneBundle.putSerializable("family_authroity_scene_list_key", (ArrayList<Scene>) sceneList);
                }
                sceneIntent.putExtras(sceneBundle);
                startActivityForResult(sceneIntent,102);
                break;
            case R.id.device_authority_layout:
                Intent deviceIntent = new Intent(this,DeviceAuthoritySettingActivity.class);
                deviceIntent.putExtra("family_id_key",familyId);
                deviceIntent.putExtra("room_authroity_select_type_type",1);
                Bundle deviceBundle = new Bundle();
                // The device screen receives the selected room ids, skipping empty ids, together
                // with the current device selection.
                if (roomList !=null&&roomList.size()>0){
                    ArrayList<String> list = new ArrayList<>();
                    for (Room room:roomList) {
                        if(room!=null&&!StringUtil.isEmpty(room.getRoomId())){
                            list.add(room.getRoomId());
                        }
                    }
                    deviceBundle.putSerializable("family_authroity_room_list_key",list);
                }
                if (deviceList!=null&&deviceList.size()>0){
                    deviceBundle.putSerializable("family_authroity_device_list_key", (ArrayList<Device>) deviceList);
                }
                deviceIntent.putExtras(deviceBundle);
                startActivityForResult(deviceIntent,101);
                break;
            case R.id.send_invite_text:
                // Without a network connection nothing is sent and no progress dialog is shown.
                if (!NetworkUtil.isNetworkConnected(mAppContext)){
                    ToastUtil.showToastType(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                inviteTarget = accountInput.getText().toString();
                // The progress dialog stays until a presenter callback calls onFlagChanged(false).
                showDialog(null, getString(R.string.family_invite_sending));
                String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
                // Admin invites carry no item lists. Member invites carry the room, device and
                // scene lists, any of which may be null.
                if (inviteType == 0){
                    presenter.inviteFamily(userId,inviteTarget,familyId,inviteType,doorUserBind);
                }else if (inviteType == 1){
                    presenter.inviteFamilyWithItems(userId,inviteTarget,familyId,inviteType,roomList,deviceList,sceneList,doorUserBind);
                }
                break;
            default:break;

        }
    }

    public void setAuthoritySettingVisible(boolean isVisible){
        if (isVisible){
            authoritySetLayout.setVisibility(View.VISIBLE);
        }else{
            authoritySetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
            case R.id.admin_select_checkbox:
                if(isChecked){
                    // Choosing admin hides the permission picker and drops every selection, so a
                    // later switch to member starts again with all scenes and no rooms or devices.
                    authoritySettingLayout.setVisibility(View.GONE);
                    inviteType = 0;
                    roomList = null;
                    deviceList = null;
                    sceneList = null;
                }
                break;
            case R.id.member_select_checkbox:
                if (isChecked){
                    authoritySettingLayout.setVisibility(View.VISIBLE);
                    inviteType = 1;
                    // Scenes reset to all; rooms and devices stay as they were, which is null
                    // after a switch from admin.
                    sceneList = SceneUtil.getAllScenes();
                }
                break;
            default:
                break;
            }
    }

    /**
     * 处理联系人列表
     * @param contactCursor
     */
    private void handleContactCursor(Cursor contactCursor) {
        try {
            // The popup is built with the cursor. Its callback puts a picked value into the input
            // and moves the caret to the end. Otherwise it clears the input and shows a toast:
            // result 1 as a phone format error, 2 as an email format error.
            ContactEmailPopup contactDialog = new ContactEmailPopup(this, getResources().getString(R.string.select_photo_dialog_title), contactCursor, new ContactEmailPopup.OnResultListener() {
                @Override
                public void onResultContact(String emailOrAddress, int result) {
                    if (!StringUtil.isEmpty(emailOrAddress)) {
                        accountInput.setText(emailOrAddress);
                        accountInput.setSelection(emailOrAddress.length());
                    } else {
                        accountInput.setText("");
                        if (result == 1) {
                            ToastUtil.showToast(getResources().getString(R.string.phone_format_error));
                        } else if (result == 2) {
                            ToastUtil.showToast(getResources().getString(R.string.email_format_error));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Any failure while building the popup is shown as missing contact permission.
            ToastUtil.showToastResId(R.string.security_warning_contact_no_permission);
        }
    }

    /**
     * 邮箱/手机号码输入合法时启用发送按钮
     * @param inputView
     */
    @Override
    public void onRightful(EditTextWithCompound inputView) {
        sendInviteText.setEnabled(true);
        // fontColor comes from the base class; when it is empty the enabled button turns green.
        if (!TextUtils.isEmpty(fontColor)) {
            sendInviteText.setTextColor(Color.parseColor(fontColor));
        } else {
            sendInviteText.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void onUnlawful(EditTextWithCompound inputView) {
        sendInviteText.setEnabled(false);
        sendInviteText.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onInviteSucceeded(String userName, String nickname) {
        onFlagChanged(false);
        // Shows nickname(userName) when a nickname exists, for example Tom(tom01), and otherwise
        // just userName; spaces on both sides pad it inside the message.
        String nickAndName = userName;
        if (!StringUtil.isEmpty(nickname)) {
            nickAndName = nickname + "(" + userName +")";
        } else {
            nickAndName = userName;
        }
        String message = getString(R.string.family_invite_send, " " + nickAndName + " ");
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleBtnDialog(message, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                final FamilyInviteActivity  context= FamilyInviteActivity.this;
                // Closing the success dialog returns RESULT_OK to the caller and ends the screen.
                context.setResult(RESULT_OK);
                context.finish();
            }
        });
    }

    @Override
    public void onInviteFailed(int result) {
        onFlagChanged(false);
        // Each known code maps to its own message; only 31 can lead to a share dialog.
        if (result == 10322) {
            onMessage(getString(R.string.TIMEOUT));
        } else if (result == 1) {
            onMessage(getString(R.string.family_invite_fail_new));
        } else if (result == 37) {
            onMessage(getString(R.string.family_invite_no_device));
        } else if (result == 31) {
            // The second button of this dialog shows progress again and calls shareInviteByWeChat
            // with the typed target.
            if (isOverseasVersion && StringUtil.isEmail(inviteTarget)) {//海外版本并且输入的是邮箱
                final CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.showTwoBtnCustomDialog(getString(R.string.family_invite_unregister_content), getString(R.string.family_invite_by_email), new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        onFlagChanged(true);
                        presenter.shareInviteByWeChat(inviteTarget);
                    }
                }});
            } else if (presenter.isWeChatInstalled() && !StringUtil.isEmail(inviteTarget)) {//如果安装了微信并且不是邮箱,能够通过微信分享
                final CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.showTwoBtnCustomDialog(getString(R.string.family_invite_try_weixin), getString(R.string.family_invite_from_weixin), new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        String title = getResources().getString(R.string.family_invite_weixin_title);
                        // The second button shares a web page with the WeChat title string and the
                        // share logo bitmap.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                        presenter.shareWebpageToWeChat(title, bitmap);
                    }
                }});
            } else {//不能够通过微信分享
                // With no share option, a single-button dialog only explains that the target is
                // unregistered.
                CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.showSingleBtnDialog(getString(R.string.family_invite_unregister_content));
            }
        } else if (result == 32) {
            onMessage(getString(R.string.family_invite_yourself));
        } else if (result == 33) {
            onMessage(getString(R.string.family_invite_exist));
        } else if (result == 34) {
            onMessage(getString(R.string.family_invite_forbid));
        } else {//校验错误码
            // Codes that ToastUtil recognizes are shown by it; any other code gets the generic
            // failure text.
            if (!ToastUtil.showToastIfCodeValid(result)) {
                onMessage(getString(R.string.family_invite_fail_new));
            }
        }
    }

    @Override
    public void onShareSucceeded(String shareContent) {
        // Closes the progress dialog shown before the share and confirms with a toast.
        onFlagChanged(false);
        onMessage(getString(R.string.email_send_success));
    }

    @Override
    public void onShareFailed(int result) {
        onFlagChanged(false);
        ToastUtil.showErrorCode(result);
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // true shows the progress dialog and false dismisses it; every result callback here passes
        // false.
        if (flag)
            showDialogNow();
        else
            dismissDialog();
    }

    @Override
    public void onMessage(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    protected void onDestroy() {
        // Unregisters WeChat and cancels any pending invite before the base class is torn down.
        if (presenter != null){
            presenter.unregisterWeChat();
            presenter.cancelInviteRequest();
        }

        super.onDestroy();
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        try {
            @SuppressWarnings("deprecation")
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactIntent, REQUEST_CONTACT);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger2.getCommDebugLogger().logException(exception);
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        // A denied permission, permanent or not, only shows a toast.
        ToastUtil.showToastResId(R.string.security_warning_contact_no_permission);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen leaves every selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            Serializable serializable = data.getSerializableExtra("family_authroity_room_list_key");
            // A missing extra is logged and the previous room selection is kept; devices and
            // scenes below follow the same rule.
            if (serializable == null) {
                Logger2.getLongLogger().logInfo("FamilyInviteActivity serializable is null");
                return;
            }
            roomList = (List<Room>) serializable;
        } else if (requestCode == 101) {
            Serializable serializable = data.getSerializableExtra("family_authroity_device_list_key");
            if (serializable == null) {
                Logger2.getLongLogger().logInfo("FamilyInviteActivity Device is null");
                return;
            }
            deviceList = (List<Device>) serializable;
        } else if (requestCode == 102) {
            Serializable serializable = data.getSerializableExtra("family_authroity_scene_list_key");
            if (serializable == null) {
                Logger2.getLongLogger().logInfo("FamilyInviteActivity Scene is null");
                return;
            }
            sceneList = (List<Scene>) serializable;
        } else {
            Uri uri = data.getData();
            Cursor contactCursor = null;
            try {
                // managedQuery ties the cursor to this activity, and it is closed here by hand
                // only below Ice Cream Sandwich. The popup receives the cursor only when it has a
                // first row.
                contactCursor = managedQuery(uri, null, null, null, null);
                if (contactCursor != null) {
                    if (contactCursor.moveToFirst()) {
                        handleContactCursor(contactCursor);
                    }
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    contactCursor.close();
                }
            } catch (Exception exception) {
                // Any query or popup error is logged, and the input is left as it was.
                exception.printStackTrace();
                Logger2.getCommDebugLogger().logException(exception);
            }
        }
    }
}
