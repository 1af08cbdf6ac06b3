/*
 * Keeps the pending bind state of a linkage in two change trackers, one for its outputs and one
 * for its conditions. The set methods load the current lists, and compareBindLists diffs new lists
 * against them. The apply*Result methods pass the server's answer through computeBindChanges into
 * each tracker's classifyBinds. The has*Changes and count* methods and buildStatusItems then read
 * those trackers, with buildStatusItems listing conditions before outputs. updateOutput,
 * removeAuthsForUsers and the item methods change the held output objects directly.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动关系自适应处理类
 */
public class SceneLinkageManager extends SceneBindComparator<LinkageOutput> {

    /**
     * The output tracker counts outputs while the condition tracker counts distinct devices, and
     * countPendingChanges and countPendingRemovals add the two.
     */
    private LinkageOutputBindList outputs = new LinkageOutputBindList();
    private LinkageConditionBindList conditions = new LinkageConditionBindList();

    /**
     * 联动输出
     */
    public List<LinkageOutput> getLinkageOutputs() {
        return outputs.getAllBinds();
    }

    /**
     * 联动输出
     */
    public void setLinkageOutputs(List<LinkageOutput> outputs) {
        // Copy the argument, reset, then refill in place; a null or empty argument leaves the list
        // of outputs empty.
        List<LinkageOutput> outputCopy = new ArrayList<LinkageOutput>();
        if (!CollectionUtils.isEmpty(outputs)) {
            outputCopy.addAll(outputs);
        }
        resetOutputs();
        List<LinkageOutput> outputList = this.outputs.getAllBinds();
        outputList.clear();
        if (!CollectionUtils.isEmpty(outputCopy)) {
            outputList.addAll(outputCopy);
        }
    }


    /**
     * 联动条件
     */
    public List<LinkageCondition> getLinkageConditions() {
        return conditions.getAllBinds();
    }

    /**
     * 联动条件
     */
    public void setLinkageConditions(List<LinkageCondition> conditions) {
        List<LinkageCondition> conditionList = new ArrayList<LinkageCondition>();
        if (!CollectionUtils.isEmpty(conditions)) {
            conditionList.addAll(conditions);
        }

        // Unlike setLinkageOutputs, this clears the list first and calls resetConditions only when
        // the new list has entries, so a null or empty argument empties the list but leaves the
        // condition tracker's other state as it was.
        List<LinkageCondition> linkageConditions = this.conditions.getAllBinds();
        linkageConditions.clear();
        if (!CollectionUtils.isEmpty(conditionList)) {
            resetConditions();
            linkageConditions.addAll(conditionList);
        }
    }

    public List<LinkageOutput> getAddedOutputs() {
        return outputs.getAddList();
    }

    public List<LinkageOutput> getModifiedOutputs() {
        return outputs.getModifyList();
    }

    public List<LinkageOutput> getDeletedOutputs() {
        return outputs.getDeleteList();
    }

    public List<LinkageCondition> getAddedConditions() {
        return conditions.getAddList();
    }

    public List<LinkageCondition> getModifiedConditions() {
        return conditions.getModifyList();
    }

    public List<LinkageCondition> getDeletedConditions() {
        return conditions.getDeleteList();
    }

    @Override
    public void addItem(LinkageOutput linkageOutput) {
        removeMatch(linkageOutput, outputs.getAllBinds());
    }

    @Override
    public void deleteItems(List<LinkageOutput> outputs) {
        if (outputs == null || outputs.isEmpty()) {
            return;
        }
        updateItems(this.outputs.getAllBinds(), outputs);
    }

    @Override
    public void updateItems(List<LinkageOutput> allOutputs, List<LinkageOutput> outputs) {
        allOutputs.addAll(outputs);
    }

    /**
     * 根据绑定结果更新联动输出和联动条件
     *
     * @param bindResult 绑定结果
     */
    public void applyBindResult(LinkageBindResult bindResult) {
        computeBindChanges(bindResult);
    }

