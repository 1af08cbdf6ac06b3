/*
 * Feeds the recovery list, one row per Family, each with a picture, name, admin caption and a
 * button labelled for recovery. It reuses the join list's row layout and button id, so the owning
 * screen gets clicks under R.id.join_family_btn and finds the tapped Family under R.id.tag_family.
 * Row views are cached in a holder kept in each recycled view's tag.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 家庭恢复适配器
 */
public class FamilyRecoveryAdapter extends BaseAdapter {
    /**
     * Null is allowed and counts as zero rows.
     */
    private List<Family> families;
    private View.OnClickListener clickListener;
    private Context context;

    public FamilyRecoveryAdapter(Context context, List<Family> families, View.OnClickListener clickListener) {
        this.families = families;
        this.clickListener = clickListener;
        this.context = context;
    }

    /**
     * Keeps the given list reference and redraws immediately; null clears the rows.
     */
    public void setFamilies(List<Family> families) {
        this.families = families;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return families != null ? families.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return families != null ? families.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;

        // Views are inflated and cached only for a new row. The button is found by the join button
        // id because the layout is shared.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            viewHolder = new ViewHolder2();
            viewHolder.splintLine = convertView.findViewById(R.id.splint_line);
            viewHolder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
            viewHolder.recoveryButton = (Button) convertView.findViewById(R.id.join_family_btn);
            viewHolder.familyNameView = (TextView) convertView.findViewById(R.id.familyName);
            viewHolder.memberNameView = (TextView) convertView.findViewById(R.id.memberName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        if (families != null && families.get(position) != null) {
            Family family = families.get(position);
            ImageLoader.getInstance().displayImage(family.getPic(), viewHolder.familyIcon, R.drawable.icon_house_big);
            viewHolder.familyNameView.setText(family.getFamilyName());
            // Admin text follows a fixed fallback: a missing creator gives the no-admin string,
            // and the current user as creator gives the "me" string. Anyone else is shown by
            // masked phone, else masked email, else user name, else nothing. A creator with
            // neither phone nor email but a user name shows the caption plus that name.
            String userId = UserAccountStore.getCurrentUserId(context);
            String creator = family.getCreator();
            String adminCaption = context.getString(R.string.join_family_admin);
            String adminStr = "";
            if (IdValidator.isEmpty(creator)) {
                adminStr = context.getString(R.string.no_admin);
            } else if (creator != null && creator.equals(userId)) {
                adminStr = context.getString(R.string.join_family_admin_me);
            } else {
                String phone = StringUtil.maskPhone(family.getPhone());
                if (IdValidator.isEmpty(phone)) {
                    adminStr = StringUtil.maskEmail(family.getEmail());
                } else {
                    adminStr = phone;
                }
                if (IdValidator.isEmpty(adminStr)) {
                    adminStr = family.getUserName();
                }
                if (IdValidator.isEmpty(adminStr)) {
                    adminStr = "";
                }
            }
            viewHolder.memberNameView.setText(adminCaption + adminStr);
            // Set on every bind because recycled rows carry the previous visibility; row 0 has no
            // divider.
            if (position == 0) {
                viewHolder.splintLine.setVisibility(View.GONE);
            } else {
                viewHolder.splintLine.setVisibility(View.VISIBLE);
            }
            // Unlike the join list, every row gets the same label whatever its creator.
            viewHolder.recoveryButton.setText(context.getString(R.string.recovery));
            viewHolder.recoveryButton.setOnClickListener(clickListener);
            // Rebound each time so the click handler gets this row's family, not one from a
            // recycled position.
            viewHolder.recoveryButton.setTag(R.id.tag_family, family);
        } else {
            Logger2.getLongLogger().logInfo((Object) "families is null!");
        }
        return convertView;
    }

    private class ViewHolder2 {
        private View splintLine;
        private ImageView familyIcon;
        private TextView familyNameView;
        private TextView memberNameView;
        private Button recoveryButton;
    }
}
