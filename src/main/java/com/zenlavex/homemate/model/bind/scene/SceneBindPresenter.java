/*
 * Keeps the working set of scene binds for one scene in a SceneBindManager2 store, lets callers
 * edit it, and submits the pending changes through the inherited bindScenes chain. The constructor
 * or initBinds loads the scene's binds from SceneBindDao into the store. Most editing methods
 * change the store and then pass the full list to the subclass through applyBinds. The three
 * result callbacks record resultCode and feed each outcome back to the store. finish then turns
 * the store's command check and the last result into one code for notifyResult.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ItemIdUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SceneBindPresenter extends SceneBinder {

    /**
     * Holds the editable list plus the pending modify, delete and sync lists; editing methods
     * change it and then redraw through updateBinds.
     */
    private SceneBindManager2 sceneBindStore;
    private Scene currentScene;
    private SceneBindDao sceneBindDao;
    /**
     * Last code written by any of the three result callbacks, starting at -1; finish passes it on,
     * so whichever callback ran last decides the reported result.
     */
    private int resultCode = -1;
    /**
     * Computed only in initBinds from the loaded list; later edits do not update it.
     */
    private boolean hasCustomNotification = false;
    /**
     * Notification authorisations keyed by scene bind id, attached to custom notification binds by
     * loadAuthLists.
     */
    private Map<String, List<NotificationAuth>> authMap = new HashMap<>();
    /**
     * The bind that setDelayTime and setAction edit; it must be set through setCurrentSceneBind or
     * findOrAddBind before those calls, which dereference it.
     */
    private SceneBind currentSceneBind;

    /**
     * Binds are loaded at once only when a scene is given; with null, setScene and initBinds must
     * run before doBind, which reads the scene number.
     */
    public SceneBindPresenter(Context context, Scene scene) {
        super(context);
        this.currentScene = scene;
        sceneBindStore = new SceneBindManager2();
        sceneBindDao = new SceneBindDao();
        if (scene != null) {
            initBinds();
        }
    }

    /**
     * Does not reload binds; call initBinds afterwards to fill the store for the new scene.
     */
    public void setScene(Scene scene) {
        this.currentScene = scene;
        sceneBindStore.setSceneNo(scene);
    }

    public void startBind() {
        doBind();
    }

    /**
     * The store's modify, delete and sync lists are passed, in that order, into bindScenes' add,
     * modify and delete parameters, with the scene number as uid.
     */
    public void doBind() {
        Logger2.getCommLogger().logDebugHeader();
        bindScenes(currentScene.getSceneNo(), sceneBindStore.getModifyBinds(), sceneBindStore.getDeleteBinds(), sceneBindStore.getSyncBinds());
    }

    public void removeAuths(List<String> exitList) {
        sceneBindStore.removeAuths(exitList);
        updateBinds(sceneBindStore.getSceneBinds());
    }

    /**
     * 检查待提交的联动中是否有设备执行状态为空的联动.
     */
    public boolean hasBindChanges() {
        // Without a store nothing can be checked, so true is returned.
        if(sceneBindStore ==null) {
            return true;
        }
        // Only the modify and delete lists are scanned; one bind with an empty command in either
        // makes this true.
        if (hasCommand(sceneBindStore.getModifyBinds())|| hasCommand(sceneBindStore.getDeleteBinds())) {
            return true;
        }
        return false;
    }

    /**
     * 判断设备执行状态是否为空
     */
    private boolean hasCommand(List<SceneBind> sceneBinds) {
        if(sceneBinds != null && !sceneBinds.isEmpty()) {
            for (SceneBind sceneBind : sceneBinds) {
                if(StringUtil.isEmpty(sceneBind.getCommand())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将场景集合通过设备分组
     */
    public LinkedHashMap<String, List<SceneBind>> groupSceneBinds() {
        // Returns null only when there is no store.
        if (sceneBindStore == null) {
            return null;
        }
        List<SceneBind> sceneBinds = sceneBindStore.getSceneBinds();
        LinkedHashMap<String, List<SceneBind>> sceneBindMap = new LinkedHashMap<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Indices already placed in a group; such an i is skipped as a pivot but can still be
        // compared as j, where addToGroup ignores it.
        Set<Integer> indexSet = new HashSet<>();
        int size = sceneBinds.size();
        // Compares each pair with i < j, so the cost grows with the square of the list size. The
        // last index is never a pivot and joins only through an earlier partner. A bind that
        // matches no other bind is never added, so the map can hold fewer binds than the store.
        for (int i = 0; i < size - 1; i++) {
            if (indexSet.contains(i)) {
                continue;
            }
            int count = sceneBinds.size();
            for (int j = i + 1; j < count; j++) {
                SceneBind item1 = sceneBinds.get(i);
                SceneBind item2 = sceneBinds.get(j);
                // Equal delay is required first; then any one of same extended address, both
                // custom notifications, same device id, same device by type, or same scene bind is
                // enough. Example: A and B on device X with delay 0 pair up; C on X with delay 5
                // joins only if another delay-5 bind matches it.
                boolean include = item1.getDelayTime() == item2.getDelayTime();
                if (include) {
                    include = deviceDao.isSameExtAddr(item1.getDeviceId(), item2.getDeviceId())
                            || BindTool.isCustomNotification(item1) && BindTool.isCustomNotification(item2)
                            || item1.getDeviceId().equals(item2.getDeviceId())
                            || DeviceTypeHelper.isSameDevice(item1,item2)
                            || BindTool.isSameSceneBind(item1 ,item2);
                }
                if (include) {
                    // Both partners are offered; addToGroup ignores an index it has already
                    // placed, so each bind is added at most once.
                    addToGroup(i, item1, indexSet, sceneBindMap);
                    addToGroup(j, item2, indexSet, sceneBindMap);
                }
            }
        }
        return sceneBindMap;
    }

    /**
     * 添加分组
     */
    private void addToGroup(int index, SceneBind item, Set<Integer> indexSet, HashMap<String, List<SceneBind>> sceneBindMap) {
        if (indexSet.contains(index)) {
            return;
        }

        indexSet.add(index);
        String subUid = "";
        // Family and automation binds are keyed by their own device id; others by the device
        // SceneUtil.getActionDevice resolves, which can be null and leave the key empty.
        if (BindTool.isFamilyBind(item)
                || BindTool.isAutomationControl(item)) {
            subUid = item.getDeviceId();
        } else {
            Device retDevice = SceneUtil.getActionDevice(item);
            if (retDevice != null) {
                subUid = retDevice.getDeviceId();
            }
        }
        // Keys are device ids, so pairs with different delays on the same device end up in one
        // list, in the order they were found.
        if (!TextUtils.isEmpty(subUid)) {
            if (sceneBindMap.containsKey(subUid)) {
                sceneBindMap.get(subUid).add(item);
            } else {
                List<SceneBind> list = new ArrayList<>();
                list.add(item);
                sceneBindMap.put(subUid, list);
            }
        } else if (BindTool.isCustomNotification(item)) {
            if (sceneBindMap.containsKey("custom notification")) {
                sceneBindMap.get("custom notification").add(item);
            } else {
                List<SceneBind> list = new ArrayList<>();
                list.add(item);
                sceneBindMap.put("custom notification", list);
            }
        }
    }

    /**
     * 删除联动
     */
    public void deleteBinds(List<SceneBind> deleteSceneBinds) {
        this.sceneBindStore.deleteItems(deleteSceneBinds);
        updateBinds(this.sceneBindStore.getSceneBinds());
    }

    public void setCurrentSceneBind(SceneBind currentSceneBind) {
        this.currentSceneBind = currentSceneBind;
    }

    public List<Action> getActionsByDeviceId(String deviceId) {
        List<Action> actions = new ArrayList<>();
        // An empty id gives an empty list. Matching uses the raw device id, whereas getDeviceIds
        // maps ids through getRelatedDeviceId.
        if(StringUtil.isEmpty(deviceId)){
            return actions;
        }
        List<SceneBind> sceneBinds = this.sceneBindStore.getSceneBinds();
        if (sceneBinds != null && !sceneBinds.isEmpty()) {
            for (SceneBind sceneBind : sceneBinds) {
                if(deviceId.equals(sceneBind.getDeviceId())) {
                    actions.add(sceneBind);
                }
            }
        }
        return actions;
    }

    public void setDelayTime(int delayed) {
        // No change when the delay is the same; otherwise the store updates currentSceneBind with
        // no action, the new delay and a true flag.
        if (delayed == currentSceneBind.getDelayTime()) {
            return;
        }
        this.sceneBindStore.updateBind(currentSceneBind, null, delayed, true);
        updateBinds(sceneBindStore.getSceneBinds());
    }

    public void setAction(Action action) {
        // Skips the update when the actions differ only in uid; -1 and false are passed because
        // only the action changes here.
        if (Action.isActionEqualExceptUid(currentSceneBind, action)) return;
        this.sceneBindStore.updateBind(currentSceneBind, action, -1, false);
        updateBinds(sceneBindStore.getSceneBinds());
    }

    public void updateSceneBind(SceneBind sceneBind) {
        // An empty bind id sends the bind to removeBind, any other id to addItem; both paths then
        // redraw. A null id throws NullPointerException in isEmptyString.
        if (isEmptyString(sceneBind.getSceneBindId())) {
            this.sceneBindStore.removeBind(sceneBind);
            updateBinds(sceneBindStore.getSceneBinds());
        } else {
            this.sceneBindStore.addItem(sceneBind);
            updateBinds(sceneBindStore.getSceneBinds());
        }
    }

    /**
     * Searches only the store's sync list, comparing device ids without case, and returns the
     * first match or null.
     */
    public SceneBind findOrAddBind(Device device, Action action) {
        List<SceneBind> addSceneBinds = this.sceneBindStore.getSyncBinds();
        for (SceneBind sceneBind : addSceneBinds) {
            if (sceneBind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                if (action == null) {
                    // A null action becomes an empty Action so the comparison below has a value.
                    action = new Action();
                }
                if (action != null && !Action.isActionEqualExceptUid(sceneBind, action)) {
                    // When the action differs, the bind becomes current, its delay is reset to 0
                    // and the store applies the action.
                    setCurrentSceneBind(sceneBind);
                    sceneBind.setDelayTime(0);
                    this.sceneBindStore.updateBind(sceneBind, action, 0, false);
                }
                this.sceneBindStore.getSceneBinds().add(sceneBind);
                return sceneBind;
            }
        }
        return null;
    }

    /**
     * A set collapses duplicate related ids, so order is not kept; an empty or null bind list
     * returns null rather than an empty list.
     */
    public ArrayList<String> getDeviceIds() {
        Set<String> deviceIdSet = new HashSet<>();
        List<SceneBind> sceneBinds = sceneBindStore.getSceneBinds();
        if (sceneBinds != null && !sceneBinds.isEmpty()) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            for (SceneBind sceneBind : sceneBinds) {
                String deviceId = deviceDao.getRelatedDeviceId(sceneBind.getDeviceId());
                deviceIdSet.add(deviceId);
            }
            return new ArrayList<>(deviceIdSet);
        } else {
            return null;
        }
    }

    public boolean addFlag(boolean addFlag) {
        return this.sceneBindStore.checkAddBinds(addFlag);
    }

    /**
     * 情景是否打开
     */
    public boolean isSceneOn() {
        if (currentScene != null) {
            return ItemIdUtil.isOnOffValue(currentScene.getOnOffFlag());
        }
        return false;
    }

    public boolean checkModifyBinds(boolean flag) {
        return this.sceneBindStore.checkModifyBinds(flag);
    }

    public boolean checkDeleteBinds(boolean flag) {
        return this.sceneBindStore.checkDeleteBinds(flag);
    }

    public boolean isEmptyString(String str) {
        // Only the literal empty string counts as empty; null throws here.
        return str.equals("");
    }

    @Override
    public void onAddSceneResult2(int result, String uid, int gateWayEnum, List<SceneBind> sceneBinds, List<BindFail> bindFails) {
        Logger2.getPresenterLogger().logInfo("--SceneBindPersenter onAddSceneBind--result = " + result + "," + bindFails);
        resultCode = result;
        // Codes 0 and 71 reach the store only with a non-empty list. Code 1, or both lists null as
        // in a timeout, is passed on as code 1. The empty-command path sends null binds with
        // non-null fails, so only resultCode changes.
        if (result == 0 || result == 71) {
            if (!CollectionUtils.isEmpty(sceneBinds)) {
                this.sceneBindStore.onAddResult(result, sceneBinds, bindFails);
            }
        }
        if (result == 1 || (sceneBinds == null && bindFails == null)) {
            this.sceneBindStore.onAddResult(1, sceneBinds, bindFails);
        }
    }

    @Override
    public final void onModifySceneResult(int result, List<SceneBind> sceneBinds, List<BindFail> bindFails) {
        Logger2.getPresenterLogger().logInfo("--SceneBindPersenter onModifySceneBind--result = " + result + "" + (bindFails == null));
        resultCode = result;

        // Same routing as the add callback: 0 or 71 with binds goes to the store, and 1 or two
        // null lists is passed on as 1.
        if (result == 0 || result == 71) {
            if (!CollectionUtils.isEmpty(sceneBinds)) {
                this.sceneBindStore.onModifyResult(result, sceneBinds, bindFails);
            }
        }
        if (result == 1 || (sceneBinds == null && bindFails == null)) {
            this.sceneBindStore.onModifyResult(1, sceneBinds, bindFails);
        }
    }

    @Override
    public final void onDeleteSceneResult(int result, List<String> exitList, List<BindFail> bindFails) {
        Logger2.getPresenterLogger().logInfo("--SceneBindPersenter onDeleteSceneBind--result = " + result);
        resultCode = result;

        // Same routing, keyed on the exit id list instead of a bind list.
        if (result == 0 || result == 71) {
            if (!CollectionUtils.isEmpty(exitList)) {
                this.sceneBindStore.onDeleteResult(result, exitList,bindFails);
            }
        }
        if (result == 1 || (exitList == null && bindFails == null)) {
            this.sceneBindStore.onDeleteResult(1, exitList,bindFails);
        }
    }

    @Override
    protected void finish() {
        Logger2.getPresenterLogger().logInfo("--SceneBindPersenter -- onFinish()--");
        // Reports before super.finish cancels timeouts and tasks.
        finishWithResult(resultCode);
        super.finish();
    }

    public void initBinds() {
        // Replaces the store contents with the scene's binds from the DAO and recomputes
        // hasCustomNotification before redrawing.
        if (currentScene == null) {
            throw new NullPointerException("Please set scene.");
        }
        List<SceneBind> sceneBinds = sceneBindDao.listBySceneNo(currentScene.getSceneNo());
        hasCustomNotification = hasCustomNotification(sceneBinds);
        this.sceneBindStore.setSceneBinds(sceneBinds);
        updateBinds(sceneBinds);
    }

    public boolean hasCustomNotification(List<SceneBind> sceneBinds) {
        if (!CollectionUtils.isNotEmpty(sceneBinds)) {
            return false;
        }
        for (SceneBind sceneBind : sceneBinds) {
            // Compares the command text directly, while grouping uses
            // BindTool.isCustomNotification.
            if ("custom notification".equals(sceneBind.getCommand())) {
                return true;
            }
        }
        return false;
    }

    public void resetSceneBind3() {
        Logger2.getCommDebugLogger().logWarn("resetSceneBind()");
        sceneBindStore.resetBinds();
    }

    public void resetAll() {
        Logger2.getCommDebugLogger().logWarn("reset()");
        sceneBindStore.clearBinds();
    }

    /**
     * Stops timeouts and running tasks first, then clears the store.
     */
    public void cancel() {
        cancelAll();
        resetAll();
    }

    /**
     * Subclass hook that receives the full working list after each change.
     */
    protected abstract void applyBinds(List<SceneBind> sceneBinds);

    private void updateBinds(List<SceneBind> sceneBinds) {
        applyBinds(sceneBinds);
    }

    /**
     * Receives the final code, the two fail lists and the exit ids.
     */
    protected abstract void notifyResult(int result, List<SceneBind> addSceneBinds, List<SceneBind> failSceneBinds, List<String> exitList);

    private void finishWithResult(int result) {
        ArrayList<SceneBind> failBinds = new ArrayList<>();
        ArrayList<SceneBind> alexaFailBinds = new ArrayList<>();
        List<String> exitList = new ArrayList<>();
        // checkBindCommands fills both fail lists and returns a code; 0 clears the store.
        int code = sceneBindStore.checkBindCommands(failBinds, alexaFailBinds);
        if (code == 0) {
            // 更新完成
            this.resetAll();
        }
        // 结果为26时删除此情景以及它的情景绑定
        if (result == 26) {
            // The scene and its binds are removed from the local database before the subclass is
            // told.
            SceneDao2 sceneDao = new SceneDao2();
            sceneDao.deleteScene(currentScene.getSceneNo());
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneBindDao.deleteBySceneNo(currentScene.getSceneNo());
            // Replaces the check code so the subclass sees 26.
            code = result;
        }
        // 510 and 10258 also replace the check code; any other result keeps the code from
        // checkBindCommands.
        if(result == 510) code=result;
        if(result == 10258) code =result;
        // Passes the inherited exitList last set by a task callback.
        notifyResult(code, failBinds, alexaFailBinds, this.exitList);
    }

    public void loadAuthLists() {
        Logger2.getAuthLogger().logDebugHeader();
        List<SceneBind> sceneBinds = null;
        // With no scene or DAO, sceneBinds stays null and restoreBinds receives null.
        if (currentScene != null && sceneBindDao != null) {
            sceneBinds = sceneBindDao.listBySceneNo(currentScene.getSceneNo());
            for (SceneBind sceneBind : sceneBinds) {
                attachAuthList(sceneBind);
            }
        }
        this.sceneBindStore.restoreBinds(sceneBinds);
    }

    private void attachAuthList(SceneBind sceneBind) {
        // Runs only when authMap has entries; the bind gets the entry for its scene bind id, which
        // may be null.
        if (CollectionUtils.isNotEmpty(authMap)) {
            if (BindTool.isCustomNotification(sceneBind)) {
                sceneBind.setAuthList(authMap.get(sceneBind.getSceneBindId()));
            }
        }
    }

    public void bindAgain() {
        // Reports code 1 with the store's modify list as the failed binds and empty add and exit
        // lists.
        notifyResult(1, new ArrayList<SceneBind>(),sceneBindStore.getModifyBinds(), new ArrayList<String>());
    }

    public List<SceneBind> getBinds() {
        return sceneBindStore.getSceneBinds();
    }

    public int getBindCount() {
        return this.sceneBindStore.getPendingCount();
    }

    public void setAuthMap(Map<String, List<NotificationAuth>> authMap) {
        this.authMap = authMap;
    }

    /**
     * 判断是否需要联动中是否存在有自定义通知
     */
    public boolean isCustomNotification() {
        return hasCustomNotification;
    }
}