    /**
     * 根据绑定结果更新联动输出和联动条件
     *
     * @param bindResult 绑定结果
     */
    public void applyModifyResult(LinkageBindResult bindResult) {
        computeBindChanges(bindResult);
    }

    /**
     * 分类绑定后，根据返回的绑定请求对应的绑定结果来划分对应的集合
     *
     * @param result 绑定返回结果
     */
    private void computeBindChanges(LinkageBindResult result) {
        if (result == null) {
            return;
        }
        // When a tracker's delete list is non-empty, the matching delete and delete-fail lists in
        // the result must be non-null, because the matchers iterate them without a check.
        List<LinkageOutput> deleteFailOutputs = matchOutputFails(result.getLinkageOutputDeleteFailList(), outputs.getDeleteList());
        List<LinkageOutput> deleteOutputs = matchOutputFails(result.getLinkageOutputDeleteList(), outputs.getDeleteList());

        List<LinkageCondition> deleteFailConditions = matchConditionFails(result.getLinkageConditionDeleteFailList(), conditions.getDeleteList());
        List<LinkageCondition> deleteConditions = matchConditionFails(result.getLinkageConditionDeleteList(), conditions.getDeleteList());

        //LinkageOutput
        outputs.classifyBinds(result.getLinkageOutputAddList(), result.getLinkageOutputAddFailList(),
                result.getLinkageOutputModifyList(), result.getLinkageOutputModifyFailList(),
                deleteOutputs, deleteFailOutputs);
        //LinkageCondition
        conditions.classifyBinds(result.getLinkageConditionAddList(), result.getLinkageConditionAddFailList(),
                result.getLinkageConditionModifyList(), result.getLinkageConditionModifyFailList(),
                deleteConditions, deleteFailConditions);
    }

    /**
     * 根据绑定结果更新联动输出和联动条件
     *
     * @param bindResult 绑定结果
     */
    public void applyDeleteResult(LinkageBindResult bindResult) {
        computeBindChanges(bindResult);
    }

    /**
     * 生成联动条件和联动输出的绑定状态信息
     */
    public List<SceneBindInfo> buildStatusItems() {
        List<SceneBindInfo> cmds = new ArrayList<SceneBindInfo>(1);
        List<String> simpleCmds = new ArrayList<String>(1);

        List<LinkageOutput> outputList = outputs.collectChanges();
        List<LinkageCondition> conditionCmds = new ArrayList<LinkageCondition>();
        conditionCmds.addAll(conditions.getAddList());
        conditionCmds.addAll(conditions.getModifyList());
        conditionCmds.addAll(conditions.getDeleteList());
        //优先统计LinkageCondition
        collectStatusItems(simpleCmds, cmds, conditionCmds);
        //联动输出项
        if (!CollectionUtils.isEmpty(outputList)) {
            LinkageOutput linkageOutput;
            SceneBindInfo cmdInfo;
            for (int i = 0, size = outputList.size(); i < size; i++) {
                linkageOutput = outputList.get(i);
                simpleCmds.add(linkageOutput.getDeviceId());
                cmdInfo = new SceneBindInfo(linkageOutput.getDeviceId(), linkageOutput.getCommand());
                // An output entry holds the device id and the command, with the output's status as
                // its type.
                cmdInfo.setType(linkageOutput.getStatus());
                cmds.add(cmdInfo);
            }
        }
        return cmds;
    }

