/*
 * Shows one family passed in the intent under family_key and adapts its controls to the user's
 * role: creator, admin or member. Taps open screens for renaming, the QR code, rooms, members and
 * the family location, or confirm a delete or exit, which the presenter carries out while a
 * progress dialog is shown. After a delete or exit, the user goes to the join screen when no
 * family remains, is logged in again into the first remaining family when the current one was
 * removed, or returns to the previous screen. It also keeps the family's server data loading
 * through ServerDataLoader and LoadDispatcher, and offers a popup to create, join or recover
 * families.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadDispatcher;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadStateTracker;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyListQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;
import com.zenlavex.homemate.user.avatar.AvatarContract;
import com.zenlavex.homemate.user.avatar.AvatarPresenterImpl;
import com.zenlavex.homemate.user.family.FamilyQrCodeActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.join.RecoveryFamilyActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ServerRegion;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.dialog.ImageDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for server loads, load targets, login results, picked images and
 * presenter callbacks. The registrations made in onCreate, loadFamilyData and switchToFamily are
 * removed in onDestroy or in the matching callback.
 */
public class NewFamilyDetailsActivity extends BaseActivity implements View.OnClickListener, LoadServerListener, LoadDispatcher.LoadTargetListener, LoginListener, AvatarContract.AvatarView, FamilyDetailsContract.View2 {

    /**
     * Families returned by the recovery query. It is filled only when that query reports at least
     * one family, and it is read when the third popup entry is tapped.
     */
    private List<Family> familyList;
    public static final int REQUEST_FAMILY_NAME = 10;
    private static final int CLICK_INTERVAL = 500;
    private long lastClickTime;

    // 2: creator, 0: admin, other: member
    private int userRole = -1;
    /**
     * The family shown. It is first read from the intent, then replaced in onResume by the
     * database record with the same id when one exists.
     */
    private Family family;
    private TextView authorityText;
    private TextView familyNameText;
    private SelectMenuPopup popupWindow;
    private NavigationBar navigationBar;
    private TextView positionText;
    private ImageView familyIcon;
    private LinearLayout familyNameLayout, familyIconLayout, qrCodeLayout, roomManagerLayout, memberAllLayout, positionLayout;
    private RelativeLayout memberLayout;
    private ImageView familyNameArrow, iconArrow, positionArrow;
    private LinearLayout deleteLayout;
    private Button deleteButton;

    /**
     * Re-created on each refreshFamilyInfo call. It carries the delete, exit and upload requests,
     * whose outcomes come back through the View2 callbacks.
     */
    private FamilyJoinExistPresenter presenter;
    /**
     * Created on the first icon tap and reused afterwards, so onActivityResult can forward picker
     * results only once that tap has happened.
     */
    private AvatarPresenterImpl photoPresenter;

    private LoginManager loginManager;
    private LoginParam loginParam;
    /**
     * Target of the last switchToFamily call. It becomes the current family only after the login
     * reports success.
     */
    private String familyIdToJoin;

