/*
 * Turns navigation-tab viewIds of the form "id|name[|...]" into fragment classes, names and
 * values, builds the text color and icon state lists for a tab, and checks which tabs are stored.
 * Tab rows are read from the DAO for this app source and the installed version code. Icons are
 * fetched off the main thread by an AsyncTask, using a URL built from the language setting's
 * source URL. They are set on the ImageView only once both bitmaps load.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.device.home.ShopFragment;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.service.ServiceFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.EmptyFragment;
import com.zenlavex.homemate.user.PersonalFragment;
import com.smarthome.gynoid.R;

import java.util.List;

public class NaviTabUtil {
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";

    /**************************枚举*************************************/
    public static final String VIEW_HOME_DEFAULT = "home_default";
    public static final String VIEW_SCENE_DEFAULT = "scene_default";
    public static final String VIEW_SECURE_DEFAULT = "secure_default";
    public static final String VIEW_MY_DEFAULT = "my_default";
    public static final String VIEW_VOICE_DEFAULT = "voice_default";
    public static final String VIEW_STORE = "store";
    public static final String VIEW_SERVICE_DEFAULT = "service_default";


    public static final String VIEW_TAB = "tab";


    /**
     * viewId must be non-null since split is called on it. Only the "id" key maps to a class; url
     * keys, unknown names or a single part give null. Example: "id|voice_default" gives
     * EmptyFragment.
     */
    public static Class getFragmentClass(String viewId) {
        String[] temps = viewId.split("\\|");
        if (temps.length >= 2) {
            String key = temps[0];
            if (key.equals(KEY_ID)) {
                String name = temps[1];
                if (name.equals(VIEW_HOME_DEFAULT)) {
                    return HomeFragment.class;
                } else if (name.equals(VIEW_SCENE_DEFAULT)) {
                    return SmartSceneFragment.class;
                } else if (name.equals(VIEW_SECURE_DEFAULT)) {
                    return SecurityFragment.class;
                } else if (name.equals(VIEW_MY_DEFAULT)) {
                    return PersonalFragment.class;
                } else if (name.equals(VIEW_VOICE_DEFAULT)) {
                    return EmptyFragment.class;
                } else if (name.equals(VIEW_SERVICE_DEFAULT)) {
                    return ServiceFragment.class;
                } else if (name.equals(VIEW_STORE)) {
                    return ShopFragment.class;
                }

            }
        }
        return null;
    }

    /**
     * Returns the second part for id keys: "id|store|x" gives "store", while "url|shop" or "id"
     * give null.
     */
    public static String getTabName(String viewId) {
        String[] temps = viewId.split("\\|");
        if (temps.length >= 2) {
            String key = temps[0];
            if (key.equals(KEY_ID)) {
                String name = temps[1];
                return name;
            }
        }
        return null;
    }

    /**
     * Unlike getTabName, this returns the last part: "id|a|b" gives "b", and "id|home_default"
     * gives "home_default" because the last part is also the second.
     */
    public static String getViewIdValue(String viewId) {
        String[] temps = viewId.split("\\|");
        if (temps.length >= 2) {
            String key = temps[0];
            if (key.equals(KEY_ID)) {
                String value = temps[temps.length - 1];
                return value;
            }
        }
        return null;
    }

    public static ColorStateList getTabColorStateList(Context context, AppNaviTab appNaviTab) {
        String defaultColor = appNaviTab.getDefaultFontColor();
        String selectedColor = appNaviTab.getSelectedFontColor();

        // Theme colors are the fallback for each state whose configured color is missing or not in
        // an accepted shape.
        int defaultThemeColor = context.getResources().getColor(R.color.room_manager_drag_tip);
        int selectedThemeColor = context.getResources().getColor(R.color.green);
        int defaultColorInt = defaultThemeColor;
        int selectedColorInt = selectedThemeColor;
        // Only "#RRGGBB" (7 chars) or "#AARRGGBB" (9 chars) shapes reach Color.parseColor;
        // "#00FF00" is used, while "00FF00" or "#0F0" fall back to the theme color.
        if (!TextUtils.isEmpty(defaultColor)
                && defaultColor.startsWith("#")
                && (defaultColor.length() == 7 || defaultColor.length() == 9)) {
            defaultColorInt = Color.parseColor(defaultColor);
        }
        if (!TextUtils.isEmpty(selectedColor)
                && selectedColor.startsWith("#")
                && (selectedColor.length() == 7 || selectedColor.length() == 9)) {
            selectedColorInt = Color.parseColor(selectedColor);
        }

        // Colors and state sets are paired by index. ColorStateList takes the first matching set,
        // and the empty set matches every state, so it must come last or the selected color would
        // never show.
        int[] colors = new int[]{selectedColorInt, defaultColorInt};
        int[][] stats = new int[][]{{android.R.attr.state_selected}, new int[0]};
        ColorStateList colorStateList = new ColorStateList(stats, colors);
        return colorStateList;
    }

    public static void loadTabIcon(final Context context, final ImageView imageView, AppNaviTab appNaviTab, final Drawable defaultDrawable) {
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.APP_SOURCE, LanguageUtil.getLanguage(context));
        // Falls back to the English setting when none exists for the current language; with
        // neither, nothing is loaded and the ImageView keeps its current drawable.
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.APP_SOURCE, LanguageUtil.getEnglishCode());
        }
        if (appSettingLanguage != null) {
            String normalUrl = appNaviTab.getDefaultIconUrl();
            String selectedUrl = appNaviTab.getSelectedIconUrl();
            // Both icon names are needed; if either is empty, the view is left unchanged.
            if (!TextUtils.isEmpty(normalUrl) && !TextUtils.isEmpty(selectedUrl)) {
                AsyncTask<String, Integer, Drawable> task = new AsyncTask<String, Integer, Drawable>() {
                    @Override
                    protected Drawable doInBackground(String... params) {
                        // params arrive in the order passed to execute: normal first, selected
                        // second.
                        String normalUrl = params[0];
                        String selectedUrl = params[1];

                        ImageLoaderUtils.clearImageCache(normalUrl);
                        ImageLoaderUtils.clearImageCache(selectedUrl);

                        StateListDrawable stateListDrawable = new StateListDrawable();
                        Logger2.getViewLogger().logDebug("AsyncTask normal drawable:" + normalUrl + " selected drawable:" + selectedUrl);
                        // doInBackground runs on a worker thread, so these bitmap loads do not
                        // block the UI.
                        Bitmap normalDrawable = ImageLoader.getInstance().loadBitmap(normalUrl);
                        Bitmap selectedDrawable = ImageLoader.getInstance().loadBitmap(selectedUrl);
                        // If either bitmap fails, the caller's default drawable is returned, so
                        // the view never gets a list with only one state.
                        if (normalDrawable != null && selectedDrawable != null) {
                            // The selected state is added before the empty catch-all set because
                            // StateListDrawable uses the first match.
                            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(selectedDrawable));
                            stateListDrawable.addState(new int[]{}, new BitmapDrawable(normalDrawable));
                        } else {
                            Logger2.getViewLogger().logDebug("AsyncTask normal null:" + normalDrawable + " selected drawable null:" + selectedDrawable);
                            return defaultDrawable;
                        }
                        return stateListDrawable;
                    }

                    @Override
                    protected void onPostExecute(Drawable stateListDrawable) {
                        // onPostExecute runs on the main thread, where the ImageView may be
                        // changed.
                        displayIcon(stateListDrawable);
                    }

                    protected void displayIcon(Drawable stateListDrawable) {
                        Logger2.getViewLogger().logDebug("displayIcon drawable:" + stateListDrawable);
                        imageView.setImageDrawable(stateListDrawable);
                    }
                };
                // The URL is the source URL, then the lowercase app name, then "/tab/", then the
                // icon name from the tab row.
                String normalIconUrl = appSettingLanguage.getSourceUrl() + AppUtils.getLowerCaseAppName() + "/" + VIEW_TAB + "/" + normalUrl;
                String selectedIconUrl = appSettingLanguage.getSourceUrl() + AppUtils.getLowerCaseAppName() + "/" + VIEW_TAB + "/" + selectedUrl;
                if (appNaviTab != null) {
                    Logger2.getCommLogger().logDebug("normalUrl:" + normalIconUrl + ",selectedUrl:" + selectedIconUrl);
                }
                // The whole URL, including the source URL and icon names, is lowercased, so
                // mixed-case paths are requested in lower case.
                task.execute(normalIconUrl.toLowerCase(), selectedIconUrl.toLowerCase());
            }

        }
    }

    /**
     * 标签viewId是否存在
     *
     * @param viewId 标签viewId
     * @return boolean
     */
    public static boolean hasTab(String viewId) {
        Logger2.getTabLogger().logInfo("hasTab viewId:" + viewId);
        // An empty viewId returns false before any query.
        if (IdValidator.isEmpty(viewId)) {
            return false;
        }
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        List<AppNaviTab> appNaviTabs = appNaviTabDao.findByFactoryAndVersion(AppConstants.APP_SOURCE, AppUtils.getVersionCode(ViHomeApplication.getContext()));
        if (!CollectionUtils.isEmpty(appNaviTabs)) {
            for (AppNaviTab appNaviTab : appNaviTabs) {
                String targetViewId = appNaviTab.getViewId();
                if (!IdValidator.isEmpty(targetViewId)) {
                    // This is a substring match, not equality: "home" matches "id|home_default",
                    // and a full viewId matches any row containing it.
                    if (targetViewId.contains(viewId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否有语音助手标签（仅在中文环境下返回true）
     *
     * @return boolean
     */
    public static boolean hasVoiceTab() {
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        List<AppNaviTab> appNaviTabs = appNaviTabDao.findByFactoryAndVersion(AppConstants.APP_SOURCE, AppUtils.getVersionCode(ViHomeApplication.getContext()));
        if (!CollectionUtils.isEmpty(appNaviTabs)) {
            for (AppNaviTab appNaviTab : appNaviTabs) {
                // The first voice tab decides, and the result is then only whether the locale is
                // Chinese; no voice tab gives false.
                if (isVoiceTab(appNaviTab)) {
                    return LanguageUtil.isZhLocale();
                }
            }
        }
        return false;
    }

    /**
     * appNaviTab must be non-null. getTabName gives null for non-id keys, which equalsIgnoreCase
     * treats as no match; case is ignored, so "VOICE_DEFAULT" also matches.
     */
    public static boolean isVoiceTab(AppNaviTab appNaviTab) {
        String name = getTabName(appNaviTab.getViewId());
        return NaviTabUtil.VIEW_VOICE_DEFAULT.equalsIgnoreCase(name);
    }

    public static boolean isStoreTab(AppNaviTab appNaviTab) {
        // A null tab is handled here and yields false.
        if (appNaviTab != null) {
            String name = NaviTabUtil.getTabName(appNaviTab.getViewId());
            return NaviTabUtil.VIEW_STORE.equalsIgnoreCase(name);
        }
        return false;
    }
}
