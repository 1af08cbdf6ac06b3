package com.zenlavex.homemate.device.light;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.CustomItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInMain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light's settings, opened as the home page opens them, against the stand-in server. (A class of its own: it signs in again.) */
@RunWith(RobolectricTestRunner.class)
public class RgbwLightSettingFragmentTest {
    private static final String LIGHT_ID = "d0000000000000000000000000000005";

    /**
     * The Delayed off row shows its switch; on, it is sent (cmd 119) and the server keeps it:
     * after a new sign-in, with the app's own copy gone, the settings show it on.
     */
    @Test
    public void delayedOffSwitchIsKeptAfterANewSignIn() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            View check = open().findViewById(R.id.cv_off_delay_check).findViewById(R.id.rightCheck);
            assertTrue(check.isShown());
            check.performClick();
            assertTrue(HomeData.await(() -> DeviceSettingDao.getInstance().findByDeviceAndParam(LIGHT_ID, "off_delay_enable") != null));
            DeviceSettingDao.getInstance().deleteByColumn("deviceId", LIGHT_ID);
            LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(LoginParam.getLoginServerParam(HomeData.USER_NAME,
                    Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> DeviceSettingDao.getInstance().findByDeviceAndParam(LIGHT_ID, "off_delay_enable") != null));
            assertTrue(((CustomItemView) open().findViewById(R.id.cv_off_delay_check)).isChecked());
        } finally {
            server.stop();
        }
    }

    private static BaseDeviceSettingActivity open() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.openDeviceSetting(home, DeviceDao.getInstance().getDeviceById(LIGHT_ID));
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
    }
}
