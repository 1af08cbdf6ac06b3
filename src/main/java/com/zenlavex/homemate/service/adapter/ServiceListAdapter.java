/*
 * Flattens a list of ServiceListType sections into one ListView row sequence, where each section
 * adds type.size() rows. getItem and getItemViewType both walk the sections, adding up each
 * section's start offset. The row at offset 0 of a section is drawn as a header whose item is cast
 * to CharSequence. All other rows are ThirdPlatList entries with a logo, name, bind status and
 * divider, and taps on them go to the ItemClickListener.
 */
package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.service.bean.ServiceListType;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.smarthome.gynoid.R;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceListType> items;
    private ItemClickListener listener;

    /**
     * Values returned by getItemViewType; they must stay in 0..getViewTypeCount()-1, since
     * ListView uses them to index its recycle pools.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater inflater;

    public ServiceListAdapter(Context context, List<ServiceListType> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sums every section's size; a null list yields 0 rows, and an empty section adds nothing.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            for (ServiceListType type : items) {
                count += type.size();
            }
        }
        return count;
    }

    /**
     * Subtracts each earlier section's size to find the section holding the position, then asks it
     * for the offset within it. With sizes 3 and 4, position 5 skips the first section (start
     * becomes 3) and returns the second section's item 2; a position past the last row returns
     * null.
     */
    @Override
    public Object getItem(int position) {
        int startPos = 0;

        for (ServiceListType type : items) {
            int size = type.size();
            if ((position - startPos) < size) {
                return type.getItem(position - startPos);
            } else {
                startPos += size;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep headers and entries in separate recycle pools, which is what lets getView
        // cast a convertView's tag to the holder of the matching layout.
        return 2;
    }

    /**
     * A position is a header when it equals the start offset of any section. With sizes 3 and 4,
     * positions 0 and 3 are headers and 1, 2, 4, 5 and 6 are items.
     */
    @Override
    public int getItemViewType(int position) {
        int startPos = 0;
        for (ServiceListType type : items) {
            int size = type.size();
            int index = position - startPos;
            boolean isHeader = index == 0; // 标题
            if (isHeader) {
                return TYPE_HEADER;
            }
            startPos += size;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                ItemHolder hearderHolder;
                if (view == null) {
                    hearderHolder = new ItemHolder();
                    view = inflater.inflate(R.layout.activity_third_plat_device_item_header, parent, false);
                    hearderHolder.titleText = (TextView) view.findViewById(R.id.activity_third_plat_device_item_header_text);
                    view.setTag(hearderHolder);
                } else {
                    hearderHolder = (ItemHolder) view.getTag();
                }
                hearderHolder.titleText.setText((CharSequence) getItem(position));
                view.setOnClickListener(null);
                break;
            case TYPE_ITEM:
                ItemHolder holder;
                if (view == null) {
                    holder = new ItemHolder();
                    view = inflater.inflate(R.layout.item_activity_third_plat, parent, false);
                    holder.logoView = (ImageView) view.findViewById(R.id.item_activity_third_plat_img);
                    holder.nameText = (TextView) view.findViewById(R.id.item_activity_third_plat_name_tv);
                    holder.statusText = (TextView) view.findViewById(R.id.item_activity_third_plat_status_tv);
                    holder.divider = view.findViewById(R.id.item_activity_third_plat_lineView);
                    view.setTag(holder);
                } else {
                    holder = (ItemHolder) view.getTag();
                }
                final ThirdPlatList platform = (ThirdPlatList) getItem(position);
                ImageLoader.getInstance().displayImage(platform.getLogoUrl(), holder.logoView, R.drawable.bg_head_portrait_normal);
                holder.nameText.setText(platform.getSkillName());
                // Flag 0 shows the third_plat_bind text in gray; any other flag value shows
                // third_plat_un_bind in the lighter color.
                if (platform.getFlag() == 0) {
                    holder.statusText.setText(context.getString(R.string.third_plat_bind));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                } else {
                    holder.statusText.setText(context.getString(R.string.third_plat_un_bind));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.color_CCCCC0));
                }
                // Hides the divider on the first entry under a header; with sizes 3 and 4, rows 1
                // and 4 hide it and rows 2, 5 and 6 show it.
                if (getItemViewType(position - 1) == TYPE_HEADER) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // A fresh listener is attached on every bind, so a recycled row reports the entry
                // it now shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(platform);
                        }
                    }
                });
                break;
        }
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(ThirdPlatList item);
    }

    /**
     * One holder type serves both layouts: header rows fill only titleText, and entry rows fill
     * the other four fields.
     */
    public static final class ItemHolder {
        /**
         * 设备图标
         */
        ImageView logoView;

        /**
         * 设备名称
         */
        TextView nameText;

        /**
         * 绑定状态
         */
        TextView statusText;

        /**
         * 分割线
         */
        View divider;

        /**
         * 分组标题
         */
        TextView titleText;
    }
}
