package com.zenlavex.homemate.device.distributionbox;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerListChangedEvent;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerSortActivity;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.MyListView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInMain;

import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seed's distribution box against the stand-in: its circuit is offered as the main breaker,
 * and once one is set the box lists the circuit with the readings the server holds. (Apart from
 * DistributionBoxTest, whose commands sent with no server running leave the app's connection to a
 * later server unusable.)
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionBoxReadingsTest {

    private static final String BOX_ID = "d0000000000000000000000000000022";
    private static final String CIRCUIT_ID = "d0000000000000000000000000000023";

    @Test
    public void boxListsItsCircuitWithTheServersReadings() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device box = DeviceDao.getInstance().getDeviceById(BOX_ID);
            Intent boxIntent = new Intent().putExtra("device", box);
            DistributionBoxActivity boxScreen = Robolectric.buildActivity(DistributionBoxActivity.class, boxIntent).setup().get();
            Intent mainBreak = shadowOf(boxScreen).getNextStartedActivity();
            assertEquals(SetMainBreakActivity.class.getName(), mainBreak.getComponent().getClassName());

            // "None" and the box's circuit are offered; "None" is chosen and saved at the server
            SetMainBreakActivity choice = Robolectric.buildActivity(SetMainBreakActivity.class, mainBreak).setup().get();
            ListView rows = (ListView) choice.findViewById(R.id.list_iv);
            assertEquals(2, rows.getAdapter().getCount());
            assertEquals("Kitchen circuit", ((TextView) rows.getAdapter().getView(1, null, rows)
                    .findViewById(R.id.controllerName)).getText().toString());
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.mCheckBox).performClick();
            shadowOf(getMainLooper()).idle();
            choice.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(choice::isFinishing));

            // the box lists its circuit with the power the server computes from its readings
            final DistributionBoxActivity again = Robolectric.buildActivity(DistributionBoxActivity.class, boxIntent).setup().get();
            final MyListView circuits = (MyListView) again.findViewById(R.id.controllerList);
            assertTrue(HomeData.await(() -> circuits.getAdapter().getCount() == 1));
            assertEquals(CIRCUIT_ID, ((Device) circuits.getAdapter().getItem(0)).getDeviceId());
            assertTrue(HomeData.await(() -> ControllerDataDao.getInstance().getDistributionBoxCacheData(CIRCUIT_ID).getPower() == 6493));
        } finally {
            server.stop();
        }
    }

    /** Hears what the circuits' page tells the box's screen (EventBus calls only a public class's methods). */
    public static class BoxScreen {
        final AtomicInteger told = new AtomicInteger();

        public void onEvent(ControllerListChangedEvent event) {
            told.incrementAndGet();
        }
    }

    /** The circuits' page of the box's settings: Finish, on the bar above the list, closes it and tells the box's screen. */
    @Test
    public void circuitsFinishClosesAndTellsTheBox() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        BoxScreen boxScreenListener = new BoxScreen();
        EventBus.getDefault().register(boxScreenListener);
        try {
            Intent boxIntent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(BOX_ID));
            Robolectric.buildActivity(DistributionBoxActivity.class, boxIntent).setup();
            // opened with the box as its settings open it (DistributionBoxSetFragment, its circuits' row)
            final ControllerSortActivity circuits = Robolectric.buildActivity(ControllerSortActivity.class, boxIntent).setup().get();
            final ListView rows = (ListView) circuits.findViewById(R.id.controllerList);
            assertTrue(HomeData.await(() -> rows.getAdapter().getCount() == 1));
            ViewGroup page = (ViewGroup) rows.getParent();
            assertEquals(0, page.indexOfChild(circuits.findViewById(R.id.navigationBar)));
            TextView finish = (TextView) circuits.findViewById(R.id.right_tv);
            assertTrue(finish.isShown());
            assertEquals(circuits.getString(R.string.finish), finish.getText().toString());
            finish.performClick();
            assertTrue(HomeData.await(circuits::isFinishing));
            assertTrue(boxScreenListener.told.get() > 0);
        } finally {
            EventBus.getDefault().unregister(boxScreenListener);
            server.stop();
        }
    }

    /**
     * A circuit's network lock and overcurrent protection switched on in its settings are kept by
     * the server: after a new sign-in, with the app's own copies gone, its settings show them on.
     */
    @Test
    public void circuitProtectionSwitchedOnIsKeptAfterANewSignIn() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(CIRCUIT_ID));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
            settings.findViewById(R.id.cv_power_check).findViewById(R.id.rightCheck).performClick();
            assertTrue(HomeData.await(() -> DeviceHelper2.isShutdownEnabled(CIRCUIT_ID)));
            settings.findViewById(R.id.cv_electric_check).findViewById(R.id.rightCheck).performClick();
            assertTrue(HomeData.await(() -> DeviceSettingDao.getInstance().findByDeviceAndParam(CIRCUIT_ID, "enable_protect") != null));

            DeviceSettingDao.getInstance().deleteByColumn("deviceId", CIRCUIT_ID);
            LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(LoginParam.getLoginServerParam(HomeData.USER_NAME,
                    Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> DeviceSettingDao.getInstance().findByDeviceAndParam(CIRCUIT_ID, "enable_protect") != null));
            settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
            assertTrue(((CustomItemView) settings.findViewById(R.id.cv_power_check)).isChecked());
            assertTrue(((CustomItemView) settings.findViewById(R.id.cv_electric_check)).isChecked());
        } finally {
            server.stop();
        }
    }

    /** A circuit's settings show the current limit that the server reads from its breaker. */
    @Test
    public void circuitSettingsShowTheBreakersCurrentLimit() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(CIRCUIT_ID));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
            final TextView limit = (TextView) settings.findViewById(R.id.curretnProtectTv);
            assertTrue(HomeData.await(() -> "Current limit: 32A".equals(limit.getText().toString())));
        } finally {
            server.stop();
        }
    }
}
