/*
 * Base list adapter for scene and automation action rows. It owns the filtered item list, recycles
 * one shared row layout through ItemViewHolder, and leaves filtering and per-row content to
 * subclasses through filterItems and bindItem. It also keeps state for subclasses to read: the
 * current family id, family members, notification authorisations and a label cache. Callers set
 * family members and notification authorisations after construction, since both maps start null.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SceneItemAdapter<T> extends BaseAdapter {
    private static final String TAG = "a";
    protected final DeviceDao deviceDao;
    protected final Resources resources;
    protected View.OnClickListener clickListener;
    protected final LayoutInflater inflater;
    protected Context context;
    protected List<T> items;
    /**
     * Label cache keyed by whatever string the subclass chooses; being a ConcurrentHashMap, it
     * cannot hold null keys or values.
     */
    protected ConcurrentHashMap<String, String> cache;
    protected String familyId;
    protected Map<String, FamilyMember> familyMemberMap;
    // key：场景&自动化ID  value:通知权限
    protected Map<String, List<NotificationAuth>> notificationAuthMap;


    /**
     * filterItems must stay last, after deviceDao, cache and familyId are set, since a subclass
     * filter runs here before the subclass's own constructor body and may read them.
     */
    public SceneItemAdapter(Context context, List<T> list, View.OnClickListener listener) {
        this.context = context;
        familyId = FamilyManager.getCurrentFamilyId();
        clickListener = listener;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        deviceDao = DeviceDao.getInstance();
        cache = new ConcurrentHashMap<>();
        items = filterItems(list);
    }

    protected abstract List<T> filterItems(List<T> list);

    /**
     * Filters again on every call, so entries whose targets were removed in the meantime drop out
     * before the list is redrawn.
     */
    public void setItems(List<T> list) {
        items = filterItems(list);
        notifyDataSetChanged();
    }

    /**
     * A null list gives an empty map; with duplicate user ids, the later member replaces the
     * earlier one.
     */
    public void setFamilyMembers(List<FamilyMember> members) {
        if (members == null) {
            familyMemberMap = new HashMap<>();
            return;
        }
        familyMemberMap = new HashMap<>(members.size());
        for (FamilyMember member : members) {
            familyMemberMap.put(member.getUserId(), member);
        }
    }

    public void setNotificationAuths(Map<String, List<NotificationAuth>> notificationAuthMap) {
        this.notificationAuthMap = notificationAuthMap;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than throwing when no list is set or when the index is at or past
        // the end.
        return items == null || items.size() <= i ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // Inflates and caches the views only for a new row; a recycled row gets its holder back
        // from the view tag.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.security_action_item, parent, false);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.tvLocation);
            viewHolder.notificationAuthText = (TextView) convertView.findViewById(R.id.tvNotificationAuth);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.ivDelete);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.actionView = (ActionView) convertView.findViewById(R.id.av_bindaction);
            viewHolder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.linearAction);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow_right);
            viewHolder.sceneIcon = (ImageView) convertView.findViewById(R.id.img_scene_bind);
            viewHolder.actionDescText = (TextView) convertView.findViewById(R.id.tv_action_desc);
            viewHolder.bottomLine1 = (LineView) convertView.findViewById(R.id.lv_bottom_line1);
            viewHolder.bottomLine2 = (LineView) convertView.findViewById(R.id.lv_bottom_line2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        // The last row shows bottomLine2 instead of bottomLine1. Both lines are set every time
        // because rows are recycled.
        if (position == getCount() - 1) {
            viewHolder.bottomLine1.setVisibility(View.GONE);
            viewHolder.bottomLine2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine1.setVisibility(View.VISIBLE);
            viewHolder.bottomLine2.setVisibility(View.GONE);
        }
        // The action view's width is capped at screen width minus arrow width, description width,
        // a margin and padding. For example, 1080 − (48 + 100 + 60 + 12) = 860 pixels.
        int[] arrowImgViewSize = DisplayUtil.getViewSize(viewHolder.arrowIcon);//箭头图片的宽度
        int[] timeViewSize = DisplayUtil.getViewSize((View) viewHolder.actionDescText);//描述文字的宽度
        int margin = (int) context.getResources().getDimension(R.dimen.margin_x20);
        int paddingX4 = (int) context.getResources().getDimension(R.dimen.padding_x4);
        int offset = arrowImgViewSize[0] + timeViewSize[0] + margin + paddingX4;
        int maxWidth = DisplayUtil.getScreenWidth(context) - offset;
        viewHolder.actionView.setMaxWidth(maxWidth);
        // Reads items directly, so position must lie within the filtered list.
        bindItem(viewHolder, items.get(position));
        return convertView;
    }

    protected abstract void bindItem(ItemViewHolder itemViewHolder, T t);

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }

    protected class ItemViewHolder {
        protected TextView locationText;
        protected TextView notificationAuthText;
        protected ImageView deleteIcon;
        protected TextView timeText;
        protected RelativeLayout actionLayout;
        protected ActionView actionView;
        protected ImageView arrowIcon;
        protected ImageView sceneIcon;
        protected TextView actionDescText;
        protected LineView bottomLine1;
        protected LineView bottomLine2;
    }
}
