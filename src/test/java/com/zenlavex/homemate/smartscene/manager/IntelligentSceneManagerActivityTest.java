package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.SceneServiceRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInMain;

/**
 * Creating a scene: the icon is picked in SceneSelectIconActivity (starting from icon 11) and a
 * scene without a name is not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentSceneManagerActivityTest {

    @Test
    public void iconIsPickedAndANamelessSceneIsRefused() {
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class).setup().get();
        // The screen's rows: name, icon, actions, add action, save.
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        TextView icon = (TextView) root.getChildAt(1);
        icon.performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SceneSelectIconActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(11, pick.getIntExtra("scene_key", -1));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("scene_key", 5));
        assertTrue(icon.getText().toString().endsWith(" 5"));

        root.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.scene_name_empty), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.textToast_tv)).getText().toString());
        assertTrue(!editor.isFinishing());
    }

    /**
     * The seed's scene gets two actions (both bedroom lights on) that the server stores (cmd
     * 194): reopened, the editor lists them; run (cmd 197), the server carries them out and
     * reports both lights on.
     */
    @Test
    public void sceneWithTwoActionsIsSavedShownAgainAndRun() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Scene scene = new SceneDao2().findBySceneNo("sc000000000000000000000000000001");
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class).putExtra("scene", scene);
            IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, edit).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
            // "add action" lists the devices; a device picked there becomes an action
            for (String light : new String[]{"Colour temperature light", "Colour light"}) {
                root.getChildAt(3).performClick();
                editor.onActionItemClick(new AddActionItem(AddActionItem.TYPE_ACTION, light, 0, false));
            }
            root.getChildAt(4).performClick();
            assertTrue(HomeData.await(editor::isFinishing));

            IntelligentSceneManagerActivity reopened = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, edit).setup().get();
            ViewGroup again = (ViewGroup) ((ViewGroup) reopened.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(2, ((LinearLayout) ((ScrollView) again.getChildAt(2)).getChildAt(0)).getChildCount());

            new SceneServiceRequest(RuntimeEnvironment.getApplication()) {
                @Override
                public void onSceneServiceResult(long serial, int result, String sceneNo) {
                }
            }.enableSceneService(HomeData.USER_NAME, scene.getSceneNo());
            assertTrue(HomeData.await(() -> DeviceStatusDao.getInstance().getStatusById("d0000000000000000000000000000005").getValue1() == 0
                    && DeviceStatusDao.getInstance().getStatusById("d0000000000000000000000000000006").getValue1() == 0));
        } finally {
            server.stop();
        }
    }
}
