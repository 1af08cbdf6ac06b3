package com.zenlavex.homemate.roomfloor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.api.DataQueryFacade;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.room.BatchAddRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInMain;

/**
 * The room manager opens batch add for a floor (none without a floor) and the room editor, with
 * the extras those screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerActivityTest {

    @Test
    public void batchAddAndModifyRoomOpenWithTheirExtras() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class)
                .putExtra("family_id_key", "family1");
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, start).setup().get();

        // A null floor must start nothing, so getNextStartedActivity stays null. Only the call
        // with a floor is expected to produce the intent read below.
        manager.openBatchAddRoom(3, null);
        assertNull(shadowOf(manager).getNextStartedActivity());
        Floor floor = new Floor();
        floor.setFloorId("floor1");
        manager.openBatchAddRoom(3, floor);
        Intent batch = shadowOf(manager).getNextStartedActivity();
        assertEquals(BatchAddRoomActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("family1", batch.getStringExtra("family_id_key"));
        assertEquals("floor1", batch.getStringExtra("it_floor_id"));
        // The -1 default makes a missing sequence extra fail the check instead of passing as 0.
        assertEquals(3, batch.getIntExtra("it_sequence", -1));

        Room room = new Room();
        room.setRoomId("room1");
        manager.openModifyRoom(room);
        Intent modify = shadowOf(manager).getNextStartedActivity();
        assertEquals(AddOrModifyRoomActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("room1", ((Room) modify.getSerializableExtra("it_room")).getRoomId());
        // 11 is the same edit type that AddOrModifyRoomActivityTest passes when it opens the
        // editor for an existing room.
        assertEquals(11, modify.getIntExtra("it_edit_type", -1));
    }

    /** A floor added to the home of one floor is named by the pattern with the next number, as the server stores it. */
    @Test
    public void addedFloorIsNamedWithItsNumber() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        // The server is stopped in finally, so a failed assertion or a timed-out await doesn't
        // leave it running for the next test.
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class)
                    .putExtra("family_id_key", HomeData.FAMILY_ID);
            RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, start).setup().get();
            manager.findViewById(com.smarthome.gynoid.R.id.add_floor_tv).performClick();
            // Each poll idles the main looper before reading FloorDao again, so work posted by the
            // server's reply can land. The loop matches on name, not count, because the floor must
            // carry the numbered name.
            assertTrue(HomeData.await(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                for (Floor floor : FloorDao.getInstance().getFloors(HomeData.FAMILY_ID)) {
                    if ("Floor 2".equals(floor.getFloorName())) {
                        return true;
                    }
                }
                return false;
            }));
        } finally {
            server.stop();
        }
    }

    /** Two floors added one after the other each go after the floors there are, in the order added. */
    @Test
    public void addedFloorsGoAfterTheOthers() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class)
                    .putExtra("family_id_key", HomeData.FAMILY_ID);
            RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, start).setup().get();
            // count is the floor total expected after each click: 2 after the first and 3 after
            // the second. Waiting for that total before clicking again keeps the two adds from
            // overlapping. The copy into floors gives the lambda the effectively final variable it
            // needs.
            for (int count = 2; count <= 3; count++) {
                final int floors = count;
                manager.findViewById(com.smarthome.gynoid.R.id.add_floor_tv).performClick();
                assertTrue(HomeData.await(() -> {
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return FloorDao.getInstance().getFloors(HomeData.FAMILY_ID).size() == floors;
                }));
            }
            List<String> names = new ArrayList<>();
            List<Integer> sequences = new ArrayList<>();
            for (Floor floor : FloorDao.getInstance().getFloors(HomeData.FAMILY_ID)) {
                names.add(floor.getFloorName());
                sequences.add(floor.getSequence());
            }
            // Reading index 2 as the last added floor relies on getFloors returning floors in
            // sequence order. The sequence list 0, 1, 2 checks that each new floor took the next
            // slot.
            assertEquals("Floor 3", names.get(2));
            assertEquals(java.util.Arrays.asList(0, 1, 2), sequences);
        } finally {
            server.stop();
        }
    }

    /** The page's bar (title, back arrow) heads the page, above the add-floor button and the floors. */
    @Test
    public void barHeadsThePage() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class)
                .putExtra("family_id_key", "family1");
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, start).setup().get();
        // The first child of android.R.id.content is the layout's root. The checks below pin the
        // child indexes 0, 2 and 4, so a view added or removed above the add-floor button shifts
        // them and fails this test.
        ViewGroup root = (ViewGroup) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(manager.findViewById(com.smarthome.gynoid.R.id.nb), root.getChildAt(0));
        // the spacer sized to the height left below the list comes after it, then the add-floor button
        assertSame(manager.findViewById(com.smarthome.gynoid.R.id.floors_rv), root.getChildAt(2));
        assertSame(manager.findViewById(com.smarthome.gynoid.R.id.add_floor_tv), root.getChildAt(4));
    }

    /** A floor folded by a tap stays folded when the list reloads, as on coming back from a room's page. */
    @Test
    public void foldedFloorStaysFoldedOnReload() throws Exception {
        // No server is started here, so the floors come only from the data loaded locally.
        HomeData.signInAndLoad();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class)
                .putExtra("family_id_key", HomeData.FAMILY_ID);
        ActivityController<RoomManagerActivity> controller = Robolectric.buildActivity(RoomManagerActivity.class, start).setup();
        RecyclerView floors = (RecyclerView) controller.get().findViewById(com.smarthome.gynoid.R.id.floors_rv);
        assertTrue(HomeData.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return floors.getChildCount() > 0;
        }));
        // The first child of the row's first child is the tap target that folds the floor. Child 1
        // of the row is the part whose visibility is checked at the end.
        ViewGroup row = (ViewGroup) floors.getChildAt(0);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        // Pausing and resuming the controller triggers the reload, as coming back from another
        // screen would.
        controller.pause().resume();
        assertTrue(HomeData.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return floors.getChildCount() > 0;
        }));
        // await returns as soon as any row exists. The sleep and the extra idle let later reload
        // work finish before the folded part's visibility is read.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((ViewGroup) floors.getChildAt(0)).getChildAt(1).getVisibility());
    }

    /** Once the home's last floor is gone, the list shows no floor when it reloads. */
    @Test
    public void lastFloorGoneLeavesNoFloorOnReload() throws Exception {
        // Saved straight to FloorDao without a server, this floor is the family's only one, so the
        // list is expected to show exactly one row.
        Floor floor = new Floor();
        floor.setFloorId("floor1");
        floor.setFamilyId("family1");
        floor.setFloorName("Floor 1");
        FloorDao.getInstance().saveFloor(floor);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class)
                .putExtra("family_id_key", "family1");
        ActivityController<RoomManagerActivity> controller = Robolectric.buildActivity(RoomManagerActivity.class, start).setup();
        RecyclerView floors = (RecyclerView) controller.get().findViewById(com.smarthome.gynoid.R.id.floors_rv);
        assertTrue(HomeData.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return floors.getChildCount() == 1;
        }));
        // The floor is deleted under the open screen. The reload must reflect the empty result and
        // not keep the old row.
        FloorDao.getInstance().deleteFloor("floor1");
        controller.pause().resume();
        assertTrue(HomeData.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return floors.getChildCount() == 0;
        }));
    }

    /** The devices of a floor are those in the floor's rooms, in the family asked for. */
    @Test
    public void floorDevicesAreThoseOfItsRooms() throws Exception {
        HomeData.signInAndLoad();
        List<String> ids = new ArrayList<>();
        // Both of the home's known devices are expected under this floor. The second floor id
        // below is asserted to have none.
        for (Device device : DataQueryFacade.queryDevicesByFloor(HomeData.FAMILY_ID, "fl000000000000000000000000000001")) {
            ids.add(device.getDeviceId());
        }
        assertTrue(ids.contains(HomeData.LIGHT_ID));
        assertTrue(ids.contains(HomeData.SOCKET_ID));
        assertTrue(DataQueryFacade.queryDevicesByFloor(HomeData.FAMILY_ID, "fl000000000000000000000000000002").isEmpty());
    }
}
