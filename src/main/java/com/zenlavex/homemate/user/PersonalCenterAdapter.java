/*
 * Builds the rows of a personal center menu from AppMyCenter records, keeping only those whose
 * type-specific conditions pass at the moment setMyCenters runs. Each kept row is drawn either as
 * a regular item or as an ad banner. setMyCenters fills two parallel lists, the kept records and
 * their localized texts, and getView reads both by the same index. Text falls back from the device
 * language to English. Regular rows load their icon from the language record's source URL, may
 * show a subtitle taken from the family name or the view ID, and may show an unread mark. All rows
 * share one click listener and carry their record as the clicked view's tag.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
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
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.AdServiceHelper;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.FeatureUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.MyCenterUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterAdapter extends BaseAdapter {

    /**
     * View type codes. getViewTypeCount returns 2, so these must stay 0 and 1.
     */
    private final int TYPE_ITEM = 0;// 通用样式
    private final int TYPE_AD = 1;// 广告样式
    /**
     * Parallel to myCenterLanguages: index i in one matches index i in the other. A language entry
     * may be null when no text exists in either language.
     */
    private List<AppMyCenter> myCenters;
    private List<AppMyCenterLanguage> myCenterLanguages;
    private Activity activity;
    private View.OnClickListener clickListener;
    /**
     * Language settings for this factory, looked up once in the constructor with an English
     * fallback. It supplies the base URL for item icons and stays null if neither language is
     * configured.
     */
    private AppSettingLanguage settingLanguage;

    public PersonalCenterAdapter(Activity activity, List<AppMyCenter> myCenters, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;

        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        settingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY_ID, LanguageUtil.getLanguage(this.activity));
        if (settingLanguage == null) {
            settingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY_ID, LanguageUtil.getEnglishCode());
        }

        // Both lists are created here and afterwards only cleared and refilled, so getView never
        // sees null lists.
        this.myCenters = new ArrayList<AppMyCenter>();
        this.myCenterLanguages = new ArrayList<AppMyCenterLanguage>();
        setMyCenters(myCenters);
    }

    public void setMyCenters(List<AppMyCenter> myCenters) {
        this.myCenters.clear();
        this.myCenterLanguages.clear();

        // A null or empty input leaves both lists cleared, and the view is still refreshed.
        if (!CollectionUtils.isEmpty(myCenters)) {
            AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
            AppMyCenterLanguage myCenterLanguage;
            for (AppMyCenter myCenter : myCenters) {
                // Records whose inside value is 1 are dropped whatever their type.
                if (1 == MyCenterUtil.getInsideValue(myCenter)) {
                    continue;
                }

                int type = MyCenterUtil.getMyCenterType(myCenter);
                // For types 4, 8 and 3 the decision does not look at this record. One active
                // center is picked from the whole input list, and the record is dropped only when
                // such a center exists and shouldShowCenter rejects it. With no active center, the
                // record is kept.
                if (type == 4 || type == 8 || type == 3) {
                    // 从整个列表中选出当前生效的一项,再判断是否显示
                    AppMyCenter activeAd = AdServiceHelper.pickActiveCenter(myCenters);
                    if (activeAd != null) {
                        boolean shouldShow = AdServiceHelper.shouldShowCenter(activeAd);
                        if (!shouldShow) {
                            continue;//如果不应该显示本列表项，跳过此次循环，不把该项添加到列表即可
                        }
                    }
                } else if (type == 2) {
                    FamilyManager.getCurrentRemoteUids();
                    // Type 2 is kept only while the current user belongs to a family.
                    if (!FamilyManager.isCurrentUserInFamily()) {
                        continue;
                    }
                } else if (type == 9 || type == 6) {
                    // Types 9 and 6 are always dropped, and so is type 11 further down.
                    continue;

                } else if (type == 1) {
                    // Type 1 is dropped when the current family's record has user type 1. If no
                    // family record is found, the row is kept.
                    String familyId = FamilyManager.getCurrentFamilyId();
                    Family family = FamilyDao.getInstance().findById(familyId);
                    if (family != null && family.getUserType() == 1) {
                        continue;
                    }
                } else if (type == 7) {
                    // Unlike the 4/8/3 group, type 7 is decided from this record and the activity.
                    boolean shouldShow = AdServiceHelper.shouldShowInterstitial(activity, myCenter);
                    if (!shouldShow) {
                        continue;
                    }

                } else if (type == 10) {
                    String familyId = FamilyManager.getCurrentFamilyId();
                    // Type 10 needs at least one device returned for the current family and a user
                    // who is in a family; a null list counts as no devices.
                    List<Device> deviceList = DeviceDao.getInstance().queryDevicesByUserNameAndType(familyId);
                    if (!(deviceList != null && deviceList.size() > 0
                            && FamilyManager.isCurrentUserInFamily())) {
                        continue;
                    }
                } else if (type == 11) {
                    continue;
                } else if (type == 13) {
                    // 只有在家庭中时才查询设备
                    if (!FamilyManager.isCurrentUserInFamily() || CollectionUtils.isEmpty(filterOnlineDevices(
                            DeviceDao.getInstance().queryDevicesByRoomTypes(FamilyManager.getCurrentFamilyId(),
                                    DeviceUtils.getCategoryIdString(4), DeviceUtils.getOrderByCreateTimeClause())))) {
                        // Reached when the user is not in a family, or when filterOnlineDevices
                        // leaves no device from the category-4 query ordered by creation time.
                        continue;
                    }
                } else if (type == 12) {
                    // Type 12 also needs FeatureUtil to report support. Any type not named in this
                    // chain is kept unconditionally.
                    if (!FamilyManager.isCurrentUserInFamily() || !FeatureUtil.isSupported()) {
                        continue;
                    }
                }
                // Both lists are appended together here so their indexes stay aligned. A null
                // language entry is still added to keep that alignment.
                this.myCenters.add(myCenter);
                // Text is looked up in the device language first, then in English.
                myCenterLanguage = appMyCenterLanguageDao.findLanguage(myCenter.getMyCenterId(), LanguageUtil.getLanguage(this.activity));
                if (myCenterLanguage == null) {
                    myCenterLanguage = appMyCenterLanguageDao.findLanguage(myCenter.getMyCenterId(), LanguageUtil.getEnglishCode());
                }

                this.myCenterLanguages.add(myCenterLanguage);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 过滤不在线的设备
     */
    public List<Device> filterOnlineDevices(List<Device> devices) {
        // Keeps, in input order, the devices for which DeviceTypeHelper's isType38Flag2 check is
        // true.
        List<Device> deviceList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(devices)) {
            for (Device device : devices) {
                if (DeviceTypeHelper.getInstance().isType38Flag2(device)) {
                    deviceList.add(device);
                }
            }
            // Only a non-empty input is swapped for the filtered list. A null or empty input is
            // returned unchanged, so the result can be null.
            devices = deviceList;
        }
        return devices;
    }

    @Override
    public int getCount() {
        // Counts the filtered rows, not the list passed to setMyCenters.
        if (!CollectionUtils.isEmpty(myCenters)) {
            return myCenters.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!CollectionUtils.isEmpty(myCenters)) {
            return myCenters.get(position);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (!CollectionUtils.isEmpty(myCenters)) {
            int type = TYPE_ITEM;
            AppMyCenter center = myCenters.get(position);
            // Records that AdServiceHelper.isSevenType accepts use the ad layout. Every other
            // record uses the regular layout, and so does any position when the list is empty.
            type = AdServiceHelper.isSevenType(center) ? TYPE_AD : type;
            return type;
        }
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ItemHolder itemHolder;
        AdItemHolder adItemHolder;
        switch (type) {
            case TYPE_ITEM:
                RelativeLayout.LayoutParams params;
                int height = 0;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.personal_item, null);
                    itemHolder = new ItemHolder();
                    itemHolder.rootView = convertView.findViewById(R.id.personalItemLayout);
                    itemHolder.lineView = (ImageView) convertView.findViewById(R.id.lineImageView);
                    itemHolder.iconView = (ImageView) convertView.findViewById(R.id.iconImageView);
                    itemHolder.redTipView = (ImageView) convertView.findViewById(R.id.redTipsImageView);
                    itemHolder.nameView = (TextView) convertView.findViewById(R.id.nameTextView);
                    itemHolder.arrowView = (ImageView) convertView.findViewById(R.id.arrowImageView);
                    itemHolder.secondNameView = (TextView) convertView.findViewById(R.id.secondNameTextView);
                    convertView.setTag(itemHolder);

                    // The fixed row height is set only on newly inflated rows. Recycled rows keep
                    // these LayoutParams, and the steps below edit them in place.
                    height = activity.getResources().getDimensionPixelSize(R.dimen.list_item_height);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    itemHolder.rootView.setLayoutParams(params);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                    params = (RelativeLayout.LayoutParams) itemHolder.rootView.getLayoutParams();
                }

                AppMyCenter myCenter = (AppMyCenter) getItem(position);
                // 判断item的间隔
                if (position == 0 || myCenters.get(position - 1).getGroupIndex() != myCenter.getGroupIndex()) {
                    // A row starts a new group when it is first or when its groupIndex differs
                    // from the row above; it then gets the margin_14dp top gap and no divider.
                    // Example: group indexes 1, 1, 2 give position 0 a gap, position 1 a divider
                    // and position 2 a gap.
                    params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.margin_14dp);
                    itemHolder.lineView.setVisibility(View.GONE);
                } else {
                    params.topMargin = 0;
                    itemHolder.lineView.setVisibility(View.VISIBLE);
                }

                AppMyCenterLanguage myCenterLanguage = myCenterLanguages.get(position);
                // Without a settings record, a language record or a non-empty name, the icon is
                // cleared so a recycled row does not keep the previous row's picture.
                if (settingLanguage == null || myCenterLanguage == null || TextUtils.isEmpty(myCenterLanguage.getName())) {
                    itemHolder.iconView.setImageDrawable(null);
                } else {
                    // The URL is the source URL, then the lower-case app name, then "/my/", then
                    // the record's icon path. The whole string is lowercased before loading, so
                    // the icon path's original case is not kept.
                    String iconUrl = settingLanguage.getSourceUrl() + AppUtils.getLowerCaseAppName() + "/my/" + myCenter.getIconUrl();
                    Logger2.getCommLogger().logDebug("itemName:" + myCenterLanguage.getName() + ",iconUrl:" + iconUrl);
                    ImageLoader.getInstance().displayImage(iconUrl.toLowerCase(), itemHolder.iconView);
                }
                if (myCenterLanguage != null) {
                    itemHolder.nameView.setText(myCenterLanguage.getName());
                    itemHolder.rootView.setContentDescription(myCenterLanguage.getName());

                } else {
                    itemHolder.nameView.setText(null);
                    itemHolder.rootView.setContentDescription(null);
                }

                // Both extras are reset on every bind because views are recycled; the branches
                // below turn them back on only when they apply.
                itemHolder.secondNameView.setVisibility(View.GONE);
                itemHolder.redTipView.setVisibility(View.GONE);
                String viewId = myCenter.getViewId();
                if (!TextUtils.isEmpty(viewId)) {
                    // A family_manage row shows the current family name. When that is empty, it
                    // shows the name of the first family listed for the current user, if that
                    // family has one.
                    if (viewId.contains("family_manage")) {
                        String name = FamilyManager.getCurrentFamilyName();
                        if (!StringUtil.isEmpty(name)) {
                            itemHolder.secondNameView.setText(name);
                            itemHolder.secondNameView.setVisibility(View.VISIBLE);
                        } else {
                            List<Family> familyList = FamilyDao.getInstance().listByUserId(UserAccountStore.getCurrentUserId(activity));
                            if (familyList != null && familyList.size() > 0) {
                                Family family = familyList.get(0);//只要有就取第一个.
                                if (family != null && !StringUtil.isEmpty(family.getFamilyName())) {
                                    itemHolder.secondNameView.setText(family.getFamilyName());
                                    itemHolder.secondNameView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (viewId.contains("message_setting") && hasUnreadMessage()) {
                        // message_setting rows show the red mark only when hasUnreadMessage is
                        // true.
                        itemHolder.redTipView.setVisibility(View.VISIBLE);
                    }
                    // 处理vid=url|json|xxxx的逻辑
                    String[] viewIdArray = viewId.split("\\|");
                    try {
                        // A view ID such as url|json|[{"sub_title":"A"}] splits on | into three
                        // parts and shows A as the subtitle. With several objects each one
                        // overwrites the text, so the last sub_title wins, and it also replaces
                        // any family name set above. An object without sub_title shows empty text.
                        if (viewIdArray.length >= 3 && viewIdArray[0].equals("url") && viewIdArray[1].equals("json")) {
                            try {
                                JSONArray array = new JSONArray(viewIdArray[2]);
                                for (int index = 0; index < array.length(); ++index) {
                                    JSONObject jObj = array.getJSONObject(index);
                                    String subTitle = jObj.optString("sub_title");
                                    itemHolder.secondNameView.setText(subTitle);
                                    itemHolder.secondNameView.setVisibility(View.VISIBLE);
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
                // The record is stored on the clickable root so the shared listener can tell which
                // row was tapped.
                itemHolder.rootView.setTag(myCenter);
                itemHolder.rootView.setOnClickListener(clickListener);
                break;
            case TYPE_AD:
                RelativeLayout.LayoutParams adItemLayoutParams;
                int adHeight = 0;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.personal_ad_item, null);
                    adItemHolder = new AdItemHolder();
                    adItemHolder.rootView = convertView.findViewById(R.id.personalItemLayout);
                    adItemHolder.deleteView = (ImageView) convertView.findViewById(R.id.deleteImageView);
                    adItemHolder.iconView = (ImageView) convertView.findViewById(R.id.iconImageView);
                    convertView.setTag(adItemHolder);

                    // Ad rows get a taller fixed height, which is also set only when a row is
                    // inflated.
                    adHeight = activity.getResources().getDimensionPixelSize(R.dimen.list_item_height_72);
                    adItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adHeight);
                    adItemHolder.rootView.setLayoutParams(adItemLayoutParams);
                } else {
                    adItemHolder = (AdItemHolder) convertView.getTag();
                    adItemLayoutParams = (RelativeLayout.LayoutParams) adItemHolder.rootView.getLayoutParams();
                }
                AppMyCenter adMyCenter = (AppMyCenter) getItem(position);
                //判断item间隔
                if (position == 0 || myCenters.get(position - 1).getGroupIndex() != adMyCenter.getGroupIndex()) {
                    // Same group spacing rule as regular rows, but ad rows have no divider to
                    // toggle.
                    adItemLayoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.margin_14dp);
                } else {
                    adItemLayoutParams.topMargin = 0;
                }
                // The ad image URL comes from AdServiceHelper rather than the language source URL,
                // and it is not lowercased.
                String iconUrl = AdServiceHelper.getAdPicUrl(activity, adMyCenter);
                ImageLoader.getInstance().displayImage(iconUrl, adItemHolder.iconView);
                adItemHolder.rootView.setTag(adMyCenter);
                adItemHolder.rootView.setOnClickListener(clickListener);
                // The root and the delete icon share one listener and both carry the record as
                // their tag, so the listener has to tell them apart by the view it receives.
                adItemHolder.deleteView.setOnClickListener(clickListener);
                adItemHolder.deleteView.setTag(adMyCenter);
                break;
        }
        return convertView;
    }

    private boolean hasUnreadMessage() {
        // A pending version update counts in every locale. The feedback unread count is added only
        // in a Chinese locale; other locales just log and use the version flag.
        boolean hasVersionUpdate = VersionPrefs.isNewVersion(activity);
        if (!LanguageUtil.isZhLocale()) {
            Logger2.getUserLogger().logDebug("this phone's language is not CN");
        } else {
            return getFeedbackUnreadCount() > 0 || hasVersionUpdate;
        }
        return hasVersionUpdate;
    }

    /**
     * 获取反馈的未读消息数.
     *
     * @return 未读数.
     */
    public int getFeedbackUnreadCount() {
        int count = 0;
        try {
            // The stored value is cast to Integer. If that fails, the error is logged and 0 is
            // returned, so feedback adds no unread mark.
            count = (Integer) SPUtils.get(ViHomeProApp.getSharedContext(), "key_feed_unread", 0);
        } catch (Exception e) {
            Logger2.getUserLogger().logError("feedback未读数转换格式错误");
        }
        return count;
    }

    /**
     * Created once per inflated regular row and stored as that row's tag.
     */
    class ItemHolder {
        View rootView;
        ImageView lineView;
        ImageView iconView;
        TextView nameView;
        ImageView arrowView;
        TextView secondNameView;
        ImageView redTipView;
    }

    class AdItemHolder {
        View rootView;
        ImageView iconView;
        ImageView deleteView;
    }
}
