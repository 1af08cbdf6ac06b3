/*
 * Opens the sensor picker for the seeded family's security record with empty preset conditions and
 * devices, taps the first listed row with a real touch, then presses back. The screen's result
 * must hold exactly one condition, carrying that row's device id.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home mode's sensors: a row tapped on the screen is picked and handed back as a condition. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySelectConditionActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedRowIsPicked() throws Exception {
        // Sign-in and seeded data must exist before the DAO lookup below can find the security
        // record.
        HomeData.signInAndLoad();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SecuritySelectConditionActivity.class)
                .putExtra("security", SecurityDao.getInstance().findByFamilyAndType(HomeData.FAMILY_ID, 0))
                .putExtra("securityConditions", new ArrayList<LinkageCondition>())
                .putExtra("security_device_list", new ArrayList<Device>());
        SecuritySelectConditionActivity screen = Robolectric.buildActivity(SecuritySelectConditionActivity.class, start)
                .setup().visible().get();
        // Runs posted main-thread work so the adapter has its rows before item 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.conditionListView);
        Device first = (Device) list.getAdapter().getItem(0);

        // a finger down and up at the row's centre, given to the window
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Centre of the row in window coordinates, e.g. a row at (0, 200) sized 480 by 96 gives
        // (240, 248).
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Sending the events to the decor view makes them travel the normal dispatch path down to
        // the list, instead of calling a click method directly.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the list's posted click handling run after the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Back ends the screen; the picked list is then read from its result intent under
        // linkageConditions.
        screen.onBackPressed();
        List<LinkageCondition> picked = (List<LinkageCondition>) shadowOf(screen).getResultIntent()
                .getSerializableExtra("linkageConditions");
        assertEquals(1, picked.size());
        assertEquals(first.getDeviceId(), picked.get(0).getDeviceId());
    }
}
