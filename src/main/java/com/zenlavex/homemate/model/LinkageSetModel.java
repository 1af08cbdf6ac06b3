/*
 * Sends one add/modify/delete batch for a linkage or a security linkage and turns the reply into a
 * LinkageBindResult for the subclass. sendLinkage and sendSecurity fill in the ids from the
 * business object and set sourceType. Both then call sendLinkageRequest, which keeps the six
 * change lists and passes the built CommandRequest to doRequestAsync. A server reply arrives as a
 * SetLinkageEvent on the main thread. A local failure makes onAsyncException post a synthetic
 * SetLinkageEvent that marks every kept list as failed, so both paths end in onSetLinkageResult.
 * The kept lists and sourceType belong to the instance, so a second send before the reply
 * overwrites them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加、修改以及删除联动都请求此类.
 */
public abstract class LinkageSetModel extends BaseRequest {

    private static final String logTag = "cq";


    /**
     * 添加时的联动类型:0表示联动,1表示安防联动
     */
    private int sourceType = 0;

    /**
     * The last batch's condition lists, kept only so onAsyncException can report them as failed;
     * they are stored as given and may be null.
     */
    private List<LinkageCondition> conditionsAdd, conditionsModify, conditionsDelete;

    /**
     * Output lists of the last batch, kept for the same failure report; the outputsDelete entries
     * are turned into LinkageFail records there.
     */
    private List<LinkageOutput> outputsAdd, outputsModify, outputsDelete;
    /**
     * Used both to build the request and as the context passed to doRequestAsync.
     */
    private Context context;

    public LinkageSetModel(Context context) {
        this.context = context;
    }

    /**
     * The sourceType parameter goes only into the request. The sourceType field, which
     * onEventMainThread checks, is not changed here, so a direct call keeps whatever value
     * sendLinkage or sendSecurity last set (0 at first).
     */
    public void sendLinkageRequest(String uid, String userName, int sourceType, String linkageId, String linkageName, String conditionRelation,
                                   List<LinkageCondition> linkageConditionAddList,
                                   List<LinkageOutput> linkageOutputAddList,
                                   List<LinkageCondition> linkageConditionModifyList,
                                   List<LinkageOutput> linkageOutputModifyList,
                                   List<LinkageCondition> linkageConditionDeleteList,
                                   List<LinkageOutput> linkageOutputDeleteList) {
        // Stored before the request is built so that a failure reported through onAsyncException
        // sees the same lists that were sent.
        conditionsAdd = linkageConditionAddList;
        conditionsModify = linkageConditionModifyList;
        conditionsDelete = linkageConditionDeleteList;

        outputsAdd = linkageOutputAddList;
        outputsModify = linkageOutputModifyList;
        outputsDelete = linkageOutputDeleteList;

        CommandRequest request = ServerRequestBuilder.buildLinkageRequest(context, uid, userName, sourceType, linkageId, linkageName,
                conditionRelation, linkageConditionAddList, linkageOutputAddList,
                linkageConditionModifyList, linkageOutputModifyList, linkageConditionDeleteList,
                linkageOutputDeleteList);
        doRequestAsync(context, this, request);
    }

    public void sendLinkageRequest(String uid, String userName, String linkageId, String linkageName,
                                   List<LinkageCondition> linkageConditionAddList,
                                   List<LinkageOutput> linkageOutputAddList,
                                   List<LinkageCondition> linkageConditionModifyList,
                                   List<LinkageOutput> linkageOutputModifyList,
                                   List<LinkageCondition> linkageConditionDeleteList,
                                   List<LinkageOutput> linkageOutputDeleteList) {
        // Shortcut for a plain linkage: sourceType 0 and an empty conditionRelation.
        sendLinkageRequest(uid, userName, 0, linkageId, linkageName, "", linkageConditionAddList, linkageOutputAddList,
                linkageConditionModifyList, linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteList);
    }

    /**
     * 发送联动更改数据
     */
    public void sendLinkage(Linkage linkage, List<LinkageCondition> conditionsAdd, List<LinkageOutput> outputsAdd,
                            List<LinkageCondition> conditionsModify, List<LinkageOutput> outputsModify,
                            List<LinkageCondition> conditionsDelete, List<LinkageOutput> outputsDelete) {
        String uid = linkage.getUid();
        // Set on the field, not only passed along, because onEventMainThread updates the local
        // Linkage row only while this field is 0.
        sourceType = 0;
        sendLinkageRequest(uid, linkage.getUserName(), sourceType, linkage.getLinkageId(), linkage.getLinkageName(), linkage.getConditionRelation(),
                conditionsAdd, outputsAdd, conditionsModify, outputsModify, conditionsDelete, outputsDelete);
    }

