/*
 * Builds its form in code and sends every confirm tap through onPasswordEntered, whose branch is
 * fixed in onCreate by whether SmartLockStore already holds a password. In set mode the first
 * accepted entry is kept in memory and compared with the second; a mismatch drops it, so the pair
 * starts over. In check mode the stored password, error count and password time are read and
 * updated in SmartLockStore. Entries shorter than four characters are turned away before either
 * branch.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.event.ResultEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * The lock password that guards the lock's authorisation pages. With a stored password the user
 * types it; a match restarts its validity (SmartLockStore.isLockPasswordExpired) and returns
 * RESULT_OK, a mismatch counts an error. Without one the user sets it, typing it twice; it is
 * saved and ResultEvent 3 is posted, and the screen that waits for it goes on. Extras: "device".
 */
public class GestureActivity extends BaseActivity {

    /**
     * The stored password needs at least this many characters (SmartLockStore.hasLockPassword).
     */
    private static final int MIN_PASSWORD_LENGTH = 4;

    /**
     * Decided once in onCreate and not changed afterwards; a successful set finishes the screen
     * rather than switching it to check mode.
     */
    private boolean settingPassword;
    /**
     * Null until the first accepted entry in set mode, and null again after a mismatch.
     */
    private String firstInput;
    private TextView titleView;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingPassword = !SmartLockStore.hasLockPassword();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        passwordEdit = new EditText(this);
        // Number class with the password variation: a digit keypad with the typed characters
        // masked.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(passwordEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button confirmButton = new Button(this);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasswordEntered(passwordEdit.getText().toString());
            }
        });
        root.addView(confirmButton);
        setContentView(root);
        // Must come after titleView is created, since showTitle writes to it.
        showTitle();
    }

    private void showTitle() {
        titleView.setText(settingPassword ? R.string.user_new_password_set : R.string.lock_modify_password_tips);
    }

    private void onPasswordEntered(String password) {
        // Checked before the field is cleared, so a short entry such as "123" stays in the field
        // for correction and counts neither as a first entry nor as an error.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            ToastUtil.showToast(getString(R.string.ble_lock_pwd_length_error));
            return;
        }
        // Every accepted entry empties the field, so the repeat in set mode starts from a blank
        // field.
        passwordEdit.setText("");
        if (settingPassword) {
            if (firstInput == null) {
                firstInput = password;
                titleView.setText(R.string.lock_password_again);
            } else if (firstInput.equals(password)) {
                // The time is stored right after the password, so its validity starts from this
                // moment.
                SmartLockStore.saveLockPassword(password);
                SmartLockStore.setLockPasswordTime(System.currentTimeMillis());
                Logger2.getCommLogger().logDebug("lock password set");
                // Posted before finish so the waiting screen can go on.
                EventBus.getDefault().post(new ResultEvent(3));
                finish();
            } else {
                // Example: "1234" then "1235" drops "1234"; the title returns to the set prompt
                // and the next entry counts as a new first entry.
                firstInput = null;
                ToastUtil.showToast(getString(R.string.lock_password_not_same));
                showTitle();
            }
        } else if (password.equals(SmartLockStore.getLockPassword())) {
            // A match clears the error count as well as restarting the validity.
            SmartLockStore.setPassErrorCount(0);
            SmartLockStore.setLockPasswordTime(System.currentTimeMillis());
            setResult(RESULT_OK);
            finish();
        } else {
            // The count lives in SmartLockStore, so it keeps growing across visits until a match:
            // a stored 2 plus this miss shows "3". The screen stays open for another try.
            int errorCount = SmartLockStore.getPassErrorCount() + 1;
            SmartLockStore.setPassErrorCount(errorCount);
            ToastUtil.showToast(String.format(getString(R.string.lock_password_error), String.valueOf(errorCount)));
        }
    }
}
