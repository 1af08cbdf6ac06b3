/*
 * Binds CustomChannel rows through CommonAdapter's convert callback, which hands each row to
 * bindChannel. Every row shows the channel number and name, and a section header appears only on
 * row 0 and, when channelMode is positive, on the row whose position equals channelMode. A click
 * listener, when one is set, is shared by all rows and finds the tapped channel through a view
 * tag.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;
import com.smarthome.gynoid.R;

import java.util.List;

public class CustomChannelAdapter extends CommonAdapter<CustomChannel> {

    /**
     * Position where the second section starts; 0 means a single section whose header on row 0
     * uses the public-channel string.
     */
    private int channelMode;
    private View.OnClickListener itemClickListener;

    @Override
    public void convert(ViewHolder holder, CustomChannel customChannel) {
        bindChannel(holder, customChannel);
    }

    public int getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(int channelMode) {
        this.channelMode = channelMode;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CustomChannelAdapter(Context context, List<CustomChannel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Example: with channelMode 3, row 0 gets the common-channel header, row 3 the public-channel
     * header, and rows 1, 2, 4 and later get none.
     */
    public void bindChannel(ViewHolder holder, CustomChannel channel) {
        //设置通道信息
        if (holder.getPosition() == 0) {
            holder.setVisibility(R.id.tv_channel_type, View.VISIBLE);
            if (channelMode == 0) {
                holder.setText(R.id.tv_channel_type, mContext.getString(R.string.public_channel));
            } else {
                holder.setText(R.id.tv_channel_type, mContext.getString(R.string.civ_common_channel));
            }
        } else if (channelMode > 0 && holder.getPosition() == channelMode) {//不是列表第一个,再判断当前位置信息
            holder.setVisibility(R.id.tv_channel_type, View.VISIBLE);
            holder.setText(R.id.tv_channel_type, mContext.getString(R.string.public_channel));
        } else {
            // Rows are recycled, so the header must be hidden explicitly or a reused row would
            // keep the header from its earlier position.
            holder.setVisibility(R.id.tv_channel_type, View.GONE);
        }

        // String concatenation turns the channel value into text for the number view.
        holder.setText(R.id.tv_channel_number, channel.getChannel() + "");
        holder.setText(R.id.tv_channel_name, channel.getChannelName());
        if (itemClickListener != null) {
            // The tag carries the bound channel so the one shared listener can tell which row was
            // tapped.
            holder.setTag(R.id.ll_channel, channel);
            holder.setOnClickListener(R.id.ll_channel, itemClickListener);
        }
    }
}
