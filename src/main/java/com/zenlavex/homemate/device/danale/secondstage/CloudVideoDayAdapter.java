/*
 * Binds a date-keyed map of FormatPushMsg lists to one list row per date. Each row shows a day
 * label, the message count, the time of the list's first message and that message's thumbnail. Row
 * order follows the map's iteration order, and position N maps to the N-th key of keySet().
 * Thumbnails are read from the BitmapLoader memory cache; on a miss the image is cleared and a
 * ThumbTaskProxy is queued with ThumbTaskManager. Tapping a row hands that row's date key to the
 * ResultCallback.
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

import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.thumbnail.BitmapLoader;
import com.danale.thumbnail.alarm.ThumbTaskProxy;
import com.zenlavex.homemate.camera.danale.thumb.ThumbTaskManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.FormatPushMsg;
import com.zenlavex.homemate.device.danale.ResultCallback;
import com.zenlavex.homemate.util.TimeUtil;
import com.smarthome.gynoid.R;

import java.util.LinkedHashMap;
import java.util.List;

public class CloudVideoDayAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied, and never null after construction because setMsgGroups swaps
     * null for an empty map.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> dateGroupedMsgs;
    private BitmapLoader thumbLoader;
    private LayoutInflater inflater;
    private ResultCallback clickListener;

    class DayViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbImage;
        TextView dateText;
        TextView countText;
        TextView timeText;
    }

    /**
     * Null becomes an empty map so getCount returns 0 instead of throwing; this alone does not
     * refresh the list.
     */
    public void setMsgGroups(LinkedHashMap<String, List<FormatPushMsg>> msgGroups) {
        if (msgGroups == null) {
            dateGroupedMsgs = new LinkedHashMap<String, List<FormatPushMsg>>();
        } else {
            dateGroupedMsgs = msgGroups;
        }
    }

    public CloudVideoDayAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> msgGroups, ResultCallback clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        thumbLoader = BitmapLoader.getInstance(ViHomeProApp.getAppContext());
        setMsgGroups(msgGroups);
    }

    public void updateMsgGroups(
            LinkedHashMap<String, List<FormatPushMsg>> msgGroups) {
        setMsgGroups(msgGroups);
        // Without this the attached list keeps showing the old rows until it next asks for views.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return dateGroupedMsgs.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the date's message list, not the date string; keySet().toArray() builds a new
        // array on each call, and a position outside 0..size-1 throws.
        return dateGroupedMsgs.get(dateGroupedMsgs.keySet().toArray()[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder dayViewHolder;
        View dayItemView;
        if (convertView == null) {
            dayViewHolder = new DayViewHolder();
            dayItemView = inflater.inflate(R.layout.danale_security_cloud_video_item_, null);
            dayViewHolder.itemLayout = (RelativeLayout) dayItemView.findViewById(R.id.ll_cloud_video_item);
            dayViewHolder.thumbImage = (ImageView) dayItemView.findViewById(R.id.iv_date_cloud_video_pic);
            dayViewHolder.dateText = (TextView) dayItemView.findViewById(R.id.tv_msg_date);
            dayViewHolder.countText = (TextView) dayItemView.findViewById(R.id.tv_date_msg_count);
            dayViewHolder.timeText = (TextView) dayItemView.findViewById(R.id.tv_last_msg_time);
            dayItemView.setTag(dayViewHolder);
        } else {
            dayViewHolder = (DayViewHolder) convertView.getTag();
            dayItemView = convertView;
        }
        final String date = (String) dateGroupedMsgs.keySet().toArray()[position];
        // Today and yesterday get localized labels. Any other key is shown from after its first
        // hyphen, so "aaaa-bb-cc" displays "bb-cc", and a key with no hyphen gives indexOf -1,
        // substring(0), the whole key.
        if (DanaleDateUtil.isToday(date)) {
            dayViewHolder.dateText.setText(context.getString(R.string.danale_today));
        } else if (DanaleDateUtil.isYesterday(date)) {
            dayViewHolder.dateText.setText(context.getString(R.string.danale_yesterday));
        } else {
            String showDate = date.substring(date.indexOf("-") + 1);
            dayViewHolder.dateText.setText(showDate);
        }
        List<FormatPushMsg> pushMsgList = dateGroupedMsgs.get(date);
        // A list of 3 messages shows "3" followed by the localized suffix; get(0) below requires
        // every date's list to be non-empty.
        dayViewHolder.countText.setText(pushMsgList.size() + context.getString(R.string.danale_day_cloud_video_count));
        dayViewHolder.timeText.setText(TimeUtil.formatTime(pushMsgList.get(0).getPushMsg().getCreateTime()));
        PushMsg pushMsg = pushMsgList.get(0).getPushMsg();
        Bitmap bitmap = BitmapLoader.getInstance(context).getBitmapFromMemoryCache(pushMsg.getPushId());
        if (bitmap == null) {
            // Clearing keeps a recycled row from showing the previous date's thumbnail while this
            // one is missing.
            dayViewHolder.thumbImage.setImageBitmap(null);
            // A download is queued only when the cache has no entry for this push id, stamped with
            // the current time in milliseconds.
            if (!thumbLoader.containsBitmapFromMemoryCache(pushMsg.getPushId())) {
                ThumbTaskManager.getInstance().put(new ThumbTaskProxy(pushMsg.getPushId(), System.currentTimeMillis(), pushMsg));
                Logger2.getCommLogger().info((Object) ("DanaleCloudMsgByDayAdapter 下载大拿告警视频预览图片 PushMsg id=" + pushMsg.getPushId()));
            }
        } else {
            dayViewHolder.thumbImage.setImageBitmap(bitmap);
        }
        // A new listener is set on every bind so a recycled row reports its current date, not the
        // one it was first built for.
        dayViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickListener.onResult(date);
            }
        });
        return dayItemView;
    }
}
