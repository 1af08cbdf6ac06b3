/*
 * Checks OtherDeviceActivity opened for the seeded living room: its title bar shows the room's
 * name, a click on the list's first row starts BaseDeviceSettingActivity, and the title bar's left
 * icon finishes the activity.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's Other devices: its title bar names the room, its back closes it, and a device opens its settings. */
@RunWith(RobolectricTestRunner.class)
public class OtherDeviceActivityTest {

    @Test
    public void titleBarNamesTheRoomAndItsBackCloses() throws Exception {
        // Loads the seed, so RoomDao finds room r…1 and the list has a device at position 0.
        HomeData.signInAndLoad();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherDeviceActivity.class)
                .putExtra("room", RoomDao.getInstance().findRoomById("r0000000000000000000000000000001"));
        OtherDeviceActivity activity = Robolectric.buildActivity(OtherDeviceActivity.class, intent).setup().get();
        assertEquals("Living room", ((TextView) activity.findViewById(R.id.nbTitle).findViewById(R.id.title_tv)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        // Passes a null row view; the test relies on position 0 alone to choose the device.
        list.performItemClick(null, 0, 0);
        assertEquals(BaseDeviceSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // left_iv is the title bar's back icon.
        activity.findViewById(R.id.left_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
