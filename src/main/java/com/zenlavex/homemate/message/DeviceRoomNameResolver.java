/*
 * Turns a device's room id into a display name, using the table from
 * RoomFloorUtils.getRoomDisplayNames and falling back to the default room string for ids not in
 * it.
 */
package com.zenlavex.homemate.message;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc manage room name
 */
public class DeviceRoomNameResolver {
	
	private String defaultRoomName;
	
	private Map<String, String> roomNames;
	
	public DeviceRoomNameResolver(Context context) {
		defaultRoomName = context.getString(R.string.floor_default_room);
		// Empty until updateRoomNames runs, so before that every device gets the default room
		// name.
		roomNames = new HashMap<String, String>();
	}
	
	public void updateRoomNames(List<Device> devices) {
		roomNames = RoomFloorUtils.getRoomDisplayNames(devices);
	}

	private String findRoomName(String roomId) {
		String roomName = defaultRoomName;
		// The code checks containsKey rather than testing for a null result, so an id that is
		// mapped to null returns null, not the default.
		if (roomNames.containsKey(roomId)) {
			roomName = roomNames.get(roomId);
		}
		return roomName;
	}

	public String getRoomName(Device device) {
		return findRoomName(device.getRoomId());
	}

}
