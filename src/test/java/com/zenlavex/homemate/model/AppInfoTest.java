package com.zenlavex.homemate.model;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smarthome.gynoid.R;

import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.danale.server.CameraServerActivity;
import com.zenlavex.homemate.user.AppServiceActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceProductNameUtil;
import com.zenlavex.homemate.util.LanguageUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;

import stubs.server.CloudData;
import stubs.server.HttpStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GetAppInfo at start: the server's tables behind the bottom tabs, the add-device list and the app
 * settings (the company contact that CompanyContacts reads); GetDeviceDesc: the device descriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    private HttpStandIn http;
    /**
     * A negative value means no reply yet: each listener writes its status here, and the polling
     * loops wait on it. JUnit builds a new instance for each test, so it starts at -1 every time.
     */
    private int result = -1;

    @After
    public void tearDown() {
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:9/");
        if (http != null) {
            http.stop();
        }
    }

    @Test
    public void serverTablesFillTheTabsAndTheProductCatalogue() throws Exception {
        startHttp();
        Application app = RuntimeEnvironment.getApplication();
        getAppInfo();

        int version = AppUtils.getVersionCode(app);
        // Both lookups are keyed by the app's own version code, and the served data must yield
        // exactly four tabs and more than one product type for it.
        assertEquals(4, new AppNaviTabDao().findByFactoryAndVersion(AppConstants.APP_SOURCE, version).size());
        assertTrue(new AppProductTypeDao().listByFactoryAndVerCode(AppConstants.SOURCE,
                LanguageUtil.getLanguage(app), version, 1).size() > 1);
        // CompanyContacts.syncCompanyContacts reads it as {"name", "tel": [...]}.
        JSONObject company = new JSONObject(new AppSettingLanguageDao().findByFactoryAndLanguage(
                AppConstants.COMPANY_FACTORY_ID, LanguageUtil.getLanguage(app)).getCompanyTel());
        assertEquals(1, company.getJSONArray("tel").length());
    }

    /** Me -> Services: the server's services under their group; a tap opens the service's screen. */
    @Test
    public void servicesListTheServerServices() throws Exception {
        startHttp();
        getAppInfo();
        AppServiceActivity services = Robolectric.buildActivity(AppServiceActivity.class).setup().get();
        RecyclerView list = (RecyclerView) services.findViewById(R.id.id_recyclerview);
        // Runs the main-looper work queued by setup, so the list's rows are bound and laid out
        // before they are counted.
        shadowOf(getMainLooper()).idle();
        // Each row as high as its content: the group's title does not fill the screen.
        assertEquals(2, list.getChildCount());
        assertEquals("Camera services", ((TextView) list.getChildAt(0).findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("Cloud video", ((TextView) list.getChildAt(1).findViewById(R.id.tv_group_item_name)).getText().toString());
        // The click goes on the item row, not its text, and the started screen is then read from
        // the activity's shadow.
        list.getChildAt(1).findViewById(R.id.ll_group_item).performClick();
        assertEquals(CameraServerActivity.class.getName(),
                shadowOf(services).getNextStartedActivity().getComponent().getClassName());
    }

    /** Me -> Services -> Cloud video in a home without cameras: the page says there is nothing to list. */
    @Test
    public void cloudVideoWithoutCamerasSaysSo() {
        CameraServerActivity cloud = Robolectric.buildActivity(CameraServerActivity.class).setup().get();
        View empty = cloud.findViewById(R.id.rl_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        ArrayList<View> said = new ArrayList<>();
        empty.findViewsWithText(said, cloud.getString(R.string.no_data), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, said.size());
    }

    /** As the app's service asks at start: from the newest stored time, the hub model's name comes in. */
    @Test
    public void deviceDescriptionsNameTheHubModel() throws Exception {
        startHttp();
        Application app = RuntimeEnvironment.getApplication();
        GetDeviceDesc request = new GetDeviceDesc() {
            @Override
            public void onGetDeviceDescsResult(int r, String message) {
                result = r;
            }
        };
        // Asks only for descriptions newer than the DAO's last update time, as the app's service
        // does; the anonymous subclass records the status in result.
        request.startGetDeviceDescs(AppUtils.getAppName(app), new DeviceDescDao().getLastUpdateTime());
        // Up to 200 rounds of 50 ms, about 10 s in all; each round idles the main looper so a
        // reply posted there reaches the callback.
        for (int i = 0; i < 200 && result < 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(0, result);
        assertEquals("Stand-in hub", DeviceProductNameUtil.getProductName(app, "hub_standin"));
    }

    /** GetAppInfo as the app asks at start, from no stored time. */
    private void getAppInfo() throws Exception {
        GetAppInfo getAppInfo = new GetAppInfo();
        getAppInfo.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {
            @Override
            public void onResult(int r, String description) {
                result = r;
            }
        });
        // Passing 0 as the time, rather than a stored one, mirrors a first start.
        getAppInfo.startGetAppInfos(AppUtils.getAppName(RuntimeEnvironment.getApplication()), 0);
        for (int i = 0; i < 200 && result < 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Every caller needs the tables stored, so a non-zero status or 10 s without a reply fails
        // the test here.
        assertEquals(0, result);
    }

    private void startHttp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        http = new HttpStandIn("127.0.0.1", CloudData.load(null));
        http.start("127.0.0.1", port);
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
    }
}
