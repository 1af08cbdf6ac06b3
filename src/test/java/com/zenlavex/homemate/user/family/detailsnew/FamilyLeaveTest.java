/*
 * Robolectric tests of the family details page's leave and delete actions, family creation and
 * renaming, and recovery of deleted families. Most tests seed families straight into FamilyDao
 * under their own user id, because the database persists across tests, and play the server's
 * answers by calling the listeners the screens keep. Two tests run against a StandInMain server
 * instead. The login that follows a leave, delete or recovery is checked by reading the LoginParam
 * held in LoginManager's loginWorker field through reflection. After each test, any pending login
 * is cancelled.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.LeaveFamilyModel;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.join.RecoveryFamilyActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.model.family.FamilyRecoveryRequest;
import com.zenlavex.homemate.util.Md5Util;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving or deleting a family from its details page: a member leaves, the creator deletes; the
 * family is removed locally, then the app switches to the next family or, with none left, opens
 * the join page. A deleted family can be recovered from the same page's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyLeaveTest {
    /**
     * The seed's second account. It is set as the current user before its login, so FamilyDao
     * lookups by this id see what that login stores.
     */
    private static final String BOB = "u0000000000000000000000000000002";

    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /** Signs in as userId (each test its own user: the database outlives a test). */
    private static void signIn(String userId) {
        // Only the saved account and current user id are written; nothing is sent. A test that
        // later asserts a login sees this account's user name in its LoginParam.
        Application app = RuntimeEnvironment.getApplication();
        UserAccountStore.setCurrentUserId2(app, userId);
        UserAccountStore.saveLoginUser(app, "demo@example.com", Md5Util.md5Hex("demo1234"), true);
    }

    /**
     * Cancels any login a test left running, so it cannot finish during the next test and change
     * the current user or family.
     */
    @After
    public void cancelLogin() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
    }

    /**
     * Saves the family to the local database. userType 0 is used for a family the user created
     * (the page then offers delete), and 1 for one the user joined (the page offers exit). The
     * name is "Home " followed by the id.
     */
    private static Family family(String id, String creator, int userType, String userId) {
        Family family = new Family();
        family.setFamilyId(id);
        family.setFamilyName("Home " + id);
        family.setCreator(creator);
        family.setUserType(userType);
        family.setUserid(userId);
        FamilyDao.getInstance().saveBo(family);
        return family;
    }

    /**
     * The details page takes the whole Family from the family_key extra, so the role and creator
     * it shows come from that object.
     */
    private static NewFamilyDetailsActivity open(Family family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", family);
        return Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
    }

    /**
     * Reads a private field declared on the object's own class, as in MemberAuthorityTest;
     * superclass fields are not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The clickable text view (a dialog button) showing text. */
    public static View withText(View view, String text) {
        // Unlike MemberAuthorityTest's dialogText, the text must match exactly and the view must
        // have a click listener, so a plain label with the same words is skipped. The search is
        // depth-first, and the first match is returned.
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

    /**
     * The same row leaves or deletes depending on the role. The dialog's button is found by its
     * text, and a null result fails here rather than on the click.
     */
    private static void confirm(NewFamilyDetailsActivity activity, int buttonText) {
        activity.findViewById(R.id.info_family_delete).performClick();
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(buttonText));
        assertNotNull(button);
        button.performClick();
    }

    /** A member leaves the current family; the app logs in again to the family that is left. */
    @Test
    public void memberLeavesAndSwitchesToNextFamily() throws Exception {
        signIn("user-1");
        // The user is a member of fam-1 (the current family) and creator of fam-2, so leaving
        // fam-1 leaves exactly one family to switch to.
        Family joined = family("fam-1", "owner-2", 1, "user-1");
        family("fam-2", "user-1", 0, "user-1");
        FamilyManager.setCurrentFamilyId("fam-1");
        NewFamilyDetailsActivity activity = open(joined);
        assertEquals(activity.getString(R.string.family_exit),
                ((TextView) activity.findViewById(R.id.info_family_delete)).getText().toString());

        // The leave answer is then delivered straight to the presenter's listener with status 0.
        confirm(activity, R.string.family_leave);
        ((LeaveFamilyModel) field(field(activity, "presenter"), "joinCallback"))
                .handleResult(new BaseEvent(1, 1L, 0));
        assertEquals(activity.getString(R.string.family_leave_success), LoginActivityTest.toastText());
        // The left family is deleted from the local database on success.
        assertNull(FamilyDao.getInstance().findById("fam-1"));
        // The next login is queued for fam-2, the only family the user still has.
        Object worker = field(LoginManager.getInstance(RuntimeEnvironment.getApplication()), "loginWorker");
        assertEquals("fam-2", ((LoginParam) field(worker, "loginParam")).familyId);
    }

    /** The creator deletes the only family and is sent to the join page. */
    @Test
    public void creatorDeletesLastFamily() throws Exception {
        signIn("user-3");
        // The user's only family, which the user created, so deleting it leaves none.
        Family own = family("fam-3", "user-3", 0, "user-3");
        FamilyManager.setCurrentFamilyId("fam-3");
        NewFamilyDetailsActivity activity = open(own);
        assertEquals(activity.getString(R.string.family_delete),
                ((TextView) activity.findViewById(R.id.info_family_delete)).getText().toString());

        confirm(activity, R.string.delete);
        ((DeleteFamilyRequest) field(field(activity, "presenter"), "inviteCallback"))
                .onDeleteFamilyResult(new BaseEvent(1, 1L, 0));
        // With no family left, the page starts the join page and finishes itself.
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyJoinActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(FamilyDao.getInstance().listByUserId("user-3").isEmpty());
    }

    /**
     * Against the stand-in, signed in to the seeded home: a family is created, renamed on its
     * details, deleted there, and recovered from the home's menu; each step is shown on the
     * family screens and kept by the server.
     */
    @Test
    public void familyIsCreatedRenamedDeletedAndRecovered() throws Exception {
        // Signed in before the server starts, so the seeded home is already in the local database
        // when the details page is opened later.
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            FamilyAddActivity add = Robolectric.buildActivity(FamilyAddActivity.class).setup().get();
            ((TextView) add.findViewById(R.id.familyName)).setText("Cabin");
            add.findViewById(R.id.familyAddBtn).performClick();
            // The new family is signed into and the main screen opens.
            assertNotNull(HomeData.awaitStarted(MainActivity.class));
            Family cabin = null;
            // Scans all of the user's families and keeps the last one named Cabin. The list must
            // contain it, or reading its id fails.
            for (Family family : FamilyDao.getInstance().listByUserId(HomeData.USER_ID)) {
                cabin = "Cabin".equals(family.getFamilyName()) ? family : cabin;
            }
            String cabinId = cabin.getFamilyId();
            assertEquals(cabinId, FamilyManager.getCurrentFamilyId());

            NewFamilyDetailsActivity details = open(cabin);
            ClickUtil.reset();
            details.findViewById(R.id.info_family_name_layout).performClick();
            Intent renameIntent = HomeData.awaitStarted(FamilyNameModifyActivity.class);
            FamilyNameModifyActivity rename = Robolectric.buildActivity(FamilyNameModifyActivity.class, renameIntent).setup().get();
            ((TextView) rename.findViewById(R.id.input_family_nickname_edit)).setText("Lake cabin");
            rename.findViewById(R.id.saveButton).performClick();
            assertTrue(HomeData.await(rename::isFinishing));
            // Robolectric does not route the rename screen's result back by itself, so it is
            // handed to the details page with the same intent and RESULT_OK.
            shadowOf(details).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
            assertEquals("Lake cabin", ((TextView) details.findViewById(R.id.info_family_name)).getText().toString());
            assertEquals("Lake cabin", standIn.getData().find("family", cabinId).getString("familyName"));

            confirm(details, R.string.delete);
            // Deleting waits for the server, and only then is the family removed locally and on
            // the server.
            assertTrue(HomeData.await(() -> FamilyDao.getInstance().findById(cabinId) == null));
            assertNull(standIn.getData().find("family", cabinId));

            NewFamilyDetailsActivity home = open(FamilyDao.getInstance().findById(HomeData.FAMILY_ID));
            // The menu's list is only filled once familyList has been loaded, which the await
            // below checks.
            home.showPopupMenu();
            assertTrue(HomeData.await(() -> field(home, "familyList") != null));
            ListView menu = (ListView) ((PopupWindow) field(home, "popupWindow")).getContentView().findViewById(R.id.title_list);
            // Position 2 is the menu item that starts RecoveryFamilyActivity, the screen the next
            // line waits for.
            menu.performItemClick(null, 2, 2);
            RecoveryFamilyActivity recovery = Robolectric.buildActivity(RecoveryFamilyActivity.class,
                    HomeData.awaitStarted(RecoveryFamilyActivity.class)).setup().get();
            ListView list = (ListView) recovery.findViewById(R.id.familyList);
            assertEquals(1, list.getAdapter().getCount());
            // getView with a null convertView builds a new row; its button's click listener still
            // reaches the activity.
            list.getAdapter().getView(0, null, list).findViewById(R.id.join_family_btn).performClick();
            assertTrue(HomeData.await(() -> FamilyDao.getInstance().findById(cabinId) != null));
            // The recovered family keeps the name it had before it was deleted.
            assertEquals("Lake cabin", standIn.getData().find("family", cabinId).getString("familyName"));
        } finally {
            standIn.stop();
        }
    }

    /**
     * Against the stand-in: the seed's second account signs in, sees the home as a member and
     * leaves it; with no family left the join page opens.
     */
    @Test
    public void memberSignedInLeavesTheFamily() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account is saved before the server starts, and the current user is set to the second
        // seeded account so its families are stored under that id.
        UserAccountStore.saveLoginUser(app, "bob@example.com", Md5Util.md5Hex("bob12345"), true);
        UserAccountStore.setCurrentUserId2(app, BOB);
        StandInMain standIn = HomeData.startServer();
        try {
            LoginManager.getInstance(app)
                    .login(LoginParam.getLoginServerParam("bob@example.com", Md5Util.md5Hex("bob12345"), null, false));
            assertTrue(HomeData.await(() -> !FamilyDao.getInstance().listByUserId(BOB).isEmpty()));
            List<Family> families = FamilyDao.getInstance().listByUserId(BOB);
            assertEquals(1, families.size());
            NewFamilyDetailsActivity details = open(families.get(0));
            // The authority row shows the member label, which confirms that the page treats the
            // user as a member, not the creator.
            assertEquals(details.getString(R.string.family_member),
                    ((TextView) details.findViewById(R.id.info_family_authority)).getText().toString());

            confirm(details, R.string.family_leave);
            // Leaving waits for the server; with no family left, the join page is started.
            assertNotNull(HomeData.awaitStarted(FamilyJoinActivity.class));
            assertTrue(FamilyDao.getInstance().listByUserId(BOB).isEmpty());
            // Checked on both sides: the local database and the server's data for this account.
            assertTrue(standIn.getData().families(BOB).isEmpty());
        } finally {
            standIn.stop();
        }
    }

    /** A deleted family offered for recovery is restored, then logged into, and the main screen opens. */
    @Test
    public void deletedFamilyIsRecovered() throws Exception {
        signIn("user-4");
        Family deleted = new Family();
        deleted.setFamilyId("fam-4");
        deleted.setFamilyName("Old flat");
        ArrayList<Family> offered = new ArrayList<>();
        offered.add(deleted);
        // The families offered for recovery arrive in the family_list_key extra; this list holds
        // one family.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveryFamilyActivity.class)
                .putExtra("family_list_key", offered);
        RecoveryFamilyActivity activity = Robolectric.buildActivity(RecoveryFamilyActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.familyList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.join_family_btn).performClick();

        ((FamilyRecoveryRequest) field(activity, "switchFamilyListener"))
                .onRecoveryResult(new RecoveryFamilyEvent(new BaseEvent(1, 1L, 0)));
        Object worker = field(LoginManager.getInstance(RuntimeEnvironment.getApplication()), "loginWorker");
        LoginParam param = (LoginParam) field(worker, "loginParam");
        // A successful recovery queues a login to the recovered family, using the account saved by
        // signIn.
        assertEquals("fam-4", param.familyId);
        assertEquals("demo@example.com", param.userName);

        // onResult(0) reports that the login succeeded, which opens the main screen with
        // is_switch_family set.
        activity.onResult(0);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_switch_family", false));
    }

    /** A family restored on the server whose login then fails: the error is shown on the list and no other screen opens. */
    @Test
    public void failedLoginAfterRecoveryStaysOnList() throws Exception {
        signIn("user-7");
        Family deleted = new Family();
        deleted.setFamilyId("fam-7");
        deleted.setFamilyName("Old flat");
        ArrayList<Family> offered = new ArrayList<>();
        offered.add(deleted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveryFamilyActivity.class)
                .putExtra("family_list_key", offered);
        RecoveryFamilyActivity activity = Robolectric.buildActivity(RecoveryFamilyActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.familyList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.join_family_btn).performClick();
        ((FamilyRecoveryRequest) field(activity, "switchFamilyListener"))
                .onRecoveryResult(new RecoveryFamilyEvent(new BaseEvent(1, 1L, 0)));

        // The login on the closed port is dropped; its failure is handed to the screen below.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
        // Idling the main looper runs the work posted by the cancel, so the progress dialog state
        // below is up to date.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        // A nonzero result (26) is shown as a toast with the server's error text for that code.
        // The screen stays, and its progress dialog is removed.
        activity.onResult(26);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ErrorMessages.getServerErrorMessage(activity, 26), LoginActivityTest.toastText());
        assertNull(activity.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }

    /** A recovery that failed, then a tap on another family: that other family is restored and logged into. */
    @Test
    public void familyTappedAfterFailedRecoveryIsLoggedInto() throws Exception {
        signIn("user-5");
        ArrayList<Family> offered = new ArrayList<>();
        for (String id : new String[]{"fam-5", "fam-6"}) {
            Family deleted = new Family();
            deleted.setFamilyId(id);
            deleted.setFamilyName("Flat " + id);
            offered.add(deleted);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveryFamilyActivity.class)
                .putExtra("family_list_key", offered);
        RecoveryFamilyActivity activity = Robolectric.buildActivity(RecoveryFamilyActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.familyList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.join_family_btn).performClick();
        FamilyRecoveryRequest request = (FamilyRecoveryRequest) field(activity, "switchFamilyListener");
        // The first recovery answer (request 1) carries a nonzero status, so the first family is
        // not logged into.
        request.onRecoveryResult(new RecoveryFamilyEvent(new BaseEvent(1, 1L, 1)));

        list.getAdapter().getView(1, null, list).findViewById(R.id.join_family_btn).performClick();
        // The second tap's answer (request 2) has status 0. The login must follow the second
        // family even though the first attempt failed.
        request.onRecoveryResult(new RecoveryFamilyEvent(new BaseEvent(1, 2L, 0)));
        Object worker = field(LoginManager.getInstance(RuntimeEnvironment.getApplication()), "loginWorker");
        assertEquals("fam-6", ((LoginParam) field(worker, "loginParam")).familyId);
    }
}
