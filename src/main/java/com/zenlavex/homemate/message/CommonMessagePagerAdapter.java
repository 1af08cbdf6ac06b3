/*
 * Supplies a ViewPager with one CommonMessageFragment per CommonMessageType in the list, each
 * titled by its type's name resource. The pager reports the page in front through setPrimaryItem,
 * and getCurrentFragment returns that fragment. To swap the list, call setMessageTypes and
 * setDataChanged(true) before notifyDataSetChanged, so that getItemPosition reports every page as
 * gone and all pages are rebuilt.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.List;

public class CommonMessagePagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<CommonMessageType> messageTypes;
    /**
     * While true, every getItemPosition call returns POSITION_NONE. It stays true until
     * setDataChanged(false) is called, so later notifyDataSetChanged calls also recreate all
     * pages.
     */
    private boolean dataChanged = false;
    /**
     * Null until the pager's first setPrimaryItem call with a CommonMessageFragment.
     */
    private CommonMessageFragment currentFragment;

    public CommonMessagePagerAdapter(Context context, FragmentManager fm, List<CommonMessageType> messageTypes) {
        super(fm);
        this.context = context;
        this.messageTypes = messageTypes;
    }

    public void setMessageTypes(List<CommonMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position
     */
    @Override
    public Fragment getItem(int position) {
        return CommonMessageFragment.newInstance(messageTypes.get(position));
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        // A null list yields zero pages. getItem and getPageTitle have no null check, so they need
        // a set list and a position below its size.
        return messageTypes == null ? 0 : messageTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(messageTypes.get(position).getMessageTypeNameResId());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof CommonMessageFragment) {
            currentFragment = (CommonMessageFragment) object;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        Logger2.getPagerLogger().logInfo("getItemPosition isChanged:" + dataChanged);
        return dataChanged ? POSITION_NONE : super.getItemPosition(object);
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public CommonMessageFragment getCurrentFragment() {
        return currentFragment;
    }
}
