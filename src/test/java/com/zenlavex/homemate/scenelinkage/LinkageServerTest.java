package com.zenlavex.homemate.scenelinkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubs.server.StandInMain;

/**
 * The automation jobs against the cloud stand-in (signed in as its demo account): edit and delete
 * go out to the server, and its answer closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageServerTest {
    private StandInMain standIn;
    private String familyId;

    @Before
    public void setUp() throws Exception {
        int serverPort = freePort();
        int httpPort = freePort();
        Properties settings = new Properties();
        settings.setProperty("standin.serverPort", "" + serverPort);
        settings.setProperty("standin.httpPort", "" + httpPort);
        settings.setProperty("standin.hubPort", "0");
        settings.setProperty("standin.udpPort", "0");
        settings.setProperty("standin.apPort", "0");
        standIn = new StandInMain(settings);
        standIn.start();
        System.setProperty("homemate.baseUrl", "http://127.0.0.1:" + httpPort + "/");
        System.setProperty("homemate.server.host", "127.0.0.1");
        System.setProperty("homemate.server.port", "" + serverPort);

        final int[] result = {-1};
        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addLoginListener(new LoginListener() {
            @Override
            public void onResult(int r) {
                result[0] = r;
            }
        });
        manager.login(LoginParam.getLoginServerParam("demo@example.com", md5("demo1234"), null));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != -1;
            }
        });
        assertEquals(0, result[0]);
        familyId = FamilyManager2.getCurrentFamilyId();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /**
     * One sign-in serves the whole flow: the app's login state does not start over between tests.
     */
    @Test
    public void editAndDeleteAreAnsweredByTheServerAndCloseTheEditor() throws Exception {
        // Edit: a stored linkage loses one of its two actions and is renamed.
        storeLinkage();
        LinkageOutput extra = output("O2");
        extra.setCommand("inside security");
        new LinkageOutputDao().saveOutput(extra);
        LinkageEditActivity editing = Robolectric.buildActivity(LinkageEditActivity.class, editIntent()).setup().get();
        ListView outputs = outputList(editing);
        assertEquals(2, outputs.getAdapter().getCount());
        outputs.getAdapter().getView(1, null, outputs).findViewById(R.id.ivDelete).performClick();
        assertEquals(1, outputs.getAdapter().getCount());
        ((EditText) editing.findViewById(R.id.et_name)).setText("Morning");
        editing.findViewById(R.id.saveButton).performClick();
        waitFor(finishing(editing));

        // Delete.
        LinkageEditActivity deleting = Robolectric.buildActivity(LinkageEditActivity.class, editIntent()).setup().get();
        deleting.findViewById(R.id.deleteButton).performClick();
        waitFor(finishing(deleting));
    }

    private void storeLinkage() {
        new LinkageDao().saveLinkage(linkage());
        LinkageConditionDao.getInstance().saveCondition(condition("C1", "L1"));
        new LinkageOutputDao().saveOutput(output("O1"));
    }

    private Intent editIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LinkageEditActivity.class).putExtra("linkage", linkage());
    }

    private Linkage linkage() {
        Linkage linkage = new Linkage();
        linkage.setLinkageId("L1");
        linkage.setLinkageName("Night");
        linkage.setUid(familyId);
        linkage.setFamilyId(familyId);
        return linkage;
    }

    private LinkageOutput output(String id) {
        // A security action is kept by LinkageOutputAdapter without a device.
        LinkageOutput output = new LinkageOutput();
        output.setLinkageOutputId(id);
        output.setLinkageId("L1");
        output.setDeviceId(familyId);
        output.setCommand("outside security");
        return output;
    }

    private static LinkageCondition condition(String id, String linkageId) {
        LinkageCondition condition = new LinkageCondition();
        condition.setLinkageConditionId(id);
        condition.setLinkageId(linkageId);
        condition.setDeviceId("d1");
        return condition;
    }

    private static ListView outputList(Activity activity) {
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** Runs the main looper while the server answers on its own threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, digest));
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
