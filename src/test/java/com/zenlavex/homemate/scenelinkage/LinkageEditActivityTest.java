/*
 * Robolectric tests of the automation list, the linkage editor and the condition picker, run
 * without a server. Each screen is built on its own. The intents it starts and the results it
 * returns are read through Robolectric's shadows, and answers are fed back with receiveResult so
 * that each test supplies the next screen's answer itself. setUp makes family1 the current family
 * before every test. Condition types are found by scanning the picker's adapter for their item
 * number, and the helpers at the end build the shared linkage and condition fixtures.
 */
package com.zenlavex.homemate.scenelinkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.scenelinkage.ep.EPParkActivity;
import com.zenlavex.homemate.smartscene.manager.SelectLinkageConditionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The automation screens on their own: the list opens the editor, the editor takes the picked
 * conditions and refuses to save without a name or an action, a parking pick becomes a condition.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageEditActivityTest {
    /**
     * Current family for every test, and the family of the linkage() fixture.
     */
    private static final String FAMILY = "family1";

    @Before
    public void setUp() {
        // Runs before each test, so every activity below is built with family1 as the current
        // family.
        FamilyManager.setCurrentFamilyId(FAMILY);
    }

    @Test
    public void listAddAndRowOpenTheEditor() {
        LinkageActivity list = Robolectric.buildActivity(LinkageActivity.class).setup().get();
        // The title bar's right text acts as the add button; a new linkage is started with no
        // linkage extra.
        list.findViewById(R.id.right_tv).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(LinkageEditActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("linkage"));

        // A row's drag view carries its linkage under tag_linkage.
        View row = new View(list);
        row.setTag(R.id.tag_linkage, linkage());
        // onClick is called directly with a bare View, so only its tag matters, and the started
        // intent must carry that same linkage, checked by id.
        list.onClick(row);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(LinkageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("L1", ((Linkage) edit.getSerializableExtra("linkage")).getLinkageId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void createTakesPickedConditionsAndRefusesWithoutNameOrAction() {
        LinkageEditActivity editor = Robolectric.buildActivity(LinkageEditActivity.class).setup().get();
        // Built without a linkage extra, the editor keeps its delete button hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.tv_delete_linkage).getVisibility());
        editor.findViewById(R.id.tv_add_condition).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectLinkageConditionActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is handed the editor's current conditions, which are empty at this point.
        assertTrue(((List<LinkageCondition>) pick.getSerializableExtra("linkageConditions")).isEmpty());

        ArrayList<LinkageCondition> picked = new ArrayList<>();
        picked.add(condition("", ""));
        // The picked list comes back as if from the picker with RESULT_OK, and its one condition
        // becomes one row in the conditions layout.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("linkageConditions", picked));
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.ll_linkage_conditions)).getChildCount());

        // The first save has a condition but an empty name, so it is refused with the name toast;
        // idling the main looper lets the toast appear.
        editor.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.linkage_name_empty), toastText());
        ((EditText) editor.findViewById(R.id.et_linkage_name)).setText("Night");
        // With a name but no action, the second save is refused with the timing action error, and
        // the editor stays open.
        editor.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.device_timing_action_not_set_error), toastText());
        assertFalse(editor.isFinishing());
    }

    /**
     * The Timer condition opens the linkage's timer page, which shows no tip about a remote's
     * power key: BaseTimingCreateActivity shows that tip only for a remote (type 58) whose action
     * is its power key.
     */
    @Test
    public void timerConditionShowsNoRemotePowerTip() throws Exception {
        LinkageEditActivity editor = Robolectric.buildActivity(LinkageEditActivity.class).setup().get();
        editor.findViewById(R.id.tv_add_condition).performClick();
        SelectLinkageConditionActivity select = Robolectric.buildActivity(SelectLinkageConditionActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ListView types = (ListView) select.findViewById(R.id.conditionListView);
        int position = 0;
        // Adapter items are condition type numbers; the scan finds the Timer row's position
        // whatever the list order is.
        while ((Integer) types.getAdapter().getItem(position) != 35) {
            position++;
        }
        Thread.sleep(600); // ClickUtil drops a second tap within 500 ms
        // performItemClick needs a row view, so getView builds a fresh one for that position.
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        // The timing screen is built from the intent the picker started, so it gets the picker's
        // extras.
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        assertEquals(timing.getString(R.string.title_linkage_timing_create),
                ((TextView) timing.findViewById(R.id.title_tv)).getText().toString());
        // isShown is false if the tips view or any of its ancestors is not visible.
        assertFalse(timing.findViewById(R.id.alloneTimingTips).isShown());
    }

    /**
     * The parking condition (type 37, offered in Chinese) opens EPParkActivity; its answer, a JSON
     * of condition, deviceId (plate), uid (community) and authorizedId, becomes a linkage type 5
     * condition beside the default ones. Once chosen, the parking row is locked: a tap opens nothing.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    @SuppressWarnings("unchecked")
    public void parkingPickBecomesAParkingCondition() throws Exception {
        // Starting with no conditions, parking is not yet chosen, so the tap starts
        // EPParkActivity.
        SelectLinkageConditionActivity select = tapParking(new ArrayList<LinkageCondition>());
        Intent park = shadowOf(select).getNextStartedActivity();
        assertEquals(EPParkActivity.class.getName(), park.getComponent().getClassName());
        // The answer EPParkActivity returns under linkage_condition; its four fields are read back
        // from the type 5 condition below.
        String json = new JSONObject().put("condition", 6).put("deviceId", "A12345")
                .put("uid", "community1").put("authorizedId", "open1").toString();
        shadowOf(select).receiveResult(park, Activity.RESULT_OK, new Intent().putExtra("linkage_condition", json));
        // Taking the park result makes the picker finish, with its condition list as its result.
        assertTrue(select.isFinishing());
        List<LinkageCondition> conditions = (List<LinkageCondition>) shadowOf(select).getResultIntent()
                .getSerializableExtra("linkageConditions");
        // The parking condition comes with the three default time and delay conditions.
        LinkageCondition parking = null;
        // assertNull fails on a second type 5 condition, and a missing one fails below with a
        // NullPointerException, so exactly one must be present.
        for (LinkageCondition condition : conditions) {
            if (condition.getLinkageType() == 5) {
                assertNull(parking);
                parking = condition;
            }
        }
        assertEquals(6, parking.getCondition());
        assertEquals("A12345", parking.getDeviceId());
        assertEquals("community1", parking.getUid());
        assertEquals("open1", parking.getAuthorizedId());

        Thread.sleep(600); // ClickUtil drops a second tap within 500 ms
        // The picker is started again with the list it returned, parking included; this time the
        // tap starts nothing and the picker stays open.
        SelectLinkageConditionActivity again = tapParking(new ArrayList<>(conditions));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    /**
     * Picking the unlock condition again for a lock whose condition names its users (authorizedId
     * "3,5") keeps those users on the replaced condition, not the lock's default "any user".
     */
    @Test
    @SuppressWarnings("unchecked")
    public void repickingALockConditionKeepsItsUsers() {
        // Its id and uid match the existing condition's, so the pick replaces that condition
        // instead of adding one.
        Device lock = new Device();
        lock.setDeviceId("lock-1");
        lock.setUid("lockuid1");
        lock.setDeviceType(107);
        LinkageCondition unlock = condition("c1", "L1");
        unlock.setDeviceId("lock-1");
        unlock.setUid("lockuid1");
        unlock.setStatusType(1);
        unlock.setAuthorizedId("3,5");
        ArrayList<LinkageCondition> current = new ArrayList<>();
        current.add(unlock);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectLinkageConditionActivity.class)
                .putExtra("linkageConditions", current);
        SelectLinkageConditionActivity select = Robolectric.buildActivity(SelectLinkageConditionActivity.class, start)
                .setup().get();
        // handleSelectedResult is called directly, skipping the device list, with the same status
        // type 1 as the existing condition.
        select.handleSelectedResult(lock, 1, null);
        List<LinkageCondition> conditions = (List<LinkageCondition>) shadowOf(select).getResultIntent()
                .getSerializableExtra("linkageConditions");
        // A single condition still carrying id c1 shows it was replaced in place, and authorizedId
        // 3,5 shows its users were kept.
        assertEquals(1, conditions.size());
        assertEquals("c1", conditions.get(0).getLinkageConditionId());
        assertEquals("3,5", conditions.get(0).getAuthorizedId());
    }

    /**
     * Builds the picker with the given current conditions and taps the row whose type number is
     * 37; the caller reads what was started or finished. It does not wait out the tap limiter, so
     * a caller that taps twice sleeps first.
     */
    private static SelectLinkageConditionActivity tapParking(ArrayList<LinkageCondition> current) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectLinkageConditionActivity.class)
                .putExtra("linkageConditions", current);
        SelectLinkageConditionActivity select = Robolectric.buildActivity(SelectLinkageConditionActivity.class, start)
                .setup().get();
        ListView types = (ListView) select.findViewById(R.id.conditionListView);
        int position = 0;
        while ((Integer) types.getAdapter().getItem(position) != 37) {
            position++;
        }
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        return select;
    }

    private static Linkage linkage() {
        // A linkage that is never stored; only its fields travel through intents.
        Linkage linkage = new Linkage();
        linkage.setLinkageId("L1");
        linkage.setLinkageName("Night");
        linkage.setUid("u1");
        linkage.setFamilyId(FAMILY);
        return linkage;
    }

    private static LinkageCondition condition(String id, String linkageId) {
        // Linkage type 0 on device d1; tests pass empty ids for a freshly picked condition and
        // real ids for an existing one.
        LinkageCondition condition = new LinkageCondition();
        condition.setLinkageConditionId(id);
        condition.setLinkageId(linkageId);
        condition.setDeviceId("d1");
        condition.setLinkageType(0);
        return condition;
    }

    /** ToastUtil shows its text in a view of its own. */
    private static String toastText() {
        // Returns null while no toast has been shown; otherwise the text is read from ToastUtil's
        // own layout.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.textToast_tv)).getText().toString();
    }
}
