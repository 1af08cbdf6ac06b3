/*
 * Exercises the scene editor IntelligentSceneManagerActivity and the action screens it starts.
 * Some tests run offline on HomeData's seed; others run against a server HomeData starts, which
 * each stops in finally. Screens are chained by hand: the activity the editor starts is read with
 * getNextStartedActivity, built from that intent and driven through its views. Its result code and
 * intent are then passed back with receiveResult, as the activity stack would. Saved scenes are
 * checked through SceneDao2 and SceneBindDao, and shown actions through a row's av_bindaction
 * text. Private helpers reopen a stored scene, read toasts, find shown title bars and synthesise
 * swipes.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.model.bind.scene.SceneBindTask;
import com.zenlavex.homemate.model.bind.scene.SceneBindEventReceiver;
import com.zenlavex.homemate.control.listener.SceneBindListener;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import de.greenrobot.event.EventBus;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.action.ActionScreens;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.bind.SelectSecurityActivity;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.light.action.SingleActionLightActivity;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.SceneServiceRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.Md5Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


/**
 * The scene editor: its icon is the picture picked in SceneSelectIconActivity, a scene without a
 * name or with another scene's name is not saved; against the stand-in a scene is made with a
 * light at half and the curtain closed, shown again with both, renamed and deleted; a preset
 * scene opens the editor with its name and picture.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentSceneManagerActivityTest {

    /**
     * Runs without seed or server: the only taken name the editor can know of is the one handed in
     * through the scene_linkage_name extra.
     */
    @Test
    public void iconIsPickedAndANamelessOrRepeatedNameIsRefused() {
        // "Good night" is passed as an existing name, so typing it later must hit the repeat check
        // with no stored scene behind it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putStringArrayListExtra("scene_linkage_name", new ArrayList<>(Arrays.asList("Good night")));
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, start)
                .setup().get();
        ImageView icon = (ImageView) editor.findViewById(R.id.iv_scene_icon);
        icon.performClick();
        // Clicking the icon starts the picker with the editor's current key; the test answers as
        // the picker would, with key 5.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SceneSelectIconActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(11, pick.getIntExtra("scene_key", -1));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("scene_key", 5));
        // getCreatedFromResId compares the drawable's source resource, so the check holds whatever
        // the picture looks like.
        assertEquals(SceneIconMapper.getScenePicNewIcon(5), shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The name field is still empty here, so saving must be refused with the empty-name toast.
        editor.findViewById(R.id.right_tv).performClick();
        assertEquals(editor.getString(R.string.scene_name_empty), toastText());
        ((EditText) editor.findViewById(R.id.et_scene_name)).setText("Good night");
        editor.findViewById(R.id.right_tv).performClick();
        // The second refusal comes from the name matching the handed-in list.
        assertEquals(editor.getString(R.string.scene_name_exist), toastText());
        // Neither refusal may close the editor.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void sceneIsSavedWithItsActionsShownAgainRenamedAndDeleted() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            // signed in on the stand-in before the scene is made: a save sent before the sign-in is refused (status 2)
            LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
            login.login(LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            // Requiring that no login is pending as well keeps the save below from racing the
            // login answer.
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class)
                    .setup().get();
            ((EditText) creating.findViewById(R.id.et_scene_name)).setText("Evening");
            // onActionItemClick is called directly with an item shaped like a popup row; the text
            // picks the seed device, and the editor starts that device's action screen.
            creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Ceiling light", 0, false));
            // ActionScreens works the screen the editor just started and feeds its result back, so
            // the action is in the editor's list before the next one is added.
            ActionScreens.setLightToHalf(creating);
            creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Curtain", 0, false));
            ActionScreens.pick(creating, creating.getString(R.string.action_close));
            creating.findViewById(R.id.right_tv).performClick();
            // Saving goes through the server, so the database is read only after the editor has
            // finished.
            assertTrue(HomeData.await(creating::isFinishing));

            Scene scene = null;
            // The last stored scene named "Evening" is taken; if none was saved, scene stays null
            // and the next line fails.
            for (Scene stored : new SceneDao2().listScenesByFlags(HomeData.FAMILY_ID, true, false)) {
                if ("Evening".equals(stored.getSceneName())) {
                    scene = stored;
                }
            }
            // Two binds are expected, one per device; they are told apart by device id, so their
            // order in the list does not matter.
            List<SceneBind> binds = new SceneBindDao().listBySceneNo(scene.getSceneNo());
            assertEquals(2, binds.size());
            for (SceneBind bind : binds) {
                if (HomeData.LIGHT_ID.equals(bind.getDeviceId())) {
                    assertEquals("move to level", bind.getCommand());
                    // The level is stored in value2 and converted back with levelToPercent, so the
                    // half set on the screen must read 50.
                    assertEquals(50, DeviceIconUtil.levelToPercent(bind.getValue2()));
                } else {
                    assertEquals(HomeData.CURTAIN_ID, bind.getDeviceId());
                    assertEquals("close", bind.getCommand());
                }
            }

            // The editor is reopened from the stored Scene, so the rows below come from what was
            // saved, not from the creating editor.
            IntelligentSceneManagerActivity editing = open(scene);
            ListView actions = (ListView) editing.findViewById(R.id.lv_scene_action);
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                // Each row is rendered with getView and its av_bindaction text collected; contains
                // is used since the order is not asserted.
                texts.add(((TextView) actions.getAdapter().getView(i, null, actions).findViewById(R.id.av_bindaction))
                        .getText().toString());
            }
            // action_level is a format string, filled with "50%" as the editor fills it for the
            // light's level.
            assertTrue(texts.contains(editing.getString(R.string.action_level, "50%")));
            assertTrue(texts.contains(editing.getString(R.string.action_close)));
            ((EditText) editing.findViewById(R.id.et_scene_name)).setText("Late evening");
            editing.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(editing::isFinishing));
            // Looked up by the same scene number, so the rename must change the saved scene rather
            // than add another.
            assertEquals("Late evening", new SceneDao2().findActiveScene(scene.getSceneNo()).getSceneName());

            // Opened from a fresh lookup, so this editor carries the renamed scene.
            IntelligentSceneManagerActivity deleting = open(new SceneDao2().findActiveScene(scene.getSceneNo()));
            deleting.findViewById(R.id.tv_delete_scene).performClick();
            assertTrue(HomeData.await(deleting::isFinishing));
            // Once deleted, the lookup by number must come back null.
            assertNull(new SceneDao2().findActiveScene(scene.getSceneNo()));
        } finally {
            server.stop();
        }
    }

    /** The sleep preset: its picture, and its create button opens the editor with its name and icon. */
    @Test
    public void presetSceneOpensTheEditorWithItsNameAndPicture() throws Exception {
        HomeData.signInAndLoad();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScenePresuppositionActivity.class)
                .putExtra(ScenePresuppositionActivity.SCENE_PRESUPPOSITION_TYPE_KEY, 2);
        ScenePresuppositionActivity preset = Robolectric.buildActivity(ScenePresuppositionActivity.class, start).setup().get();
        ImageView picture = (ImageView) preset.findViewById(R.id.iv_presupposition_pic);
        assertEquals(SceneIconMapper.getScenePicNewIcon(3), shadowOf(picture.getDrawable()).getCreatedFromResId());
        preset.findViewById(R.id.tv_create_scene).performClick();
        // The create button's intent is used unchanged to build the editor, so its extras alone
        // must fill in the name and icon.
        Intent create = shadowOf(preset).getNextStartedActivity();
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, create)
                .setup().get();
        // The expected name is the first entry of the sleep name array.
        assertEquals(preset.getResources().getStringArray(R.array.individuation_default_scene_sleep)[0],
                ((EditText) editor.findViewById(R.id.et_scene_name)).getText().toString());
        ImageView icon = (ImageView) editor.findViewById(R.id.iv_scene_icon);
        assertEquals(SceneIconMapper.getScenePicNewIcon(3), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * A scene's switch action made "Off" and edited to "On" is sent (cmd 195) and shown under the
     * name of its new command; the seed's "Good night" stays beside the scene added.
     */
    @Test
    public void editedActionTakesTheNameOfItsNewCommandAndTheOtherSceneStays() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class)
                    .setup().get();
            ((EditText) creating.findViewById(R.id.et_scene_name)).setText("Evening");
            creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Bedside socket", 0, false));
            // The first flip on a new switch action leaves it at Off, which the reopened list
            // shows as action_off.
            ActionScreens.flipSwitch(creating);
            creating.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(creating::isFinishing));
            Scene scene = null;
            for (Scene stored : new SceneDao2().listScenesByFlags(HomeData.FAMILY_ID, true, false)) {
                if ("Evening".equals(stored.getSceneName())) {
                    scene = stored;
                }
            }
            // The seed scene, found by its number, keeps its name, so saving the new scene left it
            // alone.
            assertEquals("Good night", new SceneDao2().findActiveScene("sc000000000000000000000000000001").getSceneName());

            IntelligentSceneManagerActivity editing = open(scene);
            ListView actions = (ListView) editing.findViewById(R.id.lv_scene_action);
            assertEquals(editing.getString(R.string.action_off), actionText(actions));
            // Clicking linearAction on the first row reopens that action's screen; the second flip
            // turns it to On.
            actions.getAdapter().getView(0, null, actions).findViewById(R.id.linearAction).performClick();
            ActionScreens.flipSwitch(editing);
            editing.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(editing::isFinishing));
            // The scene has one bind, so get(0) is the edited one; both its command and its stored
            // action name must have changed.
            SceneBind bind = new SceneBindDao().listBySceneNo(scene.getSceneNo()).get(0);
            assertEquals("on", bind.getCommand());
            // The stored action name is the action_open string, not the command "on", and that
            // name is what the list shows.
            assertEquals(editing.getString(R.string.action_open), bind.getActionName());
            // A third editor, built from the database, must show the same name, so it was stored
            // and not only kept in the editing editor.
            ListView reopened = (ListView) open(scene).findViewById(R.id.lv_scene_action);
            assertEquals(editing.getString(R.string.action_open), actionText(reopened));
        } finally {
            server.stop();
        }
    }

    /** Away mode, chosen on the security screen, is saved as the family's action (cmd 194) and the editor closes. */
    @Test
    public void awayModeActionIsSaved() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            IntelligentSceneManagerActivity editing = Robolectric.buildActivity(IntelligentSceneManagerActivity.class)
                    .setup().get();
            ((EditText) editing.findViewById(R.id.et_scene_name)).setText("Leaving");
            // With the security tab's name as the row text, the editor starts
            // SelectSecurityActivity instead of a device screen.
            editing.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION,
                    editing.getString(R.string.main_bottom_tab_security), 0, false));
            Intent started = shadowOf(editing).getNextStartedActivity();
            SelectSecurityActivity screen = Robolectric.buildActivity(SelectSecurityActivity.class, started).setup().get();
            ListView modes = (ListView) screen.findViewById(R.id.lv_security_model);
            // Item 0 of the mode list is the one saved as "outside security"; performItemClick
            // with a null view calls the item listener directly.
            modes.performItemClick(null, 0, 0);
            // The security screen was built on its own, so its result code and intent are handed
            // to the editor by hand.
            shadowOf(editing).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            editing.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(editing::isFinishing));
            SceneBind bind = null;
            for (Scene stored : new SceneDao2().listScenesByFlags(HomeData.FAMILY_ID, true, false)) {
                if ("Leaving".equals(stored.getSceneName())) {
                    bind = new SceneBindDao().listBySceneNo(stored.getSceneNo()).get(0);
                }
            }
            // The mode's bind carries the family id in its device id field, not a device's id.
            assertEquals(HomeData.FAMILY_ID, bind.getDeviceId());
            assertEquals("outside security", bind.getCommand());
        } finally {
            server.stop();
        }
    }

    /**
     * Two lights of one name ("Ceiling light", the bedside lamp renamed like the living room's
     * light): each of their rows in the add-action popup opens the action screen of its own light.
     */
    @Test
    public void twoDevicesOfOneNameEachOpenTheirOwnActionFromThePopup() throws Exception {
        HomeData.signInAndLoad();
        // The lamp is renamed in the database before the editor is built, so the popup lists two
        // rows with the same text.
        Device lamp = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000031");
        lamp.setDeviceName("Ceiling light");
        DeviceDao.getInstance().saveDevice(lamp);
        IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class)
                .setup().visible().get();
        creating.findViewById(R.id.tv_add_action).performClick();
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_action);
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("Ceiling light".equals(((AddActionItem) rows.getAdapter().getItem(i)).getActionItemText())) {
                // Each matching row is clicked in turn; each click starts one action screen, read
                // at once so the next click's intent is not mixed up.
                rows.performItemClick(null, i, i);
                // Ids go into a set: if both rows opened the same light the set would hold one id
                // and the equality below would fail.
                opened.add(((Device) shadowOf(creating).getNextStartedActivity().getSerializableExtra("device")).getDeviceId());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(HomeData.LIGHT_ID, lamp.getDeviceId())), opened);
    }

    /** The fresh air's action is listed under the mode that its screen names, not under its command. */
    @Test
    public void freshAirActionIsListedUnderItsMode() throws Exception {
        HomeData.signInAndLoad();
        IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class).setup().get();
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Fresh air", 0, false));
        Intent started = shadowOf(creating).getNextStartedActivity();
        XinFengActionActivity screen = Robolectric.buildActivity(XinFengActionActivity.class, started).setup().get();
        // rl_action_close chooses a mode on the fresh air screen; the expected text is the
        // returned Action's name, whatever its command.
        screen.findViewById(R.id.rl_action_close).performClick();
        shadowOf(creating).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Action chosen = (Action) shadowOf(screen).getResultIntent().getSerializableExtra("action");
        assertEquals(chosen.getName(), actionText((ListView) creating.findViewById(R.id.lv_scene_action)));
    }

    /**
     * A colour temperature light's new action starts from the light's state (level 200 of 255,
     * 300 mired): finished as it opens, it is added as "color temperature" with those values.
     */
    @Test
    public void colourTemperatureLightActionStartsFromTheLightAndIsAdded() throws Exception {
        HomeData.signInAndLoad();
        IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class).setup().get();
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Colour temperature light", 0, false));
        Intent started = shadowOf(creating).getNextStartedActivity();
        SingleActionLightActivity light = Robolectric.buildActivity(SingleActionLightActivity.class, started).setup().get();
        // The page starts from the light's state: level 200 of 255 gives 200 × 100 / 255 = 78.4,
        // shown as "78%".
        assertEquals("78%", ((TextView) light.findViewById(R.id.tv_dimer)).getText().toString());
        // Finish is pressed at once, so the returned action carries the light's current values
        // unchanged.
        light.findViewById(R.id.right_tv).performClick();
        Action chosen = (Action) shadowOf(light).getResultIntent().getSerializableExtra("action");
        assertEquals("color temperature", chosen.getCommand());
        assertEquals(300, chosen.getValue3());
        // Fed back to the editor, the action is listed under the same 78% level the page showed.
        shadowOf(creating).receiveResult(started, shadowOf(light).getResultCode(), shadowOf(light).getResultIntent());
        assertEquals(creating.getString(R.string.action_level, "78%"),
                actionText((ListView) creating.findViewById(R.id.lv_scene_action)));
    }

    /** A light's action, added at the light's level and edited to half, is listed under its new level. */
    @Test
    public void editedLightActionIsListedUnderItsNewLevel() throws Exception {
        HomeData.signInAndLoad();
        IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class).setup().get();
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Ceiling light", 0, false));
        Intent started = shadowOf(creating).getNextStartedActivity();
        SingleActionLightActivity light = Robolectric.buildActivity(SingleActionLightActivity.class, started).setup().get();
        // Finish without touching the bar adds the action at the light's level; the row is then
        // clicked to edit it.
        light.findViewById(R.id.right_tv).performClick();
        shadowOf(creating).receiveResult(started, shadowOf(light).getResultCode(), shadowOf(light).getResultIntent());
        ListView actions = (ListView) creating.findViewById(R.id.lv_scene_action);
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.linearAction).performClick();
        ActionScreens.setLightToHalf(creating);
        // The list is read again after the edit; its first row must now show 50%.
        assertEquals(creating.getString(R.string.action_level, "50%"), actionText(actions));
    }

    /**
     * A dimmer's action page (Ceiling light) shows its level bar alone: the colour temperature
     * text and bar stay in ll_color, which only a colour temperature light's page shows.
     */
    @Test
    public void dimmerActionShowsNoColourTemperatureBar() throws Exception {
        HomeData.signInAndLoad();
        IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class).setup().get();
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Ceiling light", 0, false));
        SingleActionLightActivity light = Robolectric.buildActivity(SingleActionLightActivity.class,
                shadowOf(creating).getNextStartedActivity()).setup().get();
        // isShown needs the view and every ancestor visible, so ll_color being hidden hides both
        // colorLightBar and tv_color.
        assertTrue(light.findViewById(R.id.dimerLightBar).isShown());
        assertFalse(light.findViewById(R.id.colorLightBar).isShown());
        assertFalse(light.findViewById(R.id.tv_color).isShown());
    }

    /**
     * A light's action page (Ceiling light) shows one title bar, the page's own: the fragment's
     * "Set action" bar stays hidden, and the shown bar's Finish returns the action.
     */
    @Test
    public void lightActionPageShowsOneTitleBarWhoseFinishSavesTheAction() throws Exception {
        HomeData.signInAndLoad();
        IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class).setup().get();
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Ceiling light", 0, false));
        SingleActionLightActivity light = Robolectric.buildActivity(SingleActionLightActivity.class,
                shadowOf(creating).getNextStartedActivity()).setup().get();
        List<NavigationBar> bars = new ArrayList<>();
        // The walk starts at the decor view so bars from both the activity and its fragment are
        // counted; only shown ones count.
        shownBars(light.getWindow().getDecorView(), bars);
        assertEquals(1, bars.size());
        // The one shown bar's right_tv is its Finish; it must end the page with RESULT_OK and a
        // "move to level" action.
        bars.get(0).findViewById(R.id.right_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(light).getResultCode());
        assertEquals("move to level", ((Action) shadowOf(light).getResultIntent().getSerializableExtra("action")).getCommand());
    }

    /**
     * Depth-first. A shown NavigationBar is added without searching its children, and a hidden one
     * falls to the ViewGroup branch, where nothing under it can be shown.
     */
    private static void shownBars(View view, List<NavigationBar> bars) {
        if (view instanceof NavigationBar && view.isShown()) {
            bars.add((NavigationBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /**
     * A colour temperature light's action page takes touches on its bars: a swipe from the middle
     * of the level bar and of the colour temperature bar to their right ends sets the action's level
     * to 255 and its colour temperature to 154 mired (6500K), which Finish returns.
     */
    @Test
    public void colourTemperatureLightActionTakesALevelAndAColourTemperatureSwipe() throws Exception {
        HomeData.signInAndLoad();
        IntelligentSceneManagerActivity creating = Robolectric.buildActivity(IntelligentSceneManagerActivity.class).setup().get();
        creating.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, "Colour temperature light", 0, false));
        SingleActionLightActivity light = Robolectric.buildActivity(SingleActionLightActivity.class,
                shadowOf(creating).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A swipe to the right end takes the level to its top, 255.
        swipeRight(light.findViewById(R.id.dimerLightBar));
        // The colour temperature bar's right end is 6500K: 1,000,000 / 6500 = 153.8 mired, kept as
        // 154.
        swipeRight(light.findViewById(R.id.colorLightBar));
        light.findViewById(R.id.right_tv).performClick();
        Action chosen = (Action) shadowOf(light).getResultIntent().getSerializableExtra("action");
        assertEquals(255, chosen.getValue2());
        assertEquals(154, chosen.getValue3());
    }

    /** A finger down at the view's centre and up at its right end, through the window. */
    private static void swipeRight(View view) {
        // Positions come from getLocationInWindow because events sent to the root view use window
        // coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // Times 0, 10 and 20 keep down, move and up in order; the end x is width − 1 so the finger
        // stays inside the bar.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + view.getWidth() - 1f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + view.getWidth() - 1f, y, 0));
    }

    private static String actionText(ListView actions) {
        // Reads only row 0, so callers use it where the first action is the one that matters.
        return ((TextView) actions.getAdapter().getView(0, null, actions).findViewById(R.id.av_bindaction)).getText().toString();
    }

    /**
     * A new editor built with the scene as its "scene" extra; the tests use it to reopen a stored
     * scene.
     */
    private static IntelligentSceneManagerActivity open(Scene scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("scene", scene);
        return Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent).setup().get();
    }

    /** ToastUtil shows its text in a view of its own. */
    private static String toastText() {
        // The toast is posted to the main looper, so it is idled first; with no toast shown,
        // getLatestToast returns null and this line fails.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv)).getText().toString();
    }

    /**
     * The seed's scene gets two actions (both bedroom lights on) through the editor's binder (cmd
     * 194), which the server stores; run (cmd 197), the server carries them out and reports both
     * lights on.
     */
    @Test
    public void sceneWithTwoActionsIsSavedShownAgainAndRun() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            // The seed scene is looked up by number, and its number is set on each bind below.
            Scene scene = new SceneDao2().findBySceneNo("sc000000000000000000000000000001");
            List<SceneBind> actions = new ArrayList<>();
            // One "on" bind per bedroom light, each under the hub uid.
            for (String deviceId : new String[]{"d0000000000000000000000000000005", "d0000000000000000000000000000006"}) {
                SceneBind action = new SceneBind();
                action.setDeviceId(deviceId);
                action.setUid(HomeData.HUB_UID);
                action.setSceneNo(scene.getSceneNo());
                action.setCommand("on");
                actions.add(action);
            }
            // onBindResult is left empty; the outcome is judged by the binds stored once the
            // server accepts them.
            new SceneBindTask(RuntimeEnvironment.getApplication()) {
                @Override
                public void onBindResult(String uid, int resultCode, List<SceneBind> successBinds,
                                         List<BindFail> failedBinds, List<String> exitedBinds) {
                }
            }.startBind(HomeData.USER_NAME, scene.getSceneNo(), actions);
            // Waits until both binds are stored locally before the scene is run.
            assertTrue(HomeData.await(() -> new SceneBindDao().listBySceneNo(scene.getSceneNo()).size() == 2));

            new SceneServiceRequest(RuntimeEnvironment.getApplication()) {
                @Override
                public void onSceneServiceResult(long serial, int result, String sceneNo) {
                }
            }.enableSceneService(HomeData.USER_NAME, scene.getSceneNo());
            // The run is judged by the status rows the server's report updates; both must read
            // value1 0 for the test to pass.
            assertTrue(HomeData.await(() -> DeviceStatusDao.getInstance().getStatusById("d0000000000000000000000000000005").getValue1() == 0
                    && DeviceStatusDao.getInstance().getStatusById("d0000000000000000000000000000006").getValue1() == 0));
        } finally {
            server.stop();
        }
    }

    /** A bind receiver whose add listener is cleared still hands a bind report to its data listener. */
    @Test
    public void clearingTheAddListenerKeepsTheDataListenerHearing() {
        SceneBindEventReceiver receiver = new SceneBindEventReceiver(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        receiver.setDataListener(new SceneBindListener() {
            @Override
            public void onSceneBindDetail(String uid, boolean add, int result, List<SceneBind> binds,
                                          List<BindFail> fails, List<String> exits) {
                heard.add(uid);
            }

            @Override
            public void onSceneBindResult(String uid, int result, List<String> ids, List<BindFail> fails) {
            }
        });
        // An add listener is set and cleared before the event, so only the data listener is left
        // to hear it.
        receiver.setAddListener((uid, result, binds, fails, exits) -> { });
        receiver.clearAddListener();
        // The report carries the hub uid, which is what the data listener records.
        EventBus.getDefault().post(new SceneBindReportEvent(HomeData.HUB_UID, 39, 1L, 1, null, null, null));
        // Listening stops only after the post, so the receiver was still registered when the
        // report went out.
        receiver.stopListening();
        // The data listener must have heard the report exactly once, with the hub uid.
        assertEquals(Arrays.asList(HomeData.HUB_UID), heard);
    }
}
