/*
 * Feeds a PinnedSectionListView with a door lock's log as one flat list of mixed rows: status
 * records, date rows, a header string and an empty-row string. The constructor and updateData
 * store the device and record map, then fillItems rebuilds items from them. getItemViewType
 * classifies each entry by its runtime class, and for strings by comparing with headerViewTag.
 * getView sends each row to one update method per type, and each method reuses a holder kept in
 * the view's tag. A uid equal to headerViewTag puts a header row first, and any other uid makes
 * the empty row fill the screen.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.adapters.DateItem;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StatusRecordListBuilder;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁日志adapter
 */

public class LockStatusAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {


	/**
	 * 日志记录item 类型
	 **/
	private static final int TYPE_STATUS_RECORD = 0;
	/**
	 * 日期item 类型
	 **/
	private static final int TYPE_UNSTATUS_RECORD = 1;
	/**
	 * 空记录item 类型
	 **/
	private static final int TYPE_EMPTY_RECORD = 2;
	/**
	 * 其他item 类型
	 **/
	private static final int TYPE_OTHER = 3;
	/**
	 * 头部信息
	 **/
	private static final int TYPE_HEADER = 4;

	/**
	 * Serves both as the header row's item in items and as the uid value that asks for a header
	 * row, so callers pass this constant as uid to get the header.
	 */
	public static final String headerViewTag = "HeaderView";

	/**
	 * Any string item other than headerViewTag maps to TYPE_EMPTY_RECORD, and hasEmptyView looks
	 * for this exact value.
	 */
	private final String emptyViewTag ="EmptyView";

	/**
	 * 所有日志
	 */
	private LinkedHashMap<String, List<StatusRecord>> statusRecordMap;
	/** 设备信息 **/
	private Device device;
	/**
	 * 上下文环境
	 */
	private Context context = ViHomeProApp.getSharedContext();
	/**
	 * 传递过来的activity对象
	 */
	private BaseActivity  activity;
	/**
	 * adt链表
	 */
	private List<Object> items;
	/** 日期-中文 **/
	private String[] weekNamesCn;
	/** 日期-英文 **/
	private String[] weekNamesEn;
	/**帮助提示的点击事件**/
	private View.OnClickListener emptyClickListener;
	/**是否填充屏幕**/
	private boolean fillScreen = false;
	/**
	 * Handed to the header layout on every header bind, so it must be set through setNavigationBar
	 * before the header row is drawn to take effect there.
	 */
	private NavigationBar navigationBar;


	public LockStatusAdapter(LinkedHashMap<String, List<StatusRecord>> statusRecordMap ,
							 BaseActivity activity, Device device, View.OnClickListener emptyClickListener,String uid) {
		this.statusRecordMap = statusRecordMap;
		this.activity = activity;
		this.device = device;
		this.emptyClickListener =emptyClickListener;
		if (!IdValidator.isEqual(headerViewTag,uid)) {
			fillScreen = true;
		}
		// Must exist before updateData runs, because fillItems starts by clearing this list.
		items = new ArrayList<>();
		weekNamesCn = activity.getResources().getStringArray(R.array.weeks_message_cn);
		weekNamesEn = activity.getResources().getStringArray(R.array.weeks_message_en);
		updateData(device, statusRecordMap,uid);
	}

