package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.user.AboutActivity;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInMain;

import java.util.concurrent.TimeUnit;

/**
 * The message settings show their title and name their rows, open the timer message settings
 * (the home's devices by room, each switch kept),
 * show the drink-water switch only with its row and keep each change of it, and the sound and vibrate switches as set (only
 * when opened from the Me tab).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    /** Opened as the message list's menu opens it (no extras). */
    @Test
    public void timerMessageSettingsOpenFromTheSettings() {
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.message_setting),
                ((TextView) settings.findViewById(R.id.navigationBar).findViewById(R.id.title_tv)).getText().toString());
        assertFalse(((CustomItemView) settings.findViewById(R.id.timingMessageSettingItem)).getLeftText().isEmpty());
        assertFalse(settings.findViewById(R.id.civ_set_voice).isShown());
        assertFalse(settings.findViewById(R.id.civ_set_vibrate).isShown());
        settings.findViewById(R.id.timingMessageSettingItem).performClick();
        assertEquals(TimingMessageSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The settings' title bar is one bar high: its back and title sit side by side in it. */
    @Test
    public void titleBarIsOneBarHigh() {
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().visible().get();
        View bar = settings.findViewById(R.id.navigationBar);
        assertEquals(settings.getResources().getDimensionPixelSize(R.dimen.bar_height), bar.getHeight());
        Rect back = new Rect();
        Rect title = new Rect();
        assertTrue(bar.findViewById(R.id.left_iv).getGlobalVisibleRect(back) && bar.findViewById(R.id.title_tv).getGlobalVisibleRect(title));
        assertTrue(title.left >= back.right && title.top >= back.top && title.bottom <= back.bottom);
    }

    /** Timer messages show for the home's devices (in its rooms): the last by room, the Bedroom's motion sensor, switched off through the server (cmd 97), shows off on reopening. */
    @Test
    public void timerMessagesListTheHomesDevicesAndKeepASwitchedOffOne() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
            login.login(LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            assertTrue(Robolectric.buildActivity(MessageSettingActivity.class).setup().get().findViewById(R.id.timingMessageSettingItem).isShown());
            ListView rows = Robolectric.buildActivity(TimingMessageSettingActivity.class).setup().get().findViewById(R.id.timingMessageSettingListView);
            int last = rows.getCount() - 1;
            View sensorRow = rows.getAdapter().getView(last, null, rows);
            assertEquals("Bedroom", ((TextView) sensorRow.findViewById(R.id.tv_device_floor_room)).getText().toString());
            sensorRow.findViewById(R.id.onOffButton).performClick();
            assertTrue(HomeData.await(() -> new MessagePushDao().listByUserFamilyType(HomeData.USER_ID, HomeData.FAMILY_ID, 1)
                    .stream().anyMatch(push -> "d0000000000000000000000000000028".equals(push.getTaskId()) && push.getIsPush() == 1)));
            ListView reopened = Robolectric.buildActivity(TimingMessageSettingActivity.class).setup().get().findViewById(R.id.timingMessageSettingListView);
            assertEquals(1, ((MessagePush) reopened.getItemAtPosition(last)).getIsPush());
        } finally {
            server.stop();
        }
    }

    /** Timer messages show their bar's title and the label of the switch for all devices, and the bar's back closes the screen. */
    @Test
    public void timerMessagesShowTheirTitleAndSwitchLabelAndGoBack() throws Exception {
        HomeData.signInAndLoad();
        TimingMessageSettingActivity timer = Robolectric.buildActivity(TimingMessageSettingActivity.class).setup().get();
        assertEquals("Timer messages", ((TextView) timer.findViewById(R.id.navigationBar).findViewById(R.id.title_tv)).getText().toString());
        ListView rows = timer.findViewById(R.id.timingMessageSettingListView);
        assertEquals("Timer messages", ((TextView) ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(0)).getText().toString());
        timer.findViewById(R.id.left_iv).performClick();
        assertTrue(timer.isFinishing());
    }

    /** A home without a water purifier (type 101; the seed's one removed): its row, and the switch whose state it loads, are hidden. */
    @Test
    public void drinkWaterSwitchIsHiddenWithItsRowWithoutAPurifier() throws Exception {
        HomeData.signInAndLoad();
        DeviceDao.getInstance().deleteDevice("d0000000000000000000000000000020");
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertFalse(settings.findViewById(R.id.onOffButton).isShown());
    }

    /** The drink-water switch, turned off and then on again through the server (cmd 97), shows each change on reopening. */
    @Test
    public void drinkWaterSwitchKeepsEachChangeOnReopening() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            for (int isPush : new int[]{1, 0}) {
                // a second between taps: the screen drops a tap within 500 ms of the last
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Robolectric.buildActivity(MessageSettingActivity.class).setup().get().findViewById(R.id.onOffButton).performClick();
                assertTrue(HomeData.await(() -> new MessagePushDao().listByUserFamilyType(HomeData.USER_ID, HomeData.FAMILY_ID, 21)
                        .stream().anyMatch(push -> push.getIsPush() == isPush)));
                MessageSettingActivity reopened = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
                assertEquals(isPush == 0, ((SwitchButton) reopened.findViewById(R.id.onOffButton)).isOn());
            }
        } finally {
            server.stop();
        }
    }

    /** Opened from the Me tab's row (its name as the bar title): sound and vibrate, on the screen, switch off and stay off. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void soundAndVibrateSwitchAndStaySwitchedOnReopening() {
        Intent fromMe = new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class)
                .putExtra(MessageSettingActivity.BAR_TITLE_EXTRA, "Settings").putExtra(MessageSettingActivity.SHOW_LANGUAGE_EXTRA, true);
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class, fromMe).setup().get();
        for (int row : new int[]{R.id.civ_set_voice, R.id.civ_set_vibrate}) {
            SwitchButton rowSwitch = (SwitchButton) settings.findViewById(row).findViewById(R.id.rightCheck);
            assertTrue(rowSwitch.isShown() && rowSwitch.getGlobalVisibleRect(new Rect()));
            assertTrue(rowSwitch.isOn());
            rowSwitch.performClick();
        }
        MessageSettingActivity reopened = Robolectric.buildActivity(MessageSettingActivity.class, fromMe).setup().get();
        assertFalse(((CustomItemView) reopened.findViewById(R.id.civ_set_voice)).isChecked());
        assertFalse(((CustomItemView) reopened.findViewById(R.id.civ_set_vibrate)).isChecked());
    }

    /** In the seed's Home, opened from the Me tab: the About us row, below the setting rows, is on the screen and opens About. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aboutUsIsOnTheScreenAndOpensAbout() throws Exception {
        HomeData.signInAndLoad();
        Intent fromMe = new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class)
                .putExtra(MessageSettingActivity.BAR_TITLE_EXTRA, "Settings").putExtra(MessageSettingActivity.SHOW_LANGUAGE_EXTRA, true);
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class, fromMe).setup().get();
        ListView personal = settings.findViewById(R.id.lv_personal);
        View aboutUs = null;
        for (int i = 0; i < personal.getChildCount(); i++) {
            View row = personal.getChildAt(i);
            if ("About us".equals(((TextView) row.findViewById(R.id.nameTextView)).getText().toString())) {
                aboutUs = row.findViewById(R.id.personalItemLayout);
            }
        }
        assertTrue(aboutUs != null && aboutUs.getGlobalVisibleRect(new Rect()));
        aboutUs.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Me -> Message push with a newer version found: the About us row shows its red tip. */
    @Test
    public void aboutUsRowShowsTheRedTipOfANewVersion() {
        VersionPrefs.setNewVersion(RuntimeEnvironment.getApplication(), true);
        Intent fromMe = new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class)
                .putExtra(MessageSettingActivity.BAR_TITLE_EXTRA, "Settings").putExtra(MessageSettingActivity.SHOW_LANGUAGE_EXTRA, true);
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class, fromMe).setup().get();
        ListView personal = settings.findViewById(R.id.lv_personal);
        ImageView redTip = null;
        for (int i = 0; i < personal.getChildCount(); i++) {
            View row = personal.getChildAt(i);
            if ("About us".equals(((TextView) row.findViewById(R.id.nameTextView)).getText().toString())) {
                redTip = row.findViewById(R.id.redTipsImageView);
            }
        }
        assertEquals(View.VISIBLE, redTip.getVisibility());
        assertNotNull(redTip.getDrawable());
    }
}
