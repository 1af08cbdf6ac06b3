/*
 * Maps each item class to its layout resource id and builds the holder that matches that id: a
 * content holder that receives the click listener, or a title holder that does not.
 */
package com.zenlavex.homemate.group.multitype.factory;

import android.view.View;

import com.zenlavex.homemate.group.multitype.adapter.MultiTypeAdapter;
import com.zenlavex.homemate.group.multitype.item.DeviceGroupItem;
import com.zenlavex.homemate.group.multitype.item.TitleItem;
import com.zenlavex.homemate.group.viewholder.BaseViewHolder;
import com.zenlavex.homemate.group.viewholder.GroupViewHolder;
import com.zenlavex.homemate.group.viewholder.TypeViewHolder;
import com.smarthome.gynoid.R;

public class ItemTypeFactory implements TypeFactory {

    /**
     * These ids serve both as view types and as the layouts inflated for those types.
     */
    public static final int TITLE_LAYOUT = R.layout.item_title_mulittype;
    public static final int CONTENT_LAYOUT = R.layout.item_content_mulittype;


    @Override
    public int typeOf(DeviceGroupItem item) {
        return CONTENT_LAYOUT;
    }

    @Override
    public int typeOf(TitleItem item) {
        return TITLE_LAYOUT;
    }


    @Override
    public BaseViewHolder createViewHolder(int viewType, View view, MultiTypeAdapter.OnItemClickListener listener) {
        switch (viewType) {
            case TITLE_LAYOUT:
                return new TypeViewHolder(view);
            case CONTENT_LAYOUT:
                return new GroupViewHolder(view, listener);
        }
        // Any view type other than the two layout ids yields null.
        return null;
    }


}
