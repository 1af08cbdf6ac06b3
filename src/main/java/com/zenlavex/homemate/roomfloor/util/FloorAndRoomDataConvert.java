/*
 * Converts room business objects into floor-picker display items and maps picker items back to
 * rooms and floors. convertRoomsToTips builds one item per non-null room and then appends an
 * add-room entry. getRoomsFromTips sends each item to getRoomByTip2, which looks in the rooms of
 * the floor at the selected picker index and matches on room id. getFloorByTip2 makes the same
 * index check and returns that floor itself. Both lookups depend on selectedFloor indexing the
 * same floorItems list the picker was built from.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.roomfloor.widget.picker.FloorPickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类提供楼层间的数据转换，展示数据RoomItemTip和与楼层房间相关的Bo类之间的相互转换接口
 */
public class FloorAndRoomDataConvert {
    private static final String TAG = "FloorAndRoomDataConvert";

    /**
     * 根据room集合生成RoomItemTip集合
     *
     * @param roomFromPesador 房间列表
     * @return RoomItemTip的列表
     */
    public static List<FloorPickerItem> convertRoomsToTips(List<Room> roomFromPesador) {
        List<FloorPickerItem> roomItemTips = new ArrayList<FloorPickerItem>();
        if (roomFromPesador != null) {
            for (Room room : roomFromPesador) {
                if (room != null) {
                    FloorPickerItem item = new FloorPickerItem();
                    item.setRoomId(room.getRoomId());
                    item.setRoomName(room.getRoomName());
                    if (room.getRoomType() == -1) {//房间的类型为-1，就是添加项目
                        item.setAddItem(true);
                    } else {
                        item.setAddItem(false);
                    }
                    roomItemTips.add(item);
                }
            }
        }
        // Appended even when the input is null or empty, so the result always has at least one
        // element. For example, 3 rooms give 4 items, the last being the add entry.
        roomItemTips.add(RoomFloorUtils.createAddRoomItem());//添加一个添加图标
        return roomItemTips;
    }

    /**
     * 根据RoomItemTip集合生成Room的集合
     *
     * @param roomItemTips 展示数据列表
     * @return Room集合
     */
    public static List<Room> getRoomsFromTips(List<FloorItem> floorItems, List<FloorPickerItem> roomItemTips, int selectedFloor) {
        // Every item is looked up on the same floor index. Items with no matching room are
        // dropped, so the result can be shorter than roomItemTips, and a null or empty list gives
        // an empty result.
        List<Room> roomList = new ArrayList<Room>();
        if (roomItemTips != null && roomItemTips.size() > 0) {
            for (FloorPickerItem item : roomItemTips) {
                Room room = getRoomByTip2(floorItems, item, selectedFloor);
                if (room != null) {
                    roomList.add(room);
                }
            }
        }
        return roomList;
    }

    /**
     * 通过展示房间列表中的选项在选中楼层的房间中查找对应房间
     *
     * @param floorItems   楼层添加界面展示的数据列表中的楼层数据列表
     * @param item         点击展示的每个房间所属选项
     * @param selectedFloor 点击处房间所属楼层选择器被选中的项目号
     *                     也就是房间在展示列表中的楼层号
     */
    public static Room getRoomByTip2(List<FloorItem> floorItems, FloorPickerItem item, int selectedFloor) {
        // A null item or list, or an index at or past the end of the list, takes the else branch,
        // which logs an error and returns null.
        if (item != null && floorItems != null && selectedFloor < floorItems.size()) {//集合不为空，且该房间所在楼层没有超出
            FloorItem floorItem = floorItems.get(selectedFloor);
            if (floorItem != null) {//明确地取出selectedFloor对应的房间的Item
                List<Room> rooms = floorItem.getRooms();
                if (rooms != null && rooms.size() > 0) {
                    for (Room room : rooms) {
                        // Equality is called on the item's id, so the item's roomId must be
                        // non-null. The first room on the floor with an equal id is returned.
                        if (room != null && item.getRoomId().equals(room.getRoomId())) {
                            return room;
                        }
                    }
                }
            }
        } else {
            Logger2.getCommLogger().logError("FloorAndRoomDataConvert:getRoomByTip() RoomItemTip Data Error.");
        }
        // Also reached without any log when the floor entry is null, its room list is null or
        // empty, or no id matches.
        return null;
    }

    /**
     * 通过展示房间列表中项目在楼层展示List中的查询
     *
     * @param floorItems    楼层添加界面展示的数据列表中的楼层数据列表
     * @param item          点击展示的每个房间所属选项
     * @param selectedFloor 点击处房间所属楼层选择器被选中的项目号（按照展示数据列表中的楼层排序）
     *                      也就是房间在展示列表中的楼层号
     */
    public static Floor getFloorByTip2(List<FloorItem> floorItems, FloorPickerItem item,
                                       int selectedFloor) {
        // The item is only null-checked here. The floor returned depends solely on selectedFloor.
        if (item != null && floorItems != null && selectedFloor < floorItems.size()) {
            FloorItem floorItem = floorItems.get(selectedFloor);
            if (floorItem != null){
                // Returns the entry's floor field as stored, which can itself be null.
                return floorItem.floor;
            }
        } else {
            Logger2.getCommLogger().logError("FloorAndRoomDataConvert:getFloorByTip() RoomItemTip Data Error.");
        }
        return null;
    }


}
