/*
 * Drives the editing of a scene's binds on top of a SceneBindListStore that it creates and owns.
 * setSceneBinds loads the stored binds and clears every pending list. Edits then go through
 * updateBind, removeBind and the inherited list-merging hooks, and restoreBinds works out the add,
 * modify and delete lists from the difference. Command replies are handed unchanged to the store's
 * result methods, and the check and count methods read the store back. Lists are passed out and
 * edited by reference, so the store and callers share the same list objects.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理场景关联的编辑，增删改列表保存在SceneBindListStore中
 * @see SceneBindListStore
 */
public class SceneBindManager2 extends SceneBindComparator<SceneBind> {

    /**
     * Created once in the constructor and never replaced, so every method here works on the same
     * pending lists.
     */
    private SceneBindListStore store;

    public SceneBindManager2() {
        store = new SceneBindListStore();
    }

    //----------------初始化数据方法----------------------------------------------------------------

    public void setSceneBinds(List<SceneBind> sceneBinds) {
        // Pending and success lists are emptied first so nothing from a previously loaded scene
        // carries over.
        clearBinds();
        store.setSceneBinds(sceneBinds);
    }


    /**
     * 将增、改、删列表加入sourceSceneBinds后检查其中的命令。
     * 返回0表示没有场景关联，有命令满足StringUtil.isEmpty时返回10330，否则返回1
     *
     * @param sceneBinds
     * @return
     */
    public int checkBindCommands(List<SceneBind> sceneBinds, List<SceneBind> sourceSceneBinds) {
        // The caller's list is extended in place; a bind waiting in more than one pending list is
        // added once per list. Example: one pending add whose command is empty makes the result
        // 10330 even if every other bind has a command.
        if (null != store) {
            sourceSceneBinds.addAll(store.getAddList());
            sourceSceneBinds.addAll(store.getModifyList());
            sourceSceneBinds.addAll(store.getDeleteList());
        }

        if (sourceSceneBinds == null || sourceSceneBinds.isEmpty()) {
            return 0;
        } else {
            for (SceneBind sceneBind : sourceSceneBinds) {
                if (StringUtil.isEmpty(sceneBind.getCommand())) {
                    return 10330;
                }
            }
            return 1;
        }
    }

    //----------------查询列表方法------------------------------------------------------------------
    public List<SceneBind> getSceneBinds() {
        return store.getAllBinds();
    }

    public List<SceneBind> getModifyBinds() {
        return store.getAddList();
    }

    public List<SceneBind> getDeleteBinds() {
        return store.getModifyList();
    }

    public List<SceneBind> getSyncBinds() {
        return store.getDeleteList();
    }

    //----------------处理数据方法------------------------------------------------------------------

    @Override
    public void addItem(SceneBind sceneBind) {
        removeMatch(sceneBind, getSceneBinds());
    }

    /**
     * 删除列表中匹配的sceneBind
     *
     * @param sceneBinds 被删除的sceneBind
     */
    @Override
    public void deleteItems(List<SceneBind> sceneBinds) {
        // A null or empty list is ignored; otherwise the binds are merged into the full list
        // through updateItems.
        if (sceneBinds == null || sceneBinds.isEmpty()) {
            return;
        }
        updateItems(getSceneBinds(), sceneBinds);
    }

