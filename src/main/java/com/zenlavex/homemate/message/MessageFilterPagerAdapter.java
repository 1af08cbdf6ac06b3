/*
 * Feeds a ViewPager with one filter page per CommonMessageType, each titled by its type's name
 * resource. The type with index 6 gets a SecurityMessageFilterFragment restored from the Bundle
 * given at construction. Every other type gets a CommonMessageFilterFragment built from the type.
 * Calling setDataChanged(true) before notifyDataSetChanged makes getItemPosition return
 * POSITION_NONE, so all pages are destroyed and rebuilt.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.List;

public class MessageFilterPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<CommonMessageType> messageTypes;
    private boolean dataChanged = false;
    /**
     * The same Bundle reference is handed to every security page this adapter creates, including
     * pages recreated after a rebuild.
     */
    private Bundle bundle;

    public MessageFilterPagerAdapter(Context context, FragmentManager fm, List<CommonMessageType> messageTypes, Bundle bundle) {
        super(fm);
        this.bundle = bundle;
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
        // index 6 is the security message page
        if (messageTypes.get(position).getMessageTypeIndex() == 6) {
            SecurityMessageFilterFragment securityMessageFilterFragment = new SecurityMessageFilterFragment();
            // The filter is restored inside getItem, so it is in place before the pager adds the
            // fragment.
            securityMessageFilterFragment.restoreFilter(bundle);
            return securityMessageFilterFragment;
        } else {
            return CommonMessageFilterFragment.newInstance(messageTypes.get(position));
        }
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        // A null list means zero pages. getItem and getPageTitle index the list directly, so
        // positions must be below its size.
        return messageTypes == null ? 0 : messageTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(messageTypes.get(position).getMessageTypeNameResId());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        Logger2.getPagerLogger().logInfo("getItemPosition isChanged:" + dataChanged);
        // dataChanged is not reset here, so POSITION_NONE keeps being returned until
        // setDataChanged(false) is called.
        return dataChanged ? POSITION_NONE : super.getItemPosition(object);
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }
}
