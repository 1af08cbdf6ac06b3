/*
 * Fetches app configuration for the current user, family and device language, stores it in local
 * tables and reports the outcome to a registered listener. startGetAppInfos fills the request
 * parameters and sends the request. On status 0 the raw body goes to the serial executor, where
 * saveAppInfo parses up to ten optional lists, saves each through its DAO and preloads icon images
 * for tabs, product types, my-center entries and services. Outcomes from that executor task reach
 * the listener through mHandler on the main looper. Null results, non-zero statuses and transport
 * failures call the listener directly from the HTTP callback.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.AppServiceDao;
import com.zenlavex.homemate.dao.AppServiceLanguageDao;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The annotations declare an HTTP GET to the base URL with the getAppInfo extension; fields marked
 * OptionalParam name the parameters that startGetAppInfos fills in before calling request.
 */
@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("getAppInfo")
public class GetAppInfo extends HMHttpRequest<String> implements Handler.Callback {
    /**
     * The only message code posted to mHandler: arg1 carries the result code (0 for success, 1 for
     * failure) and obj carries the message text.
     */
    private static final int MSG_WHAT_RESULT = 1;
    /**
     * Request parameters, all assigned by startGetAppInfos immediately before request.
     */
    @OptionalParam("source")
    private String source;
    @OptionalParam("lastUpdateTime")
    private String lastUpdateTime;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("familyId")
    private String familyId;
    @OptionalParam("language")
    private String language;
    /**
     * Receives every outcome; when it is null, results are dropped silently, so set it before
     * calling startGetAppInfos.
     */
    private OnGetAppInfoListener onGetAppInfoListener;
    /**
     * Bound to the main looper, so results produced on the executor thread reach handleMessage,
     * and thus the listener, on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * @param source         source 来源
     * @param lastUpdateTime 客户端APP信息表最新的更新时间（int64）
     */
    public void startGetAppInfos(String source, long lastUpdateTime) {
        this.source = source;
        // Sent as decimal text, so 42 becomes "42" and 0 becomes "0".
        this.lastUpdateTime = "" + lastUpdateTime;
        // User, family and language are read on each call, so every request carries the account,
        // family and language current at that moment.
        userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        familyId = FamilyManager.getCurrentFamilyId();
        language = DeviceUtils3.getLanguage(ViHomeApplication.getContext());
        request(new HttpCallBack<String>() {

            @Override
            public void onSuccess(final HttpResult<String> result) {
                // A null result is reported as failure code 1.
                if (result == null) {
                    if(onGetAppInfoListener!=null) {
                        onGetAppInfoListener.onResult(1, "http result is null.");
                    }
                    return;
                }
                // Status 0 means the server accepted the request; parsing and the DAO writes then
                // run as a task on ExecutorManager's serial queue rather than inside the HTTP
                // callback.
                if (result.getStatus() == 0) {
                    ExecutorManager.getInstance().submitSerialTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String data = result.getRawData();
                                JSONObject json = new JSONObject(data);
                                saveAppInfo(json);
                            }catch (Exception e) {
                                e.printStackTrace();
                                Message msg = mHandler.obtainMessage(MSG_WHAT_RESULT);
                                msg.arg1 = 1;
                                msg.obj = "response data fail to cast to json.";
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                }else {
                    // Any other status passes straight to the listener, together with the server's
                    // message.
                    if(onGetAppInfoListener!=null) {
                        onGetAppInfoListener.onResult(result.getStatus(), result.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if(onGetAppInfoListener!=null) {
                    onGetAppInfoListener.onResult(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Each list is optional: isNull is true both for a missing key and for a JSON null, and such a
     * list is skipped. Lists are saved in order, and any exception stops the rest. Lists saved
     * before the failure stay saved, and code 1 is reported. Only when every present list succeeds
     * is code 0 posted.
     */
    private void saveAppInfo(JSONObject json) {
        long start = System.currentTimeMillis();
        try {
            if (!json.isNull("appSettingInfoList")) {
                JSONArray appSettingInfoList = json.getJSONArray("appSettingInfoList");
                List<AppSetting> appSettings = JsonDataParser.parseAppSettings(appSettingInfoList);
                for (AppSetting appSetting:appSettings) {
                    Logger2.getCommLogger().logDebug("appSetting:" + appSetting);
                }
                AppSettingDao dao = new AppSettingDao();
                dao.saveAll(appSettings);
            }

            // Setting-language rows are saved before the icon lists below because preloadIcons
            // reads its source URL from this table; a response that carries both therefore gets
            // icons built from its own source URL.
            if (!json.isNull("appSettingLanguageList")) {
                JSONArray appSettingLanguageList = json.getJSONArray("appSettingLanguageList");
                List<AppSettingLanguage> appSettingLanguages = JsonDataParser.parseAppSettingLanguages(appSettingLanguageList);
                AppSettingLanguageDao dao = new AppSettingLanguageDao();
                dao.saveAll(appSettingLanguages);
            }
            if (!json.isNull("appNaviTabList")) {
                JSONArray appNaviTabList = json.getJSONArray("appNaviTabList");
                List<AppNaviTab> appNaviTabs = JsonDataParser.parseAppNaviTabs(appNaviTabList);
                AppNaviTabDao dao = new AppNaviTabDao();
                dao.saveAll(appNaviTabs);
                // Icons are requested only after their rows are saved; an exception thrown while
                // preloading also skips every list after this one.
                preloadIcons(appNaviTabs);
            }
            if (!json.isNull("appNaviTabLanguageList")) {
                JSONArray appNaviTabLanguageList = json.getJSONArray("appNaviTabLanguageList");
                List<AppNaviTabLanguage> appNaviTabLanguages = JsonDataParser.parseAppNaviTabLanguages(appNaviTabLanguageList);
                AppNaviTabLanguageDao dao = new AppNaviTabLanguageDao();
                dao.saveAll(appNaviTabLanguages);
            }
            if (!json.isNull("appProductTypeList")) {
                JSONArray appProductTypeList = json.getJSONArray("appProductTypeList");
                List<AppProductType> appProductTypes = JsonDataParser.parseAppProductTypes(appProductTypeList);
                AppProductTypeDao dao = new AppProductTypeDao();
                dao.saveAll(appProductTypes);
                preloadIcons(appProductTypes);
            }
            if (!json.isNull("appProductTypeLanguageList")) {
                JSONArray appProductTypeLanguageList = json.getJSONArray("appProductTypeLanguageList");
                List<AppProductTypeLanguage> appProductTypeLanguages = JsonDataParser.parseAppProductTypeLanguages(appProductTypeLanguageList);
                AppProductTypeLanguageDao dao = new AppProductTypeLanguageDao();
                dao.saveAll(appProductTypeLanguages);
            }
            if (!json.isNull("appMyCenterList")) {
                JSONArray appMyCenterList = json.getJSONArray("appMyCenterList");
                List<AppMyCenter> appMyCenters = JsonDataParser.parseAppMyCenters(appMyCenterList);
                AppMyCenterDao dao = new AppMyCenterDao();
                dao.saveAll(appMyCenters);
                preloadIcons(appMyCenters);
            }
            if (!json.isNull("appMyCenterLanguageList")) {
                JSONArray appMyCenterLanguageList = json.getJSONArray("appMyCenterLanguageList");
                List<AppMyCenterLanguage> appMyCenterLanguages = JsonDataParser.parseAppMyCenterLanguages(appMyCenterLanguageList);
                AppMyCenterLanguageDao dao = new AppMyCenterLanguageDao();
                dao.saveAll(appMyCenterLanguages);
            }
            if (!json.isNull("appServiceList")) {
                JSONArray appServiceList = json.getJSONArray("appServiceList");
                List<AppService> appServices = JsonDataParser.parseAppServices(appServiceList);
                AppServiceDao dao = new AppServiceDao();
                dao.saveAll(appServices);
                preloadIcons(appServices);
            }
            if (!json.isNull("appServiceLanguageList")) {
                JSONArray appServiceLanguageList = json.getJSONArray("appServiceLanguageList");
                List<AppServiceLanguage> appServiceLanguages = JsonDataParser.parseAppServiceLanguages(appServiceLanguageList);
                AppServiceLanguageDao dao = new AppServiceLanguageDao();
                dao.saveAll(appServiceLanguages);
            }
            // Elapsed time covers the parsing, saving and icon preloading done in this method.
            long time = System.currentTimeMillis() - start;
            Logger2.getCommLogger().logDebug("Deal app info data cost " + time + " ms");
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            Message failMsg = mHandler.obtainMessage(MSG_WHAT_RESULT);
            failMsg.arg1 = 1;
            failMsg.obj = "response data fail to save.";
            mHandler.sendMessage(failMsg);
            return;
        }
        // Reached only when no exception occurred; the listener then receives code 0 with an empty
        // message rather than null.
        Message msg = mHandler.obtainMessage(MSG_WHAT_RESULT);
        msg.arg1 = 0;
        msg.obj = "";
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the main looper and forwards the code and message to the listener, if one is set at
     * handling time. Returning false lets the Handler's own handleMessage run as well, which does
     * nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_RESULT) {
            int errorCode = msg.arg1;
            String errorMsg = (String) msg.obj;
            if(onGetAppInfoListener!=null) {
                onGetAppInfoListener.onResult(errorCode, errorMsg);
            }
        }
        return false;
    }

    /**
     * Builds icon URLs from the source URL of the AppSettingLanguage row for AppConstants.FACTORY
     * and the device language, falling back to the English row. If neither row exists, or the list
     * is empty, nothing is loaded. The element type is judged from the first element and every
     * element is cast to it, so lists must be homogeneous. Types other than the four handled are
     * ignored.
     */
    private <T> void preloadIcons(List<T> list) {
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        // The lookup runs again on every call, once for each icon list that saveAppInfo saves.
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY,
                DeviceUtils3.getLanguage(ViHomeApplication.getAppContext()));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY,
                    DeviceUtils3.getEnglishCode());
        }
        if (!CollectionUtils.isEmpty(list)&&appSettingLanguage!=null) {
            if (list.get(0) instanceof AppNaviTab) {
                //导航条
                for (AppNaviTab navitab:(List<AppNaviTab>)list) {
                    String defaultIconUrl = navitab.getDefaultIconUrl();
                    String selectIconUrl = navitab.getSelectedIconUrl();
                    if (!StringUtil.isEmpty(defaultIconUrl)) {
                        String iconUrl = appSettingLanguage.getSourceUrl() + AppConstants.FACTORY + "/tab/" +
                                defaultIconUrl;
                        ImageLoader.getInstance().loadUri(iconUrl.toLowerCase());
                    }
                    if (!StringUtil.isEmpty(selectIconUrl)) {
                        String iconUrl = appSettingLanguage.getSourceUrl() + AppConstants.FACTORY + "/tab/" +
                                selectIconUrl;
                        ImageLoader.getInstance().loadUri(iconUrl.toLowerCase());
                    }
                }
            }else if (list.get(0) instanceof AppProductType) {
                //产品类别
                for (AppProductType appProductType:(List<AppProductType>)list) {
                    String smallIconUrl = appProductType.getSmallIconUrl();
                    if (!StringUtil.isEmpty(smallIconUrl)) {
                        // Product icons add the type's level as a directory: level 2 with icon
                        // Fan.png gives ...ab/list/2/fan.png after lowercasing.
                        String iconUrl = appSettingLanguage.getSourceUrl() + AppConstants.FACTORY + "/list/" +
                                appProductType.getLevel() + "/" + smallIconUrl;
                        ImageLoader.getInstance().loadUri(iconUrl.toLowerCase());
                    }
                }
            }else if (list.get(0) instanceof AppMyCenter) {
                //我的
                for (AppMyCenter appMyCenter:(List<AppMyCenter>)list) {
                    String iconUrl = appMyCenter.getIconUrl();
                    if (!StringUtil.isEmpty(iconUrl)) {
                        String url = appSettingLanguage.getSourceUrl() + AppConstants.FACTORY + "/my/" +
                                iconUrl;
                        ImageLoader.getInstance().loadUri(url.toLowerCase());
                    }
                }
            }else if (list.get(0) instanceof AppService) {
                //service
                for (AppService appService:(List<AppService>)list) {
                    String iconUrl = appService.getIconUrl();
                    if (!StringUtil.isEmpty(iconUrl)) {
                        // Service icons share the "/my/" directory used for my-center icons.
                        String url = appSettingLanguage.getSourceUrl() + AppConstants.FACTORY + "/my/" +
                                iconUrl;
                        ImageLoader.getInstance().loadUri(url.toLowerCase());
                    }
                }
            }
        }
    }

    /**
     * Replaces any previous listener; results already posted to mHandler go to whichever listener
     * is set when they are handled.
     */
    public void setOnGetAppInfoListener(OnGetAppInfoListener onGetAppInfoListener) {
        this.onGetAppInfoListener = onGetAppInfoListener;
    }

    /**
     * Receives code 0 with an empty message on success. Otherwise it receives 1 for local
     * failures, or the server status or transport error code along with its message.
     */
    public interface OnGetAppInfoListener {
        void onResult(int result, String message);
    }
}
