/*
 * Binds each Channel to a row of the selection list and decorates the row from state set by the
 * activity. The first and last maps, keyed by channel type, decide whether a row shows its type
 * header and whether its bottom divider is hidden. The selected name decides the tick mark. The
 * click listener, together with the Channel stored as the row's tag, lets the activity learn which
 * row was chosen.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectChannelAdapter extends CommonAdapter<Channel> {

    /**
     * Holds the same map objects the activity refills, so changes show up on the next
     * notifyDataSetChanged.
     */
    private Map<Integer, Channel> firstChannels;
    private Map<Integer, Channel> lastChannels;
    /**
     * Header text for types 1, 2 and 3; a channel of any other type gets null header text.
     */
    private Map<Integer, String> typeNames;
    private View.OnClickListener clickListener;
    private String selectedChannelName;

    @Override
    public void convert(ViewHolder viewHolder, Channel item) {
        bindChannel(viewHolder, item);
    }

    public SelectChannelAdapter(Context context, List<Channel> channels, int layoutId) {
        super(context, channels, layoutId);
        typeNames = new HashMap<Integer, String>();
        typeNames.put(1, context.getString(R.string.channel_type_cctv));
        typeNames.put(2, context.getString(R.string.channel_type_satellite));
        typeNames.put(3, context.getString(R.string.channel_type_local));
    }

    public String getSelectedChannelName() {
        return selectedChannelName;
    }

    public void setSelectedChannelName(String selectedChannelName) {
        this.selectedChannelName = selectedChannelName;
    }

    public Map<Integer, Channel> getFirstChannels() {
        return firstChannels;
    }

    public void setFirstChannels(Map<Integer, Channel> firstChannels) {
        this.firstChannels = firstChannels;
    }

    public Map<Integer, Channel> getLastChannels() {
        return lastChannels;
    }

    public void setLastChannels(Map<Integer, Channel> lastChannels) {
        this.lastChannels = lastChannels;
    }

    /**
     * 设置项点击事件监听器
     *
     * @param clickListener 事件侦听器
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 绑定数据到每个子项
     *
     * @param viewHolder
     * @param channel
     */
    public void bindChannel(ViewHolder viewHolder, Channel channel) {
        // 当前频道对应的频道列表中第一个对象
        Channel firstChannel = CollectionUtils.isEmpty(firstChannels) ? null :
                firstChannels.get(channel.getType());
        // 当前频道对应的频道列表中最后一个对象
        Channel lastChannel = CollectionUtils.isEmpty(lastChannels) ? null :
                lastChannels.get(channel.getType());
        viewHolder.setText(R.id.device_name_zh, channel.getChannelName());
        // Example: with first {1:A, 2:C}, row A shows the type-1 header and row B does not. While
        // searching, both maps are empty, so no row gets a header.
        if (isSameChannel(firstChannel, channel)) {
            viewHolder.setVisibility(R.id.catalog, View.VISIBLE);
            viewHolder.setText(R.id.catalog, typeNames.get(channel.getType()));
        } else {
            viewHolder.setVisibility(R.id.catalog, View.GONE);
        }
        // The last row of each type hides its bottom divider.
        if (isSameChannel(lastChannel, channel)) {
            viewHolder.setVisibility(R.id.view_line_bottom, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.view_line_bottom, View.VISIBLE);
        }
        // The final row always hides its divider, even during a search when lastChannels is empty
        // and the check above leaves the divider visible.
        if (viewHolder.getPosition() == mDatas.size() - 1) {
            viewHolder.setVisibility(R.id.view_line_bottom, View.GONE);
        }
        // Names are compared exactly; a null or empty selected name ticks no row.
        if (!StringUtil.isEmpty(selectedChannelName) && selectedChannelName.equals(channel.getChannelName())) {
            viewHolder.setVisibility(R.id.imageChoice, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.imageChoice, View.GONE);
        }
        // The activity's onClick reads this tag back as the chosen Channel.
        viewHolder.setTag(R.id.rl_brand_layout, channel);
        viewHolder.setOnClickListener(R.id.rl_brand_layout, clickListener);
    }

    /**
     * 判断两个频道是否相同
     *
     * @param c1 频道1
     * @param c2 频道2
     * @return 如果两个频道相同返回true, 否则返回false
     */
    private boolean isSameChannel(Channel c1, Channel c2) {
        // Compares type and name rather than identity, so an equal copy also matches; a channel
        // with an empty name never matches.
        if (c1 == null || c2 == null) {
            return false;
        }
        return c1.getType() == c2.getType() && !StringUtil.isEmpty(c2.getChannelName())
                && c2.getChannelName().equals(c1.getChannelName());
    }
}
