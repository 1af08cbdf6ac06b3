/*
 * Extends the base manager with a current Linkage and loads that linkage's stored outputs and
 * conditions from the DAOs. It submits the accumulated additions, modifications and deletions
 * through bindLinkage, and re-links the working data to the linkage after a set result.
 * refreshLinkageData re-reads the database copies and attaches notification auth lists from
 * authMap to custom notification outputs. It then lets linkageData compare those copies with the
 * edited lists. Two static helpers look for conditions that share an authorized id, after
 * punctuation is stripped, with the stored conditions under a device's uid.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationHelper;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联动数据管理器
 * 包括执行者、条件、上报
 */
public abstract class LinkageManager extends LinkageBaseManager {
    private Linkage linkage;    // 当前联动
    private boolean customNotificationFlag = false;                 // 是否有自定义通知
    /**
     * Maps a linkage output id to its notification auth list; it is replaced wholesale by
     * setAuthMap and read only by applyAuth.
     */
    private Map<String, List<NotificationAuth>> authMap = new HashMap<>();

    public LinkageManager(Context context, Linkage linkage) {
        super(context);
        this.linkage = linkage;
        // Loading here calls refreshOutputs and refreshConditions, so subclass overrides of the
        // change hooks run before the subclass's own field initializers have run. With a null
        // linkage nothing is loaded, and setLinkage must come before loadOutputs or
        // loadConditions.
        if (linkage != null) {
            loadOutputs();
            loadConditions();
        }
    }

    protected abstract void onBindResultChanged(int resultCode, LinkageBindResult result);

    /**
     * 默认不处理
     */
    public void onConditionsUpdated(List<LinkageCondition> conditions) {

    }

