/*
 * Tests FamilyAddActivity, opened with an empty intent the way the join page's create button opens
 * it. clickAdd zeroes InputUtils' static lastClickTime by reflection before each click. The
 * server's reply goes to onAddFamilyResult on the presenter's private addFamilyCallback. The login
 * that follows a successful add is checked through LoginManager's private loginWorker and its
 * LoginParam, then completed through onResult. The @After hook cancels that login so the shared
 * LoginManager starts the next test idle.
 */
package com.zenlavex.homemate.user.family.add;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.AddFamilyRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.Md5Util;
import com.smarthome.gynoid.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a family from the join page: the name is required, the server's new family is logged
 * into (with the stored account) and the main screen opens on it; the family limit is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAddTest {

    /**
     * Shared one-time setup from LoginActivityTest, run before the first test of this class.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /**
     * The success test leaves a login running in the single LoginManager. Cancelling it keeps that
     * login out of the following tests.
     */
    @After
    public void cancelLogin() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
    }

    /**
     * Finds only fields declared on the object's runtime class itself, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** As the join page's "create" opens it (the join page itself lacks its bg_room_ drawables here). */
    private static FamilyAddActivity openFromJoinPage() {
        // No extras are put on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyAddActivity.class);
        return Robolectric.buildActivity(FamilyAddActivity.class, intent).setup().get();
    }

    /** Clears the double-click guard (wall-clock time, shared by all screens and tests), then clicks add. */
    private static void clickAdd(FamilyAddActivity activity) throws Exception {
        Field last = InputUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The target is null because the field is static. setLong requires the field to be a long.
        last.setLong(null, 0L);
        activity.findViewById(R.id.familyAddBtn).performClick();
    }

    private static AddFamilyRequest request(FamilyAddActivity activity) throws Exception {
        return (AddFamilyRequest) field(field(activity, "presenter"), "addFamilyCallback");
    }

    @Test
    public void createdFamilyIsLoggedIntoAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account is stored with the MD5 hex of the password. That same value must reach
        // LoginParam unchanged.
        String md5 = Md5Util.md5Hex("demo1234");
        UserAccountStore.saveLoginUser(app, "demo@example.com", md5, true);
        FamilyAddActivity activity = openFromJoinPage();
        // With the name still empty, the click only shows the family_name_input hint.
        clickAdd(activity);
        assertEquals(app.getString(R.string.family_name_input), LoginActivityTest.toastText());

        ((TextView) activity.findViewById(R.id.familyName)).setText("Beach house");
        clickAdd(activity);
        Family family = new Family();
        family.setFamilyId("fam-new");
        family.setFamilyName("Beach house");
        // A reply with command 173, last argument 0 and a family with id fam-new is handed to the
        // request. Handling it starts a login into that family.
        request(activity).onAddFamilyResult(new AddFamilyEvent(new BaseEvent(173, 1L, 0), family));

        // Two private fields lead to the pending login's parameters. They must carry the new
        // family id together with the stored user name and password hash.
        Object worker = field(LoginManager.getInstance(app), "loginWorker");
        LoginParam param = (LoginParam) field(worker, "loginParam");
        assertEquals("fam-new", param.familyId);
        assertEquals("demo@example.com", param.userName);
        assertEquals(md5, param.md5Password);

        // onResult(0) reports the login as successful. The page must then make fam-new current,
        // start the main screen with is_switch_family true, and finish.
        activity.onResult(0);
        assertEquals("fam-new", FamilyManager.getCurrentFamilyId());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_switch_family", false));
        assertTrue(activity.isFinishing());
    }

    /** The picture picked for the new home shows in the Home picture row, whose tap picks it. */
    @Test
    public void pickedPictureShowsInItsRow() {
        FamilyAddActivity activity = openFromJoinPage();
        // An 8 by 8 bitmap is enough to give the picture row a drawable. The second argument is
        // passed as null.
        activity.onImageReady(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null);
        ImageView icon = (ImageView) activity.findViewById(R.id.familyIcon);
        assertNotNull(icon.getDrawable());
        // The picture's parent must be the row whose tap picks it.
        assertSame(activity.findViewById(R.id.family_icon_layout), icon.getParent());
    }

    /** At the family limit (74) the server's limit is shown, 130 when it sends none. */
    @Test
    public void familyLimitIsShown() throws Exception {
        FamilyAddActivity activity = openFromJoinPage();
        ((TextView) activity.findViewById(R.id.familyName)).setText("Another");
        clickAdd(activity);
        AddFamilyRequest request = request(activity);

        BaseEvent limited = new BaseEvent(173, 1L, 74);
        // A limitCount of 5 in the payload is shown as the string "5" inside family_add_max_count.
        limited.setPayloadJson(new org.json.JSONObject().put("limitCount", 5));
        request.onAddFamilyResult(new AddFamilyEvent(limited, null));
        assertEquals(activity.getString(R.string.family_add_max_count, "5"), LoginActivityTest.toastText());

        BaseEvent noLimit = new BaseEvent(173, 1L, 74);
        noLimit.setPayloadJson(new org.json.JSONObject());
        // With no limitCount in the payload, the message uses 130 instead.
        request.onAddFamilyResult(new AddFamilyEvent(noLimit, null));
        assertEquals(activity.getString(R.string.family_add_max_count, "130"), LoginActivityTest.toastText());
        // A reply with another non-zero value, here 1, shows the generic creation-failure text.
        request.onAddFamilyResult(new AddFamilyEvent(new BaseEvent(173, 1L, 1), null));
        assertEquals(activity.getString(R.string.family_create_fail), LoginActivityTest.toastText());
    }
}
