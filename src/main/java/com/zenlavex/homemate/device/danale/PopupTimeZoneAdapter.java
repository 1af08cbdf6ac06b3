/*
 * Supplies rows to a list of time zones, each showing a display name and a check mark on the
 * selected entry. The constructor cuts the incoming timeZoneId down to its first nine characters.
 * getView then compares each bean against that shortened id. Until something is selected, the
 * first bean rendered whose id equals it becomes selectedBean. From then on, rows are checked
 * against selectedBean by both id and display name. The selection is therefore fixed by render
 * order and kept between getView calls.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.util.NumberTextConverter;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class PopupTimeZoneAdapter extends BaseAdapter {

    /**
     * Stays null until getView renders a row whose id matches timeZoneId; after that it decides
     * every check mark.
     */
    private PopupTimeZoneBean selectedBean;
    private LayoutInflater inflater;
    private List<PopupTimeZoneBean> items = new ArrayList<>();
    /**
     * After construction this holds at most nine characters, so it only matches bean ids of that
     * shortened form.
     */
    private String timeZoneId;

    public void setItems(List<PopupTimeZoneBean> items) {
        // A null list becomes an empty one, so getCount returns 0 and getItem never dereferences
        // null.
        if (items == null) {
            this.items = new ArrayList<PopupTimeZoneBean>();
        } else {
            this.items = items;
        }
    }

    public PopupTimeZoneAdapter(Context mContext, List<PopupTimeZoneBean> items, String timeZoneId) {
        this.inflater = LayoutInflater.from(mContext);
        setItems(items);
        this.timeZoneId = timeZoneId;
        // An id of twelve characters keeps its first nine; an empty or null id is left as it is.
        truncateTimeZoneId();
    }

    private void truncateTimeZoneId() {
        if (!TextUtils.isEmpty(timeZoneId)) {
            try {
                // An id shorter than nine characters makes substring throw; the catch leaves the
                // full id in place.
                timeZoneId = timeZoneId.substring(0, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated once and its two views cached in a ViewHolder tag; recycled rows
        // reuse the tag to skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_time_zone_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_timezone_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置时区名称
        PopupTimeZoneBean bean = items.get(position);
        holder.nameView.setText(bean.getTimeZoneDisplayName());
        if (selectedBean == null) {  //默认选中当前所在的时区
            // Only the first matching bean that is rendered is recorded. Later rows then take the
            // else branch and are compared against it, so at most one default row is chosen.
            if (NumberTextConverter.equalsNonNull(bean.getTimeZoneId(), timeZoneId)) {
                holder.checkView.setVisibility(View.VISIBLE);
                selectedBean = bean;
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        } else {
            // Both id and display name must match, so of two beans sharing an id but named
            // differently, only the selected one shows the check.
            if (bean.getTimeZoneId().equals(selectedBean.getTimeZoneId()) && bean.getTimeZoneDisplayName().equals(selectedBean.getTimeZoneDisplayName())) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
