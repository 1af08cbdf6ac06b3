package com.zenlavex.homemate.roomfloor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.room.BatchAddRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

        manager.openBatchAddRoom(3, null);
        assertNull(shadowOf(manager).getNextStartedActivity());
        Floor floor = new Floor();
        floor.setFloorId("floor1");
        manager.openBatchAddRoom(3, floor);
        Intent batch = shadowOf(manager).getNextStartedActivity();
        assertEquals(BatchAddRoomActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("family1", batch.getStringExtra("family_id_key"));
        assertEquals("floor1", batch.getStringExtra("it_floor_id"));
        assertEquals(3, batch.getIntExtra("it_sequence", -1));

        Room room = new Room();
        room.setRoomId("room1");
        manager.openModifyRoom(room);
        Intent modify = shadowOf(manager).getNextStartedActivity();
        assertEquals(AddOrModifyRoomActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("room1", ((Room) modify.getSerializableExtra("it_room")).getRoomId());
        assertEquals(11, modify.getIntExtra("it_edit_type", -1));
    }
}
