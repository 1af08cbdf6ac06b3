/*
 * Shows the hub entries of the add-hub screen as list rows, each with an icon, a name, a formatted
 * uid and one status widget chosen from the bean's state. Taps on a row's add button and on the
 * right-hand drawable of its name are sent back to the presenter as refresh, add or rename
 * requests. Rows are recycled through a view holder kept in the view's tag. Each clickable view
 * also carries its bean under tag_addHubBean, so the adapter, which is the only listener, can tell
 * which row was tapped. setHubs replaces the list and updateHubName edits one entry in place, and
 * both redraw through notifyDataSetChanged.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.DrawableTextView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机添加Adapter.
 */
public class AddHubAdapter extends BaseAdapter implements View.OnClickListener,
        DrawableTextView.DrawableRightClickListener {

    /**
     * Receives the add, refresh and rename requests raised by row clicks.
     */
    private AddHubContract.AddHubPresenter presenter;
    /**
     * Never null after the constructor or setHubs, so getCount and getView can index it directly.
     */
    private List<AddHubBean> hubs;

    /**
     * A null list becomes an empty one, so the adapter starts with zero rows instead of failing in
     * getCount.
     */
    public AddHubAdapter(AddHubContract.AddHubPresenter presenter, List<AddHubBean> hubs) {
        if (hubs == null) {
            hubs = new ArrayList<>();//Avoid null point exception.
        }
        this.presenter = presenter;
        this.hubs = hubs;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to it show up on the next redraw.
     */
    public void setHubs(List<AddHubBean> hubs) {
        if (hubs == null) {
            hubs = new ArrayList<>();//Avoid null point exception.
        }
        this.hubs = hubs;
        notifyDataSetChanged();
    }

    /**
     * Renames only the first bean whose uid equals hubUid and redraws once. An empty list or an
     * empty uid does nothing, and so does a null name, but an empty-string name is applied.
     */
    public void updateHubName(String hubUid, String hubName) {
        if (CollectionUtils.isNotEmpty(hubs) && !TextUtils.isEmpty(hubUid) && hubName != null) {
            for (AddHubBean addHubBean : hubs) {
                String addHubBeanUid = addHubBean.getUid();
                // Calling equals on hubUid, which is known to be non-empty, means a bean with a
                // null uid simply fails to match.
                if (hubUid.equals(addHubBeanUid)) {
                    addHubBean.setHubName(hubName);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return hubs.size();
    }

    @Override
    public Object getItem(int i) {
        return hubs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow positions and do not stay with a hub when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddHubViewHolder addHubViewHolder = null;
        // Inflates and looks up the child views only when no recycled view is passed in. Otherwise
        // the holder saved in the tag is reused, so findViewById does not run again while
        // scrolling.
        if (view == null) {
            addHubViewHolder = new AddHubViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.item_add_hub, null);
            addHubViewHolder.iconView = (ImageView) view.findViewById(R.id.iv_hub_icon);
            addHubViewHolder.nameView = (DrawableTextView) view.findViewById(R.id.tv_hub_name);
            addHubViewHolder.hubNameLayout = (RelativeLayout) view.findViewById(R.id.ll_hubName);
            addHubViewHolder.addedTipLayout = (LinearLayout) view.findViewById(R.id.ll_added_tip);
            addHubViewHolder.uidView = (TextView) view.findViewById(R.id.tv_hub_uid);
            addHubViewHolder.addButton = (TextView) view.findViewById(R.id.tv_add);
            addHubViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            addHubViewHolder.newAddedIcon = (ImageView) view.findViewById(R.id.iv_new_added_icon);
            addHubViewHolder.addedTipView = (TextView) view.findViewById(R.id.tv_added_tip);
            view.setTag(addHubViewHolder);
        } else {
            addHubViewHolder = (AddHubViewHolder) view.getTag();
        }
        AddHubBean addHubBean = hubs.get(i);
        Logger2.getCommLogger().logDebug(addHubBean);
        // The bean's flag decides whether the row shows the "already added" header. The factory
        // and the presenter set this flag only on the first bound hub, so it works as a section
        // header.
        addHubViewHolder.addedTipLayout.setVisibility(addHubBean.isShowAlreadyAddTip() ? View.VISIBLE : View.GONE);
        // The mini-hub check comes first, so a bean that is both a mini hub and an alarm host gets
        // the mini icon.
        if (addHubBean.isMinHub()) {
            addHubViewHolder.iconView.setImageResource(R.drawable.device_120_mini_host);
        } else if (addHubBean.isAlarmHost()) {
            addHubViewHolder.iconView.setImageResource(R.drawable.device_120_alarm_host);
        } else {
            addHubViewHolder.iconView.setImageResource(R.drawable.device_120_host);
        }
        addHubViewHolder.nameView.setText(addHubBean.getHubName());
        addHubViewHolder.uidView.setText(DeviceIconUtil.formatUid(addHubBean.getUid()));
        // The state checks run in order and the first true one wins. Every branch sets all four
        // status widgets, because a recycled row otherwise keeps the visibility left by the bean
        // it showed before.
        if (addHubBean.isUnknowState()) {
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.VISIBLE);
            addHubViewHolder.addedTipView.setVisibility(View.GONE);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        } else if (addHubBean.isAddingHub() || addHubBean.isCheckingState()) {
            addHubViewHolder.progressBar.setVisibility(View.VISIBLE);
            addHubViewHolder.addButton.setVisibility(View.GONE);
            addHubViewHolder.addedTipView.setVisibility(View.GONE);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        } else if (addHubBean.isNewHub()) {
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.VISIBLE);
            addHubViewHolder.addedTipView.setVisibility(View.GONE);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        } else if (addHubBean.isAddedByOtherUser()) {
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.GONE);
            addHubViewHolder.addedTipView.setVisibility(View.VISIBLE);
            addHubViewHolder.addedTipView.setText(R.string.add_hub_added_by_other_account);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        } else if (addHubBean.isNewAddedByCurrentUser()) {
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.GONE);
            addHubViewHolder.addedTipView.setVisibility(View.GONE);
            addHubViewHolder.newAddedIcon.setVisibility(View.VISIBLE);
        } else if (addHubBean.isAddedByCurrentUser()) {
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.GONE);
            addHubViewHolder.addedTipView.setVisibility(View.GONE);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        } else if (addHubBean.isAddedByOtherFamily()) {
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.GONE);
            addHubViewHolder.addedTipView.setVisibility(View.VISIBLE);
            addHubViewHolder.addedTipView.setText(R.string.add_hub_added_by_other_family);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        } else if (addHubBean.isIniting()) {
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.GONE);
            addHubViewHolder.addedTipView.setVisibility(View.GONE);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        } else {
            Logger2.getCommLogger().logError("Hub state is not set.addHubBean:" + addHubBean);
            addHubViewHolder.progressBar.setVisibility(View.GONE);
            addHubViewHolder.addButton.setVisibility(View.VISIBLE);
            addHubViewHolder.addedTipView.setVisibility(View.GONE);
            addHubViewHolder.newAddedIcon.setVisibility(View.GONE);
        }
        // The unknown state reuses the add button with a refresh label, and onClick checks the
        // same flag to call refreshHub instead of addHub.
        if (addHubBean.isUnknowState()) {
            addHubViewHolder.addButton.setText(R.string.refresh);
        } else {
            addHubViewHolder.addButton.setText(R.string.add);
        }
        // Only hubs added by the current user show the edit icon. goToSetHubName checks the same
        // two flags, so a tap reaches the rename screen only when the icon is visible.
        if (addHubBean.isNewAddedByCurrentUser() || addHubBean.isAddedByCurrentUser()) {
            addHubViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.secen_list_edit, 0);
        } else {
            addHubViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The listeners and tags are set again on every bind, because a recycled view may now show
        // a different bean.
        addHubViewHolder.addButton.setOnClickListener(this);
        addHubViewHolder.nameView.setDrawableRightClick(this);
        addHubViewHolder.nameView.setTag(R.id.tag_addHubBean, addHubBean);
        addHubViewHolder.addButton.setTag(R.id.tag_addHubBean, addHubBean);
        addHubViewHolder.hubNameLayout.setTag(R.id.tag_addHubBean, addHubBean);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Gets the bean bound in getView. Only the add button's id is handled, and clicks from any
        // other view are ignored.
        AddHubBean addHubBean = (AddHubBean) view.getTag(R.id.tag_addHubBean);
        switch (view.getId()) {
            case R.id.tv_add:
                if (addHubBean.isUnknowState()) {
                    presenter.refreshHub(addHubBean);
                } else {
                    presenter.addHub(addHubBean);
                }
                break;
        }
    }

    @Override
    public void onDrawableRightClickListener(View view) {
        // The tapped view is the name view, whose tag holds the bean that was set in getView.
        AddHubBean addHubBean = (AddHubBean) view.getTag(R.id.tag_addHubBean);
        presenter.goToSetHubName(addHubBean);
    }

    /**
     * Holds the row's child views so recycled rows skip the lookups.
     */
    class AddHubViewHolder {
        private ImageView iconView;
        private DrawableTextView nameView;
        private RelativeLayout hubNameLayout;
        private LinearLayout addedTipLayout;
        private TextView uidView;
        private TextView addButton;
        private ProgressBar progressBar;
        private ImageView newAddedIcon;
        private TextView addedTipView;
    }
}
