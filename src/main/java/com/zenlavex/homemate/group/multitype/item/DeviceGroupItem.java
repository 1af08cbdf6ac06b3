/*
 * Content row model carrying a device group with its display name, room name and a type value. It
 * asks the factory for its layout through the DeviceGroupItem overload.
 */
package com.zenlavex.homemate.group.multitype.item;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.group.multitype.factory.TypeFactory;
import com.zenlavex.homemate.group.multitype.visitable.Visitable;

public class DeviceGroupItem implements Visitable {

    DeviceGroup group;
    String name;
    String roomName;
    /**
     * ItemTypeFactory ignores this value when choosing a layout.
     */
    int type;

    public DeviceGroupItem(DeviceGroup group, String name, String roomName,int type) {
        this.group = group;
        this.name = name;
        this.roomName = roomName;
        this.type = type;
    }


    @Override
    public int getLayoutId(TypeFactory typeFactory) {
        // Passing this selects the typeOf(DeviceGroupItem) overload at compile time, which
        // ItemTypeFactory maps to its content layout.
        return typeFactory.typeOf(this);
    }

    public DeviceGroup getGroup() {
        return group;
    }

    public void setGroup(DeviceGroup group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
