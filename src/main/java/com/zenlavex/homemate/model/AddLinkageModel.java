/*
 * Sends an add-linkage command with its conditions and outputs and reports the reply for command
 * 164 as a LinkageBindResult. addLinkage keeps both lists and then starts the async request.
 * onEventMainThread moves the event's delete map, output and condition maps, linkage and exit list
 * into a LinkageBindResult. It passes that result, with the uid and result code, to
 * onAddLinkageResult and the listener, and stores nothing locally. When the async request fails,
 * onAsyncException posts a failure event whose maps hold the lists that were meant to be added.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddLinkageModel extends BaseRequest {

    private Context context;
    private List<LinkageCondition> conditions;
    private List<LinkageOutput> outputs;

    public AddLinkageModel(Context context) {
        this.context = context;
    }

    public void addLinkage(Linkage linkage, List<LinkageCondition> linkageConditionList, List<LinkageOutput> linkageOutputList) {
        // Both lists are kept only so onAsyncException can return them in the failure event. A
        // later addLinkage call replaces them.
        this.conditions = linkageConditionList;
        this.outputs = linkageOutputList;
        CommandRequest cr = ServerRequestBuilder.buildAddLinkage(context, linkage, linkageConditionList, linkageOutputList);
        doRequestAsync(context, this, cr);
    }

    public final void onEventMainThread(AddLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 164) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            int result = event.getResult();
            String uid = event.getUid();
            // Built before the callback by passing each event field to the matching setter of a
            // new result.
            LinkageBindResult linkageBindResult = toBindResult(event);
            onAddLinkageResult(uid, result, linkageBindResult);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    /**
     * transfer addlinkageevent to bindresult
     *
     * @param addLinkageEvent 添加联动事件
     * @return 联动绑定结果
     */
    private LinkageBindResult toBindResult(AddLinkageEvent addLinkageEvent) {
        // The null check never triggers from onEventMainThread, which has already read the event's
        // serial.
        if (addLinkageEvent == null) {
            return null;
        }
        LinkageBindResult linkageBindResult = new LinkageBindResult();
        linkageBindResult.setDeleteMap(addLinkageEvent.getDeleteMap());
        linkageBindResult.setLinkageOutputMap(addLinkageEvent.getLinkageOutputMap());
        linkageBindResult.setLinkageConditionMap(addLinkageEvent.getLinkageConditionMap());
        linkageBindResult.setLinkage(addLinkageEvent.getLinkage());
        linkageBindResult.setExitList(addLinkageEvent.getExitList());
        return linkageBindResult;
    }


    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 服务器添加联动
     *
     * @param uid
     * @param result
     * @param linkageBindResult
     */
    public abstract void onAddLinkageResult(String uid, int result, LinkageBindResult linkageBindResult);

    /**
     * 请求异常时，发送带未添加的条件和输出的失败事件
     *
     * @param tag
     * @param serial
     * @param result
     */
    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // Code 10322 is reported as 10296 for linkage adds.
        if (result == 10322) {
            result = 10296;
        }

        // The tag goes into the event. Both maps are set even when empty, so subscribers get empty
        // maps rather than no maps.
        AddLinkageEvent addLinkageEvent = new AddLinkageEvent(164, serial, result, tag);
        Map<String, List<LinkageOutput>> addOutList = new HashMap<>();
        Map<String, List<LinkageCondition>> addConList = new HashMap<>();
        // Each list is added under its "Fail" key only when it has elements. For example, two
        // conditions and no outputs give a condition map with one key and an empty output map.
        if (!CollectionUtils.isEmpty(conditions)) {
            addConList.put("linkageConditionAddListFail", conditions);
        }
        if (!CollectionUtils.isEmpty(outputs)) {
            addOutList.put("linkageOutputAddListFail", outputs);
        }
        addLinkageEvent.setLinkageOutputMap(addOutList);
        addLinkageEvent.setLinkageConditionMap(addConList);
        EventBus.getDefault().post(addLinkageEvent);
    }
}