    /**
     * 发送安防联动更改数据
     */
    public void sendSecurity(Security security, List<LinkageCondition> conditionsAdd, List<LinkageOutput> outputsAdd,
                             List<LinkageCondition> conditionsModify, List<LinkageOutput> outputsModify,
                             List<LinkageCondition> conditionsDelete, List<LinkageOutput> outputsDelete) {
        String uid = security.getUid();
        // A null or empty uid is sent as "".
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        sourceType = 1;
        // A security linkage sends its security id in the linkage id slot, with an empty name and
        // an empty relation.
        sendLinkageRequest(uid, security.getUserName(), sourceType, security.getSecurityId(), "", "", conditionsAdd, outputsAdd, conditionsModify, outputsModify, conditionsDelete,
                outputsDelete);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Builds the same event type a server reply produces, with command 165 and the failure
        // result, so that onEventMainThread handles local failures through its normal path.
        SetLinkageEvent setLinkageEvent = new SetLinkageEvent(165, serial, result, uid, 0L, "", "",
                0);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<String, List<LinkageOutput>>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<String, List<LinkageCondition>>();
        Map<String, List<LinkageFail>> deleteMap = new HashMap<String, List<LinkageFail>>();
        // 联动条件添加失败列表
        if (!CollectionUtils.isEmpty(conditionsAdd)) {
            linkageConditionMap.put("linkageConditionAddListFail", conditionsAdd);
        }
        // 联动条件修改失败列表
        if (!CollectionUtils.isEmpty(conditionsModify)) {
            linkageConditionMap.put("linkageConditionModifyListFail", conditionsModify);
        }

        // 联动条件删除失败列表,与其它的不同,其它的为类的实例,而它为类的实例的主键
        if (!CollectionUtils.isEmpty(conditionsDelete)) {
            // Deletes are reported by id only. Each condition becomes a LinkageFail that carries
            // its linkage condition id and the failure result, so two deleted conditions give a
            // two-entry list in which both entries hold result.
            List<LinkageFail> linkageConditionDeleteListFail = new ArrayList<LinkageFail>();
            for (int i = 0; i < conditionsDelete.size(); i++) {
                LinkageFail linkageFail = new LinkageFail();
                linkageFail.setLinkageId(conditionsDelete.get(i).getLinkageConditionId());
                linkageFail.setResult(result);
                linkageConditionDeleteListFail.add(linkageFail);
            }
            deleteMap.put("linkageConditionDeleteListFail", linkageConditionDeleteListFail);
        }

        // 联动控制添加失败列表
        if (!CollectionUtils.isEmpty(outputsAdd)) {
            linkageOutputMap.put("linkageOutputAddListFail", outputsAdd);
        }
        // 联动控制修改失败列表
        if (!CollectionUtils.isEmpty(outputsModify)) {
            linkageOutputMap.put("linkageOutputModifyListFail", outputsModify);
        }
        // 联动控制删除失败列表
        if (!CollectionUtils.isEmpty(outputsDelete)) {
            // The same conversion for deleted outputs: each LinkageFail gets the output's id
            // through setLinkageId, plus the failure result.
            List<LinkageFail> linkageOutputDeleteListFail = new ArrayList<LinkageFail>();
            for (int i = 0; i < outputsDelete.size(); i++) {
                LinkageFail linkageFail = new LinkageFail();
                linkageFail.setLinkageId(outputsDelete.get(i).getLinkageOutputId());
                linkageFail.setResult(result);
                linkageOutputDeleteListFail.add(linkageFail);
            }
            deleteMap.put("linkageOutputDeleteListFail", linkageOutputDeleteListFail);
        }
        // Empty maps are set when no list had entries, so this event always carries three non-null
        // maps.
        setLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        setLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        setLinkageEvent.setDeleteMap(deleteMap);
        EventBus.getDefault().post(setLinkageEvent);

    }

    /**
     * Handles only replies whose serial needProcess accepts. The subscriber is unregistered first,
     * so this instance receives no later events.
     */
    public final void onEventMainThread(SetLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, handling stops here: the
            // request is not stopped and neither callback runs.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            int result = event.getResult();
            // A result of 0 or 71 on a plain linkage (sourceType 0) refreshes the stored Linkage,
            // and security linkages skip this step. Only a non-empty name or relation from the
            // event overwrites the stored value, and a linkage not found locally is left alone.
            if ((result == 0 || result == 71) && sourceType == 0) {

                LinkageDao linkageDao = new LinkageDao();
                Linkage linkage = linkageDao.findById(event.getLinkageId());
                if (linkage != null) {
                    if (!StringUtil.isEmpty(event.getLinkageName())) {
                        linkage.setLinkageName(event.getLinkageName());
                    }
                    if (!StringUtil.isEmpty(event.getConditionRelation())) {
                        linkage.setConditionRelation(event.getConditionRelation());
                    }
                    linkageDao.saveLinkage(linkage);
                }
            }
            // The subclass callback runs before the generic eventDataListener, and both receive
            // the same event.
            onSetLinkageResult(event.getUid(), result, buildBindResult(event));
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * Stops this instance's requests and drops its event subscription, so no result callback
     * follows.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * Copies the event's delete, output and condition maps and its exit list into one result
     * object; a null event gives null.
     */
    private LinkageBindResult buildBindResult(SetLinkageEvent event) {
        if (event == null) {
            return null;
        }
        LinkageBindResult linkageBindResult = new LinkageBindResult();
        linkageBindResult.setDeleteMap(event.getDeleteMap());
        linkageBindResult.setLinkageOutputMap(event.getLinkageOutputMap());
        linkageBindResult.setLinkageConditionMap(event.getLinkageConditionMap());
        linkageBindResult.setExitList(event.getExitList());
        return linkageBindResult;

    }

    /**
     * 设置联动/安防联动返回
     *
     * @param uid
     * @param result            结果码
     * @param linkageBindResult 返回的结果数据
     */
    public abstract void onSetLinkageResult(String uid, int result, LinkageBindResult linkageBindResult);
}
