/*
 * Decides whether a value-added-service entry of the my-center list is shown, both as a list item
 * and as an interstitial, and which picture it uses. Each entry's viewId is split on '|', and its
 * third segment is parsed as AddedServiceInfo JSON. With fewer than three segments the entry is
 * not shown and its picture URL is empty. Display requires that DeviceDao reports no basic devices
 * for the current family, and that no device of a listed no_display model exists there. The
 * interstitial also waits until more than two days have passed since AdTimeRecorder last recorded
 * a time for that family.
 */
package com.zenlavex.homemate.common.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.util.MyCenterUtil;

import java.util.List;

/**
 *  增值服务的帮助类，主要是处理增值服务相关的显示逻辑
 */

public class AdServiceHelper {

    /**
     * Returns null for empty or unparsable JSON; failures are only logged.
     */
    public static AddedServiceInfo parseServiceInfo(String json) {
        AddedServiceInfo serviceInfo = null;
        if (TextUtils.isEmpty(json)) {
            return serviceInfo;
        }

        try {
            Gson gson = new Gson();
            serviceInfo = gson.fromJson(json, new TypeToken<AddedServiceInfo>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().e(e);
        }
        return serviceInfo;
    }

    /**
     * 获取类型为7的条目，有多个时取最后一个
     */
    public static AppMyCenter pickActiveCenter(List<AppMyCenter> appMyCenterList) {
        // Returns null when no entry has type 7.
        AppMyCenter activeCenter = null;
        for (AppMyCenter ac : appMyCenterList) {
            if (isSevenType(ac)) {
                activeCenter = ac;
            }
        }
        return activeCenter;
    }

    public static boolean isServiceEnabled() {
        return DeviceDao.getInstance().hasNoBasicDevices(FamilyCache.getCurrentFamilyId());
    }

    public static boolean shouldShowInterstitial(Context context,AppMyCenter mcInfo) {
        boolean isDisplayed = false;
        if (isServiceEnabled()) {
            String viewId = mcInfo.getViewId();
            // The regex escape splits on a literal bar, so "a|b|{...}" yields the JSON as
            // split[2].
            String[] split = viewId.split("\\|");

            if (split.length > 2) {
                String param = split[2];
                AddedServiceInfo addedServiceInfo = parseServiceInfo(param);
                if (addedServiceInfo == null) {
                    return false;
                }
                // A model counts as present when countDevicesByModel is above zero for the current
                // family, and a single present model blocks the interstitial.
                List<AddedServiceInfo.NoDisplayModel> noDisplay = addedServiceInfo.getNo_display();
                if(noDisplay != null && noDisplay.size() > 0){
                    boolean hasNoDisplayModel = false;
                    for (AddedServiceInfo.NoDisplayModel nd : noDisplay){
                        int count = DeviceDao.getInstance().countDevicesByModel(FamilyCache.getCurrentFamilyId(),nd.getModel_id());
                        if (count > 0){
                            hasNoDisplayModel = true;
                        }
                    }
                    if (hasNoDisplayModel){
                        isDisplayed = false;
                    }else {
                        // 172800 seconds is 2 × 24 × 3600. elapsedTime is in milliseconds, so
                        // 180,000,000 ms becomes 180,000 s and the interstitial is shown. If no
                        // time was ever recorded, the elapsed time is the whole epoch time and the
                        // check passes. An empty family id gives 0, and the check fails.
                        long elapsedTime = AdTimeRecorder.getElapsedTime(context,FamilyCache.getCurrentFamilyId());
                        // 距上次记录超过两天
                        if (elapsedTime/1000 > 172800L){
                            return true;
                        }
                    }
                }else {
                    // The same two-day rule applies when no no_display list is given.
                    long elapsedTime = AdTimeRecorder.getElapsedTime(context,FamilyCache.getCurrentFamilyId());
                    if (elapsedTime/1000 > 172800L){
                        return true;
                    }
                }
            }
        }
        return isDisplayed;
    }

    /**
     * Uses the same gating as shouldShowInterstitial but without the two-day wait; an empty or
     * absent no_display list means the entry is shown.
     */
    public static boolean shouldShowCenter(AppMyCenter mcInfo) {
        boolean isDisplayed = false;
        if (isServiceEnabled()) {
            String viewId = mcInfo.getViewId();
            String[] split = viewId.split("\\|");

            if (split.length > 2) {
                String param = split[2];
                AddedServiceInfo addedServiceInfo = parseServiceInfo(param);
                if (addedServiceInfo != null) {
                    List<AddedServiceInfo.NoDisplayModel> noDisplay = addedServiceInfo.getNo_display();
                    if (noDisplay != null && noDisplay.size() > 0) {
                        boolean hasNoDisplayModel = false;
                        for (AddedServiceInfo.NoDisplayModel nd : noDisplay) {
                            int count = DeviceDao.getInstance().countDevicesByModel(FamilyCache.getCurrentFamilyId(), nd.getModel_id());
                            if (count > 0) {
                                hasNoDisplayModel = true;
                            }
                        }
                        // True only when none of the listed models is found in the current family.
                        isDisplayed = !hasNoDisplayModel;
                    }else {
                        isDisplayed = true;
                    }
                }
            }
        }

        return isDisplayed;
    }

    public static boolean isSevenType(AppMyCenter appMyCenter) {
        int myCenterType = MyCenterUtil.getMyCenterType(appMyCenter);
        return 7 == myCenterType;
    }

    /**
     * Returns "" when viewId has fewer than three segments, the JSON fails to parse, or ad_pics is
     * absent. A 720P screen type picks the entry with dpi "720x1280", and any other type picks
     * "1080x1920". When several entries match, the last one wins; entries without dpi are skipped.
     */
    public static String getAdPicUrl(Activity activity, AppMyCenter mcInfo) {
        String viewId = mcInfo.getViewId();
        String[] split = viewId.split("\\|");

        String url = "";
        if (split.length > 2) {
            String param = split[2];
            AddedServiceInfo serviceInfo = parseServiceInfo(param);
            if (serviceInfo == null) {
                return url;
            }
            List<AddedServiceInfo.AdPic> ad_pics = serviceInfo.getAd_pics();
            if (ad_pics == null) {
                return url;
            }
            if (AdScreenType.getScreenType(activity) == AdScreenType.SCREEN_720P){
                for (AddedServiceInfo.AdPic adPic : ad_pics){
                    if (adPic.getDpi() != null){
                        if (adPic.getDpi().equals("720x1280")){
                            url = adPic.getPic_url();
                        }
                    }
                }
            }else {
                for (AddedServiceInfo.AdPic adPic : ad_pics){
                    if (adPic.getDpi() != null) {
                        if (adPic.getDpi().equals("1080x1920")){
                            url = adPic.getPic_url();
                        }
                    }
                }
            }
        }

        return url;
    }
}
