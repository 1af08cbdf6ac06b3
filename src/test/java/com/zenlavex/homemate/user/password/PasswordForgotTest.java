/*
 * Tests the forgotten-password flow from PasswordForgotActivity, through the code check screen, to
 * PasswordSetActivity. Most tests avoid the network: the field helper pulls the EmailCodeRequest
 * or SmsCodeRequest out of the activity's private fields and calls its result callback, then the
 * test follows the recorded intents with receiveResult. Two tests start a StandInMain server
 * instead. They read the code from the server's data and await each asynchronous step through
 * HomeData. One checks the result by signing in through LoginManager, the other by reading the
 * stored Account row. Screens get activity_start set to LoginActivity, as when the login screen
 * opens them.
 */
package com.zenlavex.homemate.user.password;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.user.UserEmailIdentifyActivity;
import com.zenlavex.homemate.user.UserPhoneIdentifyActivity;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgotten password, as LoginActivity opens it: the account gets a code by email or SMS, the
 * checked code goes to the new-password screen, which refuses short and simple passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordForgotTest {

    /**
     * Runs once before any test, so every activity here is built after
     * LoginActivityTest.pointAtClosedPort has done its setup.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /**
     * Reads a private field by name from the object's runtime class; getDeclaredField does not
     * search superclasses, so the field must be declared on that exact class, else
     * NoSuchFieldException is thrown.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Builds the screen with activity_start LoginActivity, types the account and taps next.
     * Whether the email or the SMS request follows depends on the account text, so callers read
     * the matching request field afterwards.
     */
    private static PasswordForgotActivity start(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordForgotActivity.class)
                .putExtra("activity_start", "LoginActivity");
        PasswordForgotActivity activity = Robolectric.buildActivity(PasswordForgotActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.accountEditText)).setText(account);
        activity.findViewById(R.id.nextButton).performClick();
        return activity;
    }

    /** An email gets a reset code (type 1); its checked code opens the new-password screen. */
    @Test
    public void emailCodeLeadsToNewPassword() throws Exception {
        PasswordForgotActivity activity = start("Demo@Example.com");
        ((EmailCodeRequest) field(activity, "emailCodeRequest")).onEmailCodeResult(0);
        // The onEmailCodeResult(0) call above is what starts the identify screen.
        Intent identify = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserEmailIdentifyActivity.class.getName(), identify.getComponent().getClassName());
        assertEquals("demo@example.com", identify.getStringExtra("user_contact"));
        // get_email_type 1 marks a reset code; the default of -1 makes a missing extra fail the
        // check.
        assertEquals(1, identify.getIntExtra("get_email_type", -1));

        // Stands in for the identify screen's reply: its code becomes the pwd extra of the
        // PasswordSetActivity intent, so code 654321 arrives as pwd 654321.
        shadowOf(activity).receiveResult(identify, Activity.RESULT_OK,
                new Intent().putExtra("user_contact", "demo@example.com").putExtra("code", "654321"));
        Intent set = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("demo@example.com", set.getStringExtra("user_contact"));
        assertEquals("654321", set.getStringExtra("pwd"));
        // activity_start is passed on unchanged to the set screen.
        assertEquals("LoginActivity", set.getStringExtra("activity_start"));
    }

    /** The phone turns while the code is checked: the checked code still opens the new password for that email. */
    @Test
    public void checkedCodeAfterTurningKeepsTheEmail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordForgotActivity.class)
                .putExtra("activity_start", "LoginActivity");
        // The controller is kept so the same activity can be recreated afterwards, as on a
        // rotation.
        ActivityController<PasswordForgotActivity> controller = Robolectric.buildActivity(PasswordForgotActivity.class, intent).setup();
        ((TextView) controller.get().findViewById(R.id.accountEditText)).setText("demo@example.com");
        // Taps next before the email result is given, the same order start() uses.
        controller.get().findViewById(R.id.nextButton).performClick();
        ((EmailCodeRequest) field(controller.get(), "emailCodeRequest")).onEmailCodeResult(0);
        Intent identify = shadowOf(controller.get()).getNextStartedActivity();

        // recreate() destroys the activity and builds a new one from its saved state; the code
        // check's result then goes to the new instance, which must still know the email.
        PasswordForgotActivity turned = controller.recreate().get();
        shadowOf(turned).receiveResult(identify, Activity.RESULT_OK,
                new Intent().putExtra("user_contact", "demo@example.com").putExtra("code", "654321"));
        Intent set = shadowOf(turned).getNextStartedActivity();
        assertEquals(PasswordSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("demo@example.com", set.getStringExtra("user_contact"));
        // set_view_type 2 is the value this path must carry; the default of -1 makes a missing
        // extra fail.
        assertEquals(2, set.getIntExtra("set_view_type", -1));
    }

    /**
     * Against the stand-in: the code that the server sent to the account's e-mail opens the
     * new-password screen; the new password is set there, and then it signs in and the old one is
     * refused.
     */
    @Test
    public void resetPasswordSignsInAndTheOldIsRefused() throws Exception {
        // The server is started before start() so the code request that next sends reaches it.
        StandInMain standIn = HomeData.startServer();
        try {
            PasswordForgotActivity forgot = start("demo@example.com");
            // Waits for the identify intent, because the code request is answered asynchronously.
            Intent identifyIntent = HomeData.awaitStarted(UserEmailIdentifyActivity.class);
            UserEmailIdentifyActivity identify = Robolectric.buildActivity(UserEmailIdentifyActivity.class, identifyIntent)
                    .setup().get();
            ((TextView) identify.findViewById(R.id.codeEditText)).setText(standIn.getData().codeFor("demo@example.com"));
            identify.findViewById(R.id.nextButton).performClick();
            // The identify screen finishes once the server has checked the code; its result intent
            // is then handed to the forgot screen.
            assertTrue(HomeData.await(identify::isFinishing));
            shadowOf(forgot).receiveResult(identifyIntent, Activity.RESULT_OK, shadowOf(identify).getResultIntent());
            PasswordSetActivity set = Robolectric.buildActivity(PasswordSetActivity.class,
                    shadowOf(forgot).getNextStartedActivity()).setup().get();
            ((TextView) set.findViewById(R.id.passwordEditText)).setText("new12345");
            set.findViewById(R.id.finishButton).performClick();
            // The set screen finishes once the new password has gone through.
            assertTrue(HomeData.await(set::isFinishing));
            // The screen signs in again with the account and its new password.
            LoginParam again = (LoginParam) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                    .getSerializableExtra("loginConfig");
            // The login started after the reset reads the loginConfig extra of the next started
            // service and must use the same account name.
            assertEquals("demo@example.com", again.userName);

            // login returns the first result its listener got: 0 for the new password, 12 for the
            // old one; -1 would mean none arrived in time.
            assertEquals(0, login("new12345"));
            assertEquals(12, login("demo1234"));
        } finally {
            standIn.stop();
        }
    }

    /**
     * The account's stored row, registered as Demo@Example.com, takes the new password that the
     * reset by the address in small letters sets.
     */
    @Test
    public void resetPasswordIsStoredForAnAccountWithCapitals() throws Exception {
        // The stored row is seeded with a capitalised email and the MD5 hex of the old password,
        // so a change to the row can be seen.
        Account account = new Account();
        account.setUserId(HomeData.USER_ID);
        account.setEmail("Demo@Example.com");
        account.setPassword(Md5Util.md5Hex("demo1234"));
        AccountDao.getInstance().updateAccount(account);
        StandInMain standIn = HomeData.startServer();
        try {
            // The reset is started with the capitalised address, while the server's code is looked
            // up below under the lowercased one.
            PasswordForgotActivity forgot = start("Demo@Example.com");
            Intent identifyIntent = HomeData.awaitStarted(UserEmailIdentifyActivity.class);
            UserEmailIdentifyActivity identify = Robolectric.buildActivity(UserEmailIdentifyActivity.class, identifyIntent)
                    .setup().get();
            ((TextView) identify.findViewById(R.id.codeEditText)).setText(standIn.getData().codeFor("demo@example.com"));
            identify.findViewById(R.id.nextButton).performClick();
            assertTrue(HomeData.await(identify::isFinishing));
            shadowOf(forgot).receiveResult(identifyIntent, Activity.RESULT_OK, shadowOf(identify).getResultIntent());
            PasswordSetActivity set = Robolectric.buildActivity(PasswordSetActivity.class,
                    shadowOf(forgot).getNextStartedActivity()).setup().get();
            ((TextView) set.findViewById(R.id.passwordEditText)).setText("new12345");
            set.findViewById(R.id.finishButton).performClick();
            assertTrue(HomeData.await(set::isFinishing));
            assertEquals(Md5Util.md5Hex("new12345"), AccountDao.getInstance().findByUserId(HomeData.USER_ID).getPassword());
        } finally {
            standIn.stop();
        }
    }

    /** Signs in through LoginManager as the account; the result it reports. */
    private static int login(String password) throws Exception {
        // Results are collected in a list, because they arrive through the listener after login
        // has returned.
        List<Integer> results = new ArrayList<>();
        LoginManager loginManager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        LoginListener listener = results::add;
        loginManager.addLoginListener(listener);
        // The password is sent as its MD5 hex, the same form that is stored on the Account row.
        loginManager.login(LoginParam.getLoginServerParam("demo@example.com", Md5Util.md5Hex(password), null, false));
        // The outcome of await is ignored; if the list is still empty afterwards, -1 is returned.
        HomeData.await(() -> !results.isEmpty());
        // Removing the listener stops it from collecting the results of later logins on the shared
        // LoginManager instance.
        loginManager.removeLoginListener(listener);
        return results.isEmpty() ? -1 : results.get(0);
    }

    /** A phone number gets its code by SMS; a failed send shows its tip and opens nothing. */
    @Test
    public void phoneGetsSmsCodeAndSendFailureIsShown() throws Exception {
        PasswordForgotActivity activity = start("13800000000");
        SmsCodeRequest sms = (SmsCodeRequest) field(activity, "smsCodeRequest");
        // Result 1 is a failed send: the send-fail tip is shown and no identify screen is started.
        sms.onGetSmsCodeResult(1);
        assertEquals(activity.getString(R.string.user_identify_send_fail), LoginActivityTest.toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Result 0 on the same request then starts UserPhoneIdentifyActivity with get_sms_type 1.
        sms.onGetSmsCodeResult(0);
        Intent identify = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPhoneIdentifyActivity.class.getName(), identify.getComponent().getClassName());
        assertEquals(1, identify.getIntExtra("get_sms_type", -1));
    }

    /** The eye beside the new password shows from the start, as the password shows, and a tap hides it. */
    @Test
    public void eyeShowsAndSwitches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordSetActivity.class)
                .putExtra("user_contact", "demo@example.com").putExtra("activity_start", "LoginActivity");
        PasswordSetActivity activity = Robolectric.buildActivity(PasswordSetActivity.class, intent).setup().get();
        ImageView eye = (ImageView) activity.findViewById(R.id.eyeImageView);
        // Before any tap the eye drawable is add_close; the tap below switches it to add_open and
        // the field to masked text.
        assertEquals(R.drawable.add_close, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(R.drawable.add_open, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertTrue(((TextView) activity.findViewById(R.id.passwordEditText)).getTransformationMethod()
                instanceof PasswordTransformationMethod);
    }

    /** The new password must be 6..16 long and not too simple before anything is sent. */
    @Test
    public void newPasswordRules() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PasswordSetActivity.class).putExtra("user_contact", "demo@example.com")
                .putExtra("pwd", "654321").putExtra("activity_start", "LoginActivity");
        PasswordSetActivity activity = Robolectric.buildActivity(PasswordSetActivity.class, intent).setup().get();
        TextView password = (TextView) activity.findViewById(R.id.passwordEditText);

        // abc1 has only 4 characters, under the minimum of 6, so the password_empty tip is shown.
        password.setText("abc1");
        activity.findViewById(R.id.finishButton).performClick();
        assertEquals(app.getString(R.string.password_empty), LoginActivityTest.toastText());
        // abcdefgh has 8 characters, inside 6..16, yet it is still refused, with the too-simple
        // tip.
        password.setText("abcdefgh");
        activity.findViewById(R.id.finishButton).performClick();
        assertEquals(app.getString(R.string.new_password_too_simple_warn_tip), LoginActivityTest.toastText());
    }
}
