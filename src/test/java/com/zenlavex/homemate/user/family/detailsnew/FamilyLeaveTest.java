package com.zenlavex.homemate.user.family.detailsnew;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest;
import com.zenlavex.homemate.model.family.FamilyManager2;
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
import java.util.ArrayList;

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

    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /** Signs in as userId (each test its own user: the database outlives a test). */
    private static void signIn(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        UserAccountStore.setCurrentUserId2(app, userId);
        UserAccountStore.saveLoginUser(app, "demo@example.com", Md5Util.md5Hex("demo1234"), true);
    }

    @After
    public void cancelLogin() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
    }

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

    private static NewFamilyDetailsActivity open(Family family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", family);
        return Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The clickable text view (a dialog button) showing text. */
    private static View withText(View view, String text) {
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
        Family joined = family("fam-1", "owner-2", 1, "user-1");
        family("fam-2", "user-1", 0, "user-1");
        FamilyManager2.setCurrentFamilyId("fam-1");
        NewFamilyDetailsActivity activity = open(joined);
        assertEquals(activity.getString(R.string.family_exit),
                ((TextView) activity.findViewById(R.id.info_family_delete)).getText().toString());

        confirm(activity, R.string.family_leave);
        ((LeaveFamilyModel) field(field(activity, "presenter"), "joinCallback"))
                .handleResult(new BaseEvent(1, 1L, 0));
        assertEquals(activity.getString(R.string.family_leave_success), LoginActivityTest.toastText());
        assertNull(FamilyDao.getInstance().findById("fam-1"));
        Object worker = field(LoginManager.getInstance(RuntimeEnvironment.getApplication()), "loginWorker");
        assertEquals("fam-2", ((LoginParam) field(worker, "loginParam")).familyId);
    }

    /** The creator deletes the only family and is sent to the join page. */
    @Test
    public void creatorDeletesLastFamily() throws Exception {
        signIn("user-3");
        Family own = family("fam-3", "user-3", 0, "user-3");
        FamilyManager2.setCurrentFamilyId("fam-3");
        NewFamilyDetailsActivity activity = open(own);
        assertEquals(activity.getString(R.string.family_delete),
                ((TextView) activity.findViewById(R.id.info_family_delete)).getText().toString());

        confirm(activity, R.string.delete);
        ((DeleteFamilyRequest) field(field(activity, "presenter"), "inviteCallback"))
                .onDeleteFamilyResult(new BaseEvent(1, 1L, 0));
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyJoinActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(FamilyDao.getInstance().listByUserId("user-3").isEmpty());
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveryFamilyActivity.class)
                .putExtra("family_list_key", offered);
        RecoveryFamilyActivity activity = Robolectric.buildActivity(RecoveryFamilyActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.familyList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.join_family_btn).performClick();

        ((FamilyRecoveryRequest) field(activity, "switchFamilyListener"))
                .onRecoveryResult(new RecoveryFamilyEvent(new BaseEvent(1, 1L, 0)));
        Object worker = field(LoginManager.getInstance(RuntimeEnvironment.getApplication()), "loginWorker");
        LoginParam param = (LoginParam) field(worker, "loginParam");
        assertEquals("fam-4", param.familyId);
        assertEquals("demo@example.com", param.userName);

        activity.onResult(0);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_switch_family", false));
    }
}
