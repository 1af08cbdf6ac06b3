/*
 * Sends linkage and security-zone settings to the server and turns each reply into a result
 * callback. bindLinkage uses the add request when the linkage has no id and the set request
 * otherwise; bindSecurity always uses the set request. Each request's model subclass reports back
 * through onAddResult or onSetResult and then calls finishBind, which clears every pending
 * timeout. Timeouts are delayed Handler messages whose what code selects which callback receives
 * code 10322. groupOutputs and addToGroup are a separate helper that groups a
 * SceneLinkageManager's outputs under a device, scene or family key.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.LinkageBindListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.AddLinkageModel;
import com.zenlavex.homemate.model.LinkageSetModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 联动绑定器<br>
 * 内部针对新增时使用AddLinkage接口，设置时使用LinkageSet接口<br>
 */
public abstract class LinkageBinder implements LinkageBindListener {

    /**
     * Message what codes. Each kind has at most one pending timeout, because startTimeout removes
     * the old one first.
     */
    private static final int MSG_ADD = 0;
    private static final int MSG_SET = 1;
    private static final int MSG_DELETE = 2;
    private Context context;
    private String userName;
    private String familyId;
    private Handler timeoutHandler;
    private SceneDao2 sceneDao;

    public LinkageBinder(Context context) {
        this.context = context;
        // The user name and family id are read once here, so an existing instance does not see a
        // later login or family change. addLinkage stamps both on each new linkage.
        userName = UserAccountStore.getLastLoginUserName(context);
        familyId = FamilyManager.getCurrentFamilyId();
        // Handler(Callback) uses the looper of the constructing thread. The binder must therefore
        // be built on a thread with a Looper, and timeouts fire on that thread.
        timeoutHandler = new Handler(new TimeoutCallback());
    }

    /**
     * Removes pending messages of all three kinds. After this, no timeout callback runs until a
     * new timeout is started.
     */
    public void cancelTimeouts() {
        cancelTimeout(MSG_ADD);
        cancelTimeout(MSG_SET);
        cancelTimeout(MSG_DELETE);
    }

