/*
 * Shows Danale push messages as one list row per date, with that date's messages drawn inside the
 * row. The ordered map from date string to messages is the only data state; setData swaps in a new
 * map and updateData also redraws. getView recycles the row's holder and clears its container. For
 * each message it then builds, in code, a thin vertical divider and a horizontal line of time,
 * type label and arrow. Tapping a message line passes its FormatPushMsg to the ResultCallback.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danale.sdk.platform.constant.v3.message.PushMsgType;
import com.zenlavex.homemate.util.TimeUtil;
import com.smarthome.gynoid.R;

import java.util.LinkedHashMap;
import java.util.List;

public class PushMsgGroupAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    Resources resource;

    private LinkedHashMap<String, List<FormatPushMsg>> data;

    ResultCallback listener;


    /**
     * A null map is replaced by an empty one, so getCount and getView never see null. A given map
     * is kept by reference, so later changes to it show up here.
     */
    public void setData(LinkedHashMap<String, List<FormatPushMsg>> data) {
        if (data == null) {
            this.data = new LinkedHashMap<>();
        } else {
            this.data = data;
        }
    }

    public PushMsgGroupAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> data, ResultCallback listener) {
        this.context = context;
        resource = context.getResources();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        setData(data);
    }

    public void updateData(LinkedHashMap<String, List<FormatPushMsg>> data) {
        setData(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Positions index the key set in insertion order, and the result is that date's message list,
     * not the date string. The key set is copied to an array on each call.
     */
    @Override
    public Object getItem(int position) {
        Object[] objects = data.keySet().toArray();
        Object o = objects[position];
        return data.get(o);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final int pos = position;
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            view = inflater.inflate(
                    R.layout.security_video_list_item, null);
            groupViewHolder.dateText = (TextView) view
                    .findViewById(R.id.tv_create_date);
            groupViewHolder.container = (LinearLayout) view.findViewById(R.id.ll_pushmsg_layout);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
            view = convertView;
        }
        // Same position-to-key lookup as getItem, copying the key array on every bind.
        Object[] keys = data.keySet().toArray();
        final String createTime = (String) keys[pos];
        groupViewHolder.dateText.setText(createTime);
        // Each key must map to a non-null list, since size() is called on it next.
        final List<FormatPushMsg> pushMsgList = data.get(createTime);

        int size = pushMsgList.size();
        View viewLine = null;
        // Recycled rows still hold the previous date's children; without this clear they would
        // pile up with the new ones.
        groupViewHolder.container.removeAllViews();
        for (int i = 0; i < size; i++) {
            final FormatPushMsg formatPushMsg = pushMsgList.get(i);
            LinearLayout itemLayout;
            viewLine = new View(context);
            // The divider is 3 pixels wide, takes its height and left margin from dimension
            // resources, and is added before each message line.
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(3, resource.getDimensionPixelSize(R.dimen.danale_security_verticalLine_heigh));
            viewParams.setMargins(resource.getDimensionPixelSize(R.dimen.danale_security_verticalLine_marginLeft), 0, 0, 0);
            viewLine.setLayoutParams(viewParams);
            viewLine.setBackgroundColor(resource.getColor(R.color.danale_security_msg_divile_color));
            groupViewHolder.container.addView(viewLine);

            itemLayout = new LinearLayout(context);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same time-margin dimension sets both the top and bottom spacing of the line.
            contentParams.setMargins(0, resource.getDimensionPixelSize(R.dimen.danale_security_time_marginTop), 0, resource.getDimensionPixelSize(R.dimen.danale_security_time_marginTop));
            itemLayout.setLayoutParams(contentParams);
            TextView timeText = new TextView(context);
            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Raw margins here and on the arrow are pixels, not dp, so the spacing varies with
            // screen density.
            timeParams.setMargins(0, 0, 30, 0);
            timeText.setLayoutParams(timeParams);
            timeText.setTextColor(context.getResources().getColor(R.color.dark));
            timeText.setTextSize(15);
            timeText.setText(TimeUtil.formatTime(formatPushMsg.getPushMsg().getCreateTime()));
            itemLayout.addView(timeText);

            TextView typeText = new TextView(context);
            // MOTION and SOUND get labels; any other type leaves the new TextView empty.
            if (formatPushMsg.getPushMsg().getMsgType() == PushMsgType.MOTION) {
                typeText.setText(R.string.detection_move);
            } else if (formatPushMsg.getPushMsg().getMsgType() == PushMsgType.SOUND) {
                typeText.setText(R.string.detection_sound);
            }
            typeText.setTextColor(context.getResources().getColor(R.color.font_black));
            typeText.setTextSize(16);
            typeText.setSingleLine(true);
            typeText.setEllipsize(TextUtils.TruncateAt.END);
            itemLayout.addView(typeText);

            ImageView imageArrow = new ImageView(context);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            arrowParams.setMargins(40, 0, 0, 0);
            imageArrow.setLayoutParams(arrowParams);
            imageArrow.setImageResource(R.drawable.icon_arrow_right);
            itemLayout.addView(imageArrow);
            // formatPushMsg is a fresh final per iteration, so each line's click reports its own
            // message.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(formatPushMsg);
                }
            });
            groupViewHolder.container.addView(itemLayout);
        }

        return view;
    }

    /**
     * Skips null observers, which the base Observable would reject with an
     * IllegalArgumentException.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


    class GroupViewHolder {
        TextView dateText;
        LinearLayout container;
    }


}
