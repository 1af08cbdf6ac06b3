/*
 * Turns a list of KKIr records into a grid of IrKeyButtons, one per record, filling each button
 * with the record's name, fid and record. A button counts as learned when the record's pulse text
 * is not empty. The host swaps the list and the learning flag with refresh. The action and action
 * mode are set through setters that don't redraw, so they take effect the next time getView runs,
 * such as after refresh.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyClickListener;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Grid of the keys of a learned remote: one IrKeyButton per stored code (its fid, name and learned
 * pulse). A tap goes to the host's IrKeyListener; while learning, a long press opens the key's
 * editing (EditIrButtonActivity: rename or delete). In action mode the key of the action (value2 is
 * its fid) is shown selected.
 */
public class KKIrAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, which counts as an empty grid. refresh replaces it.
     */
    private List<KKIr> kkIrs;
    /**
     * Controls whether a long press opens editing, and is passed to each button.
     */
    private boolean startLearn;
    /**
     * A tap goes to this listener when it is set, and to irKeyClickListener only when this one is
     * null.
     */
    private final IrKeyListener irKeyListener;
    private final IrKeyClickListener irKeyClickListener;
    private Action action;
    private boolean actionMode;
    /**
     * Passed to the edit screen along with the key's record.
     */
    private final Device device;

    public KKIrAdapter(Context context, List<KKIr> kkIrs, boolean startLearn, IrKeyListener irKeyListener,
                       IrKeyClickListener irKeyClickListener, Device device) {
        this.context = context;
        this.kkIrs = kkIrs;
        this.startLearn = startLearn;
        this.irKeyListener = irKeyListener;
        this.irKeyClickListener = irKeyClickListener;
        this.device = device;
    }

    /**
     * Doesn't call notifyDataSetChanged, so the new selection shows only after the next redraw.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    public void setActionMode(boolean actionMode) {
        this.actionMode = actionMode;
    }

    public void refresh(List<KKIr> kkIrs, boolean startLearn) {
        this.kkIrs = kkIrs;
        this.startLearn = startLearn;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getItem and getView are never asked for a row of it.
        return kkIrs == null ? 0 : kkIrs.size();
    }

    @Override
    public Object getItem(int position) {
        return kkIrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every button property below, including a null long-click
        // listener, is set on each call. This stops a reused view from keeping another key's
        // state.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.key_gv_item, parent, false);
        }
        final IrKeyButton keyButton = (IrKeyButton) view.findViewById(R.id.irKeyButton);
        KKIr kkIr = kkIrs.get(position);
        keyButton.setText(kkIr.getfName());
        keyButton.setFid(kkIr.getFid());
        keyButton.setKkIr(kkIr);
        // A key counts as learned when its record holds non-empty pulse text.
        keyButton.setLearned(!TextUtils.isEmpty(kkIr.getPluse()));
        keyButton.setStartLearn(startLearn);
        // A key is selected only in action mode, when an action is set and its value2 equals the
        // key's fid. For example, value2 12 selects the key whose fid is 12.
        keyButton.setSelected(actionMode && action != null && action.getValue2() == kkIr.getFid());
        keyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (irKeyListener != null) {
                    irKeyListener.onKeyClick(keyButton);
                } else if (irKeyClickListener != null) {
                    irKeyClickListener.onKeyClick(keyButton);
                }
            }
        });
        // While learning, a long press edits the key: its name, or its deletion.
        keyButton.setOnLongClickListener(!startLearn ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(context, EditIrButtonActivity.class);
                intent.putExtra("device", device);
                // The record is read from the button when the press happens, so the editor gets
                // whatever record is bound to the button at that moment.
                intent.putExtra("all_one_ir_key", keyButton.getKkIr());
                intent.putExtra(EditIrButtonActivity.OPERATION_TYPE_KEY, EditIrButtonActivity.OPERATION_EDIT);
                context.startActivity(intent);
                return true;
            }
        });
        return view;
    }
}
