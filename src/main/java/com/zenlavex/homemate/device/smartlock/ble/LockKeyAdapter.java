/*
 * Shows one kind of lock key per adapter, fingerprint, password or card, fixed by keyType when the
 * adapter is built, with one row per string in the item list. For these three types the last row
 * stands for the emergency key and the others for common keys. A non-empty string is shown as the
 * key's name with a plain icon, while an empty or null entry shows a default label with an add
 * icon.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.List;

public class LockKeyAdapter extends RecyclerView.Adapter {
    /**
     * keyType values; with any other value, non-empty entries get only their name set and empty
     * entries get neither name nor icon.
     */
    public static final int TYPE_FINGERPRINT = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_CARD = 3;
    /**
     * Row labels by position; empty or null entries are drawn as add slots with a default label.
     */
    private List<String> items;
    private Context context;
    private int keyType;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createKeyViewHolder, so the cast to KeyItemHolder holds.
        bindKeyViewHolder((KeyItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeyViewHolder(parent, viewType);
    }

    public LockKeyAdapter(Context context, int keyType, List<String> items) {
        this.items = items;
        this.context = context;
        this.keyType = keyType;
    }


    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public KeyItemHolder createKeyViewHolder(ViewGroup parent, int viewType) {
        // One row layout serves all positions; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_finger, parent, false);
        return new KeyItemHolder(view);
    }

    /**
     * The emergency row is found by position equal to getItemCount() - 1, so in a list of 3 the
     * row at index 2 is emergency and indexes 0 and 1 are common; a one-item list shows only the
     * emergency row.
     */
    public void bindKeyViewHolder(KeyItemHolder holder, final int position) {
        String keyName = items.get(position);
        if (!StringUtil.isEmpty(keyName)) {
            holder.nameView.setText(keyName);
            if (keyType == TYPE_FINGERPRINT) {
                if (position == getItemCount() - 1) {
                    holder.iconView.setImageResource(R.drawable.t1_fingerprint_alarm);
                } else {
                    holder.iconView.setImageResource(R.drawable.t1_fingerprint);
                }
            } else if (keyType == TYPE_PASSWORD) {
                if (position == getItemCount() - 1) {
                    holder.iconView.setImageResource(R.drawable.t1_password_alarm);
                } else {
                    holder.iconView.setImageResource(R.drawable.t1_password);
                }
            } else if (keyType == TYPE_CARD) {
                if (position == getItemCount() - 1) {
                    holder.iconView.setImageResource(R.drawable.icon_card_urgent_n);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_card_n);
                }
            }
        } else {
            if (keyType == TYPE_FINGERPRINT) {
                if (StringUtil.isEmpty(keyName)) {
                    if (position == getItemCount() - 1) {
                        holder.nameView.setText(context.getString(R.string.title_emergency_finger));
                        holder.iconView.setImageResource(R.drawable.t1_fingerprint_alarm_add);
                    } else {
                        // Empty common finger slots are numbered by position plus 1, e.g. index 1
                        // reads as the common finger label followed by 2; empty password and card
                        // slots get no number.
                        holder.nameView.setText(context.getString(R.string.title_common_finger) + (position + 1));
                        holder.iconView.setImageResource(R.drawable.t1_fingerprint_add);
                    }
                }
            } else if (keyType == TYPE_PASSWORD) {
                if (position == getItemCount() - 1) {
                    holder.nameView.setText(context.getString(R.string.title_emergency_password));
                    holder.iconView.setImageResource(R.drawable.t1_password_alarm_add);
                } else {
                    holder.nameView.setText(context.getString(R.string.title_common_password));
                    holder.iconView.setImageResource(R.drawable.t1_password_add);
                }
            } else if (keyType == TYPE_CARD) {
                if (position == getItemCount() - 1) {
                    holder.nameView.setText(context.getString(R.string.lock_urgent_card));
                    holder.iconView.setImageResource(R.drawable.icon_card_urgent_add);
                } else {
                    holder.nameView.setText(context.getString(R.string.lock_card));
                    holder.iconView.setImageResource(R.drawable.icon_card_add);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return items == null ? 0 : items.size();
    }


    public class KeyItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public KeyItemHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_finger);
            nameView = (TextView) view.findViewById(R.id.tv_finger_name);
        }
    }
}