	public void updateData(Device device,LinkedHashMap<String, List<StatusRecord>> statusRecordMap,String uid) {
		this.device=device;
		this.statusRecordMap=statusRecordMap;
		// fillScreen is only ever switched on, so after any non-header uid the empty row stays
		// full-screen for this adapter's lifetime.
		if (!IdValidator.isEqual(headerViewTag,uid)) {
			fillScreen = true;
		}
		fillItems(statusRecordMap,uid);
	}
	public void setNavigationBar(NavigationBar navigationBar) {
		this.navigationBar = navigationBar;
	}
	/**
	 * A non-empty map yields the builder's list, replacing the cleared one. A null or empty map
	 * yields a single empty row. Either is preceded by a header row when uid equals headerViewTag.
	 */
	private void fillItems(LinkedHashMap<String, List<StatusRecord>> statusRecordMap,String uid) {
		// Clearing matters for the empty branch, which appends into this same list; the non-empty
		// branch replaces the list with the builder's result instead.
		items.clear();
		if (statusRecordMap != null && statusRecordMap.size() > 0) {
			// items now refers to the builder's returned list, which must be mutable for the
			// header insert at index 0 below.
			items = StatusRecordListBuilder.buildStatusList(statusRecordMap);
			if (IdValidator.isEqual(uid,headerViewTag)) {
				items.add(0, headerViewTag);
			}
		} else {
			if (!TextUtils.isEmpty(uid) && IdValidator.isEqual(uid,headerViewTag)) {
				items.add(headerViewTag);
				items.add(emptyViewTag);
			} else {
				items.add(emptyViewTag);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Five types, matching constants 0 to 4; getItemViewType never returns a value outside
		// that range.
		return 5;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		if (items != null) {
			return items.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// A position past the end falls through to TYPE_OTHER, which updateStatusRecord relies on
		// when it checks position i + 1 for the last row.
		if (items != null && position < items.size()) {
			Object item = items.get(position);
			if (item instanceof StatusRecord) {
				return TYPE_STATUS_RECORD;
			} else if (item instanceof DateItem) {
				return TYPE_UNSTATUS_RECORD;
			} else if (item instanceof String) {
				String tagName=(String)item;
				if (IdValidator.isEqual(headerViewTag,tagName)) {
					return TYPE_HEADER;
				} else {
					return TYPE_EMPTY_RECORD;
				}
			}
		}
		// A null list or an unrecognised object also lands here, and getView then returns the
		// recycled view untouched.
		return TYPE_OTHER;
	}

	/**
	 * 日期类型的item固定在顶部
	 * */
	@Override
	public boolean isItemViewTypePinned(int position) {
		// Pinning depends only on position: whatever item sits at index 1 is pinned, and no other
		// row is.
		return position == 1;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Object item = items.get(i);
		int type = getItemViewType(i);
		if (type == TYPE_STATUS_RECORD) {
			view=updateStatusRecord(i, view, viewGroup, item);
		}else if (type==TYPE_UNSTATUS_RECORD){
			view=updateUnStatusRecord(i, view, viewGroup, item);
		}else if (type== TYPE_EMPTY_RECORD){
			view=updateEmptyRecord(i, view, viewGroup, item);
		}else if (type==TYPE_HEADER) {
			view=updateHeaderRecord(i, view, viewGroup, item);
		}
		return view;
	}

	private  View updateHeaderRecord(int i, View view, ViewGroup viewGroup, Object item) {
		HeaderHolder headerHolder;
		if (view == null) {
			headerHolder = new HeaderHolder();
			BleLockHearderLayout headerLayout = new BleLockHearderLayout(context);
			headerHolder.layout=headerLayout;
			view = headerLayout;
			view.setTag(headerHolder);
		} else {
			headerHolder = (HeaderHolder) view.getTag();
		}
		// The stored activity must be a BaseFragmentActivity; otherwise this cast throws when a
		// header row is first drawn.
		BaseFragmentActivity fragmentActivity=(BaseFragmentActivity) activity;
		// Runs on every bind, including recycled headers, so the header always reflects the
		// current device passed to updateData.
		headerHolder.layout.bindDevice(fragmentActivity,device);
		headerHolder.layout.setNavigationBar(navigationBar);
		//头部信息
		Logger2.getCommLogger().logDebug("-------------BleLockHearderLayout---------------");
		return view;
	}

	private  View updateEmptyRecord(int i, View view, ViewGroup viewGroup, Object item) {
		EmptyHolder emptyHolder;
		if (view == null) {
			emptyHolder = new EmptyHolder();
			view = View.inflate(viewGroup.getContext(), R.layout.layout_ble_lock_empty_record, null);
			emptyHolder.helpText = (TextView) view.findViewById(R.id.tv_empty_view_help_tip);
			view.setTag(emptyHolder);
		} else {
			emptyHolder = (EmptyHolder) view.getTag();
		}
		// Height is the screen height minus the status bar minus the bar_height dimension; for
		// example 1920 - 72 - 144 gives an empty row 1704 px tall.
		if (fillScreen) {
			// 设置空view的高度为全屏
			int screenHeight = LanguageUtil.getScreenSize(activity)[1]
					- StatusBarHelper.getStatusBarHeight(activity)
					- (int)activity.getResources().getDimension(R.dimen.bar_height);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					screenHeight);
			view.setLayoutParams(params);
		}
		// The help tip shows only when the device is not a special model, is not a hub by its uid,
		// and the current user is in a family; device must be non-null here because getUid is
		// called on it.
		if (!DeviceTypeHelper.isSpecialModel(device)&&
				!DeviceTypeHelper.isHubDevice(context, device.getUid()) && FamilyManager.isCurrentUserInFamily()) {
			emptyHolder.helpText.setVisibility(View.VISIBLE);
			emptyHolder.helpText.setOnClickListener(emptyClickListener);
		}else {
			emptyHolder.helpText.setVisibility(View.GONE);
		}
		return view;
	}

	private  View updateUnStatusRecord(int i, View view, ViewGroup viewGroup, Object item) {
		DateHolder dateHolder;
		if (view==null){
			dateHolder=new DateHolder();
			view = View.inflate(viewGroup.getContext(), R.layout.unstatusrecord_item, null);
			dateHolder.dateText=(TextView)view.findViewById(R.id.dateTextView);
			view.setTag(dateHolder);
		}else {
			dateHolder=(DateHolder) view.getTag();
		}
		if (item!=null) {
			//日期
			DateItem dateItem = (DateItem) item;
			// The date label goes through translateWeekdays, so weekday names in Chinese locales
			// come from the resource arrays.
			dateHolder.dateText.setText(translateWeekdays(dateItem.getDateText()));
		}
		return  view;
	}

	private  View updateStatusRecord(int i, View view, ViewGroup viewGroup, Object item) {
		RecordHolder holder;
		if (view == null) {
			holder = new RecordHolder();
			view = View.inflate(viewGroup.getContext(), R.layout.item_status_record, null);
			holder.lineView = (LineView) view.findViewById(R.id.line);
			holder.imageLine = view.findViewById(R.id.image_line1);
			holder.circleImage =(ImageView) view.findViewById(R.id.smail_circle);
			holder.timeText = (TextView) view.findViewById(R.id.timeText);
			holder.statusText = (TextView) view.findViewById(R.id.statusRecordText);
			view.setTag(holder);
		} else {
			holder = (RecordHolder) view.getTag();
		}
		if (item != null) {
			StatusRecord statusRecord = (StatusRecord) item;
			// The record time is in seconds and is scaled to milliseconds for formatting, e.g.
			// 1700000000 becomes 1700000000000.
			long statusTime = statusRecord.getTime() * 1000L;
			holder.timeText.setText(TimeUtil.formatTime(statusTime, false));
			holder.statusText.setText(statusRecord.getText());
			//当下一个item为其他item的时候不显示
			holder.lineView.setVisibility((getItemViewType(i + 1) == TYPE_UNSTATUS_RECORD || getItemViewType(i + 1) == TYPE_OTHER) ? View.GONE : View.VISIBLE);
			// Alarm records, or records of type 1, get the yellow circle and text; every other
			// record gets gray.
			if (LockAuthTextUtil.isAlarmRecord(statusRecord.getValue2(), statusRecord.getValue4()) || statusRecord.getType() == 1) {
				//设置为黄色
				holder.circleImage.setBackgroundResource(R.drawable.hollow_circle_yellow_shape);
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.yellow_line_color));
			} else {
				//设置为灰色
				holder.circleImage.setBackgroundResource(R.drawable.hollow_circle_gray_shape);
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.gray_line_color));
			}
		}
		return  view;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored instead of being passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Works only in Chinese or Taiwan Chinese locales and only when both arrays have the same
	 * length, since index i of one pairs with index i of the other. It replaces the first English
	 * name found, at every place it occurs, and returns the date unchanged when no name matches.
	 */
	private String translateWeekdays(String date) {
		if ((LanguageUtil.isZhLocale() || LanguageUtil.isZhTwLocale())
				&& weekNamesEn != null && weekNamesCn != null
				&& weekNamesEn.length == weekNamesCn.length) {
			int len = weekNamesEn.length;
			for (int i = 0; i < len; i++) {
				if (date.contains(weekNamesEn[i])) {
					return date.replace(weekNamesEn[i], weekNamesCn[i]);
				}
			}
		}
		return date;
	}

	/**
	 * True exactly when fillItems took the null-or-empty-map branch.
	 */
	public boolean hasEmptyView() {
		return items.contains(emptyViewTag);
	}

	/**
	 * Each holder caches the child views of one row type and lives in that row view's tag, so
	 * recycled rows skip the findViewById lookups.
	 */
	static class EmptyHolder {
		public TextView helpText;
	}

	static class DateHolder {
		public TextView dateText;
	}

	static class HeaderHolder {
		public BleLockHearderLayout layout;
	}


	static class RecordHolder {
		public LineView lineView;
		public TextView timeText;
		public TextView statusText;
		public View imageLine;
		public ImageView circleImage;
	}
}
