package com.zenlavex.homemate.scenelinkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.scenelinkage.ep.EPParkActivity;
import com.zenlavex.homemate.smartscene.manager.AddActionItem;
import com.zenlavex.homemate.view.custom.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.StandInMain;

/**
 * The automation jobs against the cloud stand-in (the seed's account and home, see HomeData):
 * create (cmd 164) from the list's add, pause from a row's switch (167), edit (165) and delete
 * (166) go out to the server, and its answer closes the editor or changes the stored linkage.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageServerTest {
    private static final String FAMILY = HomeData.FAMILY_ID;

    private StandInMain standIn;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        standIn = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void createdLinkageIsStoredUnderTheServersIdAndItsSwitchPausesIt() throws Exception {
        // A light not placed in a room: the editor's devices (SceneLinkageApi.getSceneDevices)
        // come from LinkageConditionHelper.getAvailableDevices, which hands DeviceDao the family
        // id as the room, and that lists only the devices outside the family's rooms.
        Device light = DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID);
        light.setRoomId("");
        DeviceDao.getInstance().updateDevice(light);
        LinkageActivity list = Robolectric.buildActivity(LinkageActivity.class).setup().get();
        list.findViewById(R.id.add).performClick();
        LinkageEditActivity creating = Robolectric.buildActivity(LinkageEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        creating.findViewById(R.id.rl_condition).performClick();
        Intent pick = shadowOf(creating).getNextStartedActivity();
        ArrayList<LinkageCondition> picked = new ArrayList<>();
        picked.add(condition("", ""));
        shadowOf(creating).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("linkageConditions", picked));
        // What AddActionPopup hands back when a device's row is picked.
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, light.getDeviceName(), 0, false));
        ((EditText) creating.findViewById(R.id.et_name)).setText("Evening");
        creating.findViewById(R.id.saveButton).performClick();
        assertTrue(HomeData.await(finishing(creating)));

        Linkage created = null;
        for (Linkage linkage : new LinkageDao().findByFamilyId(FAMILY)) {
            if ("Evening".equals(linkage.getLinkageName())) {
                created = linkage;
            }
        }
        assertTrue(created != null && created.getLinkageId().length() > 0);
        final String createdId = created.getLinkageId();
        assertEquals(1, LinkageConditionDao.getInstance().listByLinkageId(createdId).size());
        assertEquals(HomeData.LIGHT_ID, new LinkageOutputDao().queryAutomationOutputs(createdId).get(0).getDeviceId());

        // A row's switch asks for the other state; the answer is stored on the linkage.
        View rowSwitch = new SwitchButton(list);
        rowSwitch.setTag(R.id.tag_linkage, created);
        list.onClick(rowSwitch);
        assertTrue(HomeData.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new LinkageDao().findById(createdId).getIsPause() == 1;
            }
        }));
    }

    @Test
    public void editAndDeleteAreAnsweredByTheServerAndCloseTheEditor() throws Exception {
        // Edit: a stored linkage loses one of its two actions and is renamed.
        new LinkageDao().saveLinkage(linkage());
        LinkageConditionDao.getInstance().saveCondition(condition("C1", "L1"));
        new LinkageOutputDao().saveOutput(output("O1", "outside security"));
        new LinkageOutputDao().saveOutput(output("O2", "inside security"));
        LinkageEditActivity editing = Robolectric.buildActivity(LinkageEditActivity.class, editIntent()).setup().get();
        ListView outputs = outputList(editing);
        assertEquals(2, outputs.getAdapter().getCount());
        outputs.getAdapter().getView(1, null, outputs).findViewById(R.id.ivDelete).performClick();
        assertEquals(1, outputs.getAdapter().getCount());
        ((EditText) editing.findViewById(R.id.et_name)).setText("Morning");
        editing.findViewById(R.id.saveButton).performClick();
        assertTrue(HomeData.await(finishing(editing)));

        // Delete.
        LinkageEditActivity deleting = Robolectric.buildActivity(LinkageEditActivity.class, editIntent()).setup().get();
        deleting.findViewById(R.id.deleteButton).performClick();
        assertTrue(HomeData.await(finishing(deleting)));
    }

    /**
     * The parking condition (EPParkActivity): the server's community list (cmd 274), then its car
     * list (273); a direction hands back the condition with the car's plate and the community's uuid.
     */
    @Test
    public void parkingConditionComesFromTheServersCommunityAndCar() throws Exception {
        EPParkActivity park = Robolectric.buildActivity(EPParkActivity.class).setup().get();
        final ListView list = ReflectionHelpers.getField(park, "listView");
        assertTrue(HomeData.await(firstRow(list, "Garden Court")));
        list.performItemClick(null, 0, 0);
        assertTrue(HomeData.await(firstRow(list, "AB-123-CD")));
        list.performItemClick(null, 0, 0);
        LinearLayout directions = ReflectionHelpers.getField(park, "directionLayout");
        directions.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(park).getResultCode());
        JSONObject condition = new JSONObject(shadowOf(park).getResultIntent().getStringExtra("linkage_condition"));
        assertEquals(6, condition.getInt("condition"));
        assertEquals("AB-123-CD", condition.getString("deviceId"));
        assertEquals("cm000000000000000000000000000001", condition.getString("uid"));
    }

    private static Callable<Boolean> firstRow(final ListView list, final String text) {
        return () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && text.equals(list.getAdapter().getItem(0));
    }

    private static Intent editIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LinkageEditActivity.class).putExtra("linkage", linkage());
    }

    private static Linkage linkage() {
        Linkage linkage = new Linkage();
        linkage.setLinkageId("L1");
        linkage.setLinkageName("Night");
        linkage.setUid(FAMILY);
        linkage.setFamilyId(FAMILY);
        return linkage;
    }

    private static LinkageOutput output(String id, String command) {
        // A security action is kept by LinkageOutputAdapter without a device.
        LinkageOutput output = new LinkageOutput();
        output.setLinkageOutputId(id);
        output.setLinkageId("L1");
        output.setDeviceId(FAMILY);
        output.setCommand(command);
        return output;
    }

    private static LinkageCondition condition(String id, String linkageId) {
        LinkageCondition condition = new LinkageCondition();
        condition.setLinkageConditionId(id);
        condition.setLinkageId(linkageId);
        condition.setDeviceId(HomeData.SOCKET_ID);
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
}
