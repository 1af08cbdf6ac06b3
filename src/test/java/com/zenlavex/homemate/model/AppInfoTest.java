package com.zenlavex.homemate.model;

import android.app.Application;

import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceProductNameUtil;
import com.zenlavex.homemate.util.LanguageUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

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

        GetAppInfo getAppInfo = new GetAppInfo();
        getAppInfo.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {
            @Override
            public void onResult(int r, String description) {
                result = r;
            }
        });
        getAppInfo.startGetAppInfos(AppUtils.getAppName(app), 0);
        for (int i = 0; i < 200 && result < 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(0, result);

        int version = AppUtils.getVersionCode(app);
        assertEquals(4, new AppNaviTabDao().findByFactoryAndVersion(AppConstants.APP_SOURCE, version).size());
        assertTrue(new AppProductTypeDao().listByFactoryAndVerCode(AppConstants.SOURCE,
                LanguageUtil.getLanguage(app), version, 1).size() > 1);
        // CompanyContacts.syncCompanyContacts reads it as {"name", "tel": [...]}.
        JSONObject company = new JSONObject(new AppSettingLanguageDao().findByFactoryAndLanguage(
                AppConstants.COMPANY_FACTORY_ID, LanguageUtil.getLanguage(app)).getCompanyTel());
        assertEquals(1, company.getJSONArray("tel").length());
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
        request.startGetDeviceDescs(AppUtils.getAppName(app), new DeviceDescDao().getLastUpdateTime());
        for (int i = 0; i < 200 && result < 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(0, result);
        assertEquals("Stand-in hub", DeviceProductNameUtil.getProductName(app, "hub_standin"));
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
