/*
 * Shows a drop-down popup listing menu entries that callers add one by one before displaying it.
 * Calling show with an anchor view rebuilds the list adapter only if entries were added since the
 * last build. Tapping a row dismisses the popup and then passes the entry and its row index to the
 * registered listener. Both constructors inflate the same layout and end with initUI, which must
 * run after setContentView because it looks up the list inside that content view.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

/**
 * 用于显示弹出菜单.
 *
 * @see SelectMenu
 */
public class SelectMenuPopup extends PopupWindow {

	private ListView mListView;
	private BaseAdapter mBaseAdapter;

	private PopupWindowOnItemClickListener mItemOnClickListener;
	private ArrayList<SelectMenu> mActionItems = new ArrayList<SelectMenu>();
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Set by addAction and cleared by populateActions. If no entry was ever added, no adapter is
	 * built and the list stays empty.
	 */
	private boolean mIsDirty;

	public SelectMenuPopup(Context context) {

		mContext = context;
		inflater = LayoutInflater.from(context);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.popupwindo_selectmenu_layout, null));

		initUI();
	}

	private LinearLayout llPopup;

	/**
	 * 动态设置弹窗的宽
	 *
	 * @param context
	 * @param width   弹窗的宽
	 */
	public SelectMenuPopup(Context context, int width) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindo_selectmenu_layout, null);
		setContentView(view);

		llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llPopup.getLayoutParams();
		// The requested width is applied only under a Chinese locale. Otherwise the width from the
		// layout file stays in effect.
		if (DeviceUtils3.isChineseLocale()) {
			layoutParams.width = DeviceUtils3.dpToPxInt(mContext, width);
			llPopup.setLayoutParams(layoutParams);
		}

		initUI();
	}

	private void initUI() {
		// The row-click handler is registered here, before any adapter exists, so it works for
		// every adapter built later.
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the listener runs, so the callback may open another
				// popup or screen.
				dismiss();

				if (mItemOnClickListener != null) {
					// The row position indexes mActionItems directly. This holds because the
					// adapter's count is mActionItems.size().
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	public void show(View anchor) {
		if (mIsDirty) {
			populateActions();
		}

		showAsDropDown(anchor);
	}

	/**
	 * Populate action list.
	 */
	private void populateActions() {
		// Rebuilding creates a new adapter over the shared mActionItems list, so the list view
		// shows every entry added so far.
		mIsDirty = false;
		mBaseAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				DeviceTypeHolder deviceHolder;
				// Rows are recycled: the holder stored in the view's tag avoids repeated
				// findViewById calls.
				if (convertView == null) {
					deviceHolder = new DeviceTypeHolder();
					convertView = inflater.inflate(R.layout.select_menu_popup_item,
							null);
					deviceHolder.itemTextView = (TextView) convertView
							.findViewById(R.id.menu_item_text);
					convertView.setTag(deviceHolder);
				} else {
					deviceHolder = (DeviceTypeHolder) convertView.getTag();
				}
				SelectMenu selectMenu = mActionItems.get(position);
				if (selectMenu != null) {
					// Null entries and empty titles leave the row's text as it was.
					if (!StringUtil.isEmpty(selectMenu.mTitle)) {
						deviceHolder.itemTextView.setText(selectMenu.mTitle);
					}
				}
				return convertView;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		};
		mListView.setAdapter(mBaseAdapter);
	}

	/**
	 * Has no effect before the first show that built an adapter.
	 */
	public void notifyData() {
		if (mBaseAdapter != null) {
			mBaseAdapter.notifyDataSetChanged();
		}
	}

	public void addAction(SelectMenu action) {
		if (action != null) {
			// Null actions are ignored, but duplicates are kept as separate rows.
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public SelectMenu getAction(int position) {
		// Returns null rather than throwing when the position is out of range. With three entries,
		// position 3 or -1 yields null.
		if (position < 0 || position >= mActionItems.size()) {
			return null;
		} else {
			return mActionItems.get(position);
		}
	}

	/**
	 * Set listener for action item clicked.
	 *
	 * @param listener Listener
	 */
	public void setItemOnClickListener(PopupWindowOnItemClickListener listener) {
		this.mItemOnClickListener = listener;
	}

	private class DeviceTypeHolder {
		private TextView itemTextView;
	}

	/**
	 * Listener for item click
	 */
	public interface PopupWindowOnItemClickListener {
		/**
		 * pos is the clicked row, equal to the entry's index in the order it was added.
		 */
		void onItemClick(SelectMenu action, int pos);
	}
}
