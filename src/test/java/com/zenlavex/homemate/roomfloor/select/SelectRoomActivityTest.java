/*
 * Robolectric tests of the room picker and of room order, each starting from the account and home
 * that HomeData.signInAndLoad signs in and stores. The first test stores a second floor and an
 * extra room, builds SelectRoomActivity, and idles the main looper until the room list holds three
 * items. It then checks that the second floor's tab and the third room's view lie inside the
 * visible window. The second test reads the floor's rooms straight from RoomDao after the insert.
 */
package com.zenlavex.homemate.roomfloor.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Home tab's room picker: each floor's tab and each room of the floor shown are on the screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectRoomActivityTest {
    /**
     * Floor the pantry joins in both tests; the second test expects two rooms already on it.
     */
    private static final String FLOOR_ID = "fl000000000000000000000000000001";

    @Test
    public void secondFloorsTabAndThirdRoomAreOnTheScreen() throws Exception {
        HomeData.signInAndLoad();
        Floor floor = new Floor();
        floor.setFloorId("fl000000000000000000000000000002");
        floor.setFloorName("Floor 2");
        floor.setFamilyId(HomeData.FAMILY_ID);
        FloorDao.getInstance().addFloor(HomeData.FAMILY_ID, floor);
        Room pantry = new Room();
        pantry.setRoomId("r0000000000000000000000000000009");
        pantry.setRoomName("Pantry");
        pantry.setFloorId(FLOOR_ID);
        RoomDao.getInstance().addRoom(pantry);

        SelectRoomActivity picker = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
        // The adapter is polled with the main looper idled on each try, because the list may be
        // filled by posted work; the wait ends only at exactly three items.
        assertTrue(HomeData.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rooms = (RecyclerView) picker.findViewById(R.id.rooms_rv);
            return rooms != null && rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 3;
        }));
        // The tab view's first child holds one view per floor, so index 1 is the tab checked for
        // Floor 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.tab_psts)).getChildAt(0);
        assertTrue("Floor 2's tab is on the screen", tabs.getChildAt(1).getGlobalVisibleRect(new Rect()));
        RecyclerView rooms = (RecyclerView) picker.findViewById(R.id.rooms_rv);
        // findViewByPosition returns null for an item that is not laid out, so the null check
        // makes an off-screen third room fail the assertion instead of throwing.
        View third = rooms.getLayoutManager().findViewByPosition(2);
        assertTrue("the third room is on the screen", third != null && third.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void roomAddedToAFloorComesAfterTheFloorsRooms() throws Exception {
        HomeData.signInAndLoad();
        Room pantry = new Room();
        pantry.setRoomId("r0000000000000000000000000000009");
        pantry.setRoomName("Pantry");
        pantry.setFloorId(FLOOR_ID);
        RoomDao.getInstance().addRoom(pantry);

        // Living room 0, Bedroom 1, Pantry 2, the default room last
        List<Room> rooms = RoomDao.getInstance().listRoomsByFloor(FLOOR_ID);
        // Index 2 and sequence 2 place the new room after the floor's two rooms, with the default
        // room still kept after it.
        assertEquals("Pantry", rooms.get(2).getRoomName());
        assertEquals(2, rooms.get(2).getSequence());
    }
}
