/*
 * Exercises the family-invitation dialog activity without a live server. A pushed message opens
 * the dialog, and press() finds its buttons by their text. Replies are then fed straight into the
 * activity's private familyInviteRequest, which is reached by reflection. Outcomes are read from
 * the finishing state, the last toast, the started intents and LoginManager's pending flag. The
 * @After hook cancels any login a test began, so the singleton starts each test idle. The last
 * test instead calls FamilyApi against the server HomeData starts and checks the command of the
 * reply.
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.api.FamilyApi;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.FamilyMemberRequest;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.smarthome.gynoid.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An invitation pushed to the user (info type 31) is answered from its dialog: refusing closes
 * it, accepting with no family yet logs in again to enter the new family; a failure is shown. The
 * family API declines with a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInvitationTest {

    /**
     * Shared one-time setup from LoginActivityTest, run before the first test of this class.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /**
     * LoginManager is a single instance for the whole process. Without this hook, a login left
     * pending by one test would make the next test's isLoginPending check start out true.
     */
    @After
    public void cancelLogin() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
    }

    /**
     * Builds the dialog activity from a FamilyInvitePushMsg with info type 31, invite id invite-1
     * and a text, passed as the infoPushMsg extra.
     */
    private static FamilyInviteDialogActivity open() {
        FamilyInvitePushMsg msg = new FamilyInvitePushMsg();
        msg.setInfoType(31);
        msg.setFamilyInviteId("invite-1");
        msg.setText("Ann invites you to Lake house");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyInviteDialogActivity.class)
                .putExtra("infoPushMsg", msg);
        return Robolectric.buildActivity(FamilyInviteDialogActivity.class, intent).setup().get();
    }

    /** The clickable text view (a dialog button) showing text. */
    private static View withText(View view, String text) {
        // Depth-first search. A view matches only if it is a TextView that has a click listener
        // and exactly the given text. Otherwise each child of a group is searched in order, and
        // the first match wins. The search returns null when nothing matches.
        if (view instanceof TextView && view.hasOnClickListeners()
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void press(FamilyInviteDialogActivity activity, int textId) {
        // Searches only the decor view of the most recently shown dialog. The label is resolved
        // from the activity's own resources, so it matches the current locale.
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(textId));
        // The label doubles as the failure message, naming the button that was not found.
        assertNotNull(activity.getString(textId), button);
        button.performClick();
    }

    private static FamilyMemberRequest request(FamilyInviteDialogActivity activity) throws Exception {
        // familyInviteRequest is private, and reflection lets tests deliver a reply no server
        // sends. Renaming the field breaks these tests when they run, not when they compile.
        Field field = FamilyInviteDialogActivity.class.getDeclaredField("familyInviteRequest");
        field.setAccessible(true);
        return (FamilyMemberRequest) field.get(activity);
    }

    @Test
    public void refusingClosesAndFailureIsShown() throws Exception {
        FamilyInviteDialogActivity activity = open();
        press(activity, R.string.family_invite_refus);
        // A result of 0 after refusing must finish the dialog.
        request(activity).onFamilyMemberResult(1L, 0);
        assertTrue(activity.isFinishing());

        FamilyInviteDialogActivity failed = open();
        press(failed, R.string.family_invite_accept);
        // After accepting, result 26 must produce the same toast that ErrorMessages gives for 26,
        // and the dialog must still finish.
        request(failed).onFamilyMemberResult(1L, 26);
        assertEquals(com.zenlavex.homemate.data.ErrorMessages.getServerErrorMessage(failed, 26),
                LoginActivityTest.toastText());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void acceptingWithoutFamilyLogsIn() throws Exception {
        FamilyInviteDialogActivity activity = open();
        press(activity, R.string.family_invite_accept);
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        // Checked first, so that the later true can only come from the result below.
        assertFalse(manager.isLoginPending());
        request(activity).onFamilyMemberResult(1L, 0);
        // Success while the account has no family starts a login instead of closing. The dialog
        // stays open to wait for that login.
        assertTrue(manager.isLoginPending());
        assertFalse(activity.isFinishing());
    }

    /** Accepting with no family yet, when the login into the new family fails: the error is shown and the dialog closes without opening the main screen. */
    @Test
    public void failedLoginAfterAcceptingIsShown() throws Exception {
        FamilyInviteDialogActivity activity = open();
        press(activity, R.string.family_invite_accept);
        request(activity).onFamilyMemberResult(1L, 0);
        // The outcome of that login is handed in directly through onResult, with the non-zero code
        // 26.
        activity.onResult(26);
        // No activity may be started, so the main screen does not open on failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(com.zenlavex.homemate.data.ErrorMessages.getServerErrorMessage(activity, 26),
                LoginActivityTest.toastText());
        assertTrue(activity.isFinishing());
    }

    /** Declining through the family API answers with a refusal (cmd 227), not a claim of the family (cmd 232). */
    @Test
    public void decliningThroughTheApiSendsARefusal() throws Exception {
        // Prepares the signed-in data from HomeData and then starts its server. The finally block
        // stops the server even when an assertion fails.
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            // A one-element array lets the lambda store the event, because locals captured by a
            // lambda must be effectively final.
            final BaseEvent[] answer = new BaseEvent[1];
            FamilyApi.rejectFamilyInvite(HomeData.USER_ID, HomeData.FAMILY_ID, event -> answer[0] = event);
            // assertTrue fails the test if HomeData.await returns false before the callback has
            // filled the slot.
            assertTrue(HomeData.await(() -> answer[0] != null));
            // The command number of the reply is the only thing checked.
            assertEquals(227, answer[0].getCmd());
        } finally {
            standIn.stop();
        }
    }
}
