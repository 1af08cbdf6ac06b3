/*
 * Holds the caller's list of DeviceIr by reference, so a drag handler that reorders that same list
 * changes what the grid, updateSortNumbers and getSortMaps all read. Each cell is a centred
 * TextView that shows the key name. Both sort methods number keys by their current index in the
 * list. A tap reports the holder's position at the moment of the tap.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceIr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keys of a self-made remote in a grid, for renaming (a tap reports the key's position) and
 * sorting by drag. After a move, updateSortNumbers numbers the keys by their new order, and
 * getSortMaps gives the {deviceIrId, sequence} pairs to send.
 */
public class DeviceIrAdapter2 extends RecyclerView.Adapter<DeviceIrAdapter2.KeyViewHolder> {

    public interface OnSelfRemoteClickListener {
        void onClick(int position, View clickView);
    }

    /**
     * May be null; getItemCount then reports 0 and both sort methods do nothing.
     */
    private List<DeviceIr> deviceIrs;
    private final OnSelfRemoteClickListener listener;

    /**
     * The listener may be null, in which case taps are ignored by the check in onBindViewHolder.
     */
    public DeviceIrAdapter2(Context context, List<DeviceIr> deviceIrs, OnSelfRemoteClickListener listener) {
        this.deviceIrs = deviceIrs;
        this.listener = listener;
    }

    /**
     * Replaces the list and redraws every cell, since no finer change information is given.
     */
    public void setDeviceIrs(List<DeviceIr> deviceIrs) {
        this.deviceIrs = deviceIrs;
        notifyDataSetChanged();
    }

    /**
     * Writes each key's list index into its sequence; after dragging the third key to the front,
     * that key gets 0 and the old first two get 1 and 2. Only the objects are changed; nothing is
     * saved here.
     */
    public void updateSortNumbers() {
        if (deviceIrs == null) {
            return;
        }
        for (int i = 0; i < deviceIrs.size(); i++) {
            deviceIrs.get(i).setSequence(i);
        }
    }

    /**
     * Null list gives null, an empty list an empty result; the sequence strings are the same
     * indices updateSortNumbers assigns, so the two agree without calling it first.
     */
    public ArrayList<HashMap<String, String>> getSortMaps() {
        if (deviceIrs == null) {
            return null;
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < deviceIrs.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("deviceIrId", deviceIrs.get(i).getDeviceIrId());
            map.put("sequence", String.valueOf(i));
            list.add(map);
        }
        return list;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeyViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final KeyViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(deviceIrs.get(position).getKeyName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than using the bound position, because drags may have
                // moved the item since binding; NO_POSITION appears while the item is being
                // removed.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onClick(adapterPosition, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceIrs == null ? 0 : deviceIrs.size();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {
        KeyViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
