/*
 * Row holder for a device group. bind fills the name, room and count texts from a DeviceGroupItem
 * and stores the group as the content layout's tag. A tap on that layout is passed to the
 * adapter's click listener along with the row position.
 */
package com.zenlavex.homemate.group.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.group.multitype.adapter.MultiTypeAdapter;
import com.zenlavex.homemate.group.multitype.item.DeviceGroupItem;
import com.smarthome.gynoid.R;

public class GroupViewHolder extends BaseViewHolder implements View.OnClickListener {

    MultiTypeAdapter.OnItemClickListener listener;
    TextView nameText;
    TextView roomNameText;
    TextView countText;
    LinearLayout contentLayout;

    public GroupViewHolder(View itemView, MultiTypeAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        nameText = (TextView) itemView.findViewById(R.id.tv_group_name);
        roomNameText = (TextView) itemView.findViewById(R.id.tv_room_name);
        countText = (TextView) itemView.findViewById(R.id.tv_device_count);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_mulittype);
        // This holder forwards only taps on the content layout.
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        nameText.setText(((DeviceGroupItem) item).getName());
        roomNameText.setText(((DeviceGroupItem) item).getRoomName());
        // Adding an empty string makes the value a String before it reaches setText.
        countText.setText(((DeviceGroupItem) item).getType() + "");
        // A click handler that receives this layout as its view can read the group back through
        // getTag.
        contentLayout.setTag(((DeviceGroupItem) item).getGroup());
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, and the
            // listener receives that value unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
