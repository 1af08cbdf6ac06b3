/*
 * Drives SearchAdminFamilyListActivity under Robolectric by passing families straight to
 * showSearchResults and reading each row back through the list adapter's getView. The join tests
 * click a row's join button and then hand a result to the activity. In the refusal test, that
 * result goes to the JoinFamilyModel taken by reflection from the private joinListener field, so
 * each click has to come before its handleResult. The switch test instead calls onResult directly.
 * It also seeds static state before the activity is built: the current user id, a FamilyDao row
 * and the current family id. It cancels the login its click starts in a finally block.
 */
package com.zenlavex.homemate.user.family.join;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.JoinFamilyModel;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Searching an admin by e-mail lists the admin's families, each with the admin's e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdminFamilyListTest {

    /**
     * Runs once before any test in this class, so every activity built below is created after
     * LoginActivityTest.pointAtClosedPort has done its setup.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    @Test
    public void emailSearchShowsAdminEmail() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        SearchAdminFamilyListActivity activity = Robolectric.buildActivity(SearchAdminFamilyListActivity.class)
                .setup().get();
        ((EditText) activity.findViewById(R.id.input_search_admin_acount)).setText("owner@example.com");
        // The rows checked below come from the showSearchResults call, not from any reply to this
        // click.
        activity.findViewById(R.id.search_image).performClick();

        Family family = new Family();
        family.setFamilyId("fam-9");
        family.setFamilyName("Lake house");
        family.setPhone("13800000000");
        family.setEmail("owner@example.com");
        activity.showSearchResults(Collections.singletonList(family));

        ListView list = (ListView) activity.findViewById(R.id.familysearchList);
        // getView with a null convertView and a fresh FrameLayout parent inflates the row as the
        // list would, so the row's memberName text can be read without laying out the ListView.
        TextView admin = (TextView) list.getAdapter().getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.memberName);
        // The expected text is the admin label string followed directly by the e-mail, with no
        // separator between them.
        assertEquals(activity.getString(R.string.family_type_admin) + "owner@example.com", admin.getText().toString());
    }

    /** A second join request that the server refuses as gone (26) drops that family's row, not the first one's. */
    @Test
    public void refusedJoinDropsItsOwnRow() throws Exception {
        SearchAdminFamilyListActivity activity = Robolectric.buildActivity(SearchAdminFamilyListActivity.class)
                .setup().get();
        List<Family> families = new ArrayList<>();
        for (String id : new String[]{"fam-7", "fam-8"}) {
            Family family = new Family();
            family.setFamilyId(id);
            family.setFamilyName("House " + id);
            family.setEmail("owner@example.com");
            families.add(family);
        }
        activity.showSearchResults(families);
        ListView list = (ListView) activity.findViewById(R.id.familysearchList);
        // Clicking row 0's join button before handleResult is what ties the first result event to
        // fam-7.
        list.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.join_family_btn).performClick();
        // joinListener is private, so reflection with setAccessible(true) is the way this test
        // reaches the model to hand it results without a server.
        Field field = SearchAdminFamilyListActivity.class.getDeclaredField("joinListener");
        field.setAccessible(true);
        JoinFamilyModel join = (JoinFamilyModel) field.get(activity);
        // The second argument differs between the two events (1L here, 2L below); this first
        // request gets result 0, so fam-7's row stays.
        join.handleResult(new JoinFamilyEvent(new BaseEvent(1, 1L, 0)));

        list.getAdapter().getView(1, null, new FrameLayout(activity)).findViewById(R.id.join_family_btn).performClick();
        // With two rows shown, result 26 for the fam-8 request must remove only that row: the
        // count drops from 2 to 1 and the row left is fam-7.
        join.handleResult(new JoinFamilyEvent(new BaseEvent(1, 2L, 26)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("fam-7", ((SearchResultItem) list.getAdapter().getItem(0)).getFamily().getFamilyId());
    }

    /**
     * A family the user is in already, but not the current one, is switched to by logging in to
     * it; when that login fails, the error is shown on the results and the current family stays.
     */
    @Test
    public void failedSwitchLoginKeepsCurrentFamily() throws Exception {
        // Stored before the activity is built, so the family saved below (userid user-s) belongs
        // to the current user.
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), "user-s");
        Family joined = new Family();
        joined.setFamilyId("fam-s");
        joined.setFamilyName("Lake house");
        joined.setEmail("owner@example.com");
        joined.setUserid("user-s");
        FamilyDao.getInstance().saveBo(joined);
        // The current family is fam-home, not fam-s, so the join click on a family the user is
        // already in takes the switch path.
        FamilyManager.setCurrentFamilyId("fam-home");
        SearchAdminFamilyListActivity activity = Robolectric.buildActivity(SearchAdminFamilyListActivity.class)
                .setup().get();
        activity.showSearchResults(Collections.singletonList(joined));
        ListView list = (ListView) activity.findViewById(R.id.familysearchList);
        try {
            list.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.join_family_btn).performClick();
            // onResult(26) is handed in as the login's result; the checks then expect fam-home to
            // stay current, no activity to start, and the toast to match ErrorMessages' text for
            // 26.
            activity.onResult(26);
            assertEquals("fam-home", FamilyManager.getCurrentFamilyId());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(ErrorMessages.getServerErrorMessage(activity, 26), LoginActivityTest.toastText());
        } finally {
            // Cancelling in finally keeps the login that the click started from outliving this
            // test, even when an assertion fails.
            LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
        }
    }
}
