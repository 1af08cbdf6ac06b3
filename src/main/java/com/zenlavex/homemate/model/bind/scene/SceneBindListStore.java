/*
 * Holds a scene's full list of binds alongside the pending add, modify and delete lists and their
 * success lists, all fields kept by SceneBindDiff, and updates them from command replies. Each
 * onXResult method removes the reported successes from its pending list, stamps failure codes onto
 * what is left and appends successes not yet recorded. A reply with no successes instead marks the
 * pending items, either all with the result itself or one by one from the failure list. Delete
 * replies report ids, which are first resolved against the pending delete list.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储场景关联的增、删、改列表以及各自成功的列表
 */
public class SceneBindListStore extends
        SceneBindDiff<SceneBind> {

    //-----------------状态查询的方法-----------------------------------

    @Override
    public int countBinds(List<SceneBind> sceneBinds, boolean isList) {
        if (CollectionUtils.isEmpty(sceneBinds)) {
            //sceneBind列表为null或空列表，返回0.
            return 0;
        } else {
            return 0;
        }
    }


    @Override
    public int getBindCount() {
        // Counts binds already confirmed by replies. Example: 2 confirmed adds, 1 modify and 0
        // deletes give 3.
        return addSuccessList.size() + modifySuccessList.size() + deleteSuccessList.size();
    }

    @Override
    public int getBindState() {
        // Counts binds still waiting for a successful reply, across all three pending lists.
        return addList.size() + modifyList.size() + deleteList.size();
    }

    @Override
    protected boolean containsBind(SceneBind bind, List<SceneBind> list) {
        // A bind counts as contained only when device id and bind id both match and the actions
        // differ; an entry with an equal action is not a hit.
        String deviceId = bind.getDeviceId();
        String sceneBindId = bind.getSceneBindId();
        for (SceneBind sceneBind : list) {
            if (sceneBind.getDeviceId().equals(deviceId)
                    && sceneBind.getSceneBindId().equals(sceneBindId)
                    && !Action.isActionEqual(bind, sceneBind)) {
                return true;
            }
        }
        return false;
    }

    //-----------------初始化数据的方法-----------------------------------

    //移除所有增删改参数
    public void clearAll() {
        // allBinds is left as it is; only the pending and success lists are emptied.
        Logger2.getCommDebugLogger().logWarn("reset()");
        addList.clear();
        addSuccessList.clear();
        modifyList.clear();
        modifySuccessList.clear();
        deleteList.clear();
        deleteSuccessList.clear();
    }

    //初始化所有场景关联参数列表
    public void setSceneBinds(List<SceneBind> sceneBinds) {
        // The list is refilled in place rather than replaced, so references already handed out by
        // getCachedBinds see the new content; null or empty input leaves it empty.
        this.allBinds.clear();
        if (!CollectionUtils.isEmpty(sceneBinds)) {
            this.allBinds.addAll(sceneBinds);
        }
    }


    //---------------处理增删改结果----------------------------------------------------------------

    public void onAddResult(int result, List<SceneBind> successBinds, List<BindFail> failBinds) {
        if (successBinds != null && !successBinds.isEmpty()) {
            if (!CollectionUtils.isEmpty(addList)) {
                for (SceneBind sceneBind : addList) {
                    // Every pending add has its id blanked before removeAll compares it with the
                    // reported successes, so that comparison goes through SceneBind.equals with
                    // empty ids on the pending side.
                    sceneBind.setSceneBindId("");
                }
            }
            addList.removeAll(successBinds);
            applyFailStatus(addList, failBinds);
            if (!addSuccessList.isEmpty()) {
                // The caller's success list is trimmed in place so a bind already confirmed is not
                // recorded twice. Example: addSuccessList [A] and successBinds [A, B] append only
                // B.
                successBinds.removeAll(addSuccessList);
            }
            addSuccessList.addAll(successBinds);
            Logger2.getCommDebugLogger().logDebug("addSceneBindSuccess()-successBindList:" + successBinds + ",\nmAddSceneBinds:" + addList);
        } else {
            // With no successes, result 1 and no failure entries mark every pending add with
            // status 1; any other case only changes binds that a failure entry matches.
            if (result == 1 && CollectionUtils.isEmpty(failBinds)) {
                applyLocalStatus(addList, result);
            } else {
                applyFailStatus(addList, failBinds);
            }
        }
    }

    public void onModifyResult(int result, List<SceneBind> successBinds, List<BindFail> failBinds) {
        if (successBinds != null && !successBinds.isEmpty()) {
            // Same flow as onAddResult without blanking ids first, so pending modifies are
            // compared with their ids intact.
            modifyList.removeAll(successBinds);
            applyFailStatus(modifyList, failBinds);
            if (!modifySuccessList.isEmpty()) {
                successBinds.removeAll(modifySuccessList);
            }
            modifySuccessList.addAll(successBinds);
        } else {
            if (result == 1 && CollectionUtils.isEmpty(failBinds)) {
                applyLocalStatus(modifyList, result);
            } else {
                applyFailStatus(modifyList, failBinds);
            }
        }
    }

    public void onDeleteResult(int result, List<String> successSceneBindIds, List<BindFail> failBinds) {
        if (successSceneBindIds != null && !successSceneBindIds.isEmpty()) {
            // Turns the reported ids back into the objects held in deleteList, so removeAll and
            // the success list work on the same instances.
            List<SceneBind> successBindList = findBindsByIds(successSceneBindIds);
            this.deleteList.removeAll(successBindList);
            applyFailStatus(this.deleteList, failBinds);
            if (!deleteSuccessList.isEmpty()) {
                successBindList.removeAll(deleteSuccessList);
            }
            deleteSuccessList.addAll(successBindList);
        } else {
            if (result == 1 && CollectionUtils.isEmpty(failBinds)) {
                applyLocalStatus(this.deleteList, result);
            } else {
                applyFailStatus(deleteList, failBinds);
            }
        }
    }

    /**
     * 将失败列表的状态码设置给sceneBinds列表
     *
     * @param sceneBinds
     * @param failBinds
     */
    private void applyFailStatus(List<SceneBind> sceneBinds, List<BindFail> failBinds) {
        // Each bind takes the code of the first failure entry that matches it: by bind id when the
        // entry carries no bind, by action equality otherwise. Binds with no match keep their
        // status, and an empty list on either side changes nothing.
        if (!CollectionUtils.isEmpty(sceneBinds) && !CollectionUtils.isEmpty(failBinds)) {
            for (SceneBind sceneBind : sceneBinds) {
                for (BindFail bindFail : failBinds) {
                    if (bindFail.getSceneBind() == null) {
                        if (StringUtil.isEqual(sceneBind.getSceneBindId(), bindFail.getBindId())) {
                            Logger2.getSceneLogger().logInfo("\u8bbe\u7f6e\u5931\u8d25\u72b6\u6001\u7801\uff1a" + bindFail.getResult());
                            sceneBind.setStatus(bindFail.getResult());
                            break;
                        }
                    } else if (Action.isActionEqual(sceneBind, bindFail.getSceneBind())) {
                        Logger2.getSceneLogger().logInfo("\u8bbe\u7f6e\u5931\u8d25\u72b6\u6001\u7801\uff1a" + bindFail.getResult());
                        sceneBind.setStatus(bindFail.getResult());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 没有收到失败消息时，将result设置为SceneBind的本地状态
     *
     * @param sceneBinds 场景关联对象
     * @param result     指令结果返回值
     */
    private void applyLocalStatus(List<SceneBind> sceneBinds, int result) {
        // Called here only when a reply has no successes and no failure entries, so every pending
        // bind gets the command result as its status.
        if (!CollectionUtils.isEmpty(sceneBinds)) {
            for (SceneBind sceneBind : sceneBinds) {
                Logger2.getSceneLogger().logInfo("\u672c\u5730\u672a\u6536\u5230\u670d\u52a1\u5668\u6d88\u606f\uff0c\u624b\u52a8\u8bbe\u7f6e\u7684\u72b6\u6001\uff1a" + result);
                sceneBind.setStatus(result);
            }
        }
    }

    /**
     * Example: the id "AB12" matches a pending delete whose id is "ab12".
     */
    private List<SceneBind> findBindsByIds(List<String> successSceneBindIds) {
        List<SceneBind> successBindList = new ArrayList<>();
        for (String sceneBindId : successSceneBindIds) {
            for (SceneBind sceneBind : deleteList) {
                // Ids are compared ignoring case and only against deleteList. An id with no match
                // is skipped, and only the first match per id is taken.
                if (sceneBind.getSceneBindId().equalsIgnoreCase(sceneBindId)) {
                    successBindList.add(sceneBind);
                    break;
                }
            }
        }
        return successBindList;
    }

    /**
     * Returns the live allBinds list, so removing from it changes the cache itself.
     */
    public List<SceneBind> getCachedBinds() {
        return allBinds;
    }
}
