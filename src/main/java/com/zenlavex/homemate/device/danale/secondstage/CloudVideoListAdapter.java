/*
 * Binds a flat list of FormatPushMsg to rows showing a thumbnail, an alarm-type icon and the
 * create time as HH:mm:ss. Thumbnails come from the BitmapLoader memory cache; a cache miss clears
 * the image and queues a ThumbTaskProxy with ThumbTaskManager. The hideDetails flag stops getView
 * from writing the visible icon, time text and cached thumbnail, while tags and download queuing
 * still run. Tapping a row hands its FormatPushMsg to the ResultCallback.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danale.sdk.platform.constant.v3.message.PushMsgType;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.thumbnail.BitmapLoader;
import com.danale.thumbnail.alarm.ThumbTaskProxy;
import com.zenlavex.homemate.camera.danale.thumb.ThumbTaskManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.danale.FormatPushMsg;
import com.zenlavex.homemate.device.danale.ResultCallback;
import com.smarthome.gynoid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CloudVideoListAdapter extends BaseAdapter {
    private Context context;
    private List<FormatPushMsg> msgList;
    /**
     * The pattern uses a 24-hour clock, so a create time at 2:05:09 in the afternoon renders
     * "14:05:09"; one formatter serves every row.
     */
    private SimpleDateFormat timeFormat;
    private BitmapLoader thumbLoader;
    private LayoutInflater inflater;
    private ResultCallback clickListener;
    private boolean hideDetails = false;

    public CloudVideoListAdapter(Context context, List<FormatPushMsg> msgGroups, ResultCallback clickListener) {
        this.context = context;
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        thumbLoader = BitmapLoader.getInstance(ViHomeProApp.getAppContext());
        setMsgList(msgGroups);
    }

    /**
     * Takes effect only as rows are next bound, since this setter does not call
     * notifyDataSetChanged.
     */
    public void setHideDetails(boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    /**
     * Null becomes an empty list so getCount returns 0; a non-null list is kept by reference.
     */
    public void setMsgList(List<FormatPushMsg> msgs) {
        if (msgs == null) {
            msgList = new ArrayList<FormatPushMsg>();
        } else {
            msgList = msgs;
        }
    }

    public void updateMsgList(List<FormatPushMsg> msgs) {
        setMsgList(msgs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..size-1 throws from List.get.
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.danale_security_video_one_date_item, null);
            holder = new ItemViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pushmsg_item);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_cloud_video_pic);
            holder.alarmTypeIcon = (ImageView) convertView.findViewById(R.id.iv_cloud_video_alarmtype);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_cloud_video_createtime);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final FormatPushMsg item = msgList.get(position);
        PushMsg pushMsg = item.getPushMsg();
        // Written before the cache check, so the tag holds the id of the message now bound even
        // when no bitmap is ready.
        holder.thumbImage.setTag(pushMsg.getPushId());
        Bitmap bitmap = BitmapLoader.getInstance(context).getBitmapFromMemoryCache(pushMsg.getPushId());
        if (bitmap == null) {
            // Clearing happens even with hideDetails on, so on a cache miss a recycled row never
            // keeps the previous message's thumbnail.
            holder.thumbImage.setImageBitmap(null);
            if (!thumbLoader.containsBitmapFromMemoryCache(pushMsg.getPushId())) {
                ThumbTaskManager.getInstance().put(new ThumbTaskProxy(pushMsg.getPushId(), System.currentTimeMillis(), pushMsg));
            }
        } else {
            if (!hideDetails) {
                holder.thumbImage.setImageBitmap(bitmap);
            }
        }
        if (!hideDetails) {
            // Only MOTION maps to the move icon; every other message type gets the voice icon.
            if (pushMsg.getMsgType() == PushMsgType.MOTION) {
                holder.alarmTypeIcon.setImageResource(R.drawable.icon_move);
            } else {
                holder.alarmTypeIcon.setImageResource(R.drawable.icon_voice_dana);
            }
            holder.createTimeText.setText(timeFormat.format(pushMsg.getCreateTime()));
        }
        // These tags are written whether or not hideDetails is on. The type and formatted time
        // stay readable from the views even when their visible content is not updated.
        holder.alarmTypeIcon.setTag(pushMsg.getMsgType());
        holder.createTimeText.setTag(timeFormat.format(pushMsg.getCreateTime()));
        // The listener is replaced on every bind, so through the final item a recycled row reports
        // the message now at its position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onResult(item);
            }
        });
        return convertView;
    }

    class ItemViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbImage;
        ImageView alarmTypeIcon;
        TextView createTimeText;
    }
}
