package com.zenlavex.homemate.roomfloor.room;

import android.content.Intent;
import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rooms added in a batch (cmd 270): the server's rooms are stored and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class BatchAddRoomActivityTest {
    /**
     * A floor id from the loaded home data. Rooms are counted on this floor before and after the
     * add.
     */
    private static final String FLOOR_ID = "fl000000000000000000000000000001";
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void twoPickedRoomsAreAddedToTheFloor() throws Exception {
        // Counting the floor's rooms first makes the check relative, so it doesn't depend on how
        // many rooms the loaded data already puts on the floor.
        int before = RoomDao.getInstance().listRoomsByFloor(FLOOR_ID).size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchAddRoomActivity.class)
                .putExtra("it_floor_id", FLOOR_ID).putExtra("family_id_key", HomeData.FAMILY_ID);
        BatchAddRoomActivity activity = Robolectric.buildActivity(BatchAddRoomActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lVBatchRoom);
        // Clicking each row's rootLayout picks that row. Rows are built through the adapter, so no
        // layout pass is needed.
        for (int row = 0; row < 2; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.rootLayout).performClick();
        }
        // The right-button handler is called directly with a null view. Its result is read only
        // through the screen finishing and the stored rooms.
        activity.onBarRightClick(null);
        assertTrue(HomeData.await(activity::isFinishing));
        assertEquals(before + 2, RoomDao.getInstance().listRoomsByFloor(FLOOR_ID).size());
    }
}
