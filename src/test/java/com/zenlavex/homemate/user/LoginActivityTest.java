package com.zenlavex.homemate.user;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.ThirdVerifyRequest;
import com.zenlavex.homemate.model.login.LoginCallback;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginManager2;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.smarthome.gynoid.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's own rules: what it refuses, what it hands to LoginManager, the errors it
 * shows and the screens its links open. No server: the login that starts goes to a closed port.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("homemate.server.host", "127.0.0.1");
        System.setProperty("homemate.server.port", String.valueOf(port));
        System.setProperty("homemate.baseUrl", "http://127.0.0.1:" + port + "/");
    }

    @After
    public void cancelLogin() throws Exception {
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.cancelLogin();
        // The worker may still fail on the closed port after this; its result is dropped, so it
        // cannot reach this test's screens during the next test.
        ((LoginManager2) field(manager, "loginWorker")).setCallback(new LoginCallback() {
            @Override
            public void onLoadFinished(int result) {
            }

            @Override
            public void onLoginFailed(int result) {
            }

            @Override
            public void onLoginSuccess(String userId) {
            }
        });
    }

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity activity, String name, String password) {
        ((TextView) activity.findViewById(R.id.userName_et)).setText(name);
        ((TextView) activity.findViewById(R.id.password_et)).setText(password);
    }

    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return ((TextView) toast.getView().findViewById(R.id.textToast_tv)).getText().toString();
    }

    /** The param LoginManager is working on (its worker's), or null when no login started. */
    private static LoginParam sentParam() throws Exception {
        Object worker = field(LoginManager.getInstance(RuntimeEnvironment.getApplication()), "loginWorker");
        return (LoginParam) field(worker, "loginParam");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** An empty account or password, or a password outside 6..16, is refused with its tip. */
    @Test
    public void refusesEmptyFieldsAndPasswordLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity activity = start();
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.login_empty_error), toastText());

        type(activity, "demo@example.com", "");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.login_empty_error), toastText());

        type(activity, "demo@example.com", "12345");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.user_password_chang_tip2_error), toastText());

        type(activity, "demo@example.com", "12345678901234567");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.user_password_chang_tip2_error), toastText());
        assertFalse(LoginManager.getInstance(app).isLoginPending());
    }

    /** A typed account and password go to LoginManager: the name in lower case, the password's MD5. */
    @Test
    public void typedAccountStartsLoginWithMd5Password() throws Exception {
        LoginActivity activity = start();
        type(activity, "Demo@Example.COM", "demo1234");
        activity.findViewById(R.id.login_btn).performClick();

        assertTrue(LoginManager.getInstance(RuntimeEnvironment.getApplication()).isLoginPending());
        LoginParam param = sentParam();
        assertEquals("demo@example.com", param.userName);
        assertEquals(Md5Util.md5Hex("demo1234"), param.md5Password);
        assertTrue(param.needSaveLastLoginUserName);
        assertFalse(param.isLoginHub());
    }

    /** The last account is filled in with its password masked, and signs in with the stored MD5. */
    @Test
    public void rememberedAccountSignsInWithStoredPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String md5 = Md5Util.md5Hex("demo1234");
        UserAccountStore.saveLoginUser(app, "demo@example.com", md5, true);
        LoginActivity activity = start();
        assertEquals("demo@example.com",
                ((TextView) activity.findViewById(R.id.userName_et)).getText().toString());

        activity.findViewById(R.id.login_btn).performClick();
        LoginParam param = sentParam();
        assertEquals("demo@example.com", param.userName);
        assertEquals(md5, param.md5Password);
    }

    /**
     * The first letters of a saved account open the list of the accounts they start, and a tap on
     * the arrow closes it again.
     */
    @Test
    public void typedAccountsListClosesFromItsArrow() throws Exception {
        UserAccountStore.saveLoginUser(RuntimeEnvironment.getApplication(), "demo@example.com",
                Md5Util.md5Hex("demo1234"), true);
        LoginActivity activity = start();
        ((TextView) activity.findViewById(R.id.userName_et)).setText("d");
        View list = activity.findViewById(R.id.accountListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        activity.findViewById(R.id.dropdownImageView).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    /** A password typed over the masked saved one is kept, and signs in with its MD5. */
    @Test
    public void passwordTypedOverMaskSignsIn() throws Exception {
        UserAccountStore.saveLoginUser(RuntimeEnvironment.getApplication(), "demo@example.com",
                Md5Util.md5Hex("old12345"), true);
        LoginActivity activity = start();
        ((TextView) activity.findViewById(R.id.password_et)).setText("demo1234");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(Md5Util.md5Hex("demo1234"), sentParam().md5Password);
    }

    /**
     * A wrong password (12) shows the server's message and asks for the password again; an
     * errorCode handed in by the starter is shown and clears the stored password.
     */
    @Test
    public void showsLoginErrors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity activity = start();
        type(activity, "demo@example.com", "demo1234");
        activity.findViewById(R.id.login_btn).performClick();
        activity.onResult(12);
        assertEquals(ErrorMessages.getServerErrorMessage(app, 12), toastText());
        assertFalse(activity.isFinishing());

        UserAccountStore.saveLoginUser(app, "demo@example.com", Md5Util.md5Hex("demo1234"), true);
        Intent intent = new Intent(app, LoginActivity.class).putExtra("errorCode", 12);
        LoginActivity rejected = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(ErrorMessages.getServerErrorMessage(app, 12), toastText());
        assertEquals("", ((TextView) rejected.findViewById(R.id.password_et)).getText().toString());
        assertTrue(TextUtils.isEmpty(UserAccountStore.getMd5Password(app, "demo@example.com")));
    }

    /** Register opens the email registration (no app settings, not Chinese); forgot opens its screen. */
    @Test
    public void linksOpenRegisterAndForgotPassword() {
        LoginActivity activity = start();
        activity.findViewById(R.id.register_tv).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterEmailActivity.class.getName(), register.getComponent().getClassName());

        activity.findViewById(R.id.forget_password_tv).performClick();
        Intent forgot = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordForgotActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals("LoginActivity", forgot.getStringExtra("activity_start"));
    }

    /** On a phone in a language other than Chinese the third-party sign-in buttons are hidden. */
    @Test
    public void thirdPartyButtonsAreHiddenOutsideChinese() {
        LoginActivity activity = start();
        for (int id : new int[]{R.id.wechat_login, R.id.qq_login, R.id.sina_login, R.id.taobao_login}) {
            assertFalse(activity.findViewById(id).isShown());
        }
    }

    /**
     * Third-party sign-in: an app that is not installed is named; an account the sign-in service
     * hands back is verified, and the account the server matches it to logs in with its MD5 as given.
     */
    @Test
    public void thirdPartyAccountLogsInAsVerified() throws Exception {
        LoginActivity activity = start();
        // Each platform's button shows its own picture.
        Set<Integer> pictures = new HashSet<>();
        for (int id : new int[]{R.id.wechat_login, R.id.qq_login, R.id.sina_login, R.id.colourlife_login, R.id.taobao_login}) {
            pictures.add(shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(5, pictures.size());
        activity.findViewById(R.id.wechat_login).performClick();
        assertEquals(activity.getString(R.string.auth_login_not_install_wechat), toastText());

        ThirdAccount account = new ThirdAccount();
        account.setThirdId("open-id-1");
        account.setThirdUserName("Nick");
        activity.onAuthSuccess(account);
        ThirdVerifyRequest verifier = (ThirdVerifyRequest) field(activity, "thirdVerifier");
        verifier.onVerifyResult(0, "user-7", "0123abcd");
        LoginParam param = sentParam();
        assertEquals("user-7", param.userName);
        assertEquals("0123abcd", param.md5Password);
        assertFalse(param.needSaveLastLoginUserName);
    }

    /**
     * A third-party account that the server refuses shows its error, and two minutes later no
     * login-timeout failure follows.
     */
    @Test
    public void refusedThirdPartyAccountShowsNoLateTimeout() throws Exception {
        LoginActivity activity = start();
        ThirdAccount account = new ThirdAccount();
        account.setThirdId("open-id-2");
        account.setThirdUserName("Nick");
        activity.onAuthSuccess(account);
        ((ThirdVerifyRequest) field(activity, "thirdVerifier")).onVerifyResult(1, null, null);
        String shown = toastText();
        assertFalse(TextUtils.isEmpty(shown));

        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals(shown, toastText());
    }

    /**
     * Sign-out from the account page (the button that shows its word) tells the server and opens
     * login with the account filled in.
     */
    @Test
    public void signOutReturnsToLoginWithAccount() {
        Application app = RuntimeEnvironment.getApplication();
        UserAccountStore.saveLoginUser(app, "demo@example.com", Md5Util.md5Hex("demo1234"), true);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ClickUtil.reset();
        ArrayList<View> logout = new ArrayList<>();
        user.getWindow().getDecorView().findViewsWithText(logout, user.getString(R.string.user_logout),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, logout.size());
        assertEquals(R.id.logoutButton, logout.get(0).getId());
        logout.get(0).performClick();
        Intent login = shadowOf(user).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("demo@example.com", login.getStringExtra("account"));
        assertTrue(user.isFinishing());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("demo@example.com",
                ((TextView) activity.findViewById(R.id.userName_et)).getText().toString());
    }
}
