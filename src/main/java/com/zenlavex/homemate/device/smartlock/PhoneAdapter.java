/*
 * Lists phone numbers taken from a phone-to-name map. The phone list is built once from the map
 * keys, in the map's iteration order, and then reversed. Keys added to the map later do not
 * appear. Each row shows the name alone when it equals the phone number, ignoring case, and
 * otherwise shows the name, three spaces and the phone number.
 */
package com.zenlavex.homemate.device.smartlock;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 常用联系人电话适配器
 */
public class PhoneAdapter extends BaseAdapter {

    // 电话列表
    private List<String> phones;
    // 电话名称映射 {phone:name}，电话与名称相同时只显示名称
    private Map<String, String> phoneMap;

    public PhoneAdapter(Map<String, String> phoneMap) {
        phones = new ArrayList<>();
        this.phoneMap = phoneMap;
        if (phoneMap.size() > 0) {
            for (Map.Entry<String, String> entry : phoneMap.entrySet()) {
                phones.add(entry.getKey());
            }
        }
        // Reverses the map's iteration order. The resulting order depends on which Map
        // implementation the caller passes.
        Collections.reverse(phones);
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhone(position);
    }

    public String getPhone(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PhoneViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.list_item_smart_lock_phone, null);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.phoneItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhoneViewHolder) convertView.getTag();
        }
        String account = phones.get(position);
        String accountName = phoneMap.get(account);
        // The name is looked up per row from the shared map. A missing name gives null, which
        // fails equalsIgnoreCase and takes the name-plus-number branch.
        if (account.equalsIgnoreCase(accountName)) {
            viewHolder.phoneText.setText(StringUtil.toDisplayText(accountName));
        } else {
            viewHolder.phoneText.setText(StringUtil.toDisplayText(accountName) + "   " + account);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class PhoneViewHolder {
        public TextView phoneText;
    }

}
