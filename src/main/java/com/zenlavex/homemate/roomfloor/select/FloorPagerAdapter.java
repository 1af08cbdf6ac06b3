/*
 * Feeds one SelectRoomFragment per floor to a ViewPager and passes a preselected room index only
 * to the fragment of the preselected floor. Floors are copied into the adapter's own list, and
 * setFloors replaces that copy and notifies the pager.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenlavex.homemate.bo.Floor;

import java.util.ArrayList;
import java.util.List;

public class FloorPagerAdapter extends FragmentStatePagerAdapter {

    private List<Floor> floors = new ArrayList<>();
    private int selectedIndex = 0;
    /**
     * A value of -1 means no room is preselected.
     */
    private int selectedRoomIndex = -1;

    public FloorPagerAdapter(FragmentManager fm, List<Floor> floors, int selectedIndex, int index) {
        super(fm);
        if (floors != null) {
            this.floors.clear();
            this.floors.addAll(floors);
        }
        this.selectedIndex = selectedIndex;
        this.selectedRoomIndex = index;
    }

    @Override
    public Fragment getItem(int position) {
        int index;
        // For example, with selectedIndex 1 and selectedRoomIndex 4, page 1 is built with 4 and
        // pages 0 and 2 with -1.
        if (position == selectedIndex) {
            index = selectedRoomIndex;
        } else {
            index = -1;
        }
        return SelectRoomFragment.newInstance(floors.get(position), index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null floor gets an empty tab title.
        return floors.get(position) != null ? floors.get(position).getFloorName() : "";
    }

    @Override
    public int getCount() {
        return floors.size();
    }

    public void setFloors(List<Floor> floorList) {
        this.floors.clear();
        if (floorList != null) {
            this.floors.addAll(floorList);
        }
        // getItemPosition is not overridden, so fragments the pager already holds are kept rather
        // than rebuilt for the new list.
        notifyDataSetChanged();
    }
}
