/*
 * Robolectric tests for joining an existing family: scanning a family QR code, the screen that
 * shows a scanned family, the list of homes to join, and a run against the StandInMain server in
 * which a hub found on Wi-Fi leads to its home. Server replies are mostly handed straight to the
 * models and request objects that activities and presenters keep in private fields, read by
 * reflection. Tests that click reset ClickUtil first. Tests that start a login cancel it in a
 * finally block, so it is cancelled even when an assertion fails.
 */
package com.zenlavex.homemate.user.family.join;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilySearchController;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminModel;
import com.zenlavex.homemate.model.family.JoinFamilyModel;
import com.zenlavex.homemate.model.family.QueryFamilyInfoRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.user.family.detailsnew.FamilyJoinExistPresenter;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.smarthome.gynoid.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining an existing family by its QR code, from the join page: the code that the family's QR
 * screen writes is read back to its family id, the server's family is shown, and joining asks
 * the admin. The hubs found on the Wi-Fi list their families the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinByQrTest {

    /**
     * Runs once before any test in this class and reuses the login test's class setup.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /**
     * Finds only fields declared on the owner's own class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Every family built here has the same id, name and email, and only the creator differs.
     * familyScreenAsksToJoin passes an empty creator for a family without an admin.
     */
    private static Family family(String creator) {
        Family family = new Family();
        family.setFamilyId("fam-9");
        family.setFamilyName("Lake house");
        family.setCreator(creator);
        family.setEmail("owner@example.com");
        return family;
    }

    /** Scan opens the scanner; a scanned family QR shows the server's family. */
    @Test
    public void scannedFamilyCodeOpensFamily() throws Exception {
        // As the join page's "join" opens it (the join page itself lacks its bg_room_ drawables here).
        Intent existIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyJoinExistActivity.class);

        FamilyJoinExistActivity exist = Robolectric.buildActivity(FamilyJoinExistActivity.class, existIntent)
                .setup().get();
        // The scan button must start CaptureActivity with isQrJoinFamily set to true.
        exist.findViewById(R.id.join_family_scan).performClick();
        Intent scan = shadowOf(exist).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("isQrJoinFamily", false));

        // Any text that is not a family code must be rejected with the family_detail_qr_error
        // toast, before any query is made.
        shadowOf(exist).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("family_qr_result_key", "not a family code"));
        assertEquals(exist.getString(R.string.family_detail_qr_error), LoginActivityTest.toastText());

        // The code comes from the presenter's own buildQrContent, so the test follows whatever
        // format that method writes. The presenter is built with null because only buildQrContent
        // is used.
        String code = new FamilyJoinExistPresenter(null).buildQrContent(family("owner-1"));
        shadowOf(exist).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("family_qr_result_key", code));
        // The presenter's query request is fetched so the server's answer can be delivered
        // directly through onFamilyInfoResult.
        QueryFamilyInfoRequest query = (QueryFamilyInfoRequest) field(field(exist, "presenter"), "queryInfoModel");
        QueryFamilyInfoEvent found = new QueryFamilyInfoEvent(new BaseEvent(241, 1L, 0));
        found.setFamily(family("owner-1"));
        query.onFamilyInfoResult(found);

        // Delivering the found family must start FamilyCaptureResultActivity, carrying that family
        // under family_key.
        Intent result = shadowOf(exist).getNextStartedActivity();
        assertEquals(FamilyCaptureResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("fam-9", ((Family) result.getSerializableExtra("family_key")).getFamilyId());
    }

    /**
     * A family with an admin is asked to join (as member), and the request sent is confirmed; one
     * without an admin offers to take it over.
     */
    @Test
    public void familyScreenAsksToJoin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyCaptureResultActivity.class)
                .putExtra("family_key", family("owner-1"));
        FamilyCaptureResultActivity activity = Robolectric.buildActivity(FamilyCaptureResultActivity.class, intent)
                .setup().get();
        TextView enter = (TextView) activity.findViewById(R.id.enter_family);
        // A family whose creator is set gets the join_member label. With an empty creator, further
        // down, the same button reads join_admin.
        assertEquals(activity.getString(R.string.join_member), enter.getText().toString());
        assertEquals("Lake house", ((TextView) activity.findViewById(R.id.family_showname)).getText().toString());

        ClickUtil.reset();
        enter.performClick();
        // Here joinListener is a field of the activity itself, not of a presenter.
        JoinFamilyModel joinModel = (JoinFamilyModel) field(activity, "joinListener");
        // A result of 0 must show a dialog and start no other screen, so the user stays on this
        // page after the request goes out.
        joinModel.handleResult(new JoinFamilyEvent(new BaseEvent(1, 1L, 0)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent noAdmin = new Intent(RuntimeEnvironment.getApplication(), FamilyCaptureResultActivity.class)
                .putExtra("family_key", family(""));
        FamilyCaptureResultActivity claim = Robolectric.buildActivity(FamilyCaptureResultActivity.class, noAdmin)
                .setup().get();
        assertEquals(claim.getString(R.string.join_admin),
                ((TextView) claim.findViewById(R.id.enter_family)).getText().toString());
    }

    /**
     * A family the user is in already is entered by logging in to it; when that login fails, the
     * error is shown on this screen and the current family stays.
     */
    @Test
    public void failedEnterLoginKeepsCurrentFamily() throws Exception {
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), "user-q");
        Family joined = family("owner-1");
        // Saving a family with this user's id is what makes the screen treat the scanned family as
        // one already joined and label the button join_enter_family.
        joined.setUserid("user-q");
        FamilyDao.getInstance().saveBo(joined);
        // A different current family is set first, so the test can prove that a failed login
        // leaves it in place.
        FamilyManager.setCurrentFamilyId("fam-home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyCaptureResultActivity.class)
                .putExtra("family_key", family("owner-1"));
        FamilyCaptureResultActivity activity = Robolectric.buildActivity(FamilyCaptureResultActivity.class, intent)
                .setup().get();
        TextView enter = (TextView) activity.findViewById(R.id.enter_family);
        assertEquals(activity.getString(R.string.join_enter_family), enter.getText().toString());
        try {
            ClickUtil.reset();
            enter.performClick();
            // The login result 26 is delivered by hand. Afterwards no screen may open, the current
            // family must still be fam-home, and the toast must be the text ErrorMessages gives
            // for 26.
            activity.onResult(26);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("fam-home", FamilyManager.getCurrentFamilyId());
            assertEquals(ErrorMessages.getServerErrorMessage(activity, 26), LoginActivityTest.toastText());
        } finally {
            // The login started by the click is cancelled whether or not the assertions passed.
            LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
        }
    }

    /**
     * A home without an admin is claimed and then entered by logging in to it; when that login
     * fails, the error is shown on the list and no other screen opens.
     */
    @Test
    public void failedLoginAfterClaimStaysOnList() throws Exception {
        // No creator is set on this home, which is the no-admin case the list offers to claim.
        Family home = new Family();
        home.setFamilyId("fam-c");
        home.setFamilyName("Lake house");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyJoinListActivity.class)
                .putExtra(FamilyJoinListActivity.FAMILY_LIST_KEY, new ArrayList<>(Collections.singletonList(home)));
        FamilyJoinListActivity list = Robolectric.buildActivity(FamilyJoinListActivity.class, intent).setup().get();
        ListView families = (ListView) list.findViewById(R.id.familyList);
        try {
            ClickUtil.reset();
            // The row is built straight from the adapter rather than taken from the laid-out
            // ListView, so its button can be clicked without layout.
            families.getAdapter().getView(0, null, families).findViewById(R.id.join_family_btn).performClick();
            ((JoinFamilyAsAdminModel) field(list, "switchListener")).handleResult(new BaseEvent(232, 1L, 0));
            list.onResult(26);
            assertNull(shadowOf(list).getNextStartedActivity());
            assertEquals(ErrorMessages.getServerErrorMessage(list, 26), LoginActivityTest.toastText());
        } finally {
            LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
        }
    }

    /** The homes to join (and to recover, on the same layout) are listed under the page's bar, not above it. */
    @Test
    public void joinListSitsUnderItsBar() {
        Family home = new Family();
        home.setFamilyId("fam-j");
        home.setFamilyName("Lake house");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyJoinListActivity.class)
                .putExtra(FamilyJoinListActivity.FAMILY_LIST_KEY, new ArrayList<>(Collections.singletonList(home)));
        // visible() attaches the window, and idling the main looper runs layout, so the views get
        // real sizes and positions.
        FamilyJoinListActivity list = Robolectric.buildActivity(FamilyJoinListActivity.class, intent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View bar = list.findViewById(R.id.bar);
        View families = list.findViewById(R.id.familyList);
        // Both heights must be positive first. Otherwise the ordering check below could pass on
        // views of zero size.
        assertTrue(bar.getHeight() > 0 && families.getHeight() > 0);
        assertTrue(bar.getBottom() <= families.getTop());
    }

    /**
     * Against the stand-in, signed in as the seed's account without a home: the hub that the Wi-Fi
     * search finds lists the home that holds it, and joining it asks the server (cmd 226).
     */
    @Test
    public void hubOnWifiListsItsHomeToJoin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String carol = "u0000000000000000000000000000003";
        // The password is stored as its MD5 hex, the same form the login call below sends.
        UserAccountStore.saveLoginUser(app, "carol@example.com", Md5Util.md5Hex("carol123"), true);
        UserAccountStore.setCurrentUserId2(app, carol);
        // The server is started before the login and stopped in the finally block, after the login
        // is cancelled.
        StandInMain standIn = HomeData.startServer();
        try {
            LoginManager login = LoginManager.getInstance(app);
            login.login(LoginParam.getLoginServerParam("carol@example.com", Md5Util.md5Hex("carol123"), null, false));
            // HomeData.await returns whether the condition came true: login no longer pending and
            // the reconnect manager connected and logged in.
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            FamilySearchController search = new FamilySearchController(app);
            ArrayList<Family> found = new ArrayList<>();
            // Failures are ignored here. A failure leaves found empty, so the await further down
            // fails instead.
            search.setCallback(new FamilyCallback() {
                @Override
                public void onSuccess(List<Family> familyList) {
                    found.addAll(familyList);
                }

                @Override
                public void onFailure(int result) {
                }
            });
            // as loadFamilies on Wi-Fi, the UDP search then ending with the seed's hub
            for (String ensure : new String[]{"ensureFamilyFetcher", "ensureGatewaySearcher"}) {
                Method method = FamilySearchController.class.getDeclaredMethod(ensure);
                method.setAccessible(true);
                method.invoke(search);
            }
            // Only the uid is set on the hub, and it is the hub uid that HomeData defines.
            GatewayInfo hub = new GatewayInfo();
            hub.uid = HomeData.HUB_UID;
            ((GatewaySearcher) field(search, "gatewaySearcher")).onSearchFinished(Collections.singletonList(hub));
            assertTrue(HomeData.await(() -> !found.isEmpty()));
            // The first family found must be the server's home, named Home.
            assertEquals("Home", found.get(0).getFamilyName());

            Intent intent = new Intent(app, FamilyJoinListActivity.class).putExtra(FamilyJoinListActivity.FAMILY_LIST_KEY, found);
            FamilyJoinListActivity list = Robolectric.buildActivity(FamilyJoinListActivity.class, intent).setup().get();
            ListView families = (ListView) list.findViewById(R.id.familyList);
            ClickUtil.reset();
            // Clicking join on the first row sends the request to the server.
            families.getAdapter().getView(0, null, families).findViewById(R.id.join_family_btn).performClick();
            // The request has reached the server once the server's own data lists a family for
            // this user id.
            assertTrue(HomeData.await(() -> !standIn.getData().families(carol).isEmpty()));
        } finally {
            // The login is cancelled before the server stops, and both run even when an assertion
            // fails.
            LoginManager.getInstance(app).cancelLogin();
            standIn.stop();
        }
    }
}
