package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * Music actions to choose from, one row each with the action's name; the row whose command is
 * the current action's is checked.
 */
public class MusicActionAdapter extends BaseAdapter {

    private final Context context;
    private final List<Action> actions;
    private final Action selectedAction;

    public MusicActionAdapter(Context context, List<Action> actions, Action selectedAction) {
        this.context = context;
        this.actions = actions;
        this.selectedAction = selectedAction;
    }

    @Override
    public int getCount() {
        return actions == null ? 0 : actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView textView = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
        Action action = actions.get(position);
        textView.setText(action.getActionName());
        textView.setChecked(selectedAction != null
                && StringUtil.isEqual(selectedAction.getCommand(), action.getCommand()));
        return textView;
    }
}
