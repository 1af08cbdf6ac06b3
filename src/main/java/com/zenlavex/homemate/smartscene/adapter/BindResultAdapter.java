/*
 * Builds one row per SceneBindInfo for a list of bind results. Each row is a single styled line: a
 * target description followed by a failure text from SceneConstants, with that failure text tinted
 * in the default button colour. setItems swaps the list and redraws, after which getView picks the
 * description from the item's repeat value, its scene code or its device name parts. The current
 * family id is read once in the constructor and used for every later device name lookup.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.smartscene.SceneConstants;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 绑定结果列表适配器
 */
public class BindResultAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows.
     */
    private List<SceneBindInfo> items;// 绑定结果集合

    private Context context;
    /**
     * 当前家庭id
     */
    private String familyId;
    /**
     * Created the first time a row takes the scene control branch, then reused for later rows.
     */
    private SceneDao2 sceneDao;
    private final LayoutInflater inflater;
    private final Resources resources;

    public BindResultAdapter(Context context, List<SceneBindInfo> items) {
        this.context = context;
        this.items = items;
        // Read only here, so a family switch after construction is not seen by this adapter.
        familyId = FamilyManager.getCurrentFamilyId();
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    /**
     * 设置绑定结果集合
     *
     * @param items 绑定结果集合
     */
    public void setItems(List<SceneBindInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items != null && items.size() >= position ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.item_bind_fail, parent, false);
            viewHolder.roomNameView = (TextView) convertView.findViewById(R.id.roomName_tv);
            viewHolder.deviceNameView = (TextView) convertView.findViewById(R.id.deviceName_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        SceneBindInfo sceneBindInfo = items.get(position);
        // Branches are tried in order: repeat 5, 4, 6 and 10 first, then the scene code, then the
        // device fallback. A branch that finds no match leaves the text empty; for example, repeat
        // 6 with priority 9 yields only a space and the failure text.
        String content = "";
        if (sceneBindInfo.getRepeat() == 5) {
            // 驶入/驶出
            String desc = sceneBindInfo.getPriority() == 5 ? context.getString(R.string.drive_in)
                    : context.getString(R.string.drive_out);
            // For repeat 5 the text is the scene name, the direction and the extra, joined by
            // spaces. Priority 5 picks the drive-in string and any other priority picks the
            // drive-out string.
            content = sceneBindInfo.getSceneName() + " " + desc + " " + sceneBindInfo.getExtra();
        } else if (sceneBindInfo.getRepeat() == 4) {
            // 定时---"设备定时"
            content = context.getString(R.string.device_timing);
        } else if (sceneBindInfo.getRepeat() == 6) {
            // 到家/离家
            int priority = sceneBindInfo.getPriority();
            if (priority == 7) {
                content = context.getString(R.string.at_home);
            } else if (priority == 8) {
                content = context.getString(R.string.automation_leave_home);
            }
        } else if (sceneBindInfo.getRepeat() == 10) {
            // 日出/日落
            int priority = sceneBindInfo.getPriority();
            if (priority == 11) {
                content = context.getString(R.string.linkage_sunrise);
            } else if (priority == 12) {
                content = context.getString(R.string.linkage_sunset);
            }
        } else if ("scene control".equals(sceneBindInfo.getSceneCode())) {
            if (sceneDao == null) {
                sceneDao = new SceneDao2();
            }
            // Looks the scene up by the stored scene name; when no active scene matches, the row
            // shows only the failure text.
            Scene scene = sceneDao.findActiveScene(sceneBindInfo.getSceneName());
            if (scene != null) {
                content = scene.getSceneName();
            }
        } else if (SceneUtil.isSecurityMode(sceneBindInfo.getSceneCode())) {// 安防
            content = context.getString(R.string.main_bottom_tab_security);
        } else {// 单品设备
            String[] deviceNameArray = DeviceIconUtil.getDeviceNameParts(familyId,
                    sceneBindInfo.getSceneName());
            // Parts 1 and 2 are always joined with a space, but part 0 gets a trailing space only
            // when it is non-empty, so {"A","B","C"} gives "A B C" and {"","B","C"} gives "B C".
            String deviceName = deviceNameArray[0] + (StringUtil.isEmpty(deviceNameArray[0]) ? "" : " ")
                    + deviceNameArray[1] + " " + deviceNameArray[2];
            content = deviceName;
        }

        String statusRes = SceneConstants.getFailDescription(context, sceneBindInfo.getType());
        content += " " + statusRes;// 设备名+执行结果

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (!TextUtils.isEmpty(statusRes)) {// 执行结果使用按钮默认颜色
            // The failure text is the tail of content, so its start is the total length minus its
            // own length. For example, "Lamp" plus " Offline" is 12 characters, so the span covers
            // indexes 5 to 12.
            int start = content.length() - statusRes.length();
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT)), start,
                    content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.roomNameView.setText(spannableStringBuilder);
        // Only the first text view carries the combined text; the second is hidden on every bind,
        // so recycled rows never show it.
        viewHolder.deviceNameView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed on to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id does not follow its item across setItems calls.
        return position;
    }

    /**
     * 控件类
     *
     */
    private class ViewHolder2 {
        private TextView roomNameView;
        private TextView deviceNameView;
    }
}
