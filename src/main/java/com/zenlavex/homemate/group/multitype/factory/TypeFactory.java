/*
 * Declares one typeOf overload per item class, so a new Visitable type needs a new overload here
 * and a matching createViewHolder case.
 */
package com.zenlavex.homemate.group.multitype.factory;

import android.view.View;

import com.zenlavex.homemate.group.multitype.adapter.MultiTypeAdapter;
import com.zenlavex.homemate.group.multitype.item.DeviceGroupItem;
import com.zenlavex.homemate.group.multitype.item.TitleItem;
import com.zenlavex.homemate.group.viewholder.BaseViewHolder;

public interface TypeFactory {

    int typeOf(DeviceGroupItem item);

    int typeOf(TitleItem item);

    BaseViewHolder createViewHolder(int viewType, View view, MultiTypeAdapter.OnItemClickListener listener);
}
