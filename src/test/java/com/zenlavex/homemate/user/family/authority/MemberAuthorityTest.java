/*
 * Robolectric tests of the family member screens: the member list, a member's details, the invite
 * page and the room, scene and device authority settings. Some tests start a StandInMain server
 * and drive the screens end to end. Others skip the network: they read a listener out of the
 * details screen's presenter by reflection and hand it a built result event, then build the next
 * activity from the intent the details screen started. Every test begins signed in with the seeded
 * home loaded. The reflection helper reads private fields by name, so renaming those fields in the
 * app breaks these tests.
 */
package com.zenlavex.homemate.user.family.authority;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.family.AuthorityDeviceListModel;
import com.zenlavex.homemate.model.family.AuthorityRoomModel;
import com.zenlavex.homemate.model.family.AuthorityUserModel;
import com.zenlavex.homemate.model.family.QueryFamilyRoomAuthorityRequest;
import com.zenlavex.homemate.model.family.QueryFamilySceneAuthorityRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.detailsnew.FamilyLeaveTest;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberAdapter;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInMain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's rooms, scenes and devices, from the member's details in the seeded home: the details
 * ask the server for the member's authorities and open the settings screen with them; each screen
 * shows what the member may use checked and saves what changed.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAuthorityTest {
    /**
     * Ids shared by the built events and the assertions. indexOf throws when a screen's room list
     * lacks LIVING or BEDROOM, so both must be among the rooms the room screen shows.
     */
    private static final String MEMBER = "u0000000000000000000000000000002";
    private static final String LIVING = "r0000000000000000000000000000001";
    private static final String BEDROOM = "r0000000000000000000000000000002";
    private static final String SCENE = "sc000000000000000000000000000001";

    /**
     * Runs once, before any test signs in, and reuses LoginActivityTest's setup so the app's
     * connection attempts go to a closed port.
     */
    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    /**
     * Runs before each test, so every test starts signed in with the seeded home loaded, whether
     * or not it later starts a server.
     */
    @Before
    public void signIn() throws Exception {
        HomeData.signInAndLoad();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so a field
     * declared in a parent class throws NoSuchFieldException here. The tests use it to reach the
     * adapters, lists, models and listeners that the screens keep private.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The creator (the signed-in account) opens a plain member's details and taps a row. */
    private static FamilyMemberDetailsActivity tapRow(int row) {
        // userType 1 makes a plain member. adminMemberShowsNoAuthorityRows uses 0 and expects the
        // authority rows to be hidden, so this value is what makes the tapped rows visible and
        // clickable.
        FamilyMember member = new FamilyMember();
        member.setFamilyUserId("fu-2");
        member.setUserId(MEMBER);
        member.setFamilyId(HomeData.FAMILY_ID);
        member.setUserType(1);
        // family_usertype 0 together with the signed-in account as creator makes the viewer the
        // family's creator, the role these tests expect to see and change a member's access.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberDetailsActivity.class)
                .putExtra("family_member_key", member).putExtra("family_id_key", HomeData.FAMILY_ID)
                .putExtra("family_creator_id_key", HomeData.USER_ID).putExtra("family_usertype", 0);
        FamilyMemberDetailsActivity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class, intent)
                .setup().get();
        // Resets ClickUtil before the tap. The tests do this before every row tap, including a
        // second tap on the same row, and without it that tap may not open anything.
        ClickUtil.reset();
        details.findViewById(row).performClick();
        return details;
    }

    /**
     * Builds the answer to a room-authority query for the two seeded rooms. The living room's flag
     * comes from the argument, and the bedroom is always authorized. For example, rooms(0) leaves
     * the living room kept from the member, and the details screen then forwards [LIVING] as the
     * kept list. The third BaseEvent argument is 0 here, while the refused case later uses 12 and
     * opens nothing.
     */
    private static QueryFamilyRoomAuthroityEvent rooms(int livingAuthorized) {
        AuthorityRoom living = new AuthorityRoom();
        living.roomId = LIVING;
        living.isAuthorized = livingAuthorized;
        AuthorityRoom bedroom = new AuthorityRoom();
        bedroom.roomId = BEDROOM;
        bedroom.isAuthorized = 1;
        QueryFamilyRoomAuthroityEvent event = new QueryFamilyRoomAuthroityEvent(new BaseEvent(234, 1L, 0));
        event.setAuthorityRooms(Arrays.asList(living, bedroom));
        return event;
    }

    /**
     * Linear search that returns the first matching position. A missing room throws an
     * AssertionError carrying its id, so the test fails with that id instead of passing -1 to the
     * ListView.
     */
    private static int indexOf(List<Room> rooms, String roomId) {
        for (int i = 0; i < rooms.size(); i++) {
            if (roomId.equals(rooms.get(i).getRoomId())) {
                return i;
            }
        }
        throw new AssertionError(roomId);
    }

    /** A shown dialog's text that contains part, or null. */
    private static String dialogText(android.view.View view, String part) {
        // A depth-first search: a TextView matches when its text contains part (not equals), and
        // its whole text is returned. Children of a ViewGroup are searched in order, and the first
        // match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return ((TextView) view).getText().toString();
        }
        // The loop condition checks instanceof on every pass, so for a view that is not a group
        // the loop body never runs and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = dialogText(((ViewGroup) view).getChildAt(i), part);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Against the stand-in, as the creator of the seeded home: an account that is not registered
     * is refused, the third account is invited as a member (the dialog names her), a room is
     * taken from her on her details, and she is removed from the family.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void invitedMemberLosesARoomAndIsRemoved() throws Exception {
        // The server is started inside this test and stopped in finally, so a failed assertion
        // does not leave it running for the next test.
        StandInMain standIn = HomeData.startServer();
        try {
            Intent inviteIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyInviteActivity.class)
                    .putExtra("family_id_key", HomeData.FAMILY_ID).putExtra("family_creator_id_key", HomeData.USER_ID);
            FamilyInviteActivity invite = Robolectric.buildActivity(FamilyInviteActivity.class, inviteIntent).setup().get();
            ((TextView) invite.findViewById(R.id.accountEditText)).setText("carol@example.com");
            invite.findViewById(R.id.member_select_checkbox).performClick();
            invite.findViewById(R.id.send_invite_text).performClick();
            // HomeData.await polls the condition, and its boolean result is asserted. The dialog
            // must exist and must also contain the invited account's label, because the invite is
            // answered asynchronously by the server.
            assertTrue(HomeData.await(() -> ShadowDialog.getLatestDialog() != null && dialogText(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Carol(carol@example.com)") != null));

            Intent membersIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                    .putExtra("family_id_key", HomeData.FAMILY_ID).putExtra("family_creator_id_key", HomeData.USER_ID)
                    .putExtra("family_usertype", 0);
            FamilyMemberActivity members = Robolectric.buildActivity(FamilyMemberActivity.class, membersIntent).setup().get();
            FamilyMemberActivity shown = members;
            // The list is filled once the server answers. It must hold exactly two entries: the
            // member already in the home and the one just invited. After the removal, one entry is
            // expected.
            assertTrue(HomeData.await(() -> field(shown, "adapter") != null
                    && ((FamilyMemberAdapter) field(shown, "adapter")).getCount() == 2));
            FamilyMemberAdapter adapter = (FamilyMemberAdapter) field(members, "adapter");
            // The order of members in the adapter is not fixed, so the invited member's position
            // is picked by nickname. It is 0 if the first entry carries the nickname, otherwise 1.
            int carol = "Carol".equals(adapter.getMember(0).getNicknameInFamily()) ? 0 : 1;
            GridView grid = (GridView) members.findViewById(R.id.lv_family_member);
            grid.performItemClick(null, carol, carol);
            // The details screen is built from the intent the grid's item click started, so it
            // carries the member exactly as the list passed it.
            FamilyMemberDetailsActivity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class,
                    shadowOf(members).getNextStartedActivity()).setup().get();
            // Two passes over the same screen. In the first pass (taken=false), the living room
            // must still be checked from the invite; it is unchecked and saved. In the second pass
            // (taken=true), the room list is fetched again from the server and the room must show
            // unchecked. Unchecking it again changes nothing, but the save still has to finish the
            // screen.
            for (boolean taken : new boolean[]{false, true}) {
                ClickUtil.reset();
                details.findViewById(R.id.room_authority_layout).performClick();
                // awaitStarted waits because the row first queries the server, and the settings
                // screen is only started after the answer arrives.
                RoomAuthoritySettingActivity screen = Robolectric.buildActivity(RoomAuthoritySettingActivity.class,
                        HomeData.awaitStarted(RoomAuthoritySettingActivity.class)).setup().get();
                ListView list = (ListView) screen.findViewById(R.id.authority_lv);
                int living = indexOf((List<Room>) field(screen, "rooms"), LIVING);
                assertEquals(!taken, list.isItemChecked(living));
                list.setItemChecked(living, false);
                screen.findViewById(R.id.save_btn).performClick();
                // The screen finishes only once the server has acknowledged the save, so the next
                // pass reads the saved state.
                assertTrue(HomeData.await(screen::isFinishing));
            }

            // The delete row opens a confirmation dialog. withText finds its clickable button
            // whose text equals the delete string.
            details.findViewById(R.id.info_family_delete).performClick();
            FamilyLeaveTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    details.getString(R.string.delete)).performClick();
            assertTrue(HomeData.await(details::isFinishing));
            // A fresh member list is built so it queries the server again, instead of reusing the
            // adapter that still holds both members.
            FamilyMemberActivity left = Robolectric.buildActivity(FamilyMemberActivity.class, membersIntent).setup().get();
            assertTrue(HomeData.await(() -> {
                FamilyMemberAdapter rest = (FamilyMemberAdapter) field(left, "adapter");
                return rest != null && rest.getCount() == 1 && "Bob".equals(rest.getMember(0).getNicknameInFamily());
            }));

            // The second invite does not tap the member checkbox, and the account has no
            // registration on the server. The expected dialog is the one holding the
            // unregistered-account text.
            invite = Robolectric.buildActivity(FamilyInviteActivity.class, inviteIntent).setup().get();
            ((TextView) invite.findViewById(R.id.accountEditText)).setText("nobody@example.com");
            invite.findViewById(R.id.send_invite_text).performClick();
            String unregistered = invite.getString(R.string.family_invite_unregister_content);
            assertTrue(HomeData.await(() -> dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    unregistered) != null));
        } finally {
            standIn.stop();
        }
    }

    /** The members screen and the room, scene and device screens show their titles; the room and scene screens a Save button with its word. */
    @Test
    public void memberScreensShowTheirTitlesAndSave() throws Exception {
        // Unlike the other tests, no family_usertype extra is passed here. Only the list's title
        // is checked.
        Intent membersIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                .putExtra("family_id_key", HomeData.FAMILY_ID).putExtra("family_creator_id_key", HomeData.USER_ID);
        FamilyMemberActivity members = Robolectric.buildActivity(FamilyMemberActivity.class, membersIntent).setup().get();
        assertEquals("Members", ((NavigationBar) members.findViewById(R.id.bar)).getTitleTextView().getText().toString());
        // Type 2 is the same select type the details screen sends when it opens a member's rooms
        // (see roomKeptFromMemberIsGrantedAndSaved). new Intent(intent) copies these extras, and
        // setClass then points each copy at its own screen.
        Intent intent = new Intent().putExtra("family_id_key", HomeData.FAMILY_ID).putExtra("userId", MEMBER)
                .putExtra("room_authroity_select_type_type", 2);
        Activity rooms = Robolectric.buildActivity(RoomAuthoritySettingActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), RoomAuthoritySettingActivity.class)).setup().get();
        Activity scenes = Robolectric.buildActivity(SceneAuthoritySettingActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), SceneAuthoritySettingActivity.class)).setup().get();
        Activity devices = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), DeviceAuthoritySettingActivity.class)).setup().get();
        assertEquals("Room access", ((NavigationBar) rooms.findViewById(R.id.navigationBar)).getTitleTextView().getText().toString());
        assertEquals("Scene access", ((NavigationBar) scenes.findViewById(R.id.navigationBar)).getTitleTextView().getText().toString());
        // the device screen's bar is on the screen, above its full-height filter menu
        TextView devicesTitle = ((NavigationBar) devices.findViewById(R.id.navigationBar)).getTitleTextView();
        assertEquals("Device access", devicesTitle.getText().toString());
        // getGlobalVisibleRect returns true only if some part of the title lies within the visible
        // window, so this fails if another view pushes the bar off the screen.
        assertTrue(devicesTitle.getGlobalVisibleRect(new Rect()));
        // Only the room and scene screens are checked. The device screen keeps its save button in
        // a saveButton field, which the other device tests click through reflection.
        for (Activity screen : new Activity[]{rooms, scenes}) {
            assertEquals("Save", ((TextView) screen.findViewById(R.id.save_btn)).getText().toString());
            assertTrue(screen.findViewById(R.id.save_btn).isShown());
        }
    }

    /**
     * Against the stand-in: the member's devices show granted (as the invite left them), and a
     * device taken from the member on the device screen and saved shows taken when the screen is
     * opened again from the member's details.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void takenDeviceShowsTakenOnReopening() throws Exception {
        // No HomeData.signInAndLoad result is relied on here: the test signs in again against the
        // started server before tapping anything.
        StandInMain standIn = HomeData.startServer();
        try {
            // signed in at the stand-in first: the row's queries sent while the app still connects
            // can fail, and the screen would then never open. The sign-in is waited for to its end
            // (its data load done), as the app may open another connection meanwhile and sign in
            // there again
            LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
            // The password is sent as an MD5 hex digest, as in the other sign-ins in these tests.
            login.login(LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            // Both must hold: the LoginManager has no login pending, and the ReconnectManager
            // reports a connected, logged-in session.
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            FamilyMemberDetailsActivity details = tapRow(R.id.device_authority_layout);
            Intent opened = HomeData.awaitStarted(DeviceAuthoritySettingActivity.class);
            assertNotNull(opened);
            DeviceAuthoritySettingActivity screen = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, opened).setup().get();
            // allDevices holds every device the screen offers. The light is found by its id; if
            // several share that id, the last match is used.
            List<Device> offered = (List<Device>) field(screen, "allDevices");
            Device light = null;
            for (Device device : offered) {
                if (HomeData.LIGHT_ID.equals(device.getDeviceId())) {
                    light = device;
                }
            }
            // Before any change, the light is selected, meaning the member was granted it by the
            // invite.
            assertTrue(selectedIds(screen).contains(HomeData.LIGHT_ID));
            // A row built by hand with a CheckBox under R.id.cbDevice is given to
            // onMainDeviceClick in place of a list row, so the click handler can run without going
            // through the list's adapter.
            FrameLayout row = new FrameLayout(screen);
            CheckBox box = new CheckBox(screen);
            box.setId(R.id.cbDevice);
            row.addView(box);
            screen.onMainDeviceClick(row, light);
            // Exactly one authority has changed: the light, now taken from the member.
            assertEquals(1, screen.buildModifiedAuthorities().size());
            ((android.view.View) field(screen, "saveButton")).performClick();
            assertTrue(HomeData.await(screen::isFinishing));

            // Reset before the second tap on the same row, as in tapRow.
            ClickUtil.reset();
            details.findViewById(R.id.device_authority_layout).performClick();
            DeviceAuthoritySettingActivity reopened = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class,
                    HomeData.awaitStarted(DeviceAuthoritySettingActivity.class)).setup().get();
            // The reopened screen gets its devices from a fresh server query, so this checks what
            // the server kept, not state held by the first screen.
            assertFalse(selectedIds(reopened).contains(HomeData.LIGHT_ID));
        } finally {
            standIn.stop();
        }
    }

    /**
     * Collects the ids of the screen's selectedDevices field in list order. A device listed twice
     * appears twice.
     */
    @SuppressWarnings("unchecked")
    private static List<String> selectedIds(DeviceAuthoritySettingActivity screen) throws Exception {
        List<String> selected = new ArrayList<>();
        for (Device device : (List<Device>) field(screen, "selectedDevices")) {
            selected.add(device.getDeviceId());
        }
        return selected;
    }

    /** An administrator's details show no room, device or scene access rows: an admin may use all of them. */
    @Test
    public void adminMemberShowsNoAuthorityRows() {
        FamilyMember admin = new FamilyMember();
        admin.setFamilyUserId("fu-2");
        admin.setUserId(MEMBER);
        admin.setFamilyId(HomeData.FAMILY_ID);
        // userType 0 makes the member an administrator, which the details screen shows by offering
        // to remove that role.
        admin.setUserType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberDetailsActivity.class)
                .putExtra("family_member_key", admin).putExtra("family_id_key", HomeData.FAMILY_ID)
                .putExtra("family_creator_id_key", HomeData.USER_ID).putExtra("family_usertype", 0);
        FamilyMemberDetailsActivity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class, intent).setup().get();
        assertEquals("Remove as administrator", ((TextView) details.findViewById(R.id.set_admin_btn)).getText().toString());
        for (int row : new int[]{R.id.room_authority_layout, R.id.device_authority_layout, R.id.scene_authority_layout}) {
            // isShown is false when the view itself or any of its ancestors is not visible.
            assertFalse(details.findViewById(row).isShown());
        }
    }

    /** The member's nickname sits in the Nickname row, whose tap opens the nickname page. */
    @Test
    public void nicknameSitsInItsRow() {
        FamilyMember bob = new FamilyMember();
        bob.setFamilyUserId("fu-2");
        bob.setUserId(MEMBER);
        // No family id is set on this member. The nickname shown comes from the member passed in
        // the family_member_key extra.
        bob.setUserType(1);
        bob.setNicknameInFamily("Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberDetailsActivity.class)
                .putExtra("family_member_key", bob).putExtra("family_id_key", HomeData.FAMILY_ID)
                .putExtra("family_creator_id_key", HomeData.USER_ID).putExtra("family_usertype", 0);
        FamilyMemberDetailsActivity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class, intent).setup().get();
        TextView nickname = details.findViewById(R.id.userNicknameText);
        assertEquals("Bob", nickname.getText().toString());
        // assertSame on the direct parent means the nickname text sits right inside the row
        // layout, not nested deeper, so the row's tap area covers it.
        assertSame(details.findViewById(R.id.user_nick_layout), nickname.getParent());
    }

    /**
     * The server is not used: the room query's answer is handed straight to the presenter's
     * listener, and each screen's save is answered the same way.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void roomKeptFromMemberIsGrantedAndSaved() throws Exception {
        FamilyMemberDetailsActivity details = tapRow(R.id.room_authority_layout);
        // The listener the presenter registered for the room query is read out so that the test
        // can deliver the answer itself.
        QueryFamilyRoomAuthorityRequest query = (QueryFamilyRoomAuthorityRequest) field(field(details, "presenter"), "roomAuthorityListener");
        // rooms(0): the living room is kept from the member, and the bedroom is granted.
        query.onRoomAuthorityResult(rooms(0));
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(RoomAuthoritySettingActivity.class.getName(), started.getComponent().getClassName());
        // The details screen opens the room screen in select type 2 and passes only the ids of
        // kept rooms, here just LIVING.
        assertEquals(2, started.getIntExtra("room_authroity_select_type_type", 0));
        assertEquals(Collections.singletonList(LIVING), started.getSerializableExtra("family_authroity_room_list_key"));

        RoomAuthoritySettingActivity screen = Robolectric.buildActivity(RoomAuthoritySettingActivity.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.authority_lv);
        List<Room> shown = (List<Room>) field(screen, "rooms");
        // On this screen, checked means granted, so the kept living room shows unchecked and the
        // bedroom checked.
        assertFalse(list.isItemChecked(indexOf(shown, LIVING)));
        assertTrue(list.isItemChecked(indexOf(shown, BEDROOM)));

        list.setItemChecked(indexOf(shown, LIVING), true);
        screen.findViewById(R.id.save_btn).performClick();
        // pendingSaves counts the saves still waiting for an answer. One changed room gives one
        // save.
        assertEquals(1, field(screen, "pendingSaves"));
        ((AuthorityRoomModel) field(screen, "authorityRoomModel")).handleResult(new BaseEvent(236, 1L, 0));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(new ArrayList<String>(),
                shadowOf(screen).getResultIntent().getSerializableExtra("family_authroity_room_list_key"));

        // For an invite (type 1, nothing kept yet) every room starts granted; the rooms unchecked
        // are handed back to be sent as kept.
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), RoomAuthoritySettingActivity.class)
                .putExtra("family_id_key", HomeData.FAMILY_ID).putExtra("room_authroity_select_type_type", 1);
        // In invite mode no userId is passed, so the screen builds its list from the family's
        // rooms without asking about a member.
        RoomAuthoritySettingActivity pick = Robolectric.buildActivity(RoomAuthoritySettingActivity.class, invite).setup().get();
        ListView pickList = (ListView) pick.findViewById(R.id.authority_lv);
        int bedroom = indexOf((List<Room>) field(pick, "rooms"), BEDROOM);
        assertTrue(pickList.isItemChecked(bedroom));
        pickList.setItemChecked(bedroom, false);
        pick.findViewById(R.id.save_btn).performClick();
        // In type 1 the result list holds Room objects, while in type 2 it was compared as a list
        // of ids. The one unchecked room, the bedroom, is the only entry.
        List<Room> kept = (List<Room>) shadowOf(pick).getResultIntent().getSerializableExtra("family_authroity_room_list_key");
        assertEquals(1, kept.size());
        assertEquals(BEDROOM, kept.get(0).getRoomId());

        // A room query the server refuses opens nothing.
        FamilyMemberDetailsActivity refused = tapRow(R.id.room_authority_layout);
        ((QueryFamilyRoomAuthorityRequest) field(field(refused, "presenter"), "roomAuthorityListener"))
                .onRoomAuthorityResult(new QueryFamilyRoomAuthroityEvent(new BaseEvent(234, 1L, 12)));
        // With a nonzero status (12) in the answer, the details screen starts no activity.
        assertEquals(null, shadowOf(refused).getNextStartedActivity());
    }

    /**
     * The scene query's answer and both save answers are delivered by hand, so the order of
     * answers is fixed by the test.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void sceneTakenBackIsSavedOnlyWhenServerAgrees() throws Exception {
        FamilyMemberDetailsActivity details = tapRow(R.id.scene_authority_layout);
        AuthorityScene allowed = new AuthorityScene();
        allowed.sceneNo = SCENE;
        allowed.isAuthorized = 1;
        QueryFamilySceneAuthroityEvent event = new QueryFamilySceneAuthroityEvent(new BaseEvent(259, 1L, 0));
        // A single scene is authorized, so it sits at position 0 and starts checked.
        event.setAuthorityScenes(Collections.singletonList(allowed));
        ((QueryFamilySceneAuthorityRequest) field(field(details, "presenter"), "sceneAuthorityListener"))
                .onSceneAuthorityResult(event);
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(SceneAuthoritySettingActivity.class.getName(), started.getComponent().getClassName());

        SceneAuthoritySettingActivity screen = Robolectric.buildActivity(SceneAuthoritySettingActivity.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.authority_lv);
        List<Scene> scenes = (List<Scene>) field(screen, "scenes");
        assertEquals(SCENE, scenes.get(0).getSceneNo());
        assertTrue(list.isItemChecked(0));

        list.setItemChecked(0, false);
        screen.findViewById(R.id.save_btn).performClick();
        AuthorityUserModel model = (AuthorityUserModel) field(screen, "authorityModel");
        // A nonzero status on the save answer leaves the screen open, so the user can still retry
        // or change the choice.
        model.handleResult(new ModifyAuthroityUserEvent(260, 1L, 12));
        assertFalse(screen.isFinishing());
        // The same model then gets status 0, which finishes the screen. Its result carries an
        // empty scene list.
        model.handleResult(new ModifyAuthroityUserEvent(260, 1L, 0));
        assertTrue(screen.isFinishing());
        assertEquals(new ArrayList<String>(),
                shadowOf(screen).getResultIntent().getSerializableExtra("family_authroity_scene_list_key"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceScreenLeavesOutKeptRoomsAndSavesTheChangedDevice() throws Exception {
        FamilyMemberDetailsActivity details = tapRow(R.id.device_authority_layout);
        // The room listener and both device listeners belong to this one presenter, and all three
        // answers are delivered before the started intent is read.
        Object presenter = field(details, "presenter");
        // The bedroom is kept from the member: its socket is not offered.
        QueryFamilyRoomAuthroityEvent roomEvent = rooms(1);
        // The bedroom is flipped after rooms(1) builds it, so the living room is granted and the
        // bedroom kept. The socket is expected to be left out because its room is kept.
        roomEvent.getAuthorityRooms().get(1).isAuthorized = 0;
        ((QueryFamilyRoomAuthorityRequest) field(presenter, "roomAuthorityListener")).onRoomAuthorityResult(roomEvent);
        AuthorityDevice light = new AuthorityDevice();
        light.objId = "obj-light";
        light.deviceId = HomeData.LIGHT_ID;
        // isAuthorized 0 puts the light among the devices kept from the member. objId is what the
        // change built later must carry.
        light.authorityType = 1;
        light.isAuthorized = 0;
        QueryFamilyDeviceAuthroityEvent devices = new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, 1L, 0));
        devices.setAuthorityDevices(Collections.singletonList(light));
        ((AuthorityDeviceListModel) field(presenter, "deviceAuthorityListener")).handleResult(devices);
        ((AuthorityDeviceListModel) field(presenter, "deviceAuthorityExtraListener"))
                .handleResult(new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, 1L, 0)));
        // Read only after the room answer and both device answers (the second one empty) have been
        // delivered.
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(DeviceAuthoritySettingActivity.class.getName(), started.getComponent().getClassName());

        DeviceAuthoritySettingActivity screen = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, started).setup().get();
        List<String> offered = new ArrayList<>();
        for (Device device : (List<Device>) field(screen, "allDevices")) {
            offered.add(device.getDeviceId());
        }
        assertTrue(offered.contains(HomeData.LIGHT_ID));
        // Leaving out the socket is tied to its room being kept, not to any device flag, since no
        // socket entry was sent in the device answer.
        assertFalse(offered.contains(HomeData.SOCKET_ID));
        List<String> selected = new ArrayList<>();
        for (Device device : (List<Device>) field(screen, "selectedDevices")) {
            selected.add(device.getDeviceId());
        }
        assertFalse(selected.contains(HomeData.LIGHT_ID));
        // The curtain had no entry in the device answer, yet it shows selected.
        assertTrue(selected.contains(HomeData.CURTAIN_ID));

        FrameLayout row = new FrameLayout(screen);
        CheckBox box = new CheckBox(screen);
        box.setId(R.id.cbDevice);
        row.addView(box);
        // offered was built from allDevices in the same order, so its index of the light id is
        // also the light's position in allDevices.
        screen.onMainDeviceClick(row, ((List<Device>) field(screen, "allDevices")).get(offered.indexOf(HomeData.LIGHT_ID)));
        List<AuthorityInfo> changed = screen.buildModifiedAuthorities();
        assertEquals(1, changed.size());
        // The change refers to the device through getCode2, which carries the objId sent in the
        // device answer, not the device id.
        assertEquals("obj-light", changed.get(0).getCode2());
        // isEnabled true means the light is now granted, the opposite of the isAuthorized 0 it
        // arrived with.
        assertTrue(changed.get(0).isEnabled());

        ((android.view.View) field(screen, "saveButton")).performClick();
        ((AuthorityUserModel) field(screen, "authorityModel")).handleResult(new ModifyAuthroityUserEvent(260, 1L, 0));
        // The success answer to the save is what finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
