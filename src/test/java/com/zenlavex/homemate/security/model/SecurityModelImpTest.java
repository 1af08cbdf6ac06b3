/*
 * Checks that SecurityModelImp's arming reaches the security rows stored for the family, one row
 * per security type. Each run signs in on HomeData's seed and starts the server before the test,
 * then stops it afterwards. The test then polls the database until the expected arm flags appear.
 */
package com.zenlavex.homemate.security.model;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StandInMain;

import static org.junit.Assert.assertTrue;

/** The Security tab's arming (cmd 117): "at home" arms its security row, disarming clears both. */
@RunWith(RobolectricTestRunner.class)
public class SecurityModelImpTest {
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Reads the flag straight from the database, so the asserts see what was stored after the
     * server answered, not what the callback reported.
     */
    private static int isArm(int securityType) {
        return SecurityDao.getInstance().findByFamilyAndType(HomeData.FAMILY_ID, securityType).getIsArm();
    }

    @Test
    public void armsAtHomeAndDisarms() throws Exception {
        // Both callbacks are empty because the test judges only by the stored rows, which change
        // asynchronously; hence the awaits.
        SecurityModel.ArmCallback callback = new SecurityModel.ArmCallback() {
            @Override
            public void onSecurityLoaded(Security security) {
            }

            @Override
            public void onArmResult(int type, int delaySecond, List<String> effectiveDevices) {
            }
        };
        SecurityModelImp model = new SecurityModelImp();
        model.armSecurity(RuntimeEnvironment.getApplication(), HomeData.FAMILY_ID, 1, 0, callback);
        assertTrue(HomeData.await(() -> isArm(0) == 0 && isArm(1) == 1));
        model.armSecurity(RuntimeEnvironment.getApplication(), HomeData.FAMILY_ID, 0, 0, callback);
        assertTrue(HomeData.await(() -> isArm(0) == 1 && isArm(1) == 1));
    }
}
