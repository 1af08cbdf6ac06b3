/*
 * Builds each row in code as a vertical pair of text views with 12dp padding. Rows are reused
 * through the TextView array stored as the row's tag. The type list is kept by reference, not
 * copied.
 */
package com.zenlavex.homemate.user.thirdplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoType;

import java.util.List;

/**
 * The devices a bound platform controls: a row a device type, its name over the names of its
 * devices.
 */
public class ThirdPlatDeviceListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ThirdPlatInfoType> types;

    public ThirdPlatDeviceListAdapter(Context context, List<ThirdPlatInfoType> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never reached for it.
        return types == null ? 0 : types.size();
    }

    @Override
    public ThirdPlatInfoType getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // holder[0] shows the type name and holder[1] the device names.
        TextView[] holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // The 12dp padding becomes pixels through the display density, for example 36px at
            // density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            holder = new TextView[]{new TextView(context), new TextView(context)};
            holder[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(holder[0]);
            row.addView(holder[1]);
            row.setTag(holder);
            convertView = row;
        } else {
            // A recycled row is one built above, so its tag is the two-view array.
            holder = (TextView[]) convertView.getTag();
        }
        ThirdPlatInfoType type = getItem(position);
        holder[0].setText(type.getTypeName());
        List<String> names = type.getDeviceNames();
        // The names are joined with ", ", so ["Lamp","Fan"] shows "Lamp, Fan". A null list sets
        // empty text, which clears whatever a recycled row showed before.
        holder[1].setText(names == null ? "" : TextUtils.join(", ", names));
        return convertView;
    }
}
