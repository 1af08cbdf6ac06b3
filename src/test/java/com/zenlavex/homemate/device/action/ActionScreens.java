package com.zenlavex.homemate.device.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.device.light.action.SingleActionLightActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;

import org.robolectric.Robolectric;

/**
 * The action screens an editor opens for a device (ActivityUtil.startSelectAction), worked as a
 * person would, their answer handed back to the editor.
 */
public final class ActionScreens {
    private ActionScreens() {
    }

    /** The light's screen: the level bar touched at its middle (50%), then the bar's finish. */
    public static void setLightToHalf(Activity editor) {
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SingleActionLightActivity.class.getName(), started.getComponent().getClassName());
        SingleActionLightActivity light = Robolectric.buildActivity(SingleActionLightActivity.class, started).setup().get();
        View bar = light.findViewById(R.id.dimerLightBar);
        bar.layout(0, 0, 220, 20);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 10, 0));
        light.findViewById(R.id.right_tv).performClick();
        shadowOf(editor).receiveResult(started, shadowOf(light).getResultCode(), shadowOf(light).getResultIntent());
    }

    /** A switch's screen (ActionSwitchActivity): its switch tapped once, then back. */
    public static void flipSwitch(Activity editor) {
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActionSwitchActivity.class.getName(), started.getComponent().getClassName());
        ActionSwitchActivity screen = Robolectric.buildActivity(ActionSwitchActivity.class, started).setup().get();
        screen.findViewById(R.id.onOffImageView).performClick();
        screen.onBackPressed();
        shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A device's list of actions (SelectActionActivity): the row of the text tapped. */
    public static void pick(Activity editor, String text) throws InterruptedException {
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectActionActivity.class.getName(), started.getComponent().getClassName());
        SelectActionActivity screen = Robolectric.buildActivity(SelectActionActivity.class, started).setup().get();
        // The screen drops a tap within 500 ms of the one before.
        Thread.sleep(600);
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.actionGroup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }
        shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
