/*
 * Shows a progress dialog and starts a login sync against the current server as soon as the screen
 * is created. On success it sends a user message type query for the current family and, unless the
 * goToMain extra is false, opens MainActivity. It finishes after every result. The listener is
 * removed both on result and in onDestroy, where a running login is also cancelled, so closing the
 * dialog aborts the sync.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

public class LoadDataActivity extends BaseActivity implements LoginListener, ProgressDialogFragment.OnCancelClickListener {

    private LoginManager loginManager;
    /**
     * Defaults to true and is overwritten from the launching intent.
     */
    private boolean goToMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readGoToMainExtra(getIntent());
        StatusBarHelper.setTransparentStatusBar(this);
        showDialogNow(this);
        startLogin();
    }

    private void readGoToMainExtra(Intent intent) {
        if (intent != null) {
            // A missing extra leaves the value true.
            goToMain = intent.getBooleanExtra("goToMain", true);
            Logger2.getLoginLogger().logDebug("isGoToMain:" + goToMain);
        }
    }

    /**
     * start sync task
     */
    private void startLogin() {
        // No login is attempted offline; the activity shows the error and closes at once.
        if (NetworkUtil.isNetworkConnected(mAppContext)) {
            loginManager = LoginManager.getInstance(mAppContext);
            loginManager.addLoginListener(this);
            loginManager.login(LoginParam.getCurrentLoginServerParam(mAppContext));
        } else {
            ToastUtil.showErrorCode(10319);
            finish();
        }
    }

    /**
     * Handles the login result.
     *
     * @param result Result
     */
    @Override
    public void onResult(int result) {
        Logger2.getLoginLogger().logDebug("result:" + result);
        // Results that arrive while the activity is finishing or destroyed are ignored.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
        }

        if (result == 0) {
            ViCenterNotifier.sendUserMessageTypeQuery(0, FamilyManager.getCurrentFamilyId());
            if (goToMain) {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            ToastUtil.showErrorCode(result);
        }
        // Finishes for both success and failure, so this screen never stays on the back stack.
        finish();
    }

    @Override
    public void onCancelClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
            loginManager.cancelLogin();
        }
        super.onDestroy();
    }
}
