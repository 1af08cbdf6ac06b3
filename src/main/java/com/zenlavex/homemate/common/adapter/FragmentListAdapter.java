/*
 * Pager adapter that serves fragments from a caller-supplied list through
 * FragmentStatePagerAdapter. Because every fragment reports POSITION_NONE, each call to
 * setFragments makes the pager drop and rebuild all of its pages.
 */
package com.zenlavex.homemate.common.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Parcelable;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it directly.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every existing fragment is gone, so
        // notifyDataSetChanged recreates all pages from the current list.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter contributes no saved fragment state when the pager
        // saves its instance.
        return null;
    }
}
