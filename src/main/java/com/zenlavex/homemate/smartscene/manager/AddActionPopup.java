/*
 * Shows a bottom popup that lists actions grouped under category headers and passes the tapped
 * action to a callback. showActionList inflates the layout, wires the list and the close icon back
 * to this object, and fills the list through the inner adapter. onItemClick forwards only
 * AddActionItem rows to the listener, and the close icon dismisses the popup. The adapter picks
 * one of two row layouts for each item from the item's own type value.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.view.popup.CommonPopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class AddActionPopup extends CommonPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private OnActionItemClickListener listener;
    private View contentView;

    /**
     * The activity fills both the context field and the activity field inherited from CommonPopup.
     * The listener may be null, in which case item taps are ignored.
     */
    public AddActionPopup(Activity activity, OnActionItemClickListener listener) {
        this.mCommonPopupContext = activity;
        this.mActivity = activity;
        this.listener = listener;
    }

    /**
     * Each call inflates a fresh content view and adapter, so the popup shows only the data passed
     * here. A null list shows an empty popup because the adapter substitutes an empty list.
     */
    public void showActionList(List<AddActionItem> data) {
        contentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_add_action_new, null);
        ListView actionList = contentView.findViewById(R.id.lv_action);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        actionList.setOnItemClickListener(this);
        ivClose.setOnClickListener(this);
        AddActionAdapter adapter = new AddActionAdapter(data);
        actionList.setAdapter(adapter);
        // The two boolean flags and the bottom-bar animation style go to CommonPopup's show
        // unchanged.
        show(mCommonPopupContext, contentView, true, true, R.style.anim_menu_bottombar);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            Object item = parent.getItemAtPosition(position);
            // The instanceof test also rejects null, so the cast below cannot throw.
            if (item == null || !(item instanceof AddActionItem)) {
                return;
            }
            AddActionItem actionItem = (AddActionItem) item;
            listener.onActionItemClick(actionItem);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Two row kinds: type 0 draws a category title, and type 1 draws an action row with an icon,
     * text and an optional divider.
     */
    class AddActionAdapter extends BaseAdapter {
        private final static int VIEW_TYPE_COUNT = 2;
        private List<AddActionItem> items;

        /**
         * Null becomes an empty list, so getCount and getItem never see null. A non-null list is
         * kept by reference.
         */
        public void setItems(List<AddActionItem> data) {
            if (data == null) {
                items = new ArrayList<>();
            } else {
                items = data;
            }
        }

        public AddActionAdapter(List<AddActionItem> items) {
            setItems(items);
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

        /**
         * The count must cover every value getItemViewType returns (0 and 1), because ListView
         * recycles rows separately by view type.
         */
        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            AddActionItem item = items.get(position);
            if (item != null) {
                return item.getActionItemType();
            }
            // A null item falls back to the action-row type 1.
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder categoryHolder = null;
            ItemViewHolder itemHolder = null;
            // The type is computed before inflating. ListView only hands back a convertView of the
            // same type, so the tag can be cast to the matching holder.
            int viewType = getItemViewType(position);
            View view = convertView;
            if (convertView == null) {
                switch (viewType) {
                    case 0: // 分类标题
                        categoryHolder = new CategoryViewHolder();
                        view = View.inflate(parent.getContext(), R.layout.action_list_item_category, null);
                        categoryHolder.nameText = view.findViewById(R.id.tv_action_category_name);
                        view.setTag(categoryHolder);
                        break;
                    case 1: // 普通动作
                        itemHolder = new ItemViewHolder();
                        view = View.inflate(parent.getContext(), R.layout.action_list_item_content, null);
                        itemHolder.iconView = (ImageView) view.findViewById(R.id.iv_item_icon);
                        itemHolder.textView = view.findViewById(R.id.tv_item_text);
                        itemHolder.bottomLine = view.findViewById(R.id.line);
                        view.setTag(itemHolder);
                        break;
                }
            } else {
                switch (viewType) {
                    case 0:
                        categoryHolder = (CategoryViewHolder) convertView.getTag();
                        break;
                    case 1:
                        itemHolder = (ItemViewHolder) convertView.getTag();
                        break;
                }
            }
            // Category rows set only their text. Action rows also set the icon and toggle the
            // divider, and GONE removes the divider from the layout instead of leaving a blank
            // gap.
            AddActionItem actionItem = items.get(position);
            switch (viewType) {
                case 0:
                    categoryHolder.nameText.setText(actionItem.getActionItemText());
                    break;
                case 1:
                    itemHolder.iconView.setImageResource(actionItem.getActionItemIconResId());
                    itemHolder.textView.setText(actionItem.getActionItemText());
                    itemHolder.bottomLine.setVisibility(actionItem.isShowBottomLine() ? View.VISIBLE : View.GONE);
                    break;
            }

            return view;
        }

        class CategoryViewHolder {
            TextView nameText;
        }

        class ItemViewHolder {
            ImageView iconView;
            TextView textView;
            View bottomLine;
        }
    }

    /**
     * Receives the item the user tapped in the popup.
     */
    public interface OnActionItemClickListener {
        void onActionItemClick(AddActionItem item);
    }
}
