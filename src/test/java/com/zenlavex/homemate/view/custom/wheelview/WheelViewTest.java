/*
 * Builds a WheelView on a WheelBoAdapter with three temperature rows and selects index 1. It then
 * measures and lays the wheel out at exactly 300 by 300, so getSelectedView returns the middle
 * row's view, whose text is checked.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.WheelBoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel laid out (as EditConditionActivity's temperature wheels are) shows its rows, the chosen
 * one in the middle.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void layoutShowsTheChosenRow() {
        List<WheelBo> items = new ArrayList<>();
        for (String name : new String[]{"29°C", "30°C", "31°C"}) {
            WheelBo item = new WheelBo();
            item.setName(name);
            items.add(item);
        }
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new WheelBoAdapter(RuntimeEnvironment.getApplication(), items));
        // Index 1 is the middle of the three rows, so 30°C is expected.
        wheel.setSelection(1);
        // Measuring and laying out before getSelectedView is read makes the wheel build its row
        // views; EXACTLY pins both sides to 300.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        assertEquals("30°C", ((TextView) wheel.getSelectedView()).getText().toString());
    }
}
