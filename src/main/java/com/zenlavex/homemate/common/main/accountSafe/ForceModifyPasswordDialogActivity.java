package com.zenlavex.homemate.common.main.accountSafe;

import android.content.Intent;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

/**
 * Opened when the server rates the account password unsafe ("safetyLevel" 1 or 2): a dialog that
 * cannot be dismissed tells the user so and leads to setting a new password.
 */
public class ForceModifyPasswordDialogActivity extends BaseActivity {

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTransparentStatusBar(this);
        Logger2.getCommLogger().logWarn("safetyLevel:" + getIntent().getIntExtra("safetyLevel", 0));
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(getString(R.string.new_password_too_simple_warn_tip), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                startActivity(new Intent(ForceModifyPasswordDialogActivity.this, PasswordForgotActivity.class));
                finish();
            }
        });
    }

    /**
     * The password must be changed, so back does not close the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
