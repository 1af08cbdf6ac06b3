/*
 * Supplies rows for the bind page's account list from ThirdAccount records handed in by the
 * activity. Each row shows the user name styled by the account's state, plus a check mark when it
 * matches the selected user name. updateAccounts swaps the data and redraws. Each row also stores
 * its account as a view tag, so the activity's item-click handler can read it back.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 第三方认证绑定页的账号列表，BaseAdapter显示
 */
public class ThirdAccountAdapter extends BaseAdapter {
    /**
     * Stored as given; updateAccounts replaces the reference rather than copying.
     */
    private List<ThirdAccount> accounts;
    /**
     * Partner id of the page, used to mark accounts bound to another id; userName is the selected
     * name whose row gets the check mark.
     */
    private String thirdId;
    private String userName;
    private Context context;


    public ThirdAccountAdapter(Context context, List<ThirdAccount> accounts, String thirdId, String userName) {
        this.context = context;
        this.accounts = accounts;
        this.thirdId = thirdId;
        this.userName = userName;
    }

    public void updateAccounts(List<ThirdAccount> accounts, String thirdId, String userName) {
        this.accounts = accounts;
        this.thirdId = thirdId;
        this.userName = userName;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null or empty list gives 0 rows.
        return (accounts == null || accounts.size() == 0) ? 0 : accounts.size();
    }

    public Object getItem(int i) {
        // null for a null or empty list; otherwise the element at i.
        return (accounts == null || accounts.size() == 0) ? null : accounts.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder2 holder;

        if (convertView == null) {
            holder = new ViewHolder2();
            View v = View.inflate(parent.getContext(), R.layout.auth_account_item, null);
            holder.accountText = (TextView) v.findViewById(R.id.accountTextView);
            holder.selectedImage = (ImageView) v.findViewById(R.id.selectedImageView);
            v.setTag(holder);

            convertView = v;
        } else {
            holder = ((ViewHolder2) convertView.getTag());
        }

        // Clears any skin-colour tag left on a recycled row by an earlier new-account row.
        holder.accountText.setTag(null);
        ThirdAccount account = this.accounts.get(i);
        Logger2.getCommLogger().logDebug(account);
        // Three cases. Type 9 with a different third id is shown grey with the bound hint. The -2
        // new-account row gets the bind button's colour and a skin tag. Every other row is plain
        // black.
        if (account.getRegisterType() == 9 && !NumberTextConverter.equalsNonNull(account.getThirdId(), thirdId)) {
            holder.accountText.setTextColor(convertView.getResources().getColor(R.color.font_white_gray));
            holder.accountText.setText(ThirdAuthHelper.getBoundHintText(context, account));
        } else if (account.getRegisterType() == -2) {
            holder.accountText.setText(account.getUserName());
            holder.accountText.setTag(context.getString(R.string.tag_skin_text_color));
            holder.accountText.setTextColor(HomeMateEntryActivity.BIND_TEXT_COLOR);
        } else {
            holder.accountText.setTextColor(convertView.getResources().getColor(R.color.font_black));
            holder.accountText.setText(account.getUserName());
        }
        // Read back in HomeMateEntryActivity.onItemClick.
        convertView.setTag(R.id.tag_thirdAccount, account);
        holder.selectedImage.setVisibility(NumberTextConverter.equalsNonNull(account.getUserName(), userName) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public void unregisterDataSetObserver(DataSetObserver obsever) {
        // Null observers are ignored instead of being passed to BaseAdapter.
        if (obsever != null) {
            super.unregisterDataSetObserver(obsever);
        }
    }

    /**
     * Holds a row's two child views in the row's default tag, so recycled rows skip findViewById.
     */
    class ViewHolder2 {
        public TextView accountText;
        public ImageView selectedImage;
    }
}
