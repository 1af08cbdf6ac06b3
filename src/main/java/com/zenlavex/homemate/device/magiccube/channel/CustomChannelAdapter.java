/*
 * Binds each CustomChannel to a list row for the adapter base class: convert passes every item to
 * bindChannel, which writes the channel's name and number into two text views of the row layout
 * given to the constructor.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Context;

import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;
import com.smarthome.gynoid.R;

import java.util.List;

public class CustomChannelAdapter extends CommonAdapter<CustomChannel> {

    @Override
    public void convert(ViewHolder viewHolder, CustomChannel item) {
        bindChannel(viewHolder, item);
    }


    public CustomChannelAdapter(Context context, List<CustomChannel> customChannels, int layoutId) {
        super(context, customChannels, layoutId);
    }


    /**
     * 绑定数据
     *
     * @param viewHolder
     * @param channel
     */
    public void bindChannel(ViewHolder viewHolder, CustomChannel channel) {

        viewHolder.setText(R.id.tv_channel_name, channel.getChannelName());
        // Appending an empty string turns the channel number into its text form before it is
        // shown.
        viewHolder.setText(R.id.tv_channel_number, channel.getChannel() + "");

    }


}
