/*
 * Backs a list of family search results, drawing one row per SearchResultItem with the family
 * picture, name, an admin contact line and a join button. setItems swaps the list and redraws it.
 * getView reuses recycled rows through a ViewHolder2 kept in each row's tag. Every button shares
 * the one click listener given at construction and carries its row's SearchResultItem as a tag, so
 * the listener acts on the item rather than on a row position.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.image.ImageLoader;
import com.smarthome.gynoid.R;

import java.util.List;

public class FamilyJoinAdapter2 extends BaseAdapter {

    private List<SearchResultItem> items;

    private View.OnClickListener clickListener;

    /**
     * Picks the contact shown after the admin label: 1 appends the family phone, 2 appends the
     * email, and any other value appends nothing.
     */
    private int type = 0;
    private Context context;


    /**
     * Replaces the backing list and redraws; passing null makes getCount return 0.
     */
    public void setItems(List<SearchResultItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public FamilyJoinAdapter2(Context context, List<SearchResultItem> items, int type, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {

        return items != null ? items.size() : 0;
    }

    public List<SearchResultItem> getItems() {
        return items;
    }

    public SearchResultItem getItemAt(int position) {
        // A null list yields null, but an out-of-range position on a non-null list still throws
        // from List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever setItems reorders the data.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder2 holder;
        // Child lookups happen once per inflated row; recycled rows read them back from the tag.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            holder = new ViewHolder2();
            holder.splitLine = view.findViewById(R.id.splint_line);
            holder.familyIcon = (ImageView) view.findViewById(R.id.familyIcon);
            holder.joinButton = (Button) view.findViewById(R.id.join_family_btn);
            holder.familyNameView = (TextView) view.findViewById(R.id.familyName);
            holder.memberNameView = (TextView) view.findViewById(R.id.memberName);

            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }

        // With a null list or null entry the row is returned unbound, so a recycled view keeps its
        // previous content.
        if (items == null || items.get(i) == null) {
            Logger2.getLongLogger().logInfo("data is null!");
            return view;
        }
        SearchResultItem searchResultItem = items.get(i);

        Family family = searchResultItem.getFamily();
        boolean isJoined = searchResultItem.isJoined();

        ImageLoader.getInstance().displayImage(family.getPic(),holder.familyIcon, R.drawable.icon_house_big);
        holder.familyNameView.setText(family.getFamilyName());

        String adminNameText = context.getString(R.string.family_type_admin);
        String adminContactText = "";
        if (type == 1) {
            adminContactText = family.getPhone();
        } else if (type == 2) {
            adminContactText = family.getEmail();
        }
        holder.memberNameView.setText(adminNameText + adminContactText);
        // The divider is hidden only on the first row, so no line appears above the list.
        if (i == 0) {
            holder.splitLine.setVisibility(View.GONE);
        } else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        if (!isJoined) {
            holder.joinButton.setText(context.getString(R.string.join_member));
        } else {
            holder.joinButton.setText(context.getString(R.string.join_enter_family));
        }

        holder.joinButton.setOnClickListener(this.clickListener);
        // The listener reads this tag to find the clicked family; because rows are recycled, it is
        // reset on every bind.
        holder.joinButton.setTag(R.id.tag_family, searchResultItem);

        return view;
    }

    private class ViewHolder2 {
        ImageView familyIcon;
        Button joinButton;
        TextView familyNameView;
        TextView memberNameView;
        View splitLine;
    }


}
