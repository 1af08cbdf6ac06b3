/*
 * Holds the caller's list of KKIr by reference, so reordering that list during a drag changes both
 * the cells and the sort output. Each cell is a centred TextView that shows the key's name from
 * getfName. Taps are not handled here. Both sort methods number keys by their current index in the
 * list.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.KKIr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keys of a learned remote in a grid, for sorting by drag: each cell shows the key's name. After a
 * move, updateSequence numbers the keys by their new order, and getSortList gives the
 * {kkIrId, sequence} pairs to send.
 */
public class InfraredAdapter extends RecyclerView.Adapter<InfraredAdapter.KeyViewHolder> {

    private List<KKIr> kkIrs;

    public InfraredAdapter(Context context, List<KKIr> kkIrs) {
        this.kkIrs = kkIrs;
    }

    /**
     * Replaces the list and redraws every cell.
     */
    public void setData(List<KKIr> kkIrs) {
        this.kkIrs = kkIrs;
        notifyDataSetChanged();
    }

    /**
     * Sets each key's sequence to its index in the current order; only the objects change and
     * nothing is saved here.
     */
    public void updateSequence() {
        if (kkIrs == null) {
            return;
        }
        for (int i = 0; i < kkIrs.size(); i++) {
            kkIrs.get(i).setSequence(i);
        }
    }

    /**
     * A null list gives null, not an empty list; the key at index 2 gets "2", the same value
     * updateSequence writes.
     */
    public ArrayList<HashMap<String, String>> getSortList() {
        if (kkIrs == null) {
            return null;
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < kkIrs.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("kkIrId", kkIrs.get(i).getKkIrId());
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
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(kkIrs.get(position).getfName());
    }

    @Override
    public int getItemCount() {
        // Reports an empty grid until a list is set.
        return kkIrs == null ? 0 : kkIrs.size();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {
        KeyViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
