/*
 * Keeps the working copy of a linkage's outputs (executors) and conditions in one
 * SceneLinkageManager, and turns each edit into a call on it followed by a listener callback.
 * Editing methods change linkageData, then pass its full current list to refreshOutputs or
 * refreshConditions, which forward to the abstract onOutputsChanged and onConditionsChanged hooks.
 * Results of a bind submitted through the inherited LinkageBinder arrive in onAddResult,
 * onSetResult and onDeleteResult. Each of these folds the result into linkageData before reporting
 * status items through onBindStateChanged. startTimeout and updateAction work on the output chosen
 * earlier with setCurrentOutput.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.model.bind.scene.LinkageBinder;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.model.bind.scene.SceneLinkageManager;
import com.zenlavex.homemate.util.IdValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 联动执行者和联动条件的通用数据管理器
 */

abstract class LinkageBaseManager extends LinkageBinder {
    public SceneLinkageManager linkageData = new SceneLinkageManager();     // 要上报的联动数据
    protected LinkageOutput currentOutput;                                  // 选择添加或编辑的执行者
    protected LinkageOutputDao linkageOutputDao;                            // 输出设备操作
    protected LinkageConditionDao conditionDao;                             // 联动条件操作

    public LinkageBaseManager(Context context) {
        super(context);
        linkageOutputDao = new LinkageOutputDao();
        conditionDao = LinkageConditionDao.getInstance();
    }

    /**
     * Valid means linkageData holds at least one command output, as judged by the inherited
     * hasCommandOutputs; conditions play no part.
     */
    public boolean isValid() {
        return hasCommandOutputs(linkageData);
    }

    // --------------------------------- 数据设置 ---------------------------------

    /**
     * 通知监听，当执行者发生变化时
     */
    protected abstract void onOutputsChanged(List<LinkageOutput> outputs);

    /**
     * 通知监听，当联动条件变化时
     */
    protected abstract void onConditionsChanged(List<LinkageCondition> conditions);

    /**
     * 通知监听，当前绑定的状态发生变化
     */
    protected abstract void onBindStateChanged(int resultCode, List<SceneBindInfo> statusList, List<String> exitList,
                                              LinkageBindResult result);

    /**
     * 获取联动的分组执行者
     */
    public LinkedHashMap<String, List<LinkageOutput>> getGroupedOutputs() {
        return groupOutputs(linkageData);
    }

    /**
     * 批量设置执行者
     */
    public void setOutputs(List<LinkageOutput> outputs) {
        // Listeners receive linkageData's whole output list after the change, not the list passed
        // in.
        linkageData.deleteItems(outputs);
        refreshOutputs(linkageData.getLinkageOutputs());
    }

    /**
     * 设置当前选择或编辑的执行者
     */
    public void setCurrentOutput(LinkageOutput output) {
        currentOutput = output;
    }

    /**
     * 根据设备获取场景命令
     */
    public List<Action> getActionsByDeviceId(String deviceId) {
        List<Action> actions = new ArrayList<>();
        // An empty device id yields an empty list rather than null. Any other id returns the
        // outputs whose device id matches exactly, in list order, each typed as Action.
        if(IdValidator.isEmpty(deviceId)) return actions;
        List<LinkageOutput> outputs = linkageData.getLinkageOutputs();
        if (outputs != null && !outputs.isEmpty()) {
            for (LinkageOutput output : outputs) {
                if (deviceId.equals(output.getDeviceId())) {
                    actions.add(output);
                }
            }
        }
        return actions;
    }

    // --------------------------------- 修改执行者 ----------------------------------

    /**
     * 修改命令延时时间
     * @param delayTime 延时时间
     */
    public void startTimeout(int delayTime) {
        // setCurrentOutput must have been called first, since currentOutput is dereferenced here.
        // An unchanged delay returns early, so neither the update nor the listener callback
        // happens.
        if(delayTime == currentOutput.getDelayTime()) return;
        linkageData.updateOutput(currentOutput, null, delayTime, true);
        refreshOutputs(linkageData.getLinkageOutputs());
    }

    /**
     * 修改当前执行者的动作
     * @param action 动作
     */
    public void updateAction(Action action) {
        if(Action.isActionEqualExceptUid(currentOutput, action)) return;
        // Same early-return pattern, comparing actions while ignoring uid. Here the delay argument
        // is -1 and the flag false, whereas startTimeout passes a null action and flag true.
        linkageData.updateOutput(currentOutput, action, -1, false);
        refreshOutputs(linkageData.getLinkageOutputs());
    }

    // --------------------------------- 修改条件 ----------------------------------

    /**
     * 设置联动条件
     */
    public void setConditions(List<LinkageCondition> conditions) {
        linkageData.setLinkageConditions(conditions);
        refreshConditions(linkageData.getLinkageConditions());
    }

    // --------------------------------- 添加联动者 ----------------------------------

    /**
     * 用户选择需要添加的执行者
     * 如果在待删除列表中找到，则添加回执行者列表并返回其ID；
     * 如果找不到，则返回null。
     */
    public String addOutputForDevice(Device device) {
        // Matching is case-insensitive on device id and stops at the first hit, so with two
        // deleted outputs for the same device only the earlier one comes back. The output is
        // appended directly to the live output list, and no refresh callback fires here.
        List<LinkageOutput> removedOutputs = linkageData.getDeletedOutputs();
        for (LinkageOutput output : removedOutputs) {
            if (output.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                linkageData.getLinkageOutputs().add(output);
                return output.getLinkageOutputId();
            }
        }
        return null;
    }