    class TimeoutCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // A timeout reports code 10322 with a null result to the callback of the matching
            // kind, then clears the remaining timeouts.
            switch (msg.what) {
                case MSG_ADD:
                    onAddResult(10322, null);
                    finishBind();
                    break;
                case MSG_SET:
                    onSetResult(10322, null);
                    finishBind();
                    break;
                case MSG_DELETE:
                    onDeleteResult(10322, null);
                    finishBind();
                    break;
            }
            // Returning true marks the message as handled, so the Handler does no further
            // dispatch.
            return true;
        }
    }

    private void startTimeout(int what) {
        cancelTimeout(what);
        // The delay is 40000 ms, so a reply must arrive within 40 seconds or the matching callback
        // gets 10322.
        timeoutHandler.sendEmptyMessageDelayed(what, 40000L);
    }

    private void cancelTimeout(int what) {
        timeoutHandler.removeMessages(what);
    }

    /**
     * 联动绑定
     *
     * @param linkage          联动
     * @param addConditions    需要添加的联动条件
     * @param modifyConditions 需要修改的联动条件
     * @param deleteConditions 需要删除的联动条件
     * @param addOutputs       需要添加的联动动作
     * @param modifyOutputs    需要修改的联动动作
     * @param deleteOutputs    需要删除的联动动作
     */
    public void bindLinkage(Linkage linkage, List<LinkageCondition> addConditions, List<LinkageCondition> modifyConditions,
                            List<LinkageCondition> deleteConditions, List<LinkageOutput> addOutputs, List<LinkageOutput> modifyOutputs,
                            List<LinkageOutput> deleteOutputs) {
        if (addConditions != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + addConditions.size() + ")-addLinkageConditions:" + addConditions);
        }
        if (modifyConditions != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + modifyConditions.size() + ")-modifyLinkageConditions:" + modifyConditions);
        }
        if (deleteConditions != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + deleteConditions.size() + ")-deleteLinkageConditions:" + deleteConditions);
        }
        if (addOutputs != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + addOutputs.size() + ")-addLinkageOutputs:" + addOutputs);
        }
        if (modifyOutputs != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + modifyOutputs.size() + ")-modifyLinkageOutputs:" + modifyOutputs);
        }
        if (deleteOutputs != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + deleteOutputs.size() + ")-deleteLinkageOutputs:" + deleteOutputs);
        }
        // An empty linkage id marks a new linkage: only the add lists are sent, and the modify and
        // delete lists are ignored. With an id, all six lists go to the set request.
        if (StringUtil.isEmpty(linkage.getLinkageId())) {
            addLinkage(linkage, addConditions, addOutputs);
        } else {
            setLinkage(linkage, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);
        }
    }

    /**
     * 防区绑定
     *
     * @param security         防区
     * @param addConditions    需要添加的联动条件
     * @param modifyConditions 需要修改的联动条件
     * @param deleteConditions 需要删除的联动条件
     * @param addOutputs       需要添加的联动动作
     * @param modifyOutputs    需要修改的联动动作
     * @param deleteOutputs    需要删除的联动动作
     */
    public void bindSecurity(Security security, List<LinkageCondition> addConditions, List<LinkageCondition> modifyConditions,
                             List<LinkageCondition> deleteConditions, List<LinkageOutput> addOutputs, List<LinkageOutput> modifyOutputs,
                             List<LinkageOutput> deleteOutputs) {
        if (addConditions != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + addConditions.size() + ")-addLinkageConditions:" + addConditions);
        }
        if (modifyConditions != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + modifyConditions.size() + ")-modifyLinkageConditions:" + modifyConditions);
        }
        if (deleteConditions != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + deleteConditions.size() + ")-deleteLinkageConditions:" + deleteConditions);
        }
        if (addOutputs != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + addOutputs.size() + ")-addLinkageOutputs:" + addOutputs);
        }
        if (modifyOutputs != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + modifyOutputs.size() + ")-modifyLinkageOutputs:" + modifyOutputs);
        }
        if (deleteOutputs != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + deleteOutputs.size() + ")-deleteLinkageOutputs:" + deleteOutputs);
        }

        // Security zones have no add path, so the set request with all six lists is used.
        setSecurity(security, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);
    }

    private void addLinkage(Linkage linkage, List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs) {
        // The timeout is cleared before the empty check, so a stale add timeout cannot fire even
        // when nothing is sent now.
        cancelTimeout(MSG_ADD);// 发送AddLinkage指令之前需要先取消上次未执行的超时操作
        // Without at least one condition and one output, no request is sent and no callback
        // follows, neither a result nor a timeout.
        if (addConditions == null || addConditions.isEmpty() || addOutputs == null || addOutputs.isEmpty()) {
            return;
        }
        startTimeout(MSG_ADD);
        linkage.setUserName(userName);
        linkage.setFamilyId(familyId);
        AddLinkageModel addLinkageModel = new AddLinkageModel(context) {
            @Override
            public void onAddLinkageResult(String uid, int result, LinkageBindResult tempResult) {
                Logger2.getCommDebugLogger().logDebug("onAddLinkageResult()-uid:" + uid + ",result:" + result);
                // Removing the timeout before reporting keeps a later 10322 from following a real
                // result.
                LinkageBinder.this.cancelTimeout(MSG_ADD);// 不超时
                LinkageBinder.this.onAddResult(result, tempResult);
                LinkageBinder.this.finishBind();
            }
        };
        addLinkageModel.addLinkage(linkage, addConditions, addOutputs);
    }

    private void setLinkage(Linkage linkage, List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs,
                            List<LinkageCondition> modifyConditions, List<LinkageOutput> modifyOutputs, List<LinkageCondition> deleteConditions,
                            List<LinkageOutput> deleteOutputs) {
        cancelTimeout(MSG_SET);// 发送SetLinkage指令之前需要先取消上次的超时操作
        LinkageSetModel linkageSetModel = new LinkageSetModel(context) {
            @Override
            public void onSetLinkageResult(String uid, int result, LinkageBindResult tempResult) {
                Logger2.getCommDebugLogger().logDebug("onSetLinkageResult()-uid:" + uid + ",result:" + result);
                Logger2.getBinLogger().logDebug("uid=" + uid + "  result=" + result);
                LinkageBinder.this.cancelTimeout(MSG_SET);// 不超时
                LinkageBinder.this.onSetResult(result, tempResult);
                LinkageBinder.this.finishBind();
            }
        };
        linkageSetModel.sendLinkage(linkage, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions,
                deleteOutputs);
    }

    private void setSecurity(Security security, List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs,
                             List<LinkageCondition> modifyConditions, List<LinkageOutput> modifyOutputs, List<LinkageCondition> deleteConditions,
                             List<LinkageOutput> deleteOutputs) {
        cancelTimeout(MSG_SET);// 发送SetLinkage指令之前需要先取消上次的超时操作
        LinkageSetModel linkageSetModel = new LinkageSetModel(context) {
            @Override
            public void onSetLinkageResult(String uid, int result, LinkageBindResult tempResult) {
                Logger2.getCommDebugLogger().logDebug("onSetLinkageResult()-uid:" + uid + ",result:" + result);
                Logger2.getBinLogger().logDebug("uid=" + uid + "  result=" + result);
                LinkageBinder.this.cancelTimeout(MSG_SET);// 不超时
                LinkageBinder.this.onSetResult(result, tempResult);
                LinkageBinder.this.finishBind();
            }
        };
        linkageSetModel.sendSecurity(security, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions,
                deleteOutputs);
    }

    /**
     * Checks only the added and modified outputs; deleted outputs are not looked at. A null
     * manager gives true.
     */
    public boolean hasCommandOutputs(SceneLinkageManager sceneLinkageManager) {
        boolean result;
        if (sceneLinkageManager == null) {
            return true;
        }
        result = hasCommand(sceneLinkageManager.getAddedOutputs())
                || hasCommand(sceneLinkageManager.getModifiedOutputs());
        return result;
    }

    /**
     * Returns true as soon as one output has an empty command. For example, one output with a
     * command and one without gives true. A null or empty list gives false.
     */
    protected boolean hasCommand(List<LinkageOutput> linkageOutputs) {
        if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
            for (LinkageOutput linkageOutput : linkageOutputs) {
                if (StringUtil.isEmpty(linkageOutput.getCommand())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called after every result and every timeout. Clearing all three kinds also drops timeouts of
     * other kinds that are still pending.
     */
    protected void finishBind() {
        cancelTimeouts();
    }


    /**
     * 将联动动作进行分组<br>
     * 延时相等的动作才可能分为一组<br>
     */
    protected LinkedHashMap<String, List<LinkageOutput>> groupOutputs(SceneLinkageManager sceneLinkageManager) {
        // A null manager gives null rather than an empty map.
        if (sceneLinkageManager == null) {
            return null;
        }
        List<LinkageOutput> outputs = sceneLinkageManager.getLinkageOutputs();
        // Keys come from addToGroup in order of first insertion. Outputs that never pair with
        // another output are left out of the map.
        LinkedHashMap<String, List<LinkageOutput>> memLinkageOutputRootGroup = new LinkedHashMap<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // 记录已分组的动作下标
        Set<Integer> groupedIndexSet = new HashSet<>();
        // Pairs are compared with i<j, and the outer loop stops before the last output because
        // nothing follows it. An output already placed by an earlier pair is skipped as i, but it
        // can still appear as j, where addToGroup ignores it.
        for (int outputIndex = 0, outputSize = outputs.size(); outputIndex < outputSize - 1; outputIndex++) {
            if (groupedIndexSet.contains(outputIndex)) {// 已分组过
                continue;
            }
            for (int compareOutputIndex = outputIndex + 1, compareOutputSize = outputs.size();
                 compareOutputIndex < compareOutputSize; compareOutputIndex++) {
                LinkageOutput linkageOutput1 = outputs.get(outputIndex);
                LinkageOutput compareOutput = outputs.get(compareOutputIndex);
                boolean needGroup = false;// 需要分组的条件
                if (linkageOutput1.getDelayTime() == compareOutput.getDelayTime()) {// countdown相等的才有可能组成组
                    String deviceId1 = linkageOutput1.getDeviceId();
                    String deviceId2 = compareOutput.getDeviceId();
                    // needGroup is true when the two device ids are equal. For different ids, it
                    // is true when the outputs are not both custom notifications and they share an
                    // ext address, are the same device by DeviceTypeHelper, or are the same
                    // linkage output by BindTool. Example: A(delay 0, dev1), B(delay 5, dev1),
                    // C(delay 0, dev1) puts A and C in a group. B stays out, since its delay
                    // matches neither.
                    if (!TextUtils.isEmpty(deviceId1) && !TextUtils.isEmpty(deviceId2)) {// 设备id不能为空
                        // 设备id相同，或者不都是自定义通知且属于同一网关、同一设备或同一联动动作时分为一组
                        needGroup = !(!linkageOutput1.getDeviceId().equals(compareOutput.getDeviceId())
                                && (BindTool.isCustomNotification(linkageOutput1) && BindTool.isCustomNotification(compareOutput)
                                || !deviceDao.isSameExtAddr(linkageOutput1.getDeviceId(), compareOutput.getDeviceId())
                                && !linkageOutput1.getDeviceId().equals(compareOutput.getDeviceId())
                                && !DeviceTypeHelper.isSameDevice(linkageOutput1, compareOutput)
                                && !BindTool.isSameLinkageOutput(linkageOutput1, compareOutput)));
                    }
                }
                if (needGroup) {// 符合分组条件
                    // Both outputs are passed on, but addToGroup places each index at most once,
                    // so an output found in several matching pairs appears only once.
                    addToGroup(outputIndex, linkageOutput1, groupedIndexSet, memLinkageOutputRootGroup);
                    addToGroup(compareOutputIndex, compareOutput, groupedIndexSet, memLinkageOutputRootGroup);
                }
            }
        }
        return memLinkageOutputRootGroup;
    }

    private void addToGroup(int outputIndex, LinkageOutput linkageOutput1, Set<Integer> groupedIndexSet,
                            HashMap<String, List<LinkageOutput>> memLinkageOutputRootGroup) {
        // The index is marked before the key lookup. An output whose key comes out empty and that
        // is not a custom notification is dropped and never tried again.
        if (!groupedIndexSet.contains(outputIndex)) {// 未分组过
            groupedIndexSet.add(outputIndex);
            String uid;
            // Family device ids and automation controls use the device id itself as the key.
            if (BindTool.isFamilyDeviceId(linkageOutput1.getDeviceId()) || BindTool.isAutomationControl(linkageOutput1)) {
                uid = linkageOutput1.getDeviceId();
            } else if ("scene control".equals(linkageOutput1.getCommand())) {// 存放一键执行场景
                // The scene DAO is created on first use and reused for later outputs.
                if (sceneDao == null) {
                    sceneDao = new SceneDao2();
                }
                Scene scene = sceneDao.findActiveScene(linkageOutput1.getDeviceId());
                uid = scene != null ? scene.getSceneNo() : "";
            } else {
                Device device = SceneUtil.getActionDevice(linkageOutput1);
                // Other outputs use the id of the action device found by SceneUtil as the key. If
                // no device is found, the key is empty.
                uid = device != null ? device.getDeviceId() : "";
            }
            if (!StringUtil.isEmpty(uid)) {
                if (memLinkageOutputRootGroup.containsKey(uid)) {
                    memLinkageOutputRootGroup.get(uid).add(linkageOutput1);
                } else {
                    List<LinkageOutput> linkageOutputs = new ArrayList<>();
                    linkageOutputs.add(linkageOutput1);
                    memLinkageOutputRootGroup.put(uid, linkageOutputs);
                }
            } else if (BindTool.isCustomNotification(linkageOutput1)) {
                if (memLinkageOutputRootGroup.containsKey("custom notification")) {
                    memLinkageOutputRootGroup.get("custom notification").add(linkageOutput1);
                } else {
                    List<LinkageOutput> linkageOutputs = new ArrayList<>();
                    linkageOutputs.add(linkageOutput1);
                    memLinkageOutputRootGroup.put("custom notification", linkageOutputs);
                }
            }
        }
    }

    /**
     * The result is the server code, or 10322 on a timeout, in which case bindResult is null.
     */
    public abstract void onAddResult(int result, LinkageBindResult bindResult);

    public abstract void onSetResult(int result, LinkageBindResult bindResult);

    public abstract void onDeleteResult(int result, LinkageBindResult bindResult);
}