    /**
     * 设置联动，并将执行者和条件关联到该联动
     * 条件与数据库中相同时使用数据库中的条件
     */
    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
        if (this.linkage != null) {
            List<LinkageOutput> outputs = linkageData.getLinkageOutputs();
            List<LinkageCondition> conditions = linkageData.getLinkageConditions();
            if (!CollectionUtils.isEmpty(outputs)) {
                for (LinkageOutput output : outputs) {
                    // Every in-memory output is stamped with the linkage id, with no condition
                    // attached.
                    output.setLinkageId(this.linkage.getLinkageId());
                }
            }

            List<LinkageCondition> dbConditions = conditionDao.listByLinkageId(this.linkage.getLinkageId());
            // Conditions are only re-linked when both the in-memory list and the stored list are
            // non-empty; otherwise no condition gets the id.
            if (!CollectionUtils.isEmpty(conditions)
                    && !CollectionUtils.isEmpty(dbConditions)) {
                int size = dbConditions.size();
                for (int i = 0; i < conditions.size(); i++) {
                    LinkageCondition condition = conditions.get(i);
                    for (int j = 0; j < size; j++) {
                        LinkageCondition dbCondition = dbConditions.get(j);
                        // The first stored condition that isEqualByLocal matches replaces the
                        // in-memory one at the same index. A condition that matches none reaches j
                        // equal to the last index and is only stamped with the linkage id.
                        // Example: with two stored conditions and neither matching, nothing
                        // happens at j 0, then at j 1 the id is set. A match at the last index
                        // breaks before this check.
                        if (LinkageCondition.isEqualByLocal(condition, dbCondition)) {
                            conditions.set(i, dbCondition);
                            break;
                        }
                        if (j == dbConditions.size() - 1) {
                            condition.setLinkageId(this.linkage.getLinkageId());
                        }
                    }
                }
            }
        }
    }

    public void reloadLinkage() {
        doReload();
    }

    /**
     * 提交联动的增删改数据
     */
    public void doReload() {
        Logger2.getCommDebugLogger().logDebugHeader();
        // Sends six change lists from linkageData in this order: added, modified and deleted
        // conditions, then added, modified and deleted outputs. The answer comes back through the
        // result callbacks.
        bindLinkage(linkage, linkageData.getAddedConditions(), linkageData.getModifiedConditions(),
                linkageData.getDeletedConditions(), linkageData.getAddedOutputs(),
                linkageData.getModifiedOutputs(), linkageData.getDeletedOutputs());
    }

    /**
     * 用户选择需要添加的执行者
     * 如果在待删除列表中找到，则设置默认动作后添加回执行者列表并返回其ID；
     * 如果找不到，则返回null。
     */
    @Override
    public String addOutputForDevice(Device device) {
        List<LinkageOutput> outputs = linkageData.getDeletedOutputs();
        for (LinkageOutput output : outputs) {
            if (output.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                // Unlike the base version, the revived output gets a zero delay and a default
                // action built from the device and its stored status.
                output.setDelayTime(0);

                // 更新设备默认的绑定显示状态
                Action action = BindTool.getDefaultAction3(device,
                        DeviceStatusDao.getInstance().getStatusById(device.getDeviceId()), 3);
                if (action == null) {
                    action = new Action();
                }

                // Example: a default action of stop with value1 50 becomes open with value1 100
                // before Action.setData copies its data onto the output. Any other default is
                // copied unchanged.
                if (action != null) {
                    // 默认动作为停止且值为50时，改为打开100
                    if ("stop".equals(action.getCommand()) && action.getValue1() == 50) {
                        action.setCommand("open");
                        action.setValue1(100);
                    }
                    Action.setData(output, action);
                }
                linkageData.getLinkageOutputs().add(output);
                return output.getLinkageOutputId();
            }
        }
        return null;
    }


    /**
     * 添加结果回调，刷新联动数据并通知绑定状态
     */
    @Override
    public void onAddResult(int resultCode, LinkageBindResult lbr) {
        // For result code 510 linkageData is left as it was, but both callbacks still fire.
        if (resultCode != 510) {
            linkageData.applyBindResult(lbr);
        }
        onBindResultChanged(resultCode, lbr);
        // A timeout (10322) comes with no result.
        onBindStateChanged(resultCode, linkageData.buildStatusItems(), lbr != null ? lbr.getExitList() : new ArrayList<String>(), lbr);
    }

    /**
     * 设置结果回调，刷新联动数据，重新关联联动
     */
    @Override
    public void onSetResult(int resultCode, LinkageBindResult lir) {
        if (resultCode != 510) {
            linkageData.applyModifyResult(lir);
        }
        // Runs after the modify result is applied, so newly stored conditions can replace their
        // in-memory equals and outputs carry the linkage id.
        setLinkage(linkage);
        onBindStateChanged(resultCode, linkageData.buildStatusItems(), lir != null ? lir.getExitList() : new ArrayList<String>(), lir);
    }

    /**
     * 加载数据上报前的输出设备数据
     */
    public void loadOutputs() {
        if (linkage == null) throw new NullPointerException("Please set linkage.");
        // Outputs read for the linkage pass through LinkageConditions.groupOutputsByDelay before
        // they are stored and reported.
        List<LinkageOutput> outputs = LinkageConditions.groupOutputsByDelay(
                linkageOutputDao.queryAutomationOutputs(linkage.getLinkageId()));
        // The custom notification flag is set only here, so hasCustomNotification reflects the
        // last load, not later edits.
        customNotificationFlag = hasCustomNotificationCommand(outputs);
        linkageData.setLinkageOutputs(outputs);
        refreshOutputs(outputs);
    }

    public boolean hasCustomNotificationCommand(List<LinkageOutput> outputs) {
        // Returns true as soon as one output has the exact command custom notification; null or
        // empty input gives false.
        if (CollectionUtils.isNotEmpty(outputs)) {
            for (LinkageOutput output : outputs) {
                if ("custom notification".equals(output.getCommand())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载数据上报前的联动条件数据。
     */
    public void loadConditions() {
        if (linkage == null) throw new NullPointerException("Please set linkage.");
        // Conditions go into linkageData and to listeners exactly as the DAO returns them, with no
        // filtering.
        List<LinkageCondition> conditions = conditionDao.listByLinkageId(linkage.getLinkageId());
        linkageData.setLinkageConditions(conditions);
        refreshConditions(conditions);
    }

    // ============================ 比较配置 ===============================

    /**
     * 用数据库中的联动数据和用户操作的联动数据进行比较
     */
    public void refreshLinkageData() {
        Logger2.getCompareLogger().logDebugHeader();
        // When there is no linkage, null database lists are passed to compareBindLists. Outputs
        // are re-read and grouped the same way as in loadOutputs, so both sides are compared in
        // the same shape.
        List<LinkageOutput> dbOutputs = null;
        if (linkage != null && linkageOutputDao != null) {
            dbOutputs = LinkageConditions.groupOutputsByDelay(linkageOutputDao.queryAutomationOutputs(linkage.getLinkageId()));
            for (LinkageOutput output : dbOutputs) {
                applyAuth(output);
            }
        }

        List<LinkageCondition> dbConditions = null;
        if (linkage != null && conditionDao != null) {
            dbConditions = conditionDao.listByLinkageId(linkage.getLinkageId());
        }
        linkageData.compareBindLists(dbOutputs, dbConditions);
    }

    private void applyAuth(LinkageOutput output) {
        // Only applies when authMap is non-empty and the output is a custom notification. An
        // output id missing from the map gets a null auth list.
        if (CollectionUtils.isNotEmpty(authMap) && BindTool.isCustomNotification(output)) {
            output.setAuthList(authMap.get(output.getLinkageOutputId()));
        }
    }

    public void setAuthMap(Map<String, List<NotificationAuth>> authMap) {
        this.authMap = authMap;
    }

    /**
     * 移除列表中的ID并刷新执行者
     */
    public void removeOutputIds(List<String> removedOutputIds) {
        // Delegates removal to linkageData.removeAuthsForUsers with the given ids, then reports
        // the full output list.
        linkageData.removeAuthsForUsers(removedOutputIds);
        refreshOutputs(linkageData.getLinkageOutputs());
    }

    /**
     * 检查用户的门锁通知权限是否重复
     * 本地检查联动对象是否有重复
     */
    public static List<LinkageCondition> findRepeatedConditions(Device device, Linkage linkage,
                                                                List<LinkageCondition> specifyConditions, List<LinkageCondition> deleteConditions) {
        // Conditions are compared by authorized id after IndividuationHelper.stripPunctuation. The
        // first pass flags later duplicates inside specifyConditions. The second pass checks the
        // device uid's stored conditions against every id seen so far, recording unseen ids as it
        // goes.
        List<LinkageCondition> repeatList = new ArrayList<>();
        // 没有联动或联动ID为空时视为添加
        boolean isAdd = linkage == null || TextUtils.isEmpty(linkage.getLinkageId());
        List<String> allLikeUserIds = new ArrayList<>();
        List<String> repeatLikeUserIds = new ArrayList<>();
        String authorizedId;
        // 先检查传入的条件中是否有重复
        if (CollectionUtils.isNotEmpty(specifyConditions)) {
            for (LinkageCondition linkageCondition : specifyConditions) {
                authorizedId = IndividuationHelper.stripPunctuation(linkageCondition.getAuthorizedId());
                if (allLikeUserIds.contains(authorizedId)) {
                    repeatList.add(linkageCondition);
                    repeatLikeUserIds.add(authorizedId);
                } else {
                    allLikeUserIds.add(authorizedId);
                }
            }
        }

        // 再检查数据库中该设备uid下的条件
        List<LinkageCondition> conditions = LinkageConditionDao.getInstance().listByUid(device.getUid());
        if (CollectionUtils.isNotEmpty(conditions)) {
            for (LinkageCondition linkageCondition : conditions) {
                authorizedId = IndividuationHelper.stripPunctuation(linkageCondition.getAuthorizedId());
                if (allLikeUserIds.contains(authorizedId)) {
                    // When adding, a stored condition whose id was already seen is reported, at
                    // most once per id. When editing, stored conditions of the same linkage are
                    // not treated as repeats. Example: editing linkage L1 with specified id a, and
                    // stored conditions a on L1 and c on L2, gives an empty result, and c is only
                    // recorded as seen.
                    if (isAdd) {
                        if (!repeatLikeUserIds.contains(authorizedId)) {
                            repeatLikeUserIds.add(authorizedId);
                            repeatList.add(linkageCondition);
                        }
                    } else {
                        if (!IdValidator.isEqual(linkageCondition.getLinkageId(), linkage.getLinkageId())) {
                            if (!repeatLikeUserIds.contains(authorizedId)) {
                                repeatLikeUserIds.add(authorizedId);
                                repeatList.add(linkageCondition);
                            }
                        }
                    }
                } else {
                    allLikeUserIds.add(authorizedId);
                }
            }
        }
        return repeatList;
    }


    public static List<LinkageCondition> findDuplicateConditions(Device device, Linkage linkage,
                                                                 List<LinkageCondition> specifyConditions, List<LinkageCondition> allMixPadLinkageConditions) {
        List<LinkageCondition> repeatList = new ArrayList<>();

        List<LinkageCondition> likeLinkageConditions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(specifyConditions)) {
            // Runs only when specifyConditions is non-empty; otherwise an empty list is returned
            // without reading the database.
            List<LinkageCondition> allLinkageConditions = LinkageConditionDao.getInstance().listByUid(device.getUid());
            Logger2.getCommLogger().logDebug("Check individuation repeat." + "allMixPadDbLinkageConditions:" + allLinkageConditions);
            if (CollectionUtils.isNotEmpty(allLinkageConditions)) {
                List<LinkageCondition> removedEditConditions = new ArrayList<>(allLinkageConditions.size());
                // 数据库中的条件既不在传入条件中、也不在另一个列表中时，才加入比较
                for (LinkageCondition dbLinkageCondition : allLinkageConditions) {
                    String linkageConditionId = dbLinkageCondition.getLinkageConditionId();
                    boolean isRemovedEditCondition = false;
                    // A stored condition is kept for comparison only if it has an id that appears
                    // neither in specifyConditions nor in allMixPadLinkageConditions. Stored
                    // conditions with an empty id are dropped.
                    if (!TextUtils.isEmpty(linkageConditionId)) {
                        for (LinkageCondition linkageCondition : specifyConditions) {
                            if (IdValidator.isEqual(linkageConditionId, linkageCondition.getLinkageConditionId())) {
                                isRemovedEditCondition = true;
                                break;
                            }
                        }
                        if (!isRemovedEditCondition && CollectionUtils.isNotEmpty(allMixPadLinkageConditions)) {
                            for (LinkageCondition selectedLinkageCondition : allMixPadLinkageConditions) {
                                if (IdValidator.isEqual(linkageConditionId, selectedLinkageCondition.getLinkageConditionId())) {
                                    isRemovedEditCondition = true;
                                    break;
                                }
                            }
                        }
                        if (!isRemovedEditCondition) {
                            removedEditConditions.add(dbLinkageCondition);
                        }
                    }

                }

                allLinkageConditions.clear();
                likeLinkageConditions.addAll(removedEditConditions);
                Logger2.getCommLogger().logDebug("Check individuation repeat." + "removedEditConditions:" + removedEditConditions);
            }
            // Stored conditions go first and specified ones after, so in a repeated pair the
            // later, reported one is normally the specified condition.
            likeLinkageConditions.addAll(specifyConditions);
            Logger2.getCommLogger().logDebug("Check individuation repeat." + "curLinkageConditions:" + specifyConditions);

            List<String> allLikeUserIds = new ArrayList<>();
            String authorizedId;
            for (LinkageCondition linkageCondition : likeLinkageConditions) {
                // Only conditions with linkage type 8 take part, and a repeat is reported only
                // when some specified condition carries the same stripped authorized id. Example:
                // a kept stored condition X and a specified condition Y both have id u1; X is
                // recorded first, then Y is added to the result.
                if (linkageCondition.getLinkageType() == 8) {
                    authorizedId = IndividuationHelper.stripPunctuation(linkageCondition.getAuthorizedId());
                    if (allLikeUserIds.contains(authorizedId)) {
                        for (LinkageCondition condition : specifyConditions) {
                            if (IdValidator.isEqual(IndividuationHelper.stripPunctuation(condition.getAuthorizedId()), authorizedId)) {
                                repeatList.add(linkageCondition);
                                break;
                            }
                        }
                    } else {
                        allLikeUserIds.add(authorizedId);
                    }
                }
            }

            allLikeUserIds.clear();
            likeLinkageConditions.clear();
        }
        return repeatList;
    }

    /**
     * 检查用户的门锁通知权限是否重复
     */
    public List<LinkageCondition> getConditionsForDevice(Device device) {
        // Checks the in-memory conditions of the current linkage against the device, passing its
        // deleted conditions as the last argument.
        return findRepeatedConditions(device, linkage, linkageData.getLinkageConditions(),
                linkageData.getDeletedConditions());
    }

    public boolean hasCustomNotification() {
        return customNotificationFlag;
    }
}
