/*
 * Reports one advertisement view to the server as an HTTP GET built from the four annotated
 * fields. upload is a one-shot helper whose listener only logs the outcome. request fills userId
 * from the stored account, clickTime from the current epoch seconds, and advId and viewId from its
 * arguments, then starts the call. Success and failure both end in the same
 * OnUploadAdvClickListener callback.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DateUtil;

/**上传APP广告页面查看次数到服务器。
 * */
@RestMethodUrl("https://service.vendor.example/")
@RestMethodExtUrlParam("uploadAdvClick")
@HttpMethod("GET")
public class UploadAdvClick extends HMHttpRequest<HttpResult> {
    public static final String VIEW_ID_LAUNCH = "1";//启动页
    public static final String VIEW_ID_MAIN_MESSAGE = "mainMessage";//应用首页--消息商城位
    public static final String VIEW_ID_PERSONAL = "2";//我的界面--侧滑界面
    public static final String ADV_ID_T1 = "1";//测试1

    @OptionalParam("userId")
    private String userId;
    /**
     * clickTime holds whole seconds, not milliseconds, as set in request.
     */
    @OptionalParam("clickTime")
    private int clickTime;
    @OptionalParam("advId")
    private String advId;
    @OptionalParam("viewId")
    private String viewId;


    public static void upload(String advId, String viewId) {
        UploadAdvClick uploadAdvClick = new UploadAdvClick();
        // The result is only logged; upload returns before the call completes and gives the caller
        // no way to observe it.
        uploadAdvClick.setOnUploadAdvClickListener(new UploadAdvClick.OnUploadAdvClickListener() {
            @Override
            public void onUploadResult(int errorCode, String errorMessage) {
                Logger2.getDataLogger().logInfo("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
            }
        });

        uploadAdvClick.request(advId, viewId);
    }

    public void request(String advId, String viewId) {
        // userId is read from the current account each time request runs, not passed in by the
        // caller.
        userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        clickTime = DateUtil.currentEpochSeconds();
        this.advId = advId;
        this.viewId = viewId;
        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult<HttpResult> result) {
                if (onUploadAdvClickListener != null) {
                    // On success, the server's status and message are passed in the errorCode and
                    // errorMessage slots, so the listener gets the same pair of arguments in both
                    // cases.
                    onUploadAdvClickListener.onUploadResult(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (onUploadAdvClickListener != null) {
                    onUploadAdvClickListener.onUploadResult(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Optional listener; when it is null, the results of request are dropped.
     */
    private OnUploadAdvClickListener onUploadAdvClickListener;

    public void setOnUploadAdvClickListener(OnUploadAdvClickListener onUploadAdvClickListener) {
        this.onUploadAdvClickListener = onUploadAdvClickListener;
    }

    public interface OnUploadAdvClickListener {
        void onUploadResult(int errorCode, String errorMessage);
    }


}
