/*
 * Task2 that fetches the system notice for the current user id and device language and decides
 * whether it should be shown. It stores that decision in AppSettingsPrefs and posts a SystemNotice
 * on the default EventBus. The success and failure callbacks both save, post and then call
 * register(), so the queue advances whatever the outcome. cancel stops the HTTP request.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Context;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.message.NoticeMessage;
import com.zenlavex.homemate.model.message.QueryNoticeRequest;
import com.zenlavex.homemate.model.message.SystemNotice;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * @desc   : request notice for application
 */
public class NoticeTask extends Task2 {
    private Context context;
    private QueryNoticeRequest noticeRequest;


    public NoticeTask(Context context) {
        this.context = context;
        noticeRequest = new QueryNoticeRequest();
    }


    @Override
    public void execute() {
        requestNotice();
    }

    @Override
    public void cancel() {
        if (noticeRequest != null) {
            noticeRequest.cancelRequest();
        }
    }

    private void requestNotice() {
        if (noticeRequest == null) {
            noticeRequest = new QueryNoticeRequest();
        }
        noticeRequest.setUserId(UserAccountStore.getCurrentUserId(context));
        noticeRequest.setLanguage(DeviceUtils3.getLanguage(context));
        noticeRequest.setHttpCallBack(new HttpCallBack<NoticeMessage>() {
            @Override
            public void onSuccess(HttpResult<NoticeMessage> result) {
                NoticeMessage data = result.getData();
                boolean flag = false;
                String id = "";
                String content = "";
                if (data != null) {
                    Logger2.getNoticeLogger().logInfo((Object) ("系统公告数据---> " + data.getId() + " == " + data.getContent() + " -- " + data.getExpireTime()));
                    // Because && binds tighter than ||, the notice is hidden when its non-empty id
                    // matches getSystemNoticeLastId() ignoring case, or when its content is empty.
                    // In either case the id is cleared while the content is still saved.
                    if (!StringUtil.isEmpty(data.getId()) && data.getId().equalsIgnoreCase(AppSettingsPrefs.getSystemNoticeLastId()) || StringUtil.isEmpty(data.getContent())) {
                        id = "";
                        content = data.getContent();
                    } else {
                        // Compared with System.currentTimeMillis, so expireTime is in epoch
                        // milliseconds; for example, an expireTime one second before now hides the
                        // notice.
                        if (data.getExpireTime() != 0 && data.getExpireTime() < System.currentTimeMillis()) {
                            //不是永久的,并且过期了就不显示
                            id = "";
                            content = data.getContent();
                        } else {
                            // Only this branch sets flag to true and keeps the id, so only a
                            // fresh, unexpired notice with content is enabled.
                            flag = true;
                            id = data.getId();
                            content = data.getContent();
                        }
                    }
                }
                // A null data object leaves the defaults, which disable the notice with an empty
                // id and empty content.
                saveNoticeInfo(flag, id, content);
                postNoticeEvent(flag, id, content);
                NoticeTask.this.register();
            }

            @Override
            public void onFail(int errorCode, String message) {
                // On failure, any previously stored notice is overwritten with empty values.
                saveNoticeInfo(false, "", "");
                postNoticeEvent(false, "", "");
                NoticeTask.this.register();
            }
        });
        noticeRequest.request();
    }


    private void saveNoticeInfo(boolean flag, String id, String content) {
        AppSettingsPrefs.setSystemNoticeEnabled(context, flag);
        AppSettingsPrefs.setSystemNoticeId(id);
        AppSettingsPrefs.setSystemNoticeContent(content);
    }


    /**
     * Static, so it needs no task instance; this task passes its flag as isRead and the notice id
     * as title, with the fixed type "SystemNoticEvent".
     */
    public static void postNoticeEvent(boolean isRead, String title, String contentName) {
        SystemNotice notice = new SystemNotice();
        notice.setTitle(title);
        notice.setContent(contentName);
        notice.setType("SystemNoticEvent");
        notice.setRead(isRead);
        EventBus.getDefault().post(notice);
    }
}
