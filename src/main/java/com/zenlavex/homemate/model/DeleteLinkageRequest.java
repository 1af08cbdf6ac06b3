/*
 * Deletes linkages on the server and then removes their rows from the local linkage, condition and
 * output tables. deleteLinkage sends one delete command. deleteConditionLinkages finds every
 * linkage that has a condition on a given trigger source and schedules one deleteLinkage per
 * condition. The response comes back as a DeleteLinkageEvent on the main thread, where the local
 * cleanup runs and the result code is normalised before onDeleteResult is called. The fields
 * linkageId, sourceId, linkageIds and conditionsLoaded carry the request's context into that
 * handler and into onAsyncException.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.data.AuthErrorHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除联动逻辑操作<br>
 */
public abstract class DeleteLinkageRequest extends BaseRequest {
    /**
     * 联动ID
     */
    private String linkageId;
    /**
     * 触发设备Id
     **/
    private String sourceId;
    /**
     * 待删除的联动ID列表
     **/
    private List<String> linkageIds;
    /**
     * 是否按触发源删除（已经拿到linkageIds）
     **/
    private boolean conditionsLoaded = false;

    private Context context;

    public DeleteLinkageRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除联动 [server]
     *
     * @param uid       uid
     * @param userName  用户名
     * @param linkageId 联动ID
     */
    public void deleteLinkage(String uid, String userName, String linkageId) {
        // The command is built before linkageId is stored, but both happen before the async send,
        // so onAsyncException can already report this id.
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteLinkage(context, uid, userName, linkageId);
        this.linkageId = linkageId;
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 删除触发设备关联所有联动
     *
     * @param sourceId 触发源ID
     */
    public void deleteConditionLinkages(String sourceId) {
        // sourceId is kept so that the response handler can remove only this source's conditions
        // from linkages that must survive.
        this.sourceId = sourceId;
        String userName = UserAccountStore.getLastLoginUserName(context);
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        List<LinkageCondition> linkageConditions = linkageConditionDao.listByDeviceId(sourceId);
        // Setting this flag makes the response handler clean up every id in linkageIds rather than
        // the single linkageId from the event.
        conditionsLoaded = true;
        linkageIds = new ArrayList<>();
        for (final LinkageCondition condition : linkageConditions) {
            // new Handler() binds to the calling thread's Looper, so this method must be called on
            // a thread that has one, such as the main thread.
            Handler handler = new Handler();
            if (condition != null && !IdValidator.isEmpty(condition.getLinkageId())) {
                // Several conditions can point at the same linkage, so the list keeps each id
                // once, although a request is still posted for every condition.
                if (!linkageIds.contains(condition.getLinkageId()))
                    linkageIds.add(condition.getLinkageId());
                // With a delay of 0 the posts still run only after this loop returns, so
                // linkageIds is complete before any deleteLinkage call or response can read it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteLinkage(condition.getUid(), userName, condition.getLinkageId());
                    }
                }, 0);
            }
        }
    }

    /**
     * 删除联动事件，一般在{@link #onEventMainThread}方法后回调，用于数据返回结果通知调用方
     */
    public abstract void onDeleteResult(String uid, String linkageId, int result);

    /**
     * 处理数据回调
     */
    public final void onEventMainThread(DeleteLinkageEvent event) {
        long reSerial = event.getSerial();
        boolean needProcess = needProcess(reSerial);
        // Only an event that passes needProcess for its serial and carries command 166 is handled;
        // anything else falls to the error log below.
        if (needProcess && event.getCmd() == 166) {
            unregisterEvent(this);
            // When isUpdateData reports the serial, the handler returns before stopRequest and
            // before any callback.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            String uid = event.getUid();
            String linkageId = event.getLinkageId();
            // A zero result and any code that AuthErrorHelper classes as an auth error are both
            // treated as success: local rows are deleted and result becomes 0.
            if ((result == 0) || AuthErrorHelper.isAuthError(result)) {
                if (conditionsLoaded) {
                    if (linkageIds != null && linkageIds.size() > 0) {
                        String currentFamlyId = FamilyManager.getCurrentFamilyId();
                        SecurityDao securityDao = SecurityDao.getInstance();
                        List<String> securityIds;
                        securityIds = securityDao.listSecurityIds(currentFamlyId);

                        for (String linkId : linkageIds) {
                            // A linkage whose id appears among the current family's security ids
                            // keeps its other data; deleteLocal then removes only this source's
                            // conditions.
                            boolean clearAll = !securityIds.contains(linkId);
                            deleteLocal(linkId, sourceId, clearAll);
                        }
                    }
                } else {
                    // In the single-linkage path every condition and output of the linkage is
                    // cleared, and no source is needed.
                    deleteLocal(linkageId, null, true);
                }
                result = 0;
            }
            // 如果不成功.则根据反馈内容处理联动最后情况
            if (result != 0) {
                // The first fail entry with status 8 or 73 replaces the result. For statuses [5,
                // 73, 8] the loop stops at 73. If neither status appears, the server's result is
                // kept.
                List<DeleteLinkageFail> failList = event.getFailList();
                if (!CollectionUtils.isEmpty(failList)) {
                    for (DeleteLinkageFail fail : failList) {
                        int status = fail.getStatus();
                        if (status == 8) {
                            result = 8;
                            break;
                        }
                        if (status == 73) {
                            result = 73;
                            break;
                        }
                    }
                }
            }

            Logger2.getResultLogger().logDebug("the delete result is:" + result);
            onDeleteResult(uid, linkageId, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    /**
     * 本地数据删除. 删除联动主要是删除联动表,联动条件表和联动输出表
     *
     * @param linkageId    联动ID
     * @param sourceId     联动条件DId
     * @param clearAllLink 是否清理联动所有关联
     */
    private void deleteLocal(String linkageId, String sourceId, boolean clearAllLink) {
        // The linkage row is always deleted. clearAllLink chooses between dropping all of its
        // conditions or only those of sourceId.
        Logger2.getDataLogger().logInfo("delete linkage linkageId=" + linkageId);
        LinkageDao linkageDao = new LinkageDao();
        linkageDao.deleteById(linkageId);
        /*删除联动的条件*/
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        if (clearAllLink) {
            linkageConditionDao.deleteByLinkageId(linkageId);
        } else {
            linkageConditionDao.deleteByLinkageAndDevice(linkageId, sourceId);
        }
        /*删除联动的输出*/
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        // Outputs are first deleted with the linkage id passed as a device id. The by-linkage
        // delete runs only when everything is being cleared.
        linkageOutputDao.deleteByDeviceId(linkageId);
        if (clearAllLink) {
            linkageOutputDao.deleteByLinkageId(linkageId);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        int errorCode = exceptionCode;
        // Exception code 71 is reported as 1. Posting the event with command 166 sends the failure
        // through onEventMainThread, just like a server reply.
        if (exceptionCode == 71) {
            errorCode = 1;
        }
        DeleteLinkageEvent event = new DeleteLinkageEvent(uid, this.linkageId,
                166, serial, errorCode, null, null);
        EventBus.getDefault().post(event);
    }
}
