package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.LocationPermissionUtils;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.smartscene.manager.AddActionItem;
import com.zenlavex.homemate.smartscene.manager.SecurityManagerActivity;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningContactActivity;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningEditContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInMain;

/**
 * The security settings screen opens the arming timer list and the device arm voice setting
 * (push type 18, the type the screen reads back), and the away mode's warning leads to its
 * emergency contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingActivityTest {

    @Test
    public void timerListAndVoiceSettingOpenFromTheSettings() {
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // Robolectric records started activities instead of running them, and
        // getNextStartedActivity takes the earliest intent not yet taken, so each click is checked
        // right after it and the second call sees only the voice page's intent.
        settings.findViewById(R.id.time_layout).performClick();
        assertEquals(SecurityTimeListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rl_device_arm).performClick();
        Intent voice = shadowOf(settings).getNextStartedActivity();
        assertEquals(ArmVoiceSettingActivity.class.getName(), voice.getComponent().getClassName());
        // The default of -1 makes a missing messageType extra fail the check instead of passing by
        // chance.
        assertEquals(18, voice.getIntExtra("messageType", -1));
    }

    /** A member of demo's home (userType 1, not its creator) sees no Away / Home mode rows. */
    @Test
    public void aMemberSeesNoArmingRows() {
        // The current user becomes a second id while the family below names HomeData.USER_ID as
        // its creator, so the screen sees a user who is not the creator.
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), "u0000000000000000000000000000002");
        Family home = new Family();
        home.setFamilyId(HomeData.FAMILY_ID);
        home.setCreator(HomeData.USER_ID);
        home.setUserType(1);
        FamilyDao.getInstance().saveBo(home);
        FamilyManager.setCurrentFamilyId(HomeData.FAMILY_ID);
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // isShown is false when the view or any ancestor is not visible, so hiding the whole row
        // also satisfies these checks.
        assertFalse(settings.findViewById(R.id.out_layout).isShown());
        assertFalse(settings.findViewById(R.id.inhome_layout).isShown());
    }

    /**
     * Each switch sits in its row with its word: the arm voice switch goes with the voice rows,
     * which show only under a Chinese locale, and the timed arming reminder has its label.
     */
    @Test
    public void switchesShowInTheirLabelledRows() {
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // The run sets no Chinese locale, so the voice rows, and this switch inside them, are
        // expected hidden.
        assertFalse(settings.findViewById(R.id.security_voice_sb).isShown());
        // The label is taken as the first child of the switch's parent, so moving the switch out
        // of its row or reordering that row's children fails the check.
        ViewGroup remindRow = (ViewGroup) settings.findViewById(R.id.security_timing_remind_sb).getParent();
        assertEquals(settings.getString(R.string.security_timing_remind),
                ((TextView) remindRow.getChildAt(0)).getText().toString());
    }

    /**
     * Away mode, warned by app and phone (cmd 131 with warning type 1), has no contact yet, so its
     * contact list opens; a contact added there is stored by the server and listed.
     */
    @Test
    public void anEmergencyContactIsAdded() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            // Clicking out_layout records the Away mode page's intent, which next turns into a
            // running SecurityManagerActivity.
            SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
            settings.findViewById(R.id.out_layout).performClick();
            SecurityManagerActivity away = next(settings, SecurityManagerActivity.class);
            away.findViewById(R.id.tv_security_warning).performClick();
            final SecurityWarningActivity warning = next(away, SecurityWarningActivity.class);
            warning.findViewById(R.id.appAndPhone).performClick();
            // The contact list starts only after the server answers the warning choice, so the
            // test waits on peekNextStartedActivity, which leaves the intent queued for
            // getNextStartedActivity below.
            assertTrue(HomeData.await(() -> shadowOf(warning).peekNextStartedActivity() != null));
            // The contact screen is kept as a controller so it can be paused and resumed later,
            // once the contact has been stored.
            ActivityController<SecurityWarningContactActivity> contactsScreen = Robolectric.buildActivity(
                    SecurityWarningContactActivity.class, shadowOf(warning).getNextStartedActivity()).setup();
            SecurityWarningContactActivity contacts = contactsScreen.get();
            contacts.findViewById(R.id.right_tv).performClick();
            SecurityWarningEditContactActivity edit = next(contacts, SecurityWarningEditContactActivity.class);
            ((EditText) edit.findViewById(R.id.nameEditText)).setText("Ann");
            ((EditText) edit.findViewById(R.id.contactEditText)).setText("13800138000");
            edit.findViewById(R.id.right_tv).performClick();
            // The edit screen finishes only after its save completes, so isFinishing is the sign
            // that the server accepted the contact.
            assertTrue(HomeData.await(edit::isFinishing));

            // Pausing and resuming makes the contact screen run its resume step again, which the
            // next checks rely on to show the new contact; the list held one contact fewer before.
            contactsScreen.pause().resume();
            ListView list = (ListView) contacts.findViewById(R.id.lv_warning_contact);
            assertEquals(1, list.getAdapter().getCount());
            TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_contact_name);
            assertEquals("Ann", name.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * A contact being edited is not saved by itself: the contacts table loaded again meanwhile
     * (as the app does on a push) leaves the screen open, and the half-typed name unsent.
     */
    @Test
    public void aContactBeingEditedIsNotSavedWhenItsTableLoadsAgain() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        // the loader is a singleton: one that an earlier test made would ask with that test's session
        Field loaderInstance = LoadTableManager.class.getDeclaredField("instance");
        loaderInstance.setAccessible(true);
        // Setting the static field to null makes the getInstance call further down build a fresh
        // loader for this test's session.
        loaderInstance.set(null, null);
        try {
            SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
            settings.findViewById(R.id.out_layout).performClick();
            SecurityManagerActivity away = next(settings, SecurityManagerActivity.class);
            away.findViewById(R.id.tv_security_warning).performClick();
            final SecurityWarningActivity warning = next(away, SecurityWarningActivity.class);
            warning.findViewById(R.id.appAndPhone).performClick();
            assertTrue(HomeData.await(() -> shadowOf(warning).peekNextStartedActivity() != null));
            ActivityController<SecurityWarningContactActivity> contactsScreen = Robolectric.buildActivity(
                    SecurityWarningContactActivity.class, shadowOf(warning).getNextStartedActivity()).setup();
            SecurityWarningContactActivity contacts = contactsScreen.get();
            // The same path as the previous test first stores Ann, so there is a saved contact to
            // edit.
            contacts.findViewById(R.id.right_tv).performClick();
            SecurityWarningEditContactActivity add = next(contacts, SecurityWarningEditContactActivity.class);
            ((EditText) add.findViewById(R.id.nameEditText)).setText("Ann");
            ((EditText) add.findViewById(R.id.contactEditText)).setText("13800138000");
            add.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(add::isFinishing));
            contactsScreen.pause().resume();
            ListView list = (ListView) contacts.findViewById(R.id.lv_warning_contact);
            // Position 0 is the only contact, Ann, so this opens her edit screen, where the name
            // is then changed to Bo without saving.
            list.performItemClick(null, 0, 0);
            SecurityWarningEditContactActivity edit = next(contacts, SecurityWarningEditContactActivity.class);
            ((EditText) edit.findViewById(R.id.nameEditText)).setText("Bo");

            // A one-element array lets the lambda set the flag, since a lambda may only capture
            // effectively final locals.
            final boolean[] loaded = new boolean[1];
            LoadTableManager loader = LoadTableManager.getInstance(RuntimeEnvironment.getApplication());
            // The |= keeps the flag true once a warningMember load is reported, even if loads of
            // other tables report after it.
            LoadTableManager.LoadTableListener done = (target, noData, result) -> loaded[0] |= "warningMember".equals(target.tableName);
            loader.addListener(done);
            // Only the family's warningMember table is asked for, as a push would trigger it,
            // while the edit screen is still open.
            loader.startLoad(ViCenterNotifier.buildFamilySingleTableParam(HomeData.FAMILY_ID, "warningMember"));
            assertTrue(HomeData.await(() -> loaded[0]));
            // The listener is removed so it does not stay on the shared loader after this test.
            loader.removeListener(done);
            // Up to 20 rounds of about 100 ms, roughly two seconds, run the main looper and sleep
            // so late replies can arrive; the loop stops early if the edit screen finishes, which
            // the next assertion then rejects.
            for (int i = 0; i < 20 && !edit.isFinishing(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            assertFalse(edit.isFinishing());
            contactsScreen.pause().resume();
            // The first row still reads Ann, so the half-typed Bo was never sent.
            TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_contact_name);
            assertEquals("Ann", name.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** Away mode's row to its alarm notification names that page, not one of its two choices (App notification). */
    @Test
    public void awayModesAlarmRowNamesItsPage() {
        Security away = new Security();
        // Security type 1 is what these tests call Away mode; passing it in the intent lets the
        // page open without a server.
        away.setSecType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityManagerActivity.class).putExtra("security", away);
        SecurityManagerActivity page = Robolectric.buildActivity(SecurityManagerActivity.class, intent).setup().get();
        // The row must show the page's own title; showing one of its two choices instead fails
        // this exact-text check.
        assertEquals("Alarm notification", ((TextView) page.findViewById(R.id.tv_security_warning)).getText().toString());
    }

    /** Away mode's alarm notification ticks the chosen way in its own row: App notification, then App notification and phone call. */
    @Test
    public void chosenAlarmWayIsTickedInItsRow() {
        Security away = new Security();
        away.setSecType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityWarningActivity.class).putExtra("security", away);
        SecurityWarningActivity page = Robolectric.buildActivity(SecurityWarningActivity.class, intent).setup().get();
        // Before any click, the App tick image must be a direct child of the App row, not merely
        // somewhere on the page.
        assertSame(page.findViewById(R.id.app), page.findViewById(R.id.appHookImageView).getParent());
        page.findViewById(R.id.appAndPhone).performClick();
        // After the click, the combined choice's tick must be visible and sit directly inside its
        // own row.
        assertTrue(page.findViewById(R.id.appAndPhoneHookImageView).isShown());
        assertSame(page.findViewById(R.id.appAndPhone), page.findViewById(R.id.appAndPhoneHookImageView).getParent());
    }

    /**
     * Two lights share a name, one in each room: each of the two rows of that name in Away mode's
     * add list opens the action screen of its own light.
     */
    @Test
    public void eachOfTwoLightsOfOneNameIsTheOneItsRowAdds() throws Exception {
        HomeData.signInAndLoad();
        // The loaded light is saved again under a new device id, address and room, and the test
        // later expects both this new id and the original LIGHT_ID among the opened devices.
        Device twin = DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID);
        twin.setDeviceId("d00000000000000000000000000000a1");
        twin.setExtAddr("00124b00000000a1");
        twin.setRoomId("r0000000000000000000000000000002");
        DeviceDao.getInstance().saveDevice(twin);
        Security away = new Security();
        away.setSecType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityManagerActivity.class).putExtra("security", away);
        SecurityManagerActivity page = Robolectric.buildActivity(SecurityManagerActivity.class, intent).setup().get();
        List<String> opened = new ArrayList<>();
        // Each round n opens the add popup anew and clicks the (n+1)th row named Ceiling light.
        for (int n = 0; n < 2; n++) {
            page.findViewById(R.id.tv_add_action).performClick();
            // The add list lives in a popup window, found as the latest popup the application
            // shadow recorded.
            ListView actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_action);
            for (int i = 0, seen = 0; i < actions.getAdapter().getCount(); i++) {
                // seen counts matches in list order: in round 0 the first match clicks (0 == 0),
                // in round 1 the second (1 == 1); later matches in the same round no longer equal
                // n, so only one row per round is clicked.
                if ("Ceiling light".equals(((AddActionItem) actions.getAdapter().getItem(i)).getActionItemText()) && seen++ == n) {
                    actions.performItemClick(null, i, i);
                }
            }
            // Each click starts the action screen with the chosen Device as a serializable extra;
            // its id is collected per round.
            opened.add(((Device) shadowOf(page).getNextStartedActivity().getSerializableExtra("device")).getDeviceId());
        }
        // Two distinct ids mean the two same-named rows did not open the same light.
        assertEquals(2, new HashSet<>(opened).size());
        assertTrue(opened.contains(HomeData.LIGHT_ID));
    }

    /** A contact of Away mode has no "Linked home member" row: that row is a lock's security only. */
    @Test
    public void anAwayModeContactHasNoLinkedMemberRow() {
        Security away = new Security();
        away.setSecType(1);
        // Empty member, member list and warning extras are enough for the edit screen to open
        // without a server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityWarningEditContactActivity.class)
                .putExtra("security", away)
                .putExtra("warning_member", new WarningMember())
                .putExtra("warning_members", new ArrayList<WarningMember>())
                .putExtra("security_warning", new SecurityWarning());
        SecurityWarningEditContactActivity edit = Robolectric.buildActivity(SecurityWarningEditContactActivity.class, intent).setup().get();
        // The linked member row must be hidden for a Security of type 1.
        assertFalse(edit.findViewById(R.id.cItemLinkUser).isShown());
    }

    /** Away mode's alarm notification shows the phone calls the account has left on the server (cmd 132; the seed gives demo 18). */
    @Test
    public void phoneCallsLeftAreTheAccounts() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
            settings.findViewById(R.id.out_layout).performClick();
            SecurityManagerActivity away = next(settings, SecurityManagerActivity.class);
            away.findViewById(R.id.tv_security_warning).performClick();
            TextView left = next(away, SecurityWarningActivity.class).findViewById(R.id.leftCountTextView);
            // The count arrives from the server after the page opens, so the test waits for the
            // text to become exactly 18 times.
            assertTrue(HomeData.await(() -> "18 times".equals(left.getText().toString())));
        } finally {
            server.stop();
        }
    }

    /**
     * An arming timer: the phone's location, reported while the timer list is open, is uploaded to
     * the HTTP server the setting names (uploadLocation), so the list's add opens the timer editor;
     * there the away mode is chosen on the action row and the timer is stored (cmd 210) and listed.
     */
    @Test
    public void anArmingTimerIsAddedOnceTheLocationIsUploaded() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer(true);
        try {
            SecurityTimeListActivity timers = Robolectric.buildActivity(SecurityTimeListActivity.class).setup().get();
            // A location result is posted on the default EventBus while the timer list is open, as
            // a real location report would arrive.
            EventBus.getDefault().post(new LocationResultEvent(0, "Germany", "Berlin", "Berlin", 52.52, 13.405));
            // The add button is only used once the user's upload flag is set, which marks the
            // location as uploaded.
            assertTrue(HomeData.await(() -> LocationPermissionUtils.checkLocationUploadFlag(HomeData.USER_ID)));
            timers.findViewById(R.id.right_tv).performClick();
            BaseTimingCreateActivity timer = next(timers, BaseTimingCreateActivity.class);
            // The action row opens a popup; out_tv in it picks Away mode for the timer.
            timer.findViewById(R.id.llActionSwitch).performClick();
            assertTrue(HomeData.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.out_tv).performClick();
            timer.findViewById(R.id.right_tv).performClick();
            // The editor finishes only after the timer is stored, and the stored row must then
            // carry the Away mode command.
            assertTrue(HomeData.await(timer::isFinishing));
            List<Timing> armed = new TimingDao().findSecurityByUid(HomeData.FAMILY_ID);
            assertEquals(1, armed.size());
            assertEquals("outside security", armed.get(0).getCommand());
        } finally {
            server.stop();
        }
    }

    /** The timer editor's at-home choice (its action row's popup) arms the family's at-home security. */
    @Test
    public void anAtHomeArmingTimerArmsTheAtHomeSecurity() throws Exception {
        HomeData.signInAndLoad();
        // The editor is built directly from an intent with the extras it reads; no server is
        // started, so the choice is checked on the editor's own timing field.
        BaseTimingCreateActivity timer = Robolectric.buildActivity(BaseTimingCreateActivity.class, new Intent()
                .putExtra("timing_type", 4).putExtra("edit_type", 1)).setup().get();
        timer.findViewById(R.id.llActionSwitch).performClick();
        assertTrue(HomeData.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.inhome_tv).performClick();
        // ReflectionHelpers reads the private timing field; picking at-home must set its device id
        // to the fixed security id the test expects.
        Timing timing = ReflectionHelpers.getField(timer, "timing");
        assertEquals("sec00000000000000000000000000001", timing.getDeviceId());
    }

    /** A disarming timer's row in the timer list names its action. */
    @Test
    public void aDisarmingTimerReadsDisarmed() {
        Timing timing = new Timing();
        timing.setCommand("cancel security");
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The adapter is bound by hand with a fresh ListView as parent, so no screen or server is
        // needed to render the row.
        View row = new TimingAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(timing), null)
                .getView(0, null, list);
        // The tip must match exactly, trailing comma and space included.
        assertEquals("Disarmed, ", ((TextView) row.findViewById(R.id.tvAction_tip)).getText().toString());
    }

    /**
     * Asserts that the earliest unread started intent targets the given page, then creates and
     * resumes that page from the same intent so its extras arrive; if nothing was started the
     * intent is null and the test fails with an exception.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
