/*
 * Robolectric tests of the automation screens while a server is running. setUp signs in and loads
 * the home through HomeData and then starts the server; tearDown stops it after each test. Each
 * test drives screens built by Robolectric and hands results between them with receiveResult. A
 * save, switch or delete tap sends a request, and HomeData.await polls until the editor finishes
 * or the stored data changes. The tests then read LinkageDao, LinkageConditionDao and
 * LinkageOutputDao to check what the server's answer left in the local store. Other tests check
 * only what a screen shows, such as action rows or the parking screen's lists filled from server
 * replies. The helpers at the end build intents, fixtures and await predicates.
 */
package com.zenlavex.homemate.scenelinkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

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
import com.zenlavex.homemate.device.action.ActionScreens;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.model.ActivateLinkageRequest;
import com.zenlavex.homemate.smartscene.manager.SelectConditionDeviceActivity;
import com.zenlavex.homemate.smartscene.manager.SelectLinkageConditionActivity;
import com.zenlavex.homemate.util.DeviceIconUtil;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.server.StandInMain;

/**
 * The automation jobs against the cloud stand-in (the seed's account and home, see HomeData):
 * create (cmd 164) from the list's add, pause from a row's switch (167), edit (165) and delete
 * (166) go out to the server, and its answer closes the editor or changes the stored linkage.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageServerTest {
    /**
     * Family of the loaded home; new linkages are looked up in it and the fixtures use it.
     */
    private static final String FAMILY = HomeData.FAMILY_ID;
    /**
     * Device whose stored condition is looked up after the door sensor linkage is saved.
     */
    private static final String DOOR_SENSOR_ID = "d0000000000000000000000000000027";

    /**
     * A fresh server for each test, set in setUp and stopped in tearDown.
     */
    private StandInMain standIn;

    @Before
    public void setUp() throws Exception {
        // The order follows HomeData: sign in and load first, then start the server.
        HomeData.signInAndLoad();
        standIn = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // @After runs even when a test fails, so the server is always stopped before the next
        // setUp.
        standIn.stop();
    }

    /**
     * A linkage made from the list's add: a time condition (picked in SelectLinkageConditionActivity,
     * set in the timing screen) and two actions chosen on the devices' action screens, a light at
     * half and the curtain closed. It is stored (cmd 164) with both values, its row's switch pauses
     * it (167), an edit opens the curtain instead (165) and it is deleted (166).
     */
    @Test
    public void linkageIsMadePausedEditedAndDeleted() throws Exception {
        LinkageActivity list = Robolectric.buildActivity(LinkageActivity.class).setup().get();
        // The add tap only records the editor intent; the editor is then built from that intent,
        // so it starts exactly as the list asked.
        list.findViewById(R.id.right_tv).performClick();
        LinkageEditActivity creating = Robolectric.buildActivity(LinkageEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        pickTimeCondition(creating);
        assertEquals(1, ((ViewGroup) creating.findViewById(R.id.ll_linkage_conditions)).getChildCount());
        // onActionItemClick is called with the device's name, as a popup row would be, and
        // ActionScreens then drives the action screen it opens.
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Ceiling light", 0, false));
        ActionScreens.setLightToHalf(creating);
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Curtain", 0, false));
        ActionScreens.pick(creating, creating.getString(R.string.action_close));
        // Two rows: one output for the light and one for the curtain.
        assertEquals(2, outputList(creating).getAdapter().getCount());
        ((EditText) creating.findViewById(R.id.et_linkage_name)).setText("Evening");
        // Save sends cmd 164, and the editor finishes only once the server answers, so the test
        // waits for finishing.
        creating.findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(finishing(creating)));

        Linkage created = null;
        // The id is given by the server, so the linkage is found by name in the family's stored
        // list; if no linkage matches, created stays null and the next line throws.
        for (Linkage linkage : new LinkageDao().findByFamilyId(FAMILY)) {
            if ("Evening".equals(linkage.getLinkageName())) {
                created = linkage;
            }
        }
        final String createdId = created.getLinkageId();
        // The light's value2 holds a level, and levelToPercent turns it back into the 50 of the
        // half setting.
        assertEquals(50, DeviceIconUtil.levelToPercent(storedOutput(createdId, HomeData.LIGHT_ID).getValue2()));
        assertEquals("move to level", storedOutput(createdId, HomeData.LIGHT_ID).getCommand());
        assertEquals("close", storedOutput(createdId, HomeData.CURTAIN_ID).getCommand());
        boolean timed = false;
        for (LinkageCondition condition : LinkageConditionDao.getInstance().listByLinkageId(createdId)) {
            // timed becomes true if any stored condition of this linkage has linkage type 4.
            timed |= condition.getLinkageType() == 4;
        }
        assertTrue(timed);

        // The row's switch asks for the other state; the answer is stored on the linkage.
        View rowSwitch = new SwitchButton(list);
        // A SwitchButton as the clicked view sends the pause request; the await polls until the
        // stored isPause reads 1.
        rowSwitch.setTag(R.id.tag_linkage, created);
        list.onClick(rowSwitch);
        assertTrue(HomeData.await(() -> new LinkageDao().findById(createdId).getIsPause() == 1));

        // A row opens the editor; the curtain's action is opened again and set to open.
        View row = new View(list);
        // The row carries a fresh copy from LinkageDao, so the editor opens with the paused state.
        row.setTag(R.id.tag_linkage, new LinkageDao().findById(createdId));
        list.onClick(row);
        LinkageEditActivity editing = Robolectric.buildActivity(LinkageEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView outputs = outputList(editing);
        // performItemClick is given no view, so the list's listener works only from the position
        // of the curtain's row.
        for (int i = 0; i < outputs.getAdapter().getCount(); i++) {
            if (HomeData.CURTAIN_ID.equals(((LinkageOutput) outputs.getAdapter().getItem(i)).getDeviceId())) {
                outputs.performItemClick(null, i, i);
            }
        }
        // The edit save sends cmd 165; once the editor finishes, the stored curtain output reads
        // open.
        ActionScreens.pick(editing, editing.getString(R.string.action_open));
        editing.findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(finishing(editing)));
        assertEquals("open", storedOutput(createdId, HomeData.CURTAIN_ID).getCommand());

        // Built directly with the stored linkage, this editor shows its delete button; delete
        // sends cmd 166, and the local linkage is gone once the editor finishes.
        LinkageEditActivity deleting = Robolectric.buildActivity(LinkageEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinkageEditActivity.class)
                        .putExtra("linkage", new LinkageDao().findById(createdId))).setup().get();
        deleting.findViewById(R.id.tv_delete_linkage).performClick();
        assertTrue(HomeData.await(finishing(deleting)));
        assertNull(new LinkageDao().findById(createdId));
    }

    /** A pause (167) that the server answers for a linkage this phone does not hold (deleted meanwhile) still reaches its caller. */
    @Test
    public void pausingALinkageNotHeldHereIsAnswered() throws Exception {
        // A one-cell array lets the anonymous callback write the result; it stays -1 until the
        // answer arrives, and the test waits for 0.
        final int[] answer = {-1};
        // The request is sent without any screen, for a linkage id absent from the local store, so
        // only the callback shows that the reply was delivered.
        new ActivateLinkageRequest(RuntimeEnvironment.getApplication()) {
            @Override
            public void onActivateLinkageResult(String uid, long serial, int result) {
                answer[0] = result;
            }
        }.setLinkagePause("", HomeData.USER_NAME, "l0000000000000000000000000000099", 1);
        assertTrue(HomeData.await(() -> answer[0] == 0));
    }

    /**
     * A linkage on the door sensor's opening: the device condition, the door sensor, then its
     * state "Opened" in the list of its states; stored (cmd 164) with that state (value 1), listed,
     * and its row's tap target, a row as wide as the list, opens it in the editor.
     */
    @Test
    public void doorSensorOpeningBecomesALinkageWhoseRowOpensIt() throws Exception {
        LinkageEditActivity creating = Robolectric.buildActivity(LinkageEditActivity.class).setup().get();
        creating.findViewById(R.id.tv_add_condition).performClick();
        Intent selecting = shadowOf(creating).getNextStartedActivity();
        SelectLinkageConditionActivity select = Robolectric.buildActivity(SelectLinkageConditionActivity.class,
                selecting).setup().get();
        ListView types = (ListView) select.findViewById(R.id.conditionListView);
        int position = 0;
        // Type 51's row opens SelectConditionDeviceActivity, the device list used for this
        // condition.
        while ((Integer) types.getAdapter().getItem(position) != 51) {
            position++;
        }
        Thread.sleep(600); // ClickUtil drops a second tap within 500 ms
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        Intent devicesIntent = shadowOf(select).getNextStartedActivity();
        SelectConditionDeviceActivity devices = Robolectric.buildActivity(SelectConditionDeviceActivity.class,
                devicesIntent).setup().get();
        ListView deviceList = (ListView) devices.findViewById(R.id.lv_condition_device);
        // The first tap picks the door sensor; the same list then offers its states, and the
        // second tap picks Opened, which sets the device screen's result.
        tapRow(deviceList, "Door sensor");
        tapRow(deviceList, devices.getString(R.string.linkage_condition_mini_door_sensor_opened));
        // Results travel back in reverse order of the screens: the device screen's to the picker,
        // then the picker's to the editor.
        shadowOf(select).receiveResult(devicesIntent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        shadowOf(creating).receiveResult(selecting, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Curtain", 0, false));
        ActionScreens.pick(creating, creating.getString(R.string.action_open));
        ((EditText) creating.findViewById(R.id.et_linkage_name)).setText("Door opened");
        creating.findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(finishing(creating)));

        Linkage created = null;
        for (Linkage linkage : new LinkageDao().findByFamilyId(FAMILY)) {
            if ("Door opened".equals(linkage.getLinkageName())) {
                created = linkage;
            }
        }
        LinkageCondition opened = null;
        for (LinkageCondition condition : LinkageConditionDao.getInstance().listByLinkageId(created.getLinkageId())) {
            if (DOOR_SENSOR_ID.equals(condition.getDeviceId())) {
                opened = condition;
            }
        }
        // Value 1 is the state stored for the opened condition.
        assertEquals(1, opened.getValue());

        LinkageActivity list = Robolectric.buildActivity(LinkageActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_linkage);
        // The list is measured and laid out at 1000 by 2000 pixels so its rows get real sizes to
        // check.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.nameTextView);
            if ("Door opened".contentEquals(name.getText())) {
                // item_drag_linkage is the row's tap target; only the row named Door opened is
                // kept.
                row = rows.getChildAt(i).findViewById(R.id.item_drag_linkage);
            }
        }
        // The target must be over half the 1000 pixel width and over 20 pixels high; if no row
        // matched, row is null and this line throws.
        assertTrue(row.getWidth() > 500 && row.getHeight() > 20);
        row.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(LinkageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(created.getLinkageId(), ((Linkage) edit.getSerializableExtra("linkage")).getLinkageId());
    }

    /** The row of a list that shows the text, tapped. */
    private static void tapRow(ListView list, String text) {
        // Rows are built with getView rather than read from the screen, so rows outside the
        // visible part count too; the first match is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) row.findViewById(R.id.tv_device_name)).getText())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The time condition: its type in the condition list, then the timing screen's confirm. */
    private static void pickTimeCondition(LinkageEditActivity editor) throws Exception {
        // Each screen's result is handed back by hand, the timing screen's to the picker and then
        // the picker's to the editor; both sleeps keep taps past ClickUtil's 500 ms window.
        editor.findViewById(R.id.tv_add_condition).performClick();
        Intent selecting = shadowOf(editor).getNextStartedActivity();
        SelectLinkageConditionActivity select = Robolectric.buildActivity(SelectLinkageConditionActivity.class,
                selecting).setup().get();
        ListView types = (ListView) select.findViewById(R.id.conditionListView);
        int position = 0;
        while ((Integer) types.getAdapter().getItem(position) != 35) {
            position++;
        }
        Thread.sleep(600); // ClickUtil drops a second tap within 500 ms
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        Intent timingIntent = shadowOf(select).getNextStartedActivity();
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class, timingIntent).setup().get();
        // A second sleep, because the type row was tapped only a moment before the confirm.
        Thread.sleep(600);
        timing.findViewById(R.id.right_tv).performClick();
        shadowOf(select).receiveResult(timingIntent, shadowOf(timing).getResultCode(), shadowOf(timing).getResultIntent());
        shadowOf(editor).receiveResult(selecting, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /**
     * Returns the first stored automation output of the linkage for the device, or throws
     * AssertionError if there is none.
     */
    private static LinkageOutput storedOutput(String linkageId, String deviceId) {
        for (LinkageOutput output : new LinkageOutputDao().queryAutomationOutputs(linkageId)) {
            if (deviceId.equals(output.getDeviceId())) {
                return output;
            }
        }
        throw new AssertionError("no output of " + deviceId);
    }

    @Test
    public void anActionTakenOffAndANewNameAreSentAndCloseTheEditor() throws Exception {
        // A stored linkage loses one of its two actions and is renamed.
        new LinkageDao().saveLinkage(linkage());
        // The stored linkage L1 gets one condition and two security outputs; the editor loads them
        // from the store for the intent's linkage.
        LinkageConditionDao.getInstance().saveCondition(condition("C1", "L1"));
        new LinkageOutputDao().saveOutput(output("O1", "outside security"));
        new LinkageOutputDao().saveOutput(output("O2", "inside security"));
        LinkageEditActivity editing = Robolectric.buildActivity(LinkageEditActivity.class, editIntent()).setup().get();
        ListView outputs = outputList(editing);
        assertEquals(2, outputs.getAdapter().getCount());
        // The delete icon is tapped on a freshly built view of the second row, and the adapter
        // drops to one output.
        outputs.getAdapter().getView(1, null, outputs).findViewById(R.id.ivDelete).performClick();
        assertEquals(1, outputs.getAdapter().getCount());
        ((EditText) editing.findViewById(R.id.et_linkage_name)).setText("Morning");
        editing.findViewById(R.id.right_tv).performClick();
        // With one action left and a name set, the save passes its checks, and the await waits for
        // the server's answer to close the editor.
        assertTrue(HomeData.await(finishing(editing)));
    }

    /** The seed's scene Good night picked as an action runs it by its id (value1), and its row names it. */
    @Test
    public void sceneActionCarriesTheScenesIdAndItsRowNamesIt() {
        LinkageEditActivity editor = Robolectric.buildActivity(LinkageEditActivity.class).setup().get();
        editor.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Good night", 0, false));
        ListView outputs = outputList(editor);
        assertEquals(1, ((LinkageOutput) outputs.getAdapter().getItem(0)).getValue1());
        // The row's tvLocation shows the scene's name.
        View row = outputs.getAdapter().getView(0, null, outputs);
        assertEquals("Good night", ((TextView) row.findViewById(R.id.tvLocation)).getText().toString());
    }

    /** Of two devices of one name, each row of the add-action popup opens the action screen of its own device. */
    @Test
    public void devicesOfOneNameAreEachPickedByTheirOwnRow() {
        // Renaming the curtain leaves two devices named Ceiling light, so the two popup rows
        // differ only in their device.
        Device curtain = DeviceDao.getInstance().getDeviceById(HomeData.CURTAIN_ID);
        curtain.setDeviceName("Ceiling light");
        DeviceDao.getInstance().updateDevice(curtain);
        LinkageEditActivity editor = Robolectric.buildActivity(LinkageEditActivity.class).setup().get();
        Set<String> picked = new HashSet<>();
        // Each pass reopens the popup and taps the row-th Ceiling light entry; seen++ counts
        // matches, so pass 0 takes the first and pass 1 the second.
        for (int row = 0; row < 2; row++) {
            editor.findViewById(R.id.tv_add_action).performClick();
            ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_action);
            int seen = 0;
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                if ("Ceiling light".equals(((AddActionItem) actions.getAdapter().getItem(i)).getActionItemText())
                        && seen++ == row) {
                    actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
                    break;
                }
            }
            // The device extra of the started action screen tells which device the row opened; the
            // set must end up holding both ids.
            picked.add(((Device) shadowOf(editor).getNextStartedActivity().getSerializableExtra("device")).getDeviceId());
        }
        assertEquals(new HashSet<>(Arrays.asList(HomeData.LIGHT_ID, HomeData.CURTAIN_ID)), picked);
    }

    /**
     * The parking condition (EPParkActivity): the server's community list (cmd 274), then its car
     * list (273); a direction hands back the condition with the car's plate and the community's uuid.
     */
    @Test
    public void parkingConditionComesFromTheServersCommunityAndCar() throws Exception {
        EPParkActivity park = Robolectric.buildActivity(EPParkActivity.class).setup().get();
        // listView and directionLayout are private fields of EPParkActivity, read through
        // reflection.
        final ListView list = ReflectionHelpers.getField(park, "listView");
        // The first wait is for the community list reply, a single row Garden Court; tapping it
        // asks for that community's cars, and the second wait is for the one car row.
        assertTrue(HomeData.await(firstRow(list, "Garden Court")));
        list.performItemClick(null, 0, 0);
        assertTrue(HomeData.await(firstRow(list, "AB-123-CD")));
        list.performItemClick(null, 0, 0);
        LinearLayout directions = ReflectionHelpers.getField(park, "directionLayout");
        // Direction child 1 returns condition 6, with the car's plate as deviceId and the
        // community's id as uid.
        directions.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(park).getResultCode());
        JSONObject condition = new JSONObject(shadowOf(park).getResultIntent().getStringExtra("linkage_condition"));
        assertEquals(6, condition.getInt("condition"));
        assertEquals("AB-123-CD", condition.getString("deviceId"));
        assertEquals("cm000000000000000000000000000001", condition.getString("uid"));
    }

    private static Callable<Boolean> firstRow(final ListView list, final String text) {
        // Await predicate: true once the list has an adapter with exactly one item equal to the
        // text.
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
        // The condition names the home's socket device.
        condition.setDeviceId(HomeData.SOCKET_ID);
        return condition;
    }

    private static ListView outputList(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv_linkage_output);
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the activity is finishing, which the editors reach after the server
                // answers a save or delete.
                return activity.isFinishing();
            }
        };
    }
}