    /**
     * 将newBinds中不重复的场景关联加入existsBinds
     *
     * @param existsBinds 已存在的场景关联；
     * @param newBinds    新增加的场景关联；
     */
    @Override
    public void updateItems(List<SceneBind> existsBinds, List<SceneBind> newBinds) {
        // When existsBinds is empty every new bind is appended with no duplicate check; when it is
        // null nothing happens.
        if (existsBinds == null || existsBinds.isEmpty()) {
            if (existsBinds != null) {
                existsBinds.addAll(newBinds);
            }
            return;
        }
        List<SceneBind> notExistBinds = new ArrayList<>();
        // Devices whose uid is in this list skip the duplicate check below.
        List<String> modelMoreUseds = FamilyManager.getCurrentLocalUids();
        for (SceneBind newBind : newBinds) {
            //这几类关联直接添加，不检查重复
            if (BindTool.isFamilyBind(newBind) || BindTool.isAutomationControl(newBind) || BindTool.isCustomNotification(newBind) || BindTool.isGroupTag(newBind)) {
                notExistBinds.add(newBind);
                continue;
            }
            // A bind whose action device cannot be resolved is added without checking.
            Device actionDevice = SceneUtil.getActionDevice(newBind);
            // 以下设备的关联直接添加，其他设备需要检查重复
            if (actionDevice == null || (modelMoreUseds != null && modelMoreUseds.contains(actionDevice.getUid())) || DeviceUtils.isSwitchLike(actionDevice) || DeviceTypeHelper.isBridgedDevice(actionDevice)
                    || actionDevice.getDeviceType() == 29 || actionDevice.getDeviceType() == 43
                    || DeviceTypeHelper.getInstance().isType57Device(actionDevice) || DeviceTypeHelper.getInstance().isType116Device(actionDevice)
                    || DeviceTypeHelper.isSpecialUid(actionDevice.getModel())) {
                notExistBinds.add(newBind);
            } else {
                // Every other bind is added only when no existing bind has an equal action. New
                // binds are checked against existsBinds alone, so two equal entries in newBinds
                // are both added when neither is already there.
                boolean isContain = false;
                for (SceneBind existsBind : existsBinds) {
                    if (SceneBind.isActionEqual(newBind, existsBind)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    notExistBinds.add(newBind);
                }
            }
        }
        // Appending after the loop keeps the comparisons above from seeing binds added in this
        // same call.
        if (!notExistBinds.isEmpty()) {
            existsBinds.addAll(notExistBinds);
        }
    }

    //----------------指令结果返回处理方法-----------------------------------------------------------

    public void onAddResult(int result, List<SceneBind> successBindList, List<BindFail> failBindList) {
        // Replies are forwarded untouched; the store may trim successBindList in place.
        store.onAddResult(result, successBindList, failBindList);
    }

    public void onModifyResult(int result, List<SceneBind> successSceneBindList, List<BindFail> failBindList) {
        store.onModifyResult(result, successSceneBindList, failBindList);
    }

    public void onDeleteResult(int result, List<String> successSceneBindIds, List<BindFail> failBinds) {
        store.onDeleteResult(result, successSceneBindIds, failBinds);
    }


    //---------------处理数据返回方法---------------------------------------------------------------

    /**
     * 更新编辑中的场景关联
     *
     * @param editingSceneBind 编辑中的场景关联
     * @param actionTag        要设置的动作
     * @param delayTime        延迟时间
     * @param isDelay          是否设置延迟
     */
    public void updateBind(SceneBind editingSceneBind, Action actionTag, int delayTime, boolean isDelay) {
        if (editingSceneBind == null) {
            Logger2.getCommDebugLogger().logWarn("setSceneBind()-editingSceneBind is null.");
            return;
        }
        String sceneBindId = editingSceneBind.getSceneBindId();
        List<SceneBind> existsBinds = store.getAllBinds();
        List<SceneBind> modifyBinds = store.getModifyList();
        List<SceneBind> cachedBinds = store.getCachedBinds();
        SceneBind matchEditingSceneBind = null;
        boolean isAdd = true;
        // Only an exactly empty id takes this branch; new binds are found by itemId in the full
        // list, and nothing changes when none matches.
        if (isEmptyId(sceneBindId)) {//新加的关联通过itemId查找
            int itemId = editingSceneBind.getItemId();
            for (SceneBind sceneBind : existsBinds) {
                if (sceneBind.getItemId() == itemId) {
                    matchEditingSceneBind = sceneBind;
                    break;
                }
            }
            if (matchEditingSceneBind != null) {//在整合列表中找到编辑的对象，更新值即可
                // The change is applied to the edited object, not to the entry found in the list.
                applyBindChange(editingSceneBind, actionTag, delayTime, isDelay);
            }
        } else {//已有的关联：更新值，与本地相同时从修改列表中移除
            // The stored copy is read so an edit that ends up equal to it can be dropped from the
            // pending modifies.
            SceneBind localSceneBind = new SceneBindDao().getBySceneBindId(sceneBindId);
            for (SceneBind sceneBind : existsBinds) {
                if (sceneBind.getSceneBindId().equals(sceneBindId)) {
                    isAdd = false;
                    applyBindChange(editingSceneBind, actionTag, delayTime, isDelay);
                    // Only the first entry with this id is used; if it now has the same action as
                    // the stored copy it is marked for removal.
                    if (SceneBind.isActionEqual(sceneBind, localSceneBind)) {
                        Logger2.getSceneLogger().logWarn("local sceneBind equals the modify sceneBind:");
                        Logger2.getSceneLogger().logInfo("local sceneBind:" + localSceneBind);
                        Logger2.getSceneLogger().logInfo("modify sceneBind:" + sceneBind);
                        matchEditingSceneBind = sceneBind;//找出和本地对象相同的对象，然后从modifySceneBind和cachedSceneBind中删除对象
                    }
                    break;
                }
            }
            // An edit that reverts to the stored state is taken out of the modify list and the
            // cached list, so it no longer counts as a pending modify.
            if (matchEditingSceneBind != null) {
                modifyBinds.remove(matchEditingSceneBind);
                if (cachedBinds != null)
                    cachedBinds.remove(matchEditingSceneBind);
                Logger2.getSceneLogger().logInfo("remove the sceneBind in Modify List as it is not changed comparing to local");
            }
            // The id was not found in the full list: the change is applied and the bind is
            // appended to the modify list without checking whether it is already there.
            if (isAdd) {//列表中没有该对象时，更新值后加入修改列表
                applyBindChange(editingSceneBind, actionTag, delayTime, isDelay);
                modifyBinds.add(editingSceneBind);
            }
        }
    }

    /**
     * isDelay chooses what changes: true sets only the delay time, false copies only the action;
     * one call never changes both.
     */
    private void applyBindChange(SceneBind editingSceneBind, Action actionTag, int delayTime, boolean isDelay) {
        if (isDelay) {
            editingSceneBind.setDelayTime(delayTime);
        } else {
            Action.setData(editingSceneBind, actionTag);
        }
    }

    private boolean isEmptyId(String sceneBindId) {
        // A null id does not count as empty here.
        return "".equals(sceneBindId);
    }

    public void removeBind(SceneBind editingSceneBind) {
        removeMatch(editingSceneBind, store.getAllBinds());
    }

    @Override
    protected int indexOfMatch(SceneBind sceneBind, List<SceneBind> sceneBinds) {
        int size = sceneBinds.size();
        for (int i = 0; i < size; i++) {
            SceneBind bind = sceneBinds.get(i);
            if (SceneBind.isActionEqual(sceneBind, bind)) {
                if (TextUtils.isEmpty(sceneBind.getSceneBindId())) {
                    if (sceneBind.getItemId() == bind.getItemId()) {
                        return i;
                    }
                } else {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean checkAddBinds(boolean fromUser) {
        // Change checks are answered by the store; fromUser is passed through unchanged.
        return store.hasAddChanges(fromUser);
    }


    public boolean checkModifyBinds(boolean fromUser) {
        return store.hasModifyChanges(fromUser);
    }

    public boolean checkDeleteBinds(boolean fromUser) {
        return store.hasDeleteChanges(fromUser);
    }

    /**
     * 移除所有列表数据
     */
    public void clearBinds() {
        store.clearAll();
    }


    public void resetBinds() {
        Logger2.getCommDebugLogger().logWarn("resetSceneBind()");
        store.resetSceneBind2();
    }

    public int getPendingCount() {
        // Counts binds already confirmed by replies, not those still pending.
        return store.getBindCount();
    }

    public void setSceneNo(Scene scene) {
        // scene must not be null. Binds in the full list get the scene number only while their id
        // is empty, while every pending add gets it regardless.
        String sceneNo = scene.getSceneNo();
        List<SceneBind> sceneBinds = store.getAllBinds();
        List<SceneBind> addSceneBinds = store.getAddList();
        if (isNotEmpty(sceneBinds)) {
            for (SceneBind sceneBind : sceneBinds) {
                String sceneBindId = sceneBind.getSceneBindId();
                if (isEmptyId(sceneBindId)) {
                    sceneBind.setSceneNo(sceneNo);
                }
            }
        }
        if (isNotEmpty(addSceneBinds)) {
            for (SceneBind sceneBind : addSceneBinds) {
                sceneBind.setSceneNo(sceneNo);
            }
        }
    }

    /**
     * Compares the edited binds with the stored ones (sceneBinds) and fills the add, modify and
     * delete lists with the difference.
     */
    public void restoreBinds(List<SceneBind> sceneBinds) {
        diffBinds(store, sceneBinds);
    }

    public void removeAuths(List<String> userIds) {
        // Removes the given users from the notification auth lists of pending adds and modifies
        // whose command is "custom notification".
        List<SceneBind> addList = store.getAddList();
        List<SceneBind> modifyList = store.getModifyList();
        List<SceneBind> binds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(addList)) {
            binds.addAll(addList);
        }
        if (CollectionUtils.isNotEmpty(modifyList)) {
            binds.addAll(modifyList);
        }
        if (CollectionUtils.isNotEmpty(binds)) {
            for (SceneBind bind : binds) {
                if (bind.getCommand().equals("custom notification")) {
                    List<NotificationAuth> authList = bind.getAuthList();
                    List<NotificationAuth> notificationAuths = new ArrayList<>();
                    // Looping over a copy lets entries be removed from authList during iteration
                    // without a ConcurrentModificationException.
                    notificationAuths.addAll(authList);
                    for (NotificationAuth notificationAuth : notificationAuths) {
                        if (userIds.contains(notificationAuth.getUserId())) {
                            authList.remove(notificationAuth);
                        }
                    }
                }
            }
        }
    }

}
