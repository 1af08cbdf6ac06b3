/*
 * Shows date-grouped Danale push messages as one flat list for a PinnedSectionListView. buildItems
 * turns the ordered map into a list in which each String key is a section title followed by its
 * FormatPushMsg rows, and the title view type is the pinned one. getView inflates or reuses a
 * holder matching the row's type, fills it, and sends clicks on a message row to the
 * ResultCallback with that message. updateData rebuilds the list and redraws it.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danale.sdk.platform.constant.v3.message.PushMsgType;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PushMsgAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

  private Context context;
  private LayoutInflater inflater;
  /**
   * Mixed list: String entries are titles and FormatPushMsg entries are messages. getItemViewType
   * tells them apart with instanceof.
   */
  private List<Object> items = new ArrayList<Object>();
  private static final int VIEW_TYPE_COUNT = 2;
  private static final int TYPE_TITLE = 0;
  private static final int TYPE_MESSAGE = 1;
  ResultCallback listener;

  public PushMsgAdapter(Context context,
      LinkedHashMap<String, List<FormatPushMsg>> data, ResultCallback listener) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.listener = listener;
    buildItems(data);
  }

  /**
   * Keys come out in the map's insertion order, each followed by all its messages;
   * {"Mon":[a,b],"Tue":[c]} gives [Mon,a,b,Tue,c]. Null or empty data leaves the previous items in
   * place rather than clearing them. Each key needs a non-null list, since the value goes straight
   * to addAll.
   */
  private void buildItems(LinkedHashMap<String, List<FormatPushMsg>> data) {
    if (data != null && data.size() > 0) {
      items.clear();
      for (String key : data.keySet()) {
        items.add(key);
        List<FormatPushMsg> pushMsgList = data.get(key);
        items.addAll(pushMsgList);
      }
    }
  }

  public void updateData(LinkedHashMap<String, List<FormatPushMsg>> data) {
    buildItems(data);
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    if (items.get(position) instanceof String) {
      return TYPE_TITLE;
    }
    return TYPE_MESSAGE;
  }

  /**
   * 0 is TYPE_TITLE, so date headers stick to the top while scrolling.
   */
  @Override
  public boolean isItemViewTypePinned(int viewType) {
    return viewType == 0;
  }

  /**
   * Must cover both TYPE_TITLE and TYPE_MESSAGE so ListView recycles each type separately. getView
   * relies on that when it casts a reused view's tag to the holder for the row's type.
   */
  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  /**
   * Ids are positions, so they change whenever updateData shifts items.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    final FormatPushMsg formatPushMsg;
    PushMsg pushMsg;
    int type = getItemViewType(position);
    TitleViewHolder titleViewHolder = null;
    MsgViewHolder msgViewHolder = null;
    if (convertView == null) {
      switch (type) {
        case TYPE_TITLE:
          titleViewHolder = new TitleViewHolder();
          view = inflater.inflate(R.layout.item_danale_msg_title, null);
          titleViewHolder.dateText = (TextView) view
              .findViewById(R.id.tv_create_date);
          view.setTag(titleViewHolder);
          break;
        default:
          msgViewHolder = new MsgViewHolder();
          view = inflater.inflate(
              R.layout.item_danale_msg_content, null);
          msgViewHolder.layout = (LinearLayout) view.findViewById(
              R.id.ll_msg);
          msgViewHolder.timeText = (TextView) view
              .findViewById(R.id.tv_msg_time);
          msgViewHolder.typeText = (TextView) view
              .findViewById(R.id.tv_msg_type);
          view.setTag(msgViewHolder);
          break;
      }
    } else {
      switch (type) {
        case TYPE_TITLE:
          titleViewHolder = (PushMsgAdapter.TitleViewHolder) convertView.getTag();
          view = convertView;
          break;
        default:
          msgViewHolder = (PushMsgAdapter.MsgViewHolder) convertView.getTag();
          view = convertView;
          break;
      }

    }
    Object itemData = items.get(position);
    switch (type) {
      case TYPE_TITLE:
        if (itemData instanceof String) {
          String createTime = (String) itemData;
          titleViewHolder.dateText.setText(createTime);
        }
        break;
      default:
        if (itemData instanceof FormatPushMsg) {
          formatPushMsg = (FormatPushMsg) itemData;
          pushMsg = formatPushMsg.getPushMsg();
          msgViewHolder.timeText.setText(TimeUtil.formatTime(pushMsg.getCreateTime()));
          // Only MOTION gets the move label; every other type, not just sound, shows
          // detection_sound.
          if (pushMsg.getMsgType() == PushMsgType.MOTION) {
            msgViewHolder.typeText.setText(R.string.detection_move);
          } else {
            msgViewHolder.typeText.setText(R.string.detection_sound);
          }
          // The listener is set again on every bind, so a recycled row reports the message it now
          // shows, not the one it was created for.
          msgViewHolder.layout
              .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  listener.onResult(formatPushMsg);
                }
              });

        }
        break;
    }
    return view;
  }

  class TitleViewHolder {
    TextView dateText;
  }

  class MsgViewHolder {
    LinearLayout layout;
    TextView timeText;
    TextView typeText;
  }

}
