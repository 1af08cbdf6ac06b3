/*
 * Keeps a list of security messages and, after every change, rebuilds from it a flat list of day
 * headers and messages that backs the ListView. Adding merges by sequence: any shown message with
 * the incoming message's sequence is dropped before the new one goes in. The list is then sorted
 * by sequence, highest first, and regrouped by MessageSecurityDao.groupByDate, whose keys become
 * the header labels. Headers have their own view type, and that type is reported as pinned to
 * PinnedSectionListView. getLastSequence gives the lowest sequence shown, for asking for the next
 * page.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Security messages, newest first, under a pinned header per day. Messages added again (same
 * sequence) replace the shown ones, so pages may overlap.
 */
public class MessageSecurityListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * The two view types must stay within 0..getViewTypeCount()-1, which is 0 and 1 here.
     */
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_DATE = 1;

    private final LayoutInflater inflater;
    private final ListView listView;
    /**
     * Shown messages by sequence, newest (highest sequence) first.
     */
    private final List<MessageSecurity> messages = new ArrayList<>();
    /**
     * Day headers (DateItem) and messages, in display order.
     */
    private List<Object> items = new ArrayList<>();

    public MessageSecurityListAdapter(Context context, ListView listView, LinkedHashMap<String, List<MessageSecurity>> groupedMessages) {
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        // The first messages go through the same merge and rebuild path as later pages.
        addGroupedMessages(groupedMessages);
    }

    /**
     * Adds the messages of the day groups (as MessageSecurityDao groups them).
     */
    public void addGroupedMessages(LinkedHashMap<String, List<MessageSecurity>> groupedMessages) {
        // Groups are flattened in map order, and that order has no effect because rebuild sorts
        // everything again.
        List<MessageSecurity> list = new ArrayList<>();
        if (groupedMessages != null) {
            for (List<MessageSecurity> group : groupedMessages.values()) {
                if (group != null) {
                    list.addAll(group);
                }
            }
        }
        addMessages(list);
    }

    public void addMessages(List<MessageSecurity> list) {
        if (list != null) {
            for (MessageSecurity message : list) {
                if (message == null) {
                    continue;
                }
                // Dropping the old entry first leaves one message per sequence; if a page repeats
                // a sequence, the message that comes later in the page is kept. Example: sequence
                // 5 is shown and a page brings 5 again, so the old 5 is removed and the new one is
                // added.
                removeSequence(message.getSequence());
                messages.add(message);
            }
        }
        // Rebuild runs even for a null or empty list, so the view is always notified.
        rebuild();
    }

    /**
     * Drops every message, after a failed load.
     */
    public void clearMessages() {
        messages.clear();
        rebuild();
    }

    /**
     * Drops every message before the list is loaded again from its first page.
     */
    public void reset() {
        clearMessages();
    }

    /**
     * Sequence of the oldest message shown, or -1 when none is.
     */
    public int getLastSequence() {
        // This relies on rebuild having sorted the messages highest sequence first: for sequences
        // 9, 7, 4 it returns 4.
        return messages.isEmpty() ? -1 : messages.get(messages.size() - 1).getSequence();
    }

    private void removeSequence(int sequence) {
        // The walk goes backwards, so removing an entry does not shift the indexes still to be
        // visited.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getSequence() == sequence) {
                messages.remove(i);
            }
        }
    }

    private void rebuild() {
        Collections.sort(messages, new Comparator<MessageSecurity>() {
            @Override
            public int compare(MessageSecurity a, MessageSecurity b) {
                // Sorts in descending order using comparisons rather than subtraction, which
                // cannot overflow. Example: a=9, b=7 gives -1, so 9 comes before 7.
                return b.getSequence() < a.getSequence() ? -1 : (b.getSequence() == a.getSequence() ? 0 : 1);
            }
        });
        List<Object> newItems = new ArrayList<>();
        // Each group yields one header, followed by the group's messages, so header order follows
        // the key order that groupByDate returns.
        for (Map.Entry<String, List<MessageSecurity>> entry : MessageSecurityDao.groupByDate(messages).entrySet()) {
            DateItem dateItem = new DateItem();
            dateItem.setLabel(entry.getKey());
            newItems.add(dateItem);
            newItems.addAll(entry.getValue());
        }
        // The whole list is swapped at once and then notified, so the view never reads a
        // half-built list.
        items = newItems;
        notifyDataSetChanged();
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof DateItem ? TYPE_DATE : TYPE_MESSAGE;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_DATE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        // A recycled view is only offered for the same view type, so a header view is never reused
        // for a message or the other way round.
        View view = convertView;
        if (item instanceof DateItem) {
            if (view == null) {
                view = inflater.inflate(R.layout.unstatusrecord_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.dateTextView)).setText(((DateItem) item).getDisplayText());
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.item_status_record, parent, false);
            }
            // items holds only DateItem and MessageSecurity objects, so anything that is not a
            // DateItem is a message.
            MessageSecurity message = (MessageSecurity) item;
            // The message time is in seconds.
            ((TextView) view.findViewById(R.id.timeText)).setText(TimeUtil.formatTime(message.getTime() * 1000L, false));
            ((TextView) view.findViewById(R.id.statusRecordText)).setText(message.getText());
        }
        return view;
    }
}
