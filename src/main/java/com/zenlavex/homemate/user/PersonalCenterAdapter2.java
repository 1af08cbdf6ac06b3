/*
 * Backs a list of personal-center menu entries, showing each one's localized name, an optional
 * sub-title and a red dot on about entries. updateData filters the given entries and fills
 * languageList in step with myCenterList, so getView reads both lists at the same position. The
 * constructor loads one AppSettingLanguage record, using the device language first and English as
 * the fallback; its source URL prefixes the icon addresses. Rows with the same groupIndex are
 * joined by a divider, and the first row of each group gets a top margin. Each row carries its
 * AppMyCenter as a tag and passes clicks to the listener given at construction.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.MyCenterUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面适配器
 */
public class PersonalCenterAdapter2 extends BaseAdapter {

    private Activity activity;
    /**
     * Loaded once in the constructor and null when neither language has a record; in that case
     * getView clears the icon.
     */
    private AppSettingLanguage appSettingLanguage;
    private List<AppMyCenter> myCenterList;
    /**
     * Parallel to myCenterList: entry i holds the language record for entry i of that list, and
     * the record may be null.
     */
    private List<AppMyCenterLanguage> languageList;
    private View.OnClickListener clickListener;

    public PersonalCenterAdapter2(Activity activity, List<AppMyCenter> myCenterList, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        // 多国语言通过语言库取得
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY, LanguageUtil.getLanguage(activity));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY, LanguageUtil.getEnglishCode());
        }
        // The adapter owns both lists and refills them in place; the caller's list is only read
        // during updateData.
        this.myCenterList = new ArrayList<AppMyCenter>();
        languageList = new ArrayList<AppMyCenterLanguage>();
        updateData(myCenterList);
    }

    /**
     * Keeps, in source order, only the entries whose inside value is 1 or whose type is 6. For
     * example, entries with (inside, type) of (1,2), (0,6) and (0,3) keep the first two. A null or
     * empty input leaves the adapter empty.
     */
    public void updateData(List<AppMyCenter> myCenterList) {
        this.myCenterList.clear();
        languageList.clear();
        if (!CollectionUtils.isEmpty(myCenterList)) {
            AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
            for (AppMyCenter myCenter : myCenterList) {
                int cloudType = MyCenterUtil.getMyCenterType(myCenter);
                int insideValue = MyCenterUtil.getInsideValue(myCenter);
                if (1 == insideValue || cloudType == 6) {
                    this.myCenterList.add(myCenter);
                    AppMyCenterLanguage appMyCenterLanguage = appMyCenterLanguageDao.findLanguage(myCenter.getMyCenterId(), LanguageUtil.getLanguage(activity));
                    if (appMyCenterLanguage == null) {
                        // Falls back to the English name when there is none for the device
                        // language.
                        appMyCenterLanguage = appMyCenterLanguageDao.findLanguage(myCenter.getMyCenterId(), LanguageUtil.getEnglishCode());
                    }
                    // The record is added even when it is null, so indexes stay aligned with
                    // myCenterList.
                    languageList.add(appMyCenterLanguage);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!CollectionUtils.isEmpty(myCenterList)) {
            return myCenterList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!CollectionUtils.isEmpty(myCenterList)) {
            return myCenterList.get(position);
        }
        return null;
    }

    /**
     * The position doubles as the id, so ids change whenever updateData reorders or filters
     * entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        RelativeLayout.LayoutParams itemLayoutParams;
        // Inflates a row and builds its holder only when there is no recycled view. A recycled
        // view brings back its holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.setting_personal_item, null);
            viewHolder = new ViewHolder2();
            viewHolder.itemLayout = convertView.findViewById(R.id.personalItemLayout);
            viewHolder.lineImageView = (ImageView) convertView.findViewById(R.id.lineImageView);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            viewHolder.redTipsImageView = (ImageView) convertView.findViewById(R.id.redTipsImageView);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.arrowImageView = (ImageView) convertView.findViewById(R.id.arrowImageView);
            viewHolder.secondNameTextView = (TextView) convertView.findViewById(R.id.secondNameTextView);
            convertView.setTag(viewHolder);

            // The fixed row height is set once per inflated row. Recycled rows reuse that same
            // LayoutParams object, which the group check below changes in place.
            Resources resources = activity.getResources();
            int itemHeight = resources.getDimensionPixelSize(R.dimen.list_item_height);
            itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
            viewHolder.itemLayout.setLayoutParams(itemLayoutParams);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
            itemLayoutParams = (RelativeLayout.LayoutParams) viewHolder.itemLayout.getLayoutParams();
        }

        AppMyCenter appMyCenter = (AppMyCenter) getItem(position);
        // Compares the row with the previous one. For groups [0,0,1], row 0 gets the margin_14dp
        // top margin and no line, row 1 gets margin 0 and the divider, and row 2 starts a new
        // group with the margin again.
        if (position != 0 && myCenterList.get(position - 1).getGroupIndex() == appMyCenter.getGroupIndex()) {
            itemLayoutParams.topMargin = 0;
            viewHolder.lineImageView.setVisibility(View.VISIBLE);
        } else {
            itemLayoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.margin_14dp);
            viewHolder.lineImageView.setVisibility(View.GONE);
        }
        AppMyCenterLanguage appMyCenterLanguage = languageList.get(position);
        // 如果名字不为空，则加载图标
        if (appSettingLanguage != null && appMyCenterLanguage != null && !TextUtils.isEmpty(appMyCenterLanguage.getName())) {
            String iconUrl = appSettingLanguage.getSourceUrl() + AppUtils.getLowerCaseAppName() + "/my/" + appMyCenter.getIconUrl();
            Logger2.getCommLogger().logDebug("itemName:" + appMyCenterLanguage.getName() + ",iconUrl:" + iconUrl);
            ImageLoader.getInstance().displayImage(iconUrl.toLowerCase(), viewHolder.iconImageView);
        } else {
            viewHolder.iconImageView.setImageDrawable(null);
        }
        // The icon view is hidden on every bind, whichever branch ran above.
        viewHolder.iconImageView.setVisibility(View.GONE);
        // The name text and the row's accessibility description are set together, and both are
        // cleared when there is no language record.
        if (appMyCenterLanguage != null) {
            viewHolder.nameTextView.setText(appMyCenterLanguage.getName());
            viewHolder.itemLayout.setContentDescription(appMyCenterLanguage.getName());
        } else {
            viewHolder.nameTextView.setText(null);
            viewHolder.itemLayout.setContentDescription(null);
        }
        // The sub-title and red dot are reset on every bind because rows are recycled; only the
        // checks below turn them back on.
        viewHolder.secondNameTextView.setVisibility(View.GONE);
        viewHolder.redTipsImageView.setVisibility(View.GONE);
        String viewId = appMyCenter.getViewId();
        if (!TextUtils.isEmpty(viewId)) {
            // Only view ids containing "about" can show the red dot.
            if (viewId.contains("about") && shouldShowRedTip()) {
                viewHolder.redTipsImageView.setVisibility(View.VISIBLE);
            }
            // 特殊处理
            String[] str = viewId.split("\\|");
            try {
                if (str.length >= 3 && str[0].equals("url") && str[1].equals("json")) {
                    try {
                        JSONArray array = new JSONArray(str[2]);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            viewHolder.secondNameTextView.setText(jsonObject.optString("sub_title"));
                            viewHolder.secondNameTextView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tag lets the shared click listener tell which entry was tapped.
        viewHolder.itemLayout.setTag(appMyCenter);
        viewHolder.itemLayout.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * 是否显示红色圆点
     *
     * @return true显示，false不显示
     */
    private boolean shouldShowRedTip() {
        // Outside a Chinese locale, only a pending new version shows the dot. In a Chinese locale,
        // unread feedback also counts: with no new version, 2 unread gives true and 0 unread gives
        // false.
        boolean newVersionUpdate = false;
        if (VersionPrefs.isNewVersion(activity)) {
            // 有新版本更新
            newVersionUpdate = true;
        }
        if (!LanguageUtil.isZhLocale()) {
            Logger2.getUserLogger().logDebug("this phone's language is not CN");
            return newVersionUpdate;
        } else {
            int unreadFeedbackCount = getUnreadFeedbackCount();
            return unreadFeedbackCount > 0 || newVersionUpdate;
        }
    }

    /**
     * 获取feedback未读数
     */
    public int getUnreadFeedbackCount() {
        // Reads the stored count with 0 as the default. A stored value that is not an Integer
        // fails the cast, is logged, and yields 0.
        int unreadCount = 0;
        try {
            unreadCount = (Integer) SPUtils.get(ViHomeProApp.getSharedContext(), "key_feed_unread", 0);
        } catch (Exception e) {
            Logger2.getUserLogger().logError("feedback未读数转换格式错误");
        }
        return unreadCount;
    }

    /**
     * Caches a row's child views so that recycled rows skip repeated findViewById calls.
     */
    class ViewHolder2 {

        View itemLayout;

        ImageView lineImageView;

        ImageView iconImageView;

        ImageView redTipsImageView;

        TextView nameTextView;

        ImageView arrowImageView;

        TextView secondNameTextView;
    }
}