    /**
     * The pending recovery-family query, kept so it can be stopped when a new one starts or when
     * the screen is destroyed.
     */
    private FamilyListQuery familyQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_new_info);
        family = (Family) getIntent().getSerializableExtra("family_key");
        Logger2.getCommLogger().logDebug(family);
        // Without a family there is nothing to show, so the screen closes before any listener is
        // registered.
        if (family == null) {
            finish();
            return;
        }
        // Registered before the first load so that onLoadTarget can trigger reloads; it is removed
        // in onDestroy.
        LoadDispatcher.getInstance(mAppContext).addListener(this);
        loadFamilyData();
        // initViews must run before refreshFamilyInfo and the visibility calls below, because they
        // all use the view fields it assigns.
        initViews();
        refreshFamilyInfo();
        if (isFamilyManager()) {
            positionArrow.setVisibility(View.VISIBLE);
        } else {
            positionArrow.setVisibility(View.GONE);
        }
        // The location row is hidden entirely when AppConfig reports that the network is not
        // ready.
        positionLayout.setVisibility(AppConfig.isNetworkReady() ? View.VISIBLE : View.GONE);
    }

    private boolean isFamilyManager() {
        return FamilyManager.isCurrentUserInFamily();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        familyNameText = (TextView) findViewById(R.id.info_family_name);
        familyNameArrow = (ImageView) findViewById(R.id.info_family_name_arrow);
        familyNameLayout = (LinearLayout) findViewById(R.id.info_family_name_layout);
        familyNameLayout.setOnClickListener(this);
        positionLayout = (LinearLayout) findViewById(R.id.ll_family_position);
        positionLayout.setOnClickListener(this);
        familyIcon = (ImageView) findViewById(R.id.info_family_icon);
        iconArrow = (ImageView) findViewById(R.id.iv_arrow_icon);
        familyIconLayout = (LinearLayout) findViewById(R.id.info_family_icon_layout);
        familyIconLayout.setOnClickListener(this);
        qrCodeLayout = (LinearLayout) findViewById(R.id.info_family_qrcode_layout);
        qrCodeLayout.setOnClickListener(this);
        roomManagerLayout = (LinearLayout) findViewById(R.id.room_manager_layout);
        roomManagerLayout.setOnClickListener(this);
        authorityText = (TextView) findViewById(R.id.info_family_authority);
        memberAllLayout = (LinearLayout) findViewById(R.id.info_member_all_layout);
        memberLayout = (RelativeLayout) findViewById(R.id.info_member_layout);
        memberLayout.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.info_family_delete);
        deleteLayout = (LinearLayout) findViewById(R.id.info_delete_layout);
        deleteButton.setOnClickListener(this);
        positionText = (TextView) findViewById(R.id.tv_family_position);
        positionArrow = (ImageView) findViewById(R.id.iv_family_position_arrow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (family != null) {
            // Re-reads the family by id on every resume so that edits made in other screens show
            // up here. If no record is found, the intent copy stays.
            Family databaseFamily = FamilyDao.getInstance().findById(family.getFamilyId());
            if (databaseFamily != null) {
                family = databaseFamily;
                String positionStr = family.getPosition();
                // The stored position is JSON parsed into HMAddress. The row shows the city and
                // district, each passed through IdValidator.normalize and joined by one space. An
                // empty position or a failed parse leaves the text as it was.
                if (!TextUtils.isEmpty(positionStr)) {
                    HMAddress addr = JsonParser2.getInstance().fromJson2(positionStr, HMAddress.class);
                    if (addr != null) {
                        String city = addr.getCity();
                        String district = addr.getDistrict();
                        StringBuffer str = new StringBuffer();
                        str.append(IdValidator.normalize(city)).append(" ").append(IdValidator.normalize(district));
                        positionText.setText(str.toString());
                    }

                }
            }
        }
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        showPopupMenu();
    }

    public void showPopupMenu() {
        // A new popup is built on every open, with two fixed entries at positions 0 and 1. A
        // third, recovery entry is appended later by queryRecoveryFamilies.
        popupWindow = new SelectMenuPopup(mAppContext);
        popupWindow.addAction(new SelectMenu(getString(R.string.create_new_family)));
        popupWindow.addAction(new SelectMenu(getString(R.string.join_exist_family)));
        popupWindow.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu menu, int position) {
                if (position == 0) {
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyAddActivity.class);
                    startActivity(intent);

                } else if (position == 1) {
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyJoinExistActivity.class);
                    startActivity(intent);
                } else {
                    // Any other position can only be the recovery entry, which exists only after a
                    // non-empty query result has stored familyList.
                    if (familyList != null && familyList.size() > 0) {
                        Intent intent = new Intent(NewFamilyDetailsActivity.this, RecoveryFamilyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("family_list_key", (ArrayList<Family>) familyList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        if (!popupWindow.isShowing()) {
            // The recovery query starts before the popup shows, so its entry appears once the
            // server answers.
            queryRecoveryFamilies();
        }
        popupWindow.show(navigationBar.getRightImageView());
    }

    public void refreshFamilyInfo() {
        presenter = new FamilyJoinExistPresenter(this);
        familyNameText.setText(family.getFamilyName());
        String loginId = UserAccountStore.getCurrentUserId(mAppContext);
        // Without a logged-in user id the role cannot be worked out, so the screen closes and the
        // icon is never loaded.
        if (IdValidator.isEmpty(loginId)) {
            Logger2.getUserLogger().logInfo("Userid is null");
            finish();
            return;
        }
        // Example: when the login id equals the creator, userRole is 2, the button reads delete
        // and a tap opens the delete dialog. A userType of 0 gives the admin layout with an exit
        // button. Any other value hides the name and icon arrows, the all-members row and room
        // management.
        if (loginId.equals(family.getCreator())) {
            userRole = 2;
        } else {
            userRole = family.getUserType();
        }
        if (userRole == 0 || userRole == 2) {
            familyNameArrow.setVisibility(View.VISIBLE);
            authorityText.setText(getResources().getString(R.string.lock_type_admin));
            memberAllLayout.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            roomManagerLayout.setVisibility(View.VISIBLE);
            if (userRole == 2) {
                deleteButton.setText(getResources().getString(R.string.family_delete));
            } else {
                deleteButton.setText(getResources().getString(R.string.family_exit));
            }
        } else {
            familyNameArrow.setVisibility(View.GONE);
            authorityText.setText(getResources().getString(R.string.family_member));
            memberAllLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteButton.setText(getResources().getString(R.string.family_exit));
            roomManagerLayout.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(family.getPic(), familyIcon, R.drawable.icon_house_big);
    }

    @Override
    public void onClick(View v) {
        Logger2.getCommLogger().logDebug(v);
        switch (v.getId()) {
            case R.id.info_family_icon_layout:
                // Acts only when FamilyManager.isCurrentUserInFamily holds. The picked image
                // returns through onActivityResult to the photo presenter, which then calls
                // onImageReady.
                if (FamilyManager.isCurrentUserInFamily()) {
                    if (photoPresenter == null) {
                        photoPresenter = new AvatarPresenterImpl();
                        photoPresenter.attach(this, this, null);
                    }
                    photoPresenter.showPicker();
                }
                break;
            case R.id.info_family_name_layout:
                if (FamilyManager.isCurrentUserInFamily()) {
                    Intent intent = new Intent(this, FamilyNameModifyActivity.class);
                    intent.putExtra("family_key", family);
                    // The new name comes back in onActivityResult under REQUEST_FAMILY_NAME.
                    startActivityForResult(intent, REQUEST_FAMILY_NAME);
                }
                break;
            case R.id.info_family_qrcode_layout:
                Intent intent1 = new Intent(this, FamilyQrCodeActivity.class);
                if (family != null) {
                    intent1.putExtra("family_key", family);
                }
                startActivity(intent1);
                break;
            case R.id.room_manager_layout:
                Intent intent2 = new Intent(this, RoomManagerActivity.class);
                if (family != null) {
                    intent2.putExtra("family_id_key", family.getFamilyId());
                }
                startActivity(intent2);
                break;
            case R.id.info_member_layout:
                String familyId = family.getFamilyId();
                if (IdValidator.isEmpty(familyId)) {
                    Logger2.getUserLogger().logError("FamilyID is Null ~");
                    return;
                }
                Intent intent = new Intent(this, FamilyMemberActivity.class);
                intent.putExtra("family_id_key", familyId);
                intent.putExtra("family_creator_id_key", family.getCreator());
                intent.putExtra("family_usertype", family.getUserType());
                startActivity(intent);
                break;
            case R.id.info_family_delete:
                // Uses the role set in refreshFamilyInfo: only the creator gets the delete dialog,
                // while admins and members get the exit dialog.
                if (userRole == 2) {
                    showDeleteFamilyDialog(family.getFamilyId());
                } else {
                    showExitFamilyDialog(family.getFamilyId());
                }
                break;
            case R.id.ll_family_position:
                if (isFamilyManager()) {
                    // the explanation dialog is shown only once per family
                    if (FamilyMobileCache.isMobileCached(this.familyId)) {
                        // The permission result arrives in onPermissionsChecked, which opens the
                        // map.
                        mHMPermissionRequester.requestLocationPermission();
                    } else {
                        showPositionDialog();
                    }
                }
                break;
        }
    }

    private void showPositionDialog() {
        ImageDialog dialog = ImageDialog.newInstance(null, R.drawable.pic_automation, getString(R.string.family_position_dialog_desc), getString(R.string.know));
        dialog.show(getFragmentManager(), null);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failing dismiss is caught so that the flag is still stored and the permission
                // request still runs.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Setting the flag makes later taps on the location row skip this dialog.
                FamilyMobileCache.setMobileCached(familyId);
                mHMPermissionRequester.requestLocationPermission();
            }
        });
    }

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport report, boolean fastClick) {
        super.onPermissionsChecked(report, fastClick);
        // Proceeds when at least one permission was granted.
        if (report != null && CollectionUtils.isNotEmpty(report.getGrantedPermissionResponses())) {
            Intent intent = new Intent();
            intent.putExtra("family", family);
            try {
                // The map screen is chosen by server region and loaded by class name. If the class
                // cannot be found, the exception is printed and no screen opens.
                if (ServerRegion.isChinaServer(this)) {
                    ActivityStackManager.startActivityWithIntent(this,
                            Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity"), intent);
                } else {
                    ActivityStackManager.startActivityWithIntent(this,
                            Class.forName("com.zenlavex.homemate.user.family.location.OverseaFamilyMapActivity"), intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onImageReady(Bitmap image, File avatar) {
        // Hands the picked file to uploadFamilyPic together with the shown family's id.
        if (family != null) {
            uploadFamilyPic(avatar, family.getFamilyId());
        } else {
            Logger2.getCommLogger().logError("detailsFamily is null.");
        }
    }

    @Override
    public void onImageError() {

    }


    public void showDeleteFamilyDialog(final String familyId) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_delete_tips), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Shows the progress dialog before the request. onFamilyOperated,
                // onFamilyOperateFailed or onOperateError hides it again.
                dialog.dismiss();
                onFlagChanged(true);
                presenter.deleteFamily(familyId);
            }
        });
    }

    /**
     * Follows the same flow as the delete dialog, but asks the presenter to exit the family
     * instead.
     */
    public void showExitFamilyDialog(final String familyId) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_leave_tips), ButtonTextStyle.EXIT_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onFlagChanged(true);
                presenter.exitFamily(familyId);
            }
        });
    }

    @Override
    public void onFamilyOperated(int type) {
        // Type 1 is reported as a delete and type 2 as a leave. Other types show no message but
        // still take the navigation below.
        if (type == 1) {
            onMessage(getString(R.string.family_delete_success));
        } else if (type == 2) {
            onMessage(getString(R.string.family_leave_success));
        }
        // Reloads the user's families from the database to decide where to go next.
        List<Family> familyList = FamilyDao.getInstance().listByUserId(UserAccountStore.getCurrentUserId(mContext));
        // With no families left, the current family id is cleared, every other activity is popped,
        // and the join screen opens with this class name as its source.
        if (familyList == null || familyList.size() == 0) {
            onFlagChanged(false);
            FamilyManager.setCurrentFamilyId("");
            ActivityStackManager.getInstance().popOtherActivities(this);
            Intent intent = new Intent(this, FamilyJoinActivity.class);
            intent.putExtra("toMainSource", getClass().getName());
            startActivity(intent);
            finish();
        } else {
            // If the removed family was the current one, the first remaining family becomes
            // current through a new login, and the progress dialog stays up until onResult.
            // Otherwise the progress dialog is hidden and the screen closes.
            if (family.getFamilyId().equals(FamilyManager.getCurrentFamilyId()) && familyList.get(0) != null) {
                switchToFamily(familyList.get(0).getFamilyId());
            } else {
                onFlagChanged(false);
                finish();
            }
        }
    }

    public void switchToFamily(String familyId) {
        // Logs in again with the last account name and its stored MD5 password, an empty
        // third-party source, and familyId set to the target. The outcome arrives in onResult.
        familyIdToJoin = familyId;
        loginManager = LoginManager.getInstance(mContext);
        String account = UserAccountStore.getLastLoginUserName(mContext);
        String password = UserAccountStore.getMd5Password(mContext, account);
        String trdSource = "";
        loginParam = LoginParam.getLoginServerParam(account, password, trdSource);
        loginParam.familyId = familyId;
        loginManager.addLoginListener(this);
        loginManager.login(loginParam);
    }

    @Override
    public void onFamilyOperateFailed(int type) {
        // Hides the progress dialog first. Types 1 and 2 map to the delete and leave failure
        // messages, as in onFamilyOperated.
        onFlagChanged(false);
        if (type == 1) {
            onMessage(getString(R.string.family_delete_failure));
        } else if (type == 2) {
            onMessage(getString(R.string.family_leave_failure));
        }
    }

    @Override
    public void onFamilyPicChanged(String picUrl) {
        onFlagChanged(false);
        loadFamilyPic(picUrl);
        // Writes the new URL to the database so that the record reloaded in onResume carries it.
        FamilyDao.getInstance().updatePic(picUrl, family.getFamilyId());
    }

    @Override
    public void onOperateError(int errorCode) {
        onFlagChanged(false);
        ToastUtil.showErrorCode(errorCode);
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // Passing true shows the loading dialog at once, and passing false dismisses it.
        if (flag) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onMessage(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including a cancelled name edit.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo picker request codes
                case 18:
                case 17:
                case 19:
                    if (photoPresenter != null) {
                        photoPresenter.onActivityResult(requestCode, resultCode, data);
                    } else {
                        Logger2.getCommLogger().logError("mSelectPhotoPresenter is null");
                    }
                    break;
                case REQUEST_FAMILY_NAME: {
                    // An empty nickname leaves the name unchanged. Otherwise only the in-memory
                    // family and the label are updated here.
                    String familyNickName = data.getStringExtra("modify_nick");
                    if (!IdValidator.isEmpty(familyNickName)) {
                        if (family != null) {
                            family.setFamilyName(familyNickName);
                        }
                        familyNameText.setText(familyNickName);
                    }
                    break;
                }
            }
        }
    }

    private void uploadFamilyPic(File file, String familyId) {
        // Without a connection it only shows a toast and returns, before any progress dialog
        // appears.
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showToastType(R.string.network_canot_work, Toast.LENGTH_SHORT);
            return;
        }
        if (file != null && !IdValidator.isEmpty(familyId)) {
            // Shows a progress dialog with the picture-changing text; onFamilyPicChanged or
            // onOperateError dismisses it.
            showDialog(null, getString(R.string.user_pic_changing));
            presenter.uploadPic(familyId, file);
        } else {
            // A missing file or an empty id is reported as a modify failure.
            onFlagChanged(false);
            onMessage(getResources().getString(R.string.family_modify_fail));
        }

    }

    private void loadFamilyPic(String url) {
        ImageLoader.getInstance().displayImage(url, familyIcon, R.drawable.icon_house_big);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the screen's registrations: the family id in LoadStateTracker, the presenter, the
        // pending recovery query and both load listeners.
        if (family != null) {
            LoadStateTracker.getInstance().removeFamilyId(family.getFamilyId());
        }
        if (presenter != null) {
            presenter.onDestroyView();
        }
        BaseRequest.stopRequests(familyQuery);
        unregisterLoadListener();
        LoadDispatcher.getInstance(mAppContext).removeListener(this);
    }

    @Override
    public void onLoadServerFinish(String familyId, List<String> hmUserIds, int result) {
        // Each loadFamilyData call registers this listener again, so it is dropped once a load
        // finishes.
        unregisterLoadListener();
    }

    @Override
    public void onLoadTarget(LoadTarget target) {
        // Only load targets of type 0 for the displayed family trigger a reload.
        if (target != null && target.loadType == 0) {
            if (family != null && family.getFamilyId().equals(target.familyId)) {
                loadFamilyData();
            }
        }
    }

    private void loadFamilyData() {
        // Registers for the finish callback, then starts a server load for the current user and
        // this family.
        ServerDataLoader loader = ServerDataLoader.getInstance(mAppContext);
        loader.addListener(this);
        LoadParam loadParam = LoadParam.getLoadServerParam(mContext, UserAccountStore.getCurrentUserId(mAppContext), family.getFamilyId());
        loader.startLoad(loadParam);
    }

    public void unregisterLoadListener() {
        ServerDataLoader.getInstance(mAppContext).removeListener(this);
    }

    @Override
    public void onResult(int result) {
        // loginManager is set only by switchToFamily, so login results that arrive before a switch
        // are ignored.
        if (loginManager != null) {
            // Removed first so that later login results no longer reach this screen.
            loginManager.removeLoginListener(this);
            // Result 0 means success: the target family becomes current, the home view receives a
            // HomeViewRefreshEvent with value 2, and MainActivity opens. Any other result closes
            // the screen without switching.
            if (result == 0) {
                if (!IdValidator.isEmpty(familyIdToJoin)) {
                    FamilyManager.setCurrentFamilyId(familyIdToJoin);
                }

                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                gotoMainActivity();
            } else {
                closeWithoutSwitch();
            }
        }
    }

    public void gotoMainActivity() {
        onFlagChanged(false);
        // Pops every other activity, then opens MainActivity with is_switch_family set to true.
        ActivityStackManager.getInstance().popOtherActivities(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    public void closeWithoutSwitch() {
        onFlagChanged(false);
        finish();
    }

    private void queryRecoveryFamilies() {
        // Stops any earlier query before the field is replaced; onDestroy stops the latest one.
        BaseRequest.stopRequests(familyQuery);
        familyQuery = new FamilyListQuery() {
            @Override
            public void onFamilyQueryResult(BaseEvent baseEvent) {
            }

            @Override
            public void onSpecialResult(BaseEvent baseEvent) {
                stopProcessResult();
                // Only onSpecialResult acts on the answer. The event is cast to QueryFamilyEvent,
                // and a non-empty list is stored and adds the recovery entry as the popup's third
                // item.
                if (baseEvent != null) {
                    QueryFamilyEvent queryFamilyEvent = (QueryFamilyEvent) baseEvent;
                    List<Family> families = queryFamilyEvent.getFamilyList();
                    if (families != null && families.size() > 0) {
                        familyList = families;
                        Logger2.getFamilyLogger().logInfo("\u5b58\u5728\u5df2\u5220\u9664\u7684\u6709\u8bbe\u5907\u4e14\u65e0\u5e10\u53f7\u7ed1\u5b9a\u7684\u5bb6\u5ead");
                        popupWindow.addAction(new SelectMenu(getString(R.string.recovery_family)));
                        popupWindow.notifyData();
                    } else {
                        Logger2.getFamilyLogger().logInfo("\u6ca1\u6709\u5df2\u5220\u9664\u7684\u6709\u8bbe\u5907\u4e14\u65e0\u5e10\u53f7\u7ed1\u5b9a\u7684\u5bb6\u5ead");
                    }
                }
            }
        };
        familyQuery.queryFamilies(UserAccountStore.getCurrentUserId(mAppContext), 1);
    }

}
