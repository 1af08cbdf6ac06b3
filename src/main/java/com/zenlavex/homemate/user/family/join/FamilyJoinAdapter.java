/*
 * Feeds a ListView of families the user can join, one row per Family from the list given at
 * construction or through setFamilies. Each row shows the family picture, its name, an admin
 * caption and a join button. Every button shares the one click listener passed in and carries its
 * Family under the R.id.tag_family tag, so the listener can tell which row was tapped from the
 * view alone. Row views are cached in a holder kept in each recycled view's tag.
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
 * 圈子列表数据适配器
 */
public class FamilyJoinAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows, so nothing is drawn.
     */
    private List<Family> families;
    private View.OnClickListener clickListener;
    private Context context;

    public FamilyJoinAdapter(Context context, List<Family> families, View.OnClickListener clickListener) {
        this.families = families;
        this.clickListener = clickListener;
        this.context = context;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws at once; passing null empties
     * the list.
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
        // Ids are just positions, so they shift when setFamilies swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;

        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            viewHolder = new ViewHolder2();
            viewHolder.splintLine = convertView.findViewById(R.id.splint_line);
            viewHolder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
            viewHolder.joinButton = (Button) convertView.findViewById(R.id.join_family_btn);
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
            // The admin text is chosen in order: no creator gives the no-admin string, and a
            // creator equal to the current user gives the "me" string. Otherwise it tries the
            // masked phone, then the masked email, then the user name, then an empty string. For
            // example, a family created by someone else with no phone but an email shows the
            // caption followed by the masked email.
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
            // Both branches are needed because a recycled row keeps the visibility left by its
            // earlier position; only the first row hides the divider.
            if (position == 0) {
                viewHolder.splintLine.setVisibility(View.GONE);
            } else {
                viewHolder.splintLine.setVisibility(View.VISIBLE);
            }
            // A family with no creator gets the admin variant of the button text, and any other
            // family gets the member variant.
            if (IdValidator.isEmpty(family.getCreator())) {
                viewHolder.joinButton.setText(context.getString(R.string.join_admin));
            } else {
                viewHolder.joinButton.setText(context.getString(R.string.join_member));
            }
            viewHolder.joinButton.setOnClickListener(clickListener);
            // The tag is reset on every bind so a recycled button never points at the family of
            // its earlier row.
            viewHolder.joinButton.setTag(R.id.tag_family, family);
        } else {
            Logger2.getLongLogger().logInfo((Object) "data is null!");
        }
        return convertView;
    }

    private class ViewHolder2 {
        private View splintLine;
        private ImageView familyIcon;
        private TextView familyNameView;
        private TextView memberNameView;
        private Button joinButton;
    }
}
