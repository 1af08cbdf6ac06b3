/*
 * Checks, under Robolectric with the seeded home signed in before each test, the pickers a binding
 * uses. Each screen is built from an intent carrying the extras it reads, then driven through its
 * views or its title bar callback. The assertions look at the result intent, the hosted fragment
 * or the views shown. The security and notification pickers hand their choice back through the
 * activity result. The application-and-service host picks its fragment from the bind action key,
 * and the scene picker reads the family set through FamilyManager.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.family.FamilyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that choose a security mode, a notification or an application action for a binding. */
@RunWith(RobolectricTestRunner.class)
public class BindSelectTest {

    /**
     * Runs before every test so the DAOs and screens below read the seeded home.
     */
    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
    }

    @Test
    public void securityModeTappedIsReturned() {
        // the seed's two security rows: at home (secType 0) and away (secType 1)
        SelectSecurityActivity activity = Robolectric.buildActivity(SelectSecurityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_security_model);
        assertEquals(3, list.getAdapter().getCount());
        // performItemClick with a null view fires the list's item listener for position 0 without
        // a real row view, so the listener must not depend on its view argument.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The choice comes back as a Serializable extra under security_order, and the cast fails
        // if the screen puts another type there.
        SecurityModelItem item = (SecurityModelItem) shadowOf(activity).getResultIntent().getSerializableExtra("security_order");
        assertEquals("outside security", item.getSecurityOrder());
        assertEquals("sec00000000000000000000000000002", item.getSecurityId());
    }

    @Test
    public void notificationTextIsReturnedAsACustomNotification() {
        // An empty notification_text_key extra opens the page with no preset text, so only the
        // text set below decides the result.
        SelectNotificationActivity activity = Robolectric.buildActivity(SelectNotificationActivity.class,
                new Intent().putExtra("notification_text_key", "")).setup().get();
        ((EditText) activity.findViewById(R.id.et_notification_text)).setText("  Door opened ");
        // The title bar's right button callback is called directly with a null view. The padded
        // input comes back trimmed, so surrounding spaces are dropped before the action is built.
        activity.onBarRightClick(null);
        Action action = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        // The command marks a typed notification, and the name carries the trimmed text.
        assertEquals("custom notification", action.getCommand());
        assertEquals("Door opened", action.getName());
    }

    @Test
    public void notificationOfOnlySpacesCannotBeConfirmed() {
        SelectNotificationActivity activity = Robolectric.buildActivity(SelectNotificationActivity.class,
                new Intent().putExtra("notification_text_key", "")).setup().get();
        ((EditText) activity.findViewById(R.id.et_notification_text)).setText("   ");
        // The right_tv inside the nar title bar is disabled as soon as the text holds only spaces,
        // so the check runs on text change and not only on confirm.
        assertFalse(activity.findViewById(R.id.nar).findViewById(R.id.right_tv).isEnabled());
    }

    @Test
    public void applicationAndServicesHostsTheChosenPage() {
        // The host needs both the action key and a device, here the seeded light looked up by id.
        Intent intent = new Intent().putExtra(BindSelectConstants.BIND_ACTION_KEY, BindSelectConstants.SELECT_APPLICATION_SERVICES)
                .putExtra("device", DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID));
        ApplicationAndServiceActivity activity = Robolectric.buildActivity(ApplicationAndServiceActivity.class, intent).setup().get();
        // The host adds its fragment under the fragment class's simple name as tag, so a null here
        // means the key chose another page or none.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(ApplicationAndServiceFragment.class.getSimpleName()));
        // A bare intent with neither extra makes a second host instance finish at once.
        assertTrue(Robolectric.buildActivity(ApplicationAndServiceActivity.class).setup().get().isFinishing());
    }

    @Test
    public void voiceCallSelectionHostsTheVoiceCallPage() {
        Intent intent = new Intent().putExtra(BindSelectConstants.BIND_ACTION_KEY, BindSelectConstants.SELECT_VOICE_CALL)
                .putExtra("device", DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID));
        ApplicationAndServiceActivity activity = Robolectric.buildActivity(ApplicationAndServiceActivity.class, intent).setup().get();
        // SELECT_VOICE_CALL routes the same host to the voice call fragment instead.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(SelectVoiceCallActionFragment.class.getSimpleName()));
    }

    /** Holiday home has no scenes: the scene picker of a key's binding says so, with no stray box beside. */
    @Test
    public void scenePickerOfAHomeWithoutScenesSaysSo() {
        // The current family is switched before the picker is built, and the picker reads its
        // scenes then.
        FamilyManager.setCurrentFamilyId("f0000000000000000000000000000002");
        SelectSceneActivity activity = Robolectric.buildActivity(SelectSceneActivity.class,
                new Intent().putExtra("isRemoteBind", true).putExtra("bindActionType", 3)).setup().get();
        // The empty message is expected as the first child of ll_select_empty_scene, so the child
        // order matters.
        ViewGroup empty = (ViewGroup) activity.findViewById(R.id.ll_select_empty_scene);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No scenes yet", ((TextView) empty.getChildAt(0)).getText().toString());
        // With no scenes, cb_select_scene is absent from the view tree, not merely hidden.
        assertNull(activity.findViewById(R.id.cb_select_scene));
    }
}