    /**
     * 根据执行者ID是否为空，以不同方式添加执行者
     */
    public void toggleOutput(LinkageOutput output) {
        // Only the exact empty string counts as an empty id; a null id takes the addItem branch.
        // Both branches notify listeners afterwards.
        if (isEmptyId(output.getLinkageOutputId())) {
            linkageData.addOutput(output);
            refreshOutputs(linkageData.getLinkageOutputs());
        } else {
            linkageData.addItem(output);
            refreshOutputs(linkageData.getLinkageOutputs());
        }
    }

    /**
     * 获取所有执行者的设备ID（去重）
     */
    public ArrayList<String> getDeviceIds() {
        // Duplicates collapse through a HashSet, so the returned order is not the list order; e.g.
        // outputs on devices d1, d2, d1 give a two-element list. Returns null, not an empty list,
        // when there are no outputs.
        Set<String> set = new HashSet<>();
        List<LinkageOutput> items = linkageData.getLinkageOutputs();
        if (items == null || items.isEmpty()) return null;
        for (LinkageOutput item : items) {
            set.add(item.getDeviceId());
        }
        return new ArrayList<>(set);
    }

    /**
     * 获取命令为automation control的执行者的设备ID
     */
    public ArrayList<String> getAutomationDeviceIds() {
        // Also returns null when there are no outputs. It returns an empty list when outputs exist
        // but none has the automation control command, and repeated device ids are kept.
        ArrayList<String> deviceIds = new ArrayList<>();
        List<LinkageOutput> items = linkageData.getLinkageOutputs();
        if (items == null || items.isEmpty()) return null;
        for (LinkageOutput item : items) {
            if ("automation control".equals(item.getCommand())) {
                deviceIds.add(item.getDeviceId());
            }
        }
        return deviceIds;
    }

    /**
     * 是否有新增的改变
     */
    public boolean applyOutputFlag(boolean containDeleted) {
        // Each of these three flag methods forwards containDeleted unchanged to one linkageData
        // change check; go by the check that is called, not by the method name.
        return linkageData.hasAddChanges(containDeleted);
    }

    /**
     * 是否有修改的改变
     */
    public boolean applyConditionFlag(boolean containDeleted) {
        return linkageData.hasModifyChanges(containDeleted);
    }

    /**
     * 是否有删除的改变
     */
    public boolean applyExitFlag(boolean containDeleted) {
        return linkageData.hasDeleteChanges(containDeleted);
    }

    /**
     * 判断ID为空
     */
    public boolean isEmptyId(String id) {
        return "".equals(id);
    }

    /**
     * 添加结果回调，刷新联动数据并通知绑定状态
     */
    @Override
    public void onAddResult(int resultCode, LinkageBindResult lbr) {
        // lbr must be non-null here because its exit list is read. The result is applied before
        // the status items are built, so they reflect it.
        linkageData.applyBindResult(lbr);
        onBindStateChanged(resultCode, linkageData.buildStatusItems(), lbr.getExitList(), lbr);
    }

    /**
     * 设置结果回调，刷新联动数据并通知绑定状态
     */
    @Override
    public void onSetResult(int resultCode, LinkageBindResult lir) {
        linkageData.applyModifyResult(lir);
        onBindStateChanged(resultCode, linkageData.buildStatusItems(), lir.getExitList(), lir);
    }

    /**
     * 删除结果回调，刷新联动数据并通知绑定状态
     */
    @Override
    public void onDeleteResult(int resultCode, LinkageBindResult result) {
        linkageData.applyDeleteResult(result);
        onBindStateChanged(resultCode, linkageData.buildStatusItems(), result.getExitList(), result);
    }

    @Override
    protected void finishBind() {
        super.finishBind();
    }

    /**
     * 重置管理器
     */
    public void resetManager() {
        // Clears outputs and conditions in linkageData only; currentOutput is kept and no listener
        // callback fires.
        Logger2.getCommDebugLogger().logWarn("reset()");
        // 重置执行者和联动条件数据
        linkageData.resetOutputs();
        linkageData.resetConditions();
    }

    /**
     * 通知执行者变化
     */
    protected void refreshOutputs(List<LinkageOutput> outputs) {
        onOutputsChanged(outputs);
    }

    /**
     * 通知联动条件变化
     */
    protected void refreshConditions(List<LinkageCondition> conditions) {
        onConditionsChanged(conditions);
    }

    public List<LinkageOutput> getOutputs() {
        return linkageData.getLinkageOutputs();
    }

    public List<LinkageCondition> getConditions() {
        return linkageData.getLinkageConditions();
    }

    /**
     * 重置绑定列表
     */
    public void resetBindList2() {
        Logger2.getCommDebugLogger().logWarn("resetBindList()");
        linkageData.resetBindList();
    }

    /**
     * 重新同步，通知绑定状态
     */
    public void rebind() {
        // Reports result code 1 with an empty exit list and a null result object, so
        // onBindStateChanged implementations must accept a null result.
        onBindStateChanged(1, linkageData.buildStatusItems(), new ArrayList<>(), null);
    }

    public int getBindStatus() {
        // Returns the number of pending changes counted by linkageData, not a status code.
        return linkageData.countPendingChanges();
    }

    /**
     * 获取已删除的联动条件
     */
    public List<LinkageCondition> getBindConditions() {
        // Returns the conditions that linkageData marks as deleted.
        return linkageData.getDeletedConditions();
    }
}
