/*
 * Shows a list or grid of IR keys as IrKeyButtons and forwards their clicks to an IrKeyListener.
 * On each bind, the key's pulse data is wrapped with the shared carrier frequency in a
 * StringListHolder and set on the button, together with the key name and fid. The layout is chosen
 * when a row is inflated: the light layout wins over isGridLayout. Recycled rows keep their
 * layout, so viewType should be set before the first bind. Selection highlighting compares the
 * selected Action's value2 with each key's fid, and the selection setters take effect only on the
 * next bind.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.magiccube.TvLightIcon;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

import java.util.List;

public class IrKeyAdapter extends BaseAdapter {
    /**
     * Default layout, picked by list or grid style.
     */
    public static final int VIEW_TYPE_DEFAULT = 0;
    /**
     * Light layout, which also adds an icon above the key text.
     */
    public static final int VIEW_TYPE_LIGHT = 1;

    private int viewType;
    private String title;
    private List<IrData.IrKey> keys;
    /**
     * One carrier frequency used for every key's pulse data; updateKeys replaces it together with
     * the list.
     */
    private int frequency;
    private IrKeyListener keyListener;
    private Context context;
    private boolean isGridLayout;
    protected Action selectedAction;
    protected boolean showSelection = false;

    public IrKeyAdapter(Context context, List<IrData.IrKey> keys, int frequency,
                        IrKeyListener keyListener, boolean isGridLayout) {
        this.context = context;
        this.keys = keys;
        this.frequency = frequency;
        this.keyListener = keyListener;
        this.isGridLayout = isGridLayout;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void updateKeys(List<IrData.IrKey> keys, int frequency) {
        this.keys = keys;
        this.frequency = frequency;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this needs a non-null key list.
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        IrData.IrKey key = keys.get(position);
        KeyViewHolder holder = null;
        // Built on every bind, recycled rows included, so the button always carries the data of
        // the key now at this position.
        StringListHolder pulseHolder = new StringListHolder(frequency, key.pulse);
        if (convertView == null) {
            holder = new KeyViewHolder();
            if (viewType == VIEW_TYPE_LIGHT) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_allone_light_common, null);
            } else if (!isGridLayout) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_custom_adapter, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.key_gv_item, null);
            }
            holder.keyButton = (IrKeyButton) view.findViewById(R.id.irKeyButton);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (KeyViewHolder) view.getTag();
        }
        holder.keyButton.setControlData(pulseHolder);
        holder.keyButton.setText(key.fname);
        holder.keyButton.setFid(key.fid);
        // The tested string is a non-empty literal, so this branch is always taken and every key
        // gets the same fixed text color.
        if (!TextUtils.isEmpty("#4a4a4a")) {
            holder.keyButton.setTextColor(Color.parseColor("#4a4a4a"));
        } else {
            holder.keyButton.setTextColor(context.getResources().getColor(R.color.green));
        }
        // Every key shown here is marked as matched.
        holder.keyButton.setMatched(true);
        // Example: with showSelection on and a selected action whose value2 is 12, only the key
        // with fid 12 is highlighted. The else branch clears highlights left on recycled rows.
        if (showSelection && selectedAction != null && selectedAction.getValue2() == key.fid) {
            holder.keyButton.setSelected(true);
        } else {
            holder.keyButton.setSelected(false);
        }

        if (viewType == VIEW_TYPE_LIGHT) {
            Drawable drawable = TvLightIcon.getLightDrawable(key.fid);
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
                // its minimum size first; otherwise the icon would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.keyButton.setCompoundDrawables(null, drawable, null, null);
            }
        }
        // The holder variable is assigned in two branches, so the anonymous listener needs this
        // final copy to capture it.
        final KeyViewHolder holder1 = holder;
        // A new listener is attached on each bind so it refers to the button of the row now shown.
        holder.keyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyListener.onKeyClick(holder1.keyButton);
            }
        });
        return view;
    }

    /**
     * No refresh happens here; call notifyDataSetChanged to redraw highlights.
     */
    public void setSelectedAction(Action selectedAction) {
        this.selectedAction = selectedAction;
    }

    /**
     * Like setSelectedAction, this takes effect on the next bind.
     */
    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored; the base class would throw IllegalArgumentException for it.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    // ======================================= view holder
    private static class KeyViewHolder {
        private IrKeyButton keyButton;
    }
}
