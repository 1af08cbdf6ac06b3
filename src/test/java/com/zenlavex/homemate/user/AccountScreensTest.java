package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.authority.AuthorityDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicManagerActivity;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicUtils;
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

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages of the personal centre in the seeded account: the bound phone (from the account page, on
 * to changing it after the code check), the third-party account bound to it, the MixPad manager
 * with the devices the MixPad may control, and the MixPad's music pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void pointAtClosedPort() throws Exception {
        LoginActivityTest.pointAtClosedPort();
    }

    @Before
    public void signIn() throws Exception {
        HomeData.signInAndLoad();
    }

    @Test
    public void boundPhoneIsShownAndChangedAfterCodeCheck() {
        // The account row supplies the phone the page masks and the check page receives.
        Account account = new Account();
        account.setUserId(HomeData.USER_ID);
        account.setPhone("13800001234");
        AccountDao.getInstance().saveBo(account);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ClickUtil.reset();
        user.findViewById(R.id.userPhoneLayout).performClick();
        Intent phoneIntent = shadowOf(user).getNextStartedActivity();
        assertEquals(UserPhoneInfoActivity.class.getName(), phoneIntent.getComponent().getClassName());

        UserPhoneInfoActivity phone = Robolectric.buildActivity(UserPhoneInfoActivity.class, phoneIntent).setup().get();
        // Only the first three and last four digits stay visible: 13800001234 becomes 138****1234.
        assertEquals("138****1234", ((TextView) phone.findViewById(R.id.tvAccount)).getText().toString());
        phone.findViewById(R.id.bindChangeButton).performClick();
        Intent check = shadowOf(phone).getNextStartedActivity();
        assertEquals(UserPhoneIdentifyActivity.class.getName(), check.getComponent().getClassName());
        // The check page gets the full number, not the masked one.
        assertEquals("13800001234", check.getStringExtra("user_contact"));
        assertEquals(3, check.getIntExtra("get_sms_type", 0));

        // Returning RESULT_OK as if the code check passed is what moves the phone page on to
        // binding a new number.
        shadowOf(phone).receiveResult(check, Activity.RESULT_OK, new Intent());
        assertEquals(UserPhoneBindActivity.class.getName(),
                shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
    }

    /** The seeded WeChat account is listed, and its page unbinds it at the server (cmd 126) and here. */
    @Test
    public void seededThirdAccountIsListedAndUnbinds() throws Exception {
        // Stopped in finally even when an assert fails, so its port is freed for later tests.
        StandInMain standIn = HomeData.startServer();
        try {
            Account account = new Account();
            account.setUserId(HomeData.USER_ID);
            account.setEmail(HomeData.USER_NAME);
            AccountDao.getInstance().saveBo(account);
            UserThirdActivity list = Robolectric.buildActivity(UserThirdActivity.class).setup().get();
            View row = list.findViewById(R.id.weChatRelativeLayout);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            UserThirdInfoActivity info = Robolectric.buildActivity(UserThirdInfoActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            // signed in at the stand-in to the sign-in's end first: cmd 126 sent while the app still
            // connects, or on a connection not yet signed in, is refused and not sent again
            LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
            login.login(LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            info.findViewById(R.id.bindChangeButton).performClick();
            assertTrue(HomeData.await(() -> new ThirdAccountDao().countActiveByUserId(HomeData.USER_ID) == 0));
            assertNull(standIn.getData().find("thirdAccount", "ta000000000000000000000000000001"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void mixpadManagerListsTheDevicesTheMixpadMayControl() throws Exception {
        // Without a MixPad in the family the page says so.
        MixpadManagerActivity none = Robolectric.buildActivity(MixpadManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyView).getVisibility());

        // A MixPad is saved and selected for the family, then an authorized authority row ties its
        // uid to the seeded light, which the page must list.
        Device mixpad = new Device();
        mixpad.setDeviceId("d0000000000000000000000000000009");
        mixpad.setUid("mixpad000001");
        mixpad.setDeviceName("Hall MixPad");
        mixpad.setModel("MixpadHost-demo");
        mixpad.setDeviceType(114);
        DeviceDao.getInstance().saveBo(mixpad);
        // Selecting it tells the page which MixPad to show; its name becomes the title below.
        DeviceStatusPrefs.setSelectedMixpad(HomeData.FAMILY_ID, mixpad.getDeviceId());
        HomeMateAuthority light = new HomeMateAuthority();
        light.setUid(mixpad.getUid());
        light.setFamilyId(HomeData.FAMILY_ID);
        light.setObjId(HomeData.LIGHT_ID);
        light.setAuthorityType(1);
        light.setAuthorityRange(1);
        light.setIsAuthorized(1);
        AuthorityDao.getInstance().insertAuthority(light);

        final MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class).setup().get();
        assertEquals("Hall MixPad", ((NavigationBar) manager.findViewById(R.id.navigationBar)).getTitleTextView().getText().toString());
        final ListView list = (ListView) manager.findViewById(R.id.mixpad_device_lv);
        // The list fills asynchronously, so the test waits for rows before scanning them.
        assertTrue(HomeData.await(() -> list.getAdapter().getCount() > 0));
        boolean lightShown = false;
        // Scans every row rather than assuming the light's position; a row without a device does
        // not count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Device device = ((DeviceItem) list.getAdapter().getItem(i)).getDevice();
            lightShown |= device != null && HomeData.LIGHT_ID.equals(device.getDeviceId());
        }
        assertTrue(lightShown);
        // On this page the empty view is hidden once rows are shown.
        assertEquals(View.GONE, manager.findViewById(R.id.emptyView).getVisibility());
    }

    /** A MixPad's music: an activated, unexpired service opens the music page, an ended one the service page. */
    @Test
    public void musicOpensManagerOnlyWhileServiceRuns() {
        Device mixpad = new Device();
        mixpad.setDeviceId("d0000000000000000000000000000009");
        mixpad.setUid("mixpad000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MusicStatus status = new MusicStatus();
        status.setUid(mixpad.getUid());
        status.setStatus(1);
        // Seconds, not milliseconds: an end one hour ahead keeps the service unexpired.
        status.setEndTimeSec(System.currentTimeMillis() / 1000 + 3600);
        MusicUtils.openMusicPage(from, mixpad, status);
        Intent music = shadowOf(from).getNextStartedActivity();
        assertEquals(MusicManagerActivity.class.getName(), music.getComponent().getClassName());
        MusicManagerActivity manager = Robolectric.buildActivity(MusicManagerActivity.class, music).setup().get();
        // The music page stays open when started with this intent.
        assertFalse(manager.isFinishing());

        // One second in the past makes the same activated service count as ended.
        status.setEndTimeSec(System.currentTimeMillis() / 1000 - 1);
        MusicUtils.openMusicPage(from, mixpad, status);
        Intent service = shadowOf(from).getNextStartedActivity();
        assertEquals(MusicServiceActivity.class.getName(), service.getComponent().getClassName());
        // The service page receives the status value, 1, under MUSIC_STATUS.
        assertEquals(1, service.getIntExtra("MUSIC_STATUS", -1));
    }
}
