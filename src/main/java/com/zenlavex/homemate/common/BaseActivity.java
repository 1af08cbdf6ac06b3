package com.zenlavex.homemate.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.common.permission.LocationPermissionHelper;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.smarthome.gynoid.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: the account (user, family) and font colour read at creation, the
 * progress dialogs, the title-bar and permission callbacks, and the table-reload events
 * (ViewEvent) that reach onRefresh while the screen lives.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
        ProgressDialogFragment.OnCancelClickListener, LocationPermissionHelper.PermissionListener {
    /**
     * Delay of showDialog; work that ends sooner never shows the dialog.
     */
    private static final long DIALOG_DELAY = 1000;

    protected Context mAppContext;
    protected Context mContext;
    protected String userId;
    protected String userName;
    protected String familyId;
    /**
     * Button text colour of the app setting, empty when the setting has none.
     */
    protected String fontColor;
    /**
     * The app runs outside the Chinese locale (the overseas version), read at creation.
     */
    protected boolean isOverseasVersion;
    /**
     * Asks for the location permissions; the answer comes to onPermissionsChecked.
     */
    protected LocationPermissionHelper mHMPermissionRequester;

    private boolean destroyed;
    private boolean visible;
    private ProgressDialogFragment progressDialog;
    /**
     * True once the current progress dialog has been handed to the fragment manager.
     */
    private boolean progressShown;
    private CustomizecProgress customizecProgress;
    private final Handler dialogHandler = new Handler(Looper.getMainLooper());
    private final Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            showProgressNow();
        }
    };
    /**
     * A separate subscriber, so subclasses may register themselves with registerEvent.
     */
    private final ViewEventReceiver viewEventReceiver = new ViewEventReceiver(this);

    /**
     * Hands each ViewEvent to the screen's onRefresh. Public, so that EventBus may call it.
     */
    public static class ViewEventReceiver {
        private final BaseActivity activity;

        ViewEventReceiver(BaseActivity activity) {
            this.activity = activity;
        }

        public void onEventMainThread(ViewEvent event) {
            if (!activity.isFinishingOrDestroyed()) {
                activity.onRefresh(event);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAppContext = getApplicationContext();
        userId = UserAccountStore.getCurrentUserId(mAppContext);
        userName = UserAccountStore.getLastLoginUserName(mAppContext);
        familyId = FamilyManager.getCurrentFamilyId();
        fontColor = AppSettingUtil.getFontColor();
        isOverseasVersion = !DeviceUtils3.isZhLocale();
        if (userDefaultStatusBar()) {
            StatusBarHelper.setDefaultStatusBarColor(this);
        }
        EventBus.getDefault().register(viewEventReceiver);
        mHMPermissionRequester = new LocationPermissionHelper(this);
        mHMPermissionRequester.setPermissionListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHMPermissionRequester.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The answer to mHMPermissionRequester's request.
     *
     * @param report            null when the user had denied for good before
     * @param permanentlyDenied the user had denied and chosen not to be asked again
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean permanentlyDenied) {
    }

    /**
     * Location was still off when the user came back from the location settings.
     */
    @Override
    public void OnPermissionDisable(String[] permissions) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        EventBus.getDefault().unregister(viewEventReceiver);
        dismissDialog();
        cancelProgressDialog();
        super.onDestroy();
    }

    /**
     * false keeps the default status bar colour off; the screen sets its own.
     */
    protected boolean userDefaultStatusBar() {
        return true;
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || destroyed;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Called on the main thread for each ViewEvent (tables reloaded) while the screen lives.
     */
    protected void onRefresh(ViewEvent event) {
    }

    /**
     * True if the event reloaded any of the tables; an event that names no table stands for a
     * full load.
     */
    protected boolean isLoadedTables(ViewEvent event, String... tables) {
        if (event == null) {
            return false;
        }
        List<String> loaded = event.tableNames;
        if (loaded == null || loaded.isEmpty()) {
            return true;
        }
        for (String table : tables) {
            if (loaded.contains(table)) {
                return true;
            }
        }
        return false;
    }

    public void registerEvent(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEvent(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Stops the given requests; null entries are skipped.
     */
    protected void stopRequest(BaseRequest... requests) {
        if (requests != null) {
            for (BaseRequest request : requests) {
                if (request != null) {
                    request.stopRequest();
                }
            }
        }
    }

    /**
     * Shows the loading dialog after a short delay.
     */
    public void showDialog() {
        showDialog(this, getString(R.string.loading));
    }

    public void showDialog(ProgressDialogFragment.OnCancelClickListener listener, String content) {
        prepareDialog(listener, content, true);
        dialogHandler.postDelayed(showDialogTask, DIALOG_DELAY);
    }

    /**
     * Shows the loading dialog at once.
     */
    public void showDialogNow() {
        showDialogNow(this, getString(R.string.loading));
    }

    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener listener) {
        showDialogNow(listener, getString(R.string.loading));
    }

    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener listener, String content) {
        prepareDialog(listener, content, true);
        showProgressNow();
    }

    /**
     * Like showDialogNow, but the back key does not close the dialog.
     */
    public void showDialogNoBack(ProgressDialogFragment.OnCancelClickListener listener, String content) {
        prepareDialog(listener, content, false);
        showProgressNow();
    }

    private void prepareDialog(ProgressDialogFragment.OnCancelClickListener listener, String content,
                               boolean backCancels) {
        dismissDialog();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setOnCancelClickListener(listener);
        progressDialog.setContent(content);
        progressDialog.setCancelable(backCancels);
    }

    private void showProgressNow() {
        dialogHandler.removeCallbacks(showDialogTask);
        if (progressDialog == null || isFinishingOrDestroyed() || progressShown) {
            return;
        }
        try {
            progressShown = true;
            progressDialog.show(getFragmentManager(), ProgressDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public void dismissDialog() {
        dialogHandler.removeCallbacks(showDialogTask);
        if (progressDialog != null && progressShown) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        progressDialog = null;
        progressShown = false;
    }

    /**
     * The cancel button of the progress dialog closes it.
     */
    @Override
    public void onCancelClick(View v) {
        dismissDialog();
    }

    /**
     * A full-screen progress with a message; callBack runs when the user closes it.
     *
     * @param cancelable back key and outside touches close it
     * @param showClose  shows the close button
     */
    public void showProgressDialog(String content, boolean cancelable,
                                   CustomizecProgress.ProgressCloseCallBack callBack, boolean showClose) {
        cancelProgressDialog();
        customizecProgress = new CustomizecProgress(this, content, cancelable, showClose, callBack);
        if (!isFinishingOrDestroyed()) {
            customizecProgress.show();
        }
    }

    public void cancelProgressDialog() {
        if (customizecProgress != null) {
            if (customizecProgress.isShowing()) {
                customizecProgress.dismiss();
            }
            customizecProgress = null;
        }
    }

    /**
     * The back key closes the full-screen progress first, then the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && customizecProgress != null && customizecProgress.isShowing()) {
            onCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the back key closes the progress of showProgressDialog.
     */
    protected void onCancelDialog() {
        cancelProgressDialog();
    }

    /**
     * Asks the user to sign in; confirm opens the login screen.
     */
    public void showLoginDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnDialog(getString(R.string.not_login_error), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }
        });
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The title bar's left (back) item.
     */
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    /**
     * The title bar's right item.
     */
    public void onBarRightClick(View v) {
    }

    public void onRightButtonClick(View v) {
    }

    /**
     * Result of a permission request made through the screen's permission listener.
     */
    public void showPermissionGranted(String permission) {
    }

    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
    }
}
