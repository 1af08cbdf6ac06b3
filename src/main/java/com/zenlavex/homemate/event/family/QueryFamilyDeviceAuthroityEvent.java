/*
 * Event that carries the result of a family device authority query: a list of AuthorityDevice
 * entries, a total count and a list of HomeMateAuthority records, each filled through its own
 * setter after construction. The constructor hands the originating BaseEvent to the superclass, so
 * the base fields come from that event.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;
import java.util.List;

public class QueryFamilyDeviceAuthroityEvent extends BaseEvent implements Serializable {
    private List<AuthorityDevice> authorityDevices;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public QueryFamilyDeviceAuthroityEvent(BaseEvent event) {
        super(event);
    }

    public List<AuthorityDevice> getAuthorityDevices() {
        return authorityDevices;
    }

    public void setAuthorityDevices(List<AuthorityDevice> authorityDevices) {
        this.authorityDevices = authorityDevices;
    }
    private List<HomeMateAuthority> homeMateAuthorityList;

    public List<HomeMateAuthority> getHomeMateAuthorityList() {
        return homeMateAuthorityList;
    }

    public void setHomeMateAuthorityList(List<HomeMateAuthority> homeMateAuthorityList) {
        this.homeMateAuthorityList = homeMateAuthorityList;
    }

    /**
     * Prints only the device list plus the base event's text; the total and the HomeMateAuthority
     * list are left out.
     */
    @Override
    public String toString() {
        return "QueryFamilyRoomAuthroityEvent{" +
                "authorityDevices=" + authorityDevices +
                "} " + super.toString();
    }
}
