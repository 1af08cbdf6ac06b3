/*
 * Lists every CommonMessageType constant as a selectable row, in declaration order. Each row shows
 * the type's name resource and picks its background and text colour selectors from
 * isMessageTypeSelect, which the adapter reads but never changes. A tap reports the type to the
 * OnMessageTypeClickListener. The adapter does not refresh itself on a tap, so a change of
 * selection only shows after notifyDataSetChanged.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smarthome.gynoid.R;

public class MessageTypeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private OnMessageTypeClickListener listener;

    public MessageTypeAdapter(Context context, OnMessageTypeClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Count and positions follow CommonMessageType.values(), so adding or reordering constants
        // changes the rows.
        return CommonMessageType.values().length;
    }

    @Override
    public Object getItem(int position) {
        return CommonMessageType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is the type's own index, not the position.
        return CommonMessageType.values()[position].getMessageTypeIndex();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MessageTypeViewHolder holder;

        if (view == null) {
            holder = new MessageTypeViewHolder();

            view = inflater.inflate(R.layout.common_message_type_item, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.rl_message_type);
            holder.nameText = (TextView) view.findViewById(R.id.tv_message_type);

            view.setTag(holder);
        } else {
            holder = (MessageTypeViewHolder) view.getTag();
        }

        holder.nameText.setText(CommonMessageType.values()[position].getMessageTypeNameResId());

        // Both branches set the background and the colour, because a recycled row may have been
        // drawn for the other state.
        if (CommonMessageType.values()[position].isMessageTypeSelect()) {
            holder.container.setBackgroundResource(R.drawable.message_type_item_selected_selector);
            holder.nameText.setTextColor(context.getResources()
                    .getColorStateList(R.color.message_type_item_text_selected_selector));
        } else {
            holder.container.setBackgroundResource(R.drawable.message_type_item_normal_selector);
            holder.nameText.setTextColor(context.getResources()
                    .getColorStateList(R.color.message_type_item_text_normal_selector));
        }


        // A new listener is set on each bind and captures this position, so a recycled row reports
        // its current type. With a null listener, taps do nothing.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMessageTypeClick(CommonMessageType.values()[position]);
                }
            }
        });

        return view;
    }

    class MessageTypeViewHolder {
        RelativeLayout container;
        TextView nameText;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnMessageTypeClickListener {
        void onMessageTypeClick(CommonMessageType messageTypeItem);
    }
}
