/*
 * Drives the registration screens under Robolectric: the email and phone entry screens, the code
 * check screens and the password screen. Most tests reach a screen's request object by reflection
 * through fieldOf and call its result callback by hand, since the shared setup points the app at a
 * closed port and no real answer arrives. One test instead runs against a StandInMain server
 * started by HomeData and waits for its answers. Screens are chained by reading the next started
 * intent with next() and returning results through receiveResult. All tests share the
 * application's stores, so the test that seeds an account removes it afterwards.
 */
package com.zenlavex.homemate.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.model.account.LocationLogin;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInMain;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration by email or phone: the code is asked for, checked, and the password screen
 * registers; the server's answers are given to the screens' own request callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Runs once for the class and reuses the login test's setup. That setup binds a ServerSocket
     * on an ephemeral port, closes it at once and points the host, port and base URL properties
     * there, so requests the screens start fail to connect.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /** The first field of owner (or its superclasses) that holds a type, e.g. a screen's request. */
    static <T> T fieldOf(Object owner, Class<T> type) throws Exception {
        // Walks from the runtime class up through each superclass until c is null after Object. A
        // field matches when its declared type is the requested type or a subtype of it. Within
        // one class the order comes from getDeclaredFields, which the JVM does not fix, so a class
        // with two matching fields may yield either one.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // Returns the field's current value, which is null if the screen has not set
                    // it yet.
                    return type.cast(field.get(owner));
                }
            }
        }
        // Failing here names the missing type and the class searched, rather than leaving a null
        // to surface later in the test.
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner.getClass());
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Each call removes one intent from the shadow's queue of started activities, so two calls
        // in a row return two different starts. If nothing was started, the intent is null and the
        // next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Email: Next waits for the licence; the code sent opens the code check; the code checked
     * opens the password screen for an email registration.
     */
    @Test
    public void emailRegistrationGoesToCodeThenPassword() throws Exception {
        RegisterEmailActivity activity = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        View nextButton = activity.findViewById(R.id.nextButton);
        ((TextView) activity.findViewById(R.id.userEmailEditText)).setText("new@example.com");
        View licence = activity.findViewById(R.id.iv_lincese_choice);
        // First tap ticks the licence, and with an email typed this enables Next. The second tap
        // unticks it, and the third ticks it again before Next is pressed.
        licence.performClick();
        assertTrue(nextButton.isEnabled());
        licence.performClick();
        assertFalse(nextButton.isEnabled());
        licence.performClick();
        nextButton.performClick();

        // Result 0 stands for the server having sent the code. The request Next started went to
        // the closed port and cannot answer on its own.
        fieldOf(activity, EmailCodeRequest.class).onEmailCodeResult(0);
        Intent identify = next(activity, UserEmailIdentifyActivity.class);
        assertEquals("new@example.com", identify.getStringExtra("user_contact"));
        // The default of -1 makes a missing extra fail, instead of matching the expected 0.
        assertEquals(0, identify.getIntExtra("get_email_type", -1));

        // Delivers RESULT_OK for the code screen's intent to the email screen, which is what makes
        // it open the password screen.
        shadowOf(activity).receiveResult(identify, Activity.RESULT_OK, new Intent());
        Intent password = next(activity, RegisterPasswordSetActivity.class);
        assertEquals("new@example.com", password.getStringExtra("user_contact"));
        assertEquals("register_type_email", password.getStringExtra("register_type"));
    }

    /**
     * Against the stand-in: a wrong code is refused (15, "Auth code error"); the code that the
     * server sent registers the e-mail with its password, and the new account signs in and is
     * sent to the family join page.
     */
    @Test
    public void newAccountRegistersWithTheSentCodeAndSignsIn() throws Exception {
        StandInMain standIn = HomeData.startServer();
        try {
            RegisterEmailActivity email = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
            ((TextView) email.findViewById(R.id.userEmailEditText)).setText("new@example.com");
            email.findViewById(R.id.iv_lincese_choice).performClick();
            email.findViewById(R.id.nextButton).performClick();
            Intent identifyIntent = HomeData.awaitStarted(UserEmailIdentifyActivity.class);
            UserEmailIdentifyActivity identify = Robolectric.buildActivity(UserEmailIdentifyActivity.class, identifyIntent)
                    .setup().get();
            TextView code = (TextView) identify.findViewById(R.id.codeEditText);
            code.setText("000000");
            identify.findViewById(R.id.nextButton).performClick();
            String refused = identify.getString(R.string.AUTH_CODE_ERROR);
            // Polls until the latest toast shows AUTH_CODE_ERROR. The null check comes first
            // because toastText asserts that a toast exists.
            assertTrue(HomeData.await(() -> ShadowToast.getLatestToast() != null && refused.equals(LoginActivityTest.toastText())));
            code.setText(standIn.getData().codeFor("new@example.com"));
            identify.findViewById(R.id.nextButton).performClick();
            assertTrue(HomeData.await(identify::isFinishing));

            // Passes the code screen's real result intent, carrying the code and the contact, back
            // to the email screen.
            shadowOf(email).receiveResult(identifyIntent, Activity.RESULT_OK, shadowOf(identify).getResultIntent());
            RegisterPasswordSetActivity password = Robolectric.buildActivity(RegisterPasswordSetActivity.class,
                    next(email, RegisterPasswordSetActivity.class)).setup().get();
            ((TextView) password.findViewById(R.id.passwordEditText)).setText("abc12345");
            // The location that the registration sends comes from LocationService, as on a phone
            // (one whose location is off).
            Application app = RuntimeEnvironment.getApplication();
            // Grants location permissions and turns both providers off, so LocationService starts
            // but finds no location.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            password.findViewById(R.id.finishButton).performClick();
            // Robolectric does not run services that are started. The test builds LocationService
            // from the intent the finish tap started, then runs onStartCommand with start id 1.
            Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            assertNotNull(HomeData.awaitStarted(FamilyJoinActivity.class));
            assertNotNull(standIn.getData().findAccount("new@example.com"));
        } finally {
            standIn.stop();
        }
    }

    /**
     * An email already registered (13) shows the register_exist tip and marks the field; the tip's
     * link (the range the screen marks) opens sign-in with the email.
     */
    @Test
    public void registeredEmailShowsExistTip() throws Exception {
        RegisterEmailActivity activity = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.userEmailEditText)).setText("demo@example.com");
        activity.findViewById(R.id.iv_lincese_choice).performClick();
        activity.findViewById(R.id.nextButton).performClick();
        // Result 13 stands for an email that is already registered.
        fieldOf(activity, EmailCodeRequest.class).onEmailCodeResult(13);

        TextView tip = (TextView) activity.findViewById(R.id.userEmailTipTextView);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.register_exist), tip.getText().toString());
        // On this result the screen stays where it is and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Spanned text = (Spanned) tip.getText();
        // The tip must carry exactly one clickable span. Its onClick is called directly with the
        // tip view, so no touch event has to be routed.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tip);
        assertEquals("demo@example.com", next(activity, LoginActivity.class).getStringExtra("account"));
    }

    /** Phone: from the email screen's button; the code sent and checked opens a phone registration. */
    @Test
    public void phoneRegistrationGoesToCodeThenPassword() throws Exception {
        RegisterEmailActivity email = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        email.findViewById(R.id.phoneRegisterButton).performClick();
        // The phone button on the email screen opens RegisterActivity. The intent it started is
        // then used to build that screen.
        Intent phoneIntent = next(email, RegisterActivity.class);

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, phoneIntent).setup().get();
        ((TextView) activity.findViewById(R.id.userPhoneEditText)).setText("13800000000");
        activity.findViewById(R.id.iv_lincese_choice).performClick();
        activity.findViewById(R.id.nextButton).performClick();
        // Result 0 stands for the SMS code having been sent, mirroring the email path.
        fieldOf(activity, SmsCodeRequest.class).onGetSmsCodeResult(0);
        Intent identify = next(activity, UserPhoneIdentifyActivity.class);
        assertEquals("13800000000", identify.getStringExtra("user_contact"));
        // The default of -1 again keeps a missing extra from matching 0.
        assertEquals(0, identify.getIntExtra("get_sms_type", -1));

        shadowOf(activity).receiveResult(identify, Activity.RESULT_OK, new Intent());
        Intent password = next(activity, RegisterPasswordSetActivity.class);
        assertEquals("register_type_phone", password.getStringExtra("register_type"));
    }

    /** The code screen refuses an empty code; a code the server accepts is handed back with the contact. */
    @Test
    public void codeScreenReturnsCheckedCode() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UserEmailIdentifyActivity.class)
                .putExtra("user_contact", "new@example.com").putExtra("get_email_type", 0);
        UserEmailIdentifyActivity activity = Robolectric.buildActivity(UserEmailIdentifyActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.nextButton).performClick();
        // Pressing Next with the code field empty only shows the hint as a toast, before any check
        // is made.
        assertEquals(app.getString(R.string.user_identify_code_hint), LoginActivityTest.toastText());

        ((TextView) activity.findViewById(R.id.codeEditText)).setText("123456");
        activity.findViewById(R.id.nextButton).performClick();
        // Result 0 stands for the server accepting the code. The screen then finishes with
        // RESULT_OK and hands back the code and the contact.
        activity.onCodeChecked(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("123456", data.getStringExtra("code"));
        assertEquals("new@example.com", data.getStringExtra("user_contact"));
    }

    /**
     * Finish waits for a password: with the field still empty it takes no tap (an empty password
     * was registered), and a valid password typed turns it on.
     */
    @Test
    public void finishWaitsForAPassword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPasswordSetActivity.class)
                .putExtra("user_contact", "new@example.com").putExtra("register_type", "register_type_email");
        RegisterPasswordSetActivity activity = Robolectric.buildActivity(RegisterPasswordSetActivity.class, intent)
                .setup().get();
        View finish = activity.findViewById(R.id.finishButton);
        // The password field starts empty, so Finish starts disabled.
        assertFalse(finish.isEnabled());
        ((TextView) activity.findViewById(R.id.passwordEditText)).setText("abc12345");
        assertTrue(finish.isEnabled());
    }

    /**
     * The password screen refuses an invalid or too simple password, and a registration that
     * ends with a login opens the family join page.
     */
    @Test
    public void passwordScreenChecksPasswordAndJoinsFamily() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPasswordSetActivity.class)
                .putExtra("user_contact", "new@example.com").putExtra("register_type", "register_type_email");
        RegisterPasswordSetActivity activity = Robolectric.buildActivity(RegisterPasswordSetActivity.class, intent)
                .setup().get();
        TextView password = (TextView) activity.findViewById(R.id.passwordEditText);
        TextView error = (TextView) activity.findViewById(R.id.errorTextView);
        View finish = activity.findViewById(R.id.finishButton);
        // The eye shows from the start, as the password is hidden, and a tap switches it.
        ImageView eye = (ImageView) activity.findViewById(R.id.eyeImageView);
        // Compares the drawable's source resource id, because the ImageView keeps only the
        // Drawable itself.
        assertEquals(R.drawable.add_open, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(R.drawable.add_close, shadowOf(eye.getDrawable()).getCreatedFromResId());

        password.setText("abc12345");
        // A valid password hides the error and enables Finish.
        assertTrue(error.getVisibility() != View.VISIBLE);
        assertTrue(finish.isEnabled());
        // A password the screen treats as invalid shows register_password_set_error and disables
        // Finish.
        password.setText("abc 12");
        assertEquals(activity.getString(R.string.register_password_set_error), error.getText().toString());
        assertFalse(finish.isEnabled());
        // Eight letters with no digit is reported as too simple, and Finish stays disabled.
        password.setText("abcdefgh");
        assertEquals(activity.getString(R.string.new_password_too_simple_warn_tip), error.getText().toString());
        assertFalse(finish.isEnabled());

        // Result 0 stands for the login after registering succeeding. The screen then opens family
        // join and finishes.
        fieldOf(activity, LocationLogin.class).onResult(0);
        next(activity, FamilyJoinActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** A sign-in after registering that fails leaves the stored account of the user signed in before as it was. */
    @Test
    public void failedSignInKeepsThePreviousUsersAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds an account for a user signed in before, and makes it the current user, so the test
        // can check that it is left unchanged.
        Account before = new Account();
        before.setUserId("u-before");
        before.setEmail("before@example.com");
        before.setFamilyId("f-before");
        AccountDao.getInstance().saveAll(Collections.singletonList(before));
        UserAccountStore.setCurrentUserId2(app, "u-before");
        try {
            Intent intent = new Intent(app, RegisterPasswordSetActivity.class)
                    .putExtra("user_contact", "new@example.com").putExtra("register_type", "register_type_email");
            RegisterPasswordSetActivity activity = Robolectric.buildActivity(RegisterPasswordSetActivity.class, intent)
                    .setup().get();
            // Result 1 stands for a failed sign-in after registering.
            fieldOf(activity, LocationLogin.class).onResult(1);
            // The previous user's family id must still be the one seeded.
            assertEquals("f-before", AccountDao.getInstance().findByUserId("u-before").getFamilyId());
        } finally {
            // Removes the seeded row and also any row stored under the pair u-before/u-before, so
            // neither is left in the shared store for later tests.
            AccountDao.getInstance().deleteByUserAndFamily("u-before", "f-before");
            AccountDao.getInstance().deleteByUserAndFamily("u-before", "u-before");
        }
    }
}
