package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
}