    /**
     * 优先统计LinkageCondition
     *
     * @param simpleCmds 简洁的命令
     * @param cmds       绑定状态信息集合
     * @param conditions 状态绑定
     */
    private void collectStatusItems(List<String> simpleCmds, List<SceneBindInfo> cmds, List<LinkageCondition> conditions) {
        if (CollectionUtils.isEmpty(conditions)) {
            return;
        }
        List<String> allDeviceIds = new ArrayList<>();
        String linkageId = "";
        int status = 0;
        for (LinkageCondition linkageCondition : conditions) {
            String deviceId = linkageCondition.getDeviceId();
            //类型为7、9、1、2的联动条件不统计
            if (linkageCondition.getLinkageType() == 7
                    || linkageCondition.getLinkageType() == 9
                    || linkageCondition.getLinkageType() == 1
                    || linkageCondition.getLinkageType() == 2) {
                // continue also skips the linkageId and status updates at the end of the loop, so
                // skipped types and the repeated keys of types 5, 4, 6 and 10 never feed the
                // fallback below.
                continue;
            } else if (linkageCondition.getLinkageType() == 5) {
                // A type 5 key is not checked for emptiness, so a null or empty device id still
                // produces one entry.
                if (allDeviceIds.contains(deviceId)) {
                    continue;
                }
                allDeviceIds.add(deviceId);
                SceneBindInfo cmdInfo = new SceneBindInfo(deviceId, "");
                cmdInfo.setType(linkageCondition.getStatus());
                cmdInfo.setExtra(linkageCondition.getAuthorizedId());
                cmdInfo.setDescription(linkageCondition.getUid());
                cmdInfo.setPriority(linkageCondition.getCondition());
                cmdInfo.setRepeat(linkageCondition.getLinkageType());
                cmds.add(cmdInfo);
            } else if (linkageCondition.getLinkageType() == 4) {
                String mDeviceId = "" + linkageCondition.getLinkageType();
                if (allDeviceIds.contains(mDeviceId)) {
                    continue;
                }
                allDeviceIds.add(mDeviceId);
                SceneBindInfo cmdInfo = new SceneBindInfo(mDeviceId, "");
                cmdInfo.setType(linkageCondition.getStatus());
                cmdInfo.setRepeat(linkageCondition.getLinkageType());
                cmdInfo.setPriority(linkageCondition.getCondition());
                cmds.add(cmdInfo);
            } else if (linkageCondition.getLinkageType() == 6
                    || linkageCondition.getLinkageType() == 10) {
                String mDeviceId = "" + linkageCondition.getLinkageType() + linkageCondition.getCondition();
                if (allDeviceIds.contains(mDeviceId)) {
                    continue;
                }
                allDeviceIds.add(mDeviceId);
                SceneBindInfo cmdInfo = new SceneBindInfo(mDeviceId, "");
                cmdInfo.setType(linkageCondition.getStatus());
                cmdInfo.setRepeat(linkageCondition.getLinkageType());
                cmdInfo.setPriority(linkageCondition.getCondition());
                cmds.add(cmdInfo);
            } else {
                // A condition of another type with an empty device id adds no entry, but it still
                // records its linkage id and status below.
                if (!TextUtils.isEmpty(deviceId) && !allDeviceIds.contains(deviceId)) {
                    allDeviceIds.add(deviceId);
                    SceneBindInfo cmdInfo = new SceneBindInfo(deviceId, "");
                    cmdInfo.setType(linkageCondition.getStatus());
                    cmdInfo.setRepeat(linkageCondition.getLinkageType());
                    cmdInfo.setPriority(linkageCondition.getCondition());
                    cmds.add(cmdInfo);
                }
            }
            // The last condition that reaches this point wins: the fallback below uses its linkage
            // id and status.
            linkageId = linkageCondition.getLinkageId();
            status = linkageCondition.getStatus();
        }

        //拼接设备的简略命令
        if (!allDeviceIds.isEmpty()) {
            simpleCmds.addAll(allDeviceIds);
        } else {//没有设备Id时从数据库中查找该联动的条件
            // Fallback when no key was collected, e.g. every counted condition had an empty device
            // id. It reads the stored conditions of the last linkage id, and only the first one
            // with a device id becomes an entry, typed with the status from memory. If every
            // condition was of a skipped type, the linkage id stays empty and nothing is read.
            if (!TextUtils.isEmpty(linkageId)) {
                List<LinkageCondition> curConditions = LinkageConditionDao.getInstance().listByLinkageId(linkageId);
                if (!CollectionUtils.isEmpty(curConditions)) {
                    for (LinkageCondition linkageCondition : curConditions) {
                        String deviceId = linkageCondition.getDeviceId();
                        if (!TextUtils.isEmpty(deviceId)) {
                            if (!simpleCmds.contains(deviceId)) {
                                simpleCmds.add(deviceId);
                                SceneBindInfo cmdInfo = new SceneBindInfo(deviceId, "");
                                cmdInfo.setType(status);
                                cmdInfo.setExtra(linkageCondition.getAuthorizedId());
                                cmdInfo.setDescription(linkageCondition.getUid());
                                cmdInfo.setPriority(linkageCondition.getCondition());
                                cmdInfo.setRepeat(linkageCondition.getLinkageType());
                                cmds.add(cmdInfo);
                            }
                            // break leaves after the first stored condition that has a device id,
                            // even when that id is already in simpleCmds.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据返回的结果找到对应的联动输出，并设置其状态
     *
     * @param failList   返回的结果
     * @param deleteList 解绑的联动输出
     * @return 匹配到的联动输出集合
     */
    public List<LinkageOutput> matchOutputFails(List<LinkageFail> failList, List<LinkageOutput> deleteList) {
        List<LinkageOutput> deleteFailList = new ArrayList<LinkageOutput>();
        if (CollectionUtils.isEmpty(deleteList)) {
            return deleteFailList;
        }
        for (LinkageFail linkageFail : failList) {
            for (LinkageOutput outputData : deleteList) {
                if (outputData.getLinkageOutputId().equalsIgnoreCase(linkageFail.getLinkageId())) {
                    outputData.setStatus(linkageFail.getResult());
                    deleteFailList.add(outputData);
                    break;
                }
            }
        }
        return deleteFailList;
    }

    /**
     * 根据返回的结果找到对应的联动条件，并设置其状态
     *
     * @param failList   返回的结果
     * @param deleteList 解绑的联动条件
     * @return 匹配到的联动条件集合
     */
    public List<LinkageCondition> matchConditionFails(List<LinkageFail> failList, List<LinkageCondition> deleteList) {
        List<LinkageCondition> deleteFailConditions = new ArrayList<LinkageCondition>();
        if (CollectionUtils.isEmpty(deleteList)) {
            return deleteFailConditions;
        }
        for (LinkageFail linkageFail : failList) {
            for (LinkageCondition conditionData : deleteList) {
                if (conditionData.getLinkageConditionId().equalsIgnoreCase(linkageFail.getLinkageId())) {
                    conditionData.setStatus(linkageFail.getResult());
                    deleteFailConditions.add(conditionData);
                    break;
                }
            }
        }
        return deleteFailConditions;
    }

    /**
     * 更新联动输出命令
     *
     * @param output    输出项
     * @param action    动作
     * @param delayTime 延时时间
     * @param isDelay   是否延时
     */
    public void updateOutput(LinkageOutput output, Action action, int delayTime, boolean isDelay) {
        String linkageOutputId = output.getLinkageOutputId();
        List<LinkageOutput> outputs = this.outputs.getAllBinds();
        if (hasOutput(linkageOutputId)) {
            int itemId = output.getItemId();
            for (LinkageOutput linkageOutput : outputs) {
                if (linkageOutput.getItemId() == itemId) {
                    if (isDelay) {
                        linkageOutput.setDelayTime(delayTime);
                    } else {
                        Action.setData(linkageOutput, action);
                    }
                    break;
                }
            }
        } else {
            boolean need = true;
            // Every held output must have a non-null output id here, because equals is called on
            // it.
            for (LinkageOutput linkageOutput : outputs) {
                if (linkageOutput.getLinkageOutputId().equals(linkageOutputId)) {
                    need = false;
                    if (isDelay) {
                        linkageOutput.setDelayTime(delayTime);
                    } else {
                        Action.setData(linkageOutput, action);
                    }
                    break;
                }
            }
            if (need) {
                if (isDelay) {
                    output.setDelayTime(delayTime);
                } else {
                    Action.setData(output, action);
                }
            }
        }
    }

    private boolean hasOutput(String linkageOutputId) {
        return isEmptyString(linkageOutputId);
    }

    private boolean hasCondition(String linkageConditionId) {
        return isEmptyString(linkageConditionId);
    }

    /**
     * 添加LinkageOutput
     *
     * @param output 输出项
     */
    public void addOutput(LinkageOutput output) {
        removeMatch(output, outputs.getAllBinds());
    }

    @Override
    protected int indexOfMatch(LinkageOutput output, List<LinkageOutput> outputList) {
        for (int i = 0, size = outputList.size(); i < size; i++) {
            LinkageOutput out = outputList.get(i);
            if (LinkageOutput.isActionEqual(output, out) && out.getIndex() == output.getIndex()) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasAddChanges(boolean containState) {
        // Each of these three checks is true when either tracker reports a change of that kind,
        // and passes containState through.
        return outputs.hasAddChanges(containState) || conditions.hasAddChanges(containState);
    }

    public boolean hasModifyChanges(boolean containState) {
        return outputs.hasModifyChanges(containState) || conditions.hasModifyChanges(containState);
    }

    public boolean hasDeleteChanges(boolean containState) {
        return outputs.hasDeleteChanges(containState) || conditions.hasDeleteChanges(containState);
    }

    public void resetOutputs() {
        Logger2.getCommDebugLogger().d("resetLinkageOutputs()");
        outputs.clearCurrent();
    }

    public void resetConditions() {
        Logger2.getCommDebugLogger().d("resetLinkageCondition()");
        conditions.clearCurrent();
    }

    /**
     * 获取变化的数目
     */
    public int countPendingChanges() {
        return outputs.getBindCount() + conditions.getBindCount();
    }

    /**
     * 获取需要状态更改的数目
     */
    public int countPendingRemovals() {
        return outputs.getBindState() + conditions.getBindState();
    }

    /**
     * 比较两个联动列表
     *
     * @param outputs    联动输出
     * @param conditions 联动条件
     */
    public void compareBindLists(List<LinkageOutput> outputs, List<LinkageCondition> conditions) {
        Logger2.getSceneLogger().print((Object) "=============LinkageOutput比对================");
        // Outputs are diffed before conditions; the inherited diffBinds receives the held tracker
        // and the new list.
        diffBinds(this.outputs, outputs);
        Logger2.getSceneLogger().print((Object) "==============LinkageCondition比对===============");
        diffBinds(this.conditions, conditions);
        Logger2.getSceneLogger().print((Object) "==============比对结束===============");
    }

    /**
     * 重置联动绑定列表
     */
    public void resetBindList() {
        Logger2.getCommDebugLogger().d("resetSceneBindList()");
        // Resets both trackers together, unlike resetOutputs and resetConditions.
        outputs.resetSceneBind2();
        conditions.resetSceneBind2();
    }

    /**
     * 从自定义通知的输出中删除指定用户的权限信息
     */
    public void removeAuthsForUsers(List<String> userIds) {
        List<LinkageOutput> dataList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(outputs.getAddList())) {
            dataList.addAll(outputs.getAddList());
        }
        if (CollectionUtils.isNotEmpty(outputs.getModifyList())) {
            dataList.addAll(outputs.getModifyList());
        }
        if (CollectionUtils.isNotEmpty(outputs.getAllBinds())) {
            dataList.addAll(outputs.getAllBinds());
        }
        if (CollectionUtils.isNotEmpty(dataList)) {
            for (LinkageOutput linkageOutput : dataList) {
                if (linkageOutput.getCommand().equals("custom notification")) {
                    List<NotificationAuth> authList = linkageOutput.getAuthList();
                    // Iterating over a copy lets remove run on authList without a
                    // ConcurrentModificationException; authList must be non-null, because addAll
                    // throws on null.
                    List<NotificationAuth> auths = new ArrayList<>();
                    auths.addAll(authList);
                    for (NotificationAuth notificationAuth : auths) {
                        if (userIds.contains(notificationAuth.getUserId())) {
                            authList.remove(notificationAuth);
                        }
                    }
                }
            }
        }
    }
}
