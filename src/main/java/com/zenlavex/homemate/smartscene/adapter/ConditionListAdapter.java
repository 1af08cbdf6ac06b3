package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Condition types that can be added to a linkage, each with its icon and name. A type that may not
 * be added now shows the lock (R.id.img_condition_locked), which SelectLinkageConditionActivity
 * reads before opening it: a type already chosen (device conditions excepted), and a trigger event
 * (timing, parking, members, sunrise and sunset) when the linkage already has one under an "all"
 * relation or when only state conditions are picked.
 */
public class ConditionListAdapter extends BaseAdapter {
    private static final int TYPE_DEVICE = 51;

    private final Context context;
    private final List<Integer> conditionTypes;
    private List<Integer> selectedConditionTypes = new ArrayList<>();
    private String conditionRelation;
    private boolean hasSceneCondition;
    private boolean hasLocalCondition;
    private boolean selectComplexCondition;
    private int linkageValue;

    public ConditionListAdapter(Context context, List<Integer> conditionTypes) {
        this.context = context;
        this.conditionTypes = conditionTypes != null ? conditionTypes : new ArrayList<Integer>();
    }

    public void setSelectedConditionTypes(List<Integer> selectedConditionTypes) {
        this.selectedConditionTypes = selectedConditionTypes != null ? selectedConditionTypes : new ArrayList<Integer>();
        notifyDataSetChanged();
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    /**
     * @param hasSceneCondition the linkage already has a trigger event
     */
    public void setHasSceneCondition(boolean hasSceneCondition) {
        this.hasSceneCondition = hasSceneCondition;
    }

    /**
     * @param hasLocalCondition the linkage already has a state condition
     */
    public void setHasLocalCondition(boolean hasLocalCondition) {
        this.hasLocalCondition = hasLocalCondition;
    }

    /**
     * @param selectComplexCondition only state conditions are picked here
     */
    public void setSelectComplexCondition(boolean selectComplexCondition) {
        this.selectComplexCondition = selectComplexCondition;
    }

    /**
     * @param linkageValue value of the linkage's type-9 condition
     */
    public void setLinkageValue(int linkageValue) {
        this.linkageValue = linkageValue;
    }

    /**
     * @return the condition type at the position, or -1 outside the list
     */
    public int getConditionType(int position) {
        if (position < 0 || position >= conditionTypes.size()) {
            return -1;
        }
        return conditionTypes.get(position);
    }

    private static boolean isEventType(int type) {
        return type == 35 || type == 37 || type == 38 || type == 39 || type == 41 || type == 42;
    }

    private boolean isLocked(int type) {
        if (type != TYPE_DEVICE && selectedConditionTypes.contains(type)) {
            return true;
        }
        if (isEventType(type)) {
            if (selectComplexCondition) {
                return true;
            }
            return hasSceneCondition && !"or".equals(conditionRelation);
        }
        return false;
    }

    @Override
    public int getCount() {
        return conditionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return conditionTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(new ImageView(context));
            TextView nameView = new TextView(context);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView lockView = new ImageView(context);
            lockView.setId(R.id.img_condition_locked);
            row.addView(lockView);
        }
        int type = getConditionType(position);
        ImageView iconView = (ImageView) row.getChildAt(0);
        TextView nameView = (TextView) row.getChildAt(1);
        int iconRes = LinkageConditionUtil.getConditionIcon(type, true, null);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        int nameRes = LinkageConditionUtil.getConditionNameRes(type);
        nameView.setText(nameRes != 0 ? context.getString(nameRes) : "");
        row.findViewById(R.id.img_condition_locked).setVisibility(isLocked(type) ? View.VISIBLE : View.GONE);
        return row;
    }
}
