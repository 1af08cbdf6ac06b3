/*
 * Feeds a list of account name strings to a list view, one row per account showing the name and a
 * delete icon. The caller supplies the list through the three-argument constructor or setAccounts,
 * and the delete handler through setDeleteListener. Each delete icon carries its row's account
 * string as its tag, so one shared handler can tell the rows apart. When delete is hidden, tapping
 * a row stores the account on the row and passes the position to the hosting LoginActivity, so in
 * that mode the context must be that activity.
 */
package com.zenlavex.homemate.user.account;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.user.LoginActivity;
import com.smarthome.gynoid.R;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private List<String> accounts;
    /**
     * Stays true with the one-argument constructor; only the three-argument constructor can turn
     * delete icons off.
     */
    private boolean showDelete = true;
    private View.OnClickListener deleteListener;

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    public AccountListAdapter(Context context, List<String> accounts, boolean showDelete) {
        this.context = context;
        this.accounts = accounts;
        this.showDelete = showDelete;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setAccounts is
        // called.
        if (accounts == null || accounts.size() == 0) {
            return 0;
        }
        return accounts.size();
    }

    @Override
    public Object getItem(final int position) {
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AccountViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.login_account_item, null);
            viewHolder.accountText = (TextView) convertView.findViewById(R.id.accountTextView);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteImageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }
        final String account = accounts.get(position);
        viewHolder.accountText.setText(account);
        // Listener and tag are rebound on every call because a recycled row still holds the
        // previous account's tag.
        viewHolder.deleteIcon.setOnClickListener(deleteListener);
        viewHolder.deleteIcon.setTag(account);

        if (!showDelete) {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            final View finalConvertView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account is stored on the row under the text view's id before the
                    // activity is told, so the activity can read it from the clicked view.
                    finalConvertView.setTag(R.id.accountTextView, getItem(position));
                    ((LoginActivity) context).onAccountSelected(v, position);
                }
            });
        }
        return convertView;
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 从列表中移除指定账户
     */
    public void removeAccount(String account) {
        // Removes only the first equal entry from the caller's own list, which the adapter holds
        // by reference, and does not redraw; call notifyDataSetChanged afterwards.
        if (accounts != null && !accounts.isEmpty()) {
            accounts.remove(account);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here because the base observable rejects null with an
        // exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Kept in each row's tag so a recycled row reuses its looked-up views.
     */
    class AccountViewHolder {
        public TextView accountText;
        public ImageView deleteIcon;
    }
}
