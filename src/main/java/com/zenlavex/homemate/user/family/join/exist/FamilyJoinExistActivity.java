/*
 * Offers three ways to join an existing family: a search started after a network check, scanning a
 * QR code with CaptureActivity, or opening the search-by-admin screen. The activity is the View2
 * of a FamilyJoinExistPresenterImpl that it creates in onCreate and shuts down in onDestroy.
 * Search results come back through a FamilyCallback passed on each call, while QR lookups come
 * back through onFamilyFound or onSearchError. A progress dialog is opened before each request and
 * closed on every result, and closing the search dialog by hand stops the search.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinListActivity;
import com.zenlavex.homemate.user.family.join.SearchAdminFamilyListActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyJoinExistActivity extends BaseActivity implements View.OnClickListener, FamilyJoinExistContract.View2 {
    private LinearLayout wifiLayout;
    private LinearLayout scanLayout;
    private LinearLayout searchLayout;
    private TextView searchTipView;

    /**
     * Matched in onActivityResult to tell the scanner's result apart from other started
     * activities.
     */
    public static final int REQUEST_CODE_SCAN = 10001;

    private FamilyJoinExistPresenterImpl presenter;

    /**
     * Given to the progress dialog in searchFamily; when the user closes that dialog, the running
     * search is stopped. presenter is set in onCreate, before any dialog can be shown.
     */
    public CustomizecProgress.ProgressCloseCallBack closeCallBack = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            presenter.cancelSearch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_exist);

        initViews();
        presenter = new FamilyJoinExistPresenterImpl(this);
    }

    private void initViews() {
        wifiLayout = (LinearLayout) findViewById(R.id.join_family_wifi);
        scanLayout = (LinearLayout) findViewById(R.id.join_family_scan);
        searchLayout = (LinearLayout) findViewById(R.id.join_family_search);
        searchTipView = (TextView) findViewById(R.id.searchFamilyTextView);
        wifiLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        // Chooses the hint under the search entry. Outside a Chinese locale it depends on the
        // stored account. When only the email is valid, the phone tip is shown. When only the
        // phone is valid, the email tip is shown. With no account, the email tip is shown. When
        // both or neither are valid, the layout's text stays. In a Chinese locale it follows which
        // registration channel the app settings enable, and keeps the default when both or neither
        // are on or no settings are loaded.
        if (!LanguageUtil.isZhLocale()) {
            String userId = UserAccountStore.getCurrentUserId(mAppContext);
            Account account = AccountDao.getInstance().findByUserId(userId);
            if (account != null) {
                String phoneNumber = account.getPhone();
                String email = account.getEmail();
                if (!IdValidator.isValid(phoneNumber) && IdValidator.isValid(email)) {
                    String tip = getResources().getString(R.string.family_joinexist_search_phone_tip);
                    searchTipView.setText(tip);
                } else if (IdValidator.isValid(phoneNumber) && !IdValidator.isValid(email)) {
                    String tip = getResources().getString(R.string.family_joinexist_search_email_tip);
                    searchTipView.setText(tip);
                }
            } else {
                String tip = getResources().getString(R.string.family_joinexist_search_email_tip);
                searchTipView.setText(tip);
            }

        } else {
            if (ViHomeProApp.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable()
                        == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String tip = getResources().getString(R.string.family_joinexist_search_email_tip);
                    searchTipView.setText(tip);
                } else
                    if (
                            AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                        String tip = getResources().getString(R.string.family_joinexist_search_phone_tip);
                        searchTipView.setText(tip);
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this option checks the network; scanning and the admin search screen start
            // regardless.
            case R.id.join_family_wifi:
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showToast(getString(R.string.wifi_network_disconnection));
                    return;
                }
                searchFamily();
                break;
            case R.id.join_family_scan:
                Intent intent = new Intent(this, CaptureActivity.class);
                // Marks the scan as one for joining a family; the result comes back in
                // onActivityResult under REQUEST_CODE_SCAN.
                intent.putExtra("isQrJoinFamily", true);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.join_family_search:
                startActivity(new Intent(this, SearchAdminFamilyListActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // ValueListener callback that shows or hides the loading dialog.
        if (flag) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * 搜索家庭
     */
    public void searchFamily() {
        showProgressDialog(getString(R.string.searching_for_family), true, closeCallBack, true);
        // A new callback is made for each search and replaces any earlier one on the presenter's
        // shared search model; both outcomes first close the progress dialog.
        presenter.searchFamily(new FamilyCallback() {
            @Override
            public void onSuccess(List<Family> familyList) {
                cancelProgressDialog();
                // A null or empty list shows the not-found toast instead of opening the list
                // screen.
                if (familyList != null && familyList.size() > 0) {
                    Intent intent = new Intent(FamilyJoinExistActivity.this, FamilyJoinListActivity.class);
                    Bundle extras = new Bundle();
                    // Requires the model to return an ArrayList, since putSerializable needs a
                    // Serializable list; any other List type would throw ClassCastException here.
                    ArrayList<Family> families = (ArrayList<Family>) familyList;
                    extras.putSerializable("family_list_key", families);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getString(R.string.notfount_searching_family));
                }
            }

            @Override
            public void onFailure(int errorCode) {
                cancelProgressDialog();
                // A failure while the socket is disconnected is reported as a connection problem;
                // otherwise it is shown as no family found, whatever the error code.
                if (!SocketManager.getInstance().isServerConnected()) {
                    ToastUtil.showToast(getString(R.string.SOCKET_EXCEPTION));
                } else {
                    ToastUtil.showToast(getString(R.string.notfount_searching_family));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, or any result other than RESULT_OK, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                // The raw QR text is handed to the presenter, which extracts the family id from
                // it.
                String scanResult = data.getStringExtra("family_qr_result_key");
                String familyId = presenter.parseQrResult(scanResult);
                if (!IdValidator.isValid(familyId)) {
                    showDialogNow();
                    presenter.queryFamilyInfo(familyId);
                } else {
                    ToastUtil.showToast(getString(R.string.family_detail_qr_error));
                }
            }
        }
    }

    @Override
    public void onFamilyFound(Family family) {
        dismissDialog();
        if (family != null) {
            Intent intent = new Intent(this, FamilyCaptureResultActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("family_key", family);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            ToastUtil.showToast(getString(R.string.family_detail_qr_error));
        }
    }

    @Override
    public void onSearchError(int errCode) {
        dismissDialog();
        ToastUtil.showErrorCode(errCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running search and cancels any pending family query.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
