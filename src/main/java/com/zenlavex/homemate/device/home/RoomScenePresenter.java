/*
 * Loads a room's scenes for the current user from SceneDao, keeps at most four for the room strip,
 * and runs a scene when its cell is clicked. loadRoomScenes records roomId, which
 * updateSceneSequence later uses, so a load must come before any reorder is saved. Results reach
 * the UI through SceneListListener. Clicks arrive from adapter cells tagged with their
 * SceneItemInfo. The on/off scene filtering depends on hasDefaultScene(), which returns true
 * because isDefaultSceneIncluded always returns true, so filterScenes and trimRoomScenes leave the
 * scenes unchanged.
 */
package com.zenlavex.homemate.device.home;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.smartscene.manager.SceneController;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * get scene data from database and execute it
 */

public class RoomScenePresenter implements View.OnClickListener {
    /**
     * Maximum number of scenes shown, and the size above which trimRoomScenes acts.
     */
    private static final int MAX_SCENES = 4;
    private Context context;
    private SceneListListener listener;
    private SceneDao sceneDao;
    private SceneController sceneManager;
    private String roomId;

    public RoomScenePresenter(Context context) {
        this.context = context;
        sceneDao = new SceneDao();
    }

    /**
     * Only this constructor sets the listener and the controller. With the one-argument
     * constructor, loadRoomScenes reports to no one and executeScene creates the controller on
     * first use.
     */
    public RoomScenePresenter(Context context, SceneListListener listener, FragmentManager
            fragmentManager) {
        this(context);
        this.listener = listener;
        this.sceneManager = new SceneController(context);
    }

    public SceneController getSceneManager() {
        return this.sceneManager;
    }

    /**
     * 查询房间下的场景，只取前四个场景
     */
    public void loadRoomScenes(String roomId) {
        // Kept for updateSceneSequence, so reorders are saved against the last loaded room.
        this.roomId = roomId;
        String userId = UserAccountStore.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.queryScenesByRoom(userId, roomId);
        filterScenes(scenes); // 没有默认场景时移除开或关场景
        List<SceneItemInfo> sceneItems = new ArrayList<>();

        if (!scenes.isEmpty()) {
            // Keeps the first four scenes in the order the DAO returns; for example, six scenes
            // give the first four.
            int counter = 0;
            for (Scene scene : scenes) {
                if (counter < MAX_SCENES) {
                    SceneItemInfo item = new SceneItemInfo();
                    item.scene = scene;

                    sceneItems.add(item);
                    counter++;
                } else {
                    break; // get the first four scenes
                }
            }
        }

        if (listener != null) {
            listener.onScenesLoaded(sceneItems);
        }
    }

    /**
     * 获取单个位置的场景
     *
     * @param roomId
     */
    public List<Scene> getRoomScenes(String roomId) {
        // Unlike loadRoomScenes, returns the whole filtered list without the four-scene limit. A
        // null result from the DAO becomes an empty list.
        String userId = UserAccountStore.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.queryScenesByRoom(userId, roomId);
        filterScenes(scenes);
        if (scenes == null) {
            scenes = new ArrayList<>();
        }
        return scenes;
    }

    /**
     * Removes on/off scenes from the given list in place, but only when hasDefaultScene() is
     * false.
     */
    private void filterScenes(List<Scene> sceneList) {
        boolean hasDefaultScene = hasDefaultScene();

        if (!CollectionUtils.isEmpty(sceneList) && !hasDefaultScene) {
            Logger2.getSceneLogger().logInfo("remove on/off scenes since the default scenes can not be seen in smartscene");
            sceneList.removeAll(getOnOffScenes(sceneList));
        }
    }

    /**
     * 获取开或关的场景	1:开 	0:关
     *
     * @param sceneList
     * @return
     */
    private List<Scene> getOnOffScenes(List<Scene> sceneList) {
        // Collects the scenes whose onOffFlag is 1 or 0.
        List<Scene> onOffScenes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(sceneList)) {
            for (Scene scene : sceneList) {
                if (scene.getOnOffFlag() == 1
                        || scene.getOnOffFlag() == 0) {

                    onOffScenes.add(scene);
                }
            }
        }

        return onOffScenes;
    }

    public void executeScene(Scene scene) {
        // Creates the controller on first use when no constructor set one.
        if (sceneManager == null) {
            sceneManager = new SceneController(context);
        }

        if (sceneManager != null && scene != null) {
            String userName = UserAccountStore.getLastLoginUserName(context);
            sceneManager.startControl(userName, scene);
        }
    }

    public List<Scene> getDefaultScenes() {
        // An empty family ID gives an empty list. The sorted preference is passed both to the flag
        // query and to the reordering by onOffFlag.
        String familyId = FamilyManager.getCurrentFamilyId();
        SceneDao2 sceneDao = new SceneDao2();
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Scene> defaultScenes = new ArrayList<>();
        if (!StringUtil.isEmpty(familyId)) {
            defaultScenes = sceneDao.listScenesByFlags(familyId,
                    isDefaultSceneIncluded(deviceDao, familyId),
                    SceneSortPrefs.isSceneSorted());
            defaultScenes = sceneDao.orderByOnOffFlag(defaultScenes, SceneSortPrefs.isSceneSorted());
        }

        return defaultScenes;
    }

    /**
     * Returns true whatever the arguments are.
     */
    public static boolean isDefaultSceneIncluded(DeviceDao deviceDao, String familyId) {
        return true;
    }

    private boolean hasDefaultScene() {
        return isDefaultSceneIncluded(DeviceDao.getInstance(), FamilyManager.getCurrentFamilyId());
    }

    public void saveRoomScenes(List<Scene> scenes, String roomId) {
        String currentUserId = UserAccountStore.getCurrentUserId(context);
        sceneDao.saveRoomScenes(scenes, currentUserId, roomId);
    }

    /**
     * Passes the scenes to sceneDao.deleteScenes for the given room; nothing is inserted here.
     */
    public void saveScenes(List<Scene> scenes, String roomId) {
        sceneDao.deleteScenes(scenes, roomId);
    }

    /**
     * Uses the roomId stored by the last loadRoomScenes, not one passed in.
     */
    public void updateSceneSequence(List<Scene> sortedScenes, String userId) {
        sceneDao.updateSequences(sortedScenes, userId, roomId);
    }

    /**
     * 检查当前位置下的场景，场景多于四个时删除其中的开关场景
     */
    public void trimRoomScenes(String roomId) {
        // Example: six scenes with two on/off scenes lose both of them, leaving four. Five scenes
        // with three on/off scenes lose all three, leaving two, because every on/off scene is
        // deleted.
        if (StringUtil.isEmpty(roomId)) {
            Logger2.getSceneLogger().logWarn("the roomid must not be null");
            return;
        }
        if (hasDefaultScene()) {
            Logger2.getSceneLogger().logInfo("the default scene is included in the list, it's unnecessary to check again");
            return; // 如果包含default场景，则无需检查列表；否则可能需要清理列表
        }
        String userId = UserAccountStore.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.queryScenesByRoom(userId, roomId);
        if (CollectionUtils.isEmpty(scenes) || scenes.size() <= MAX_SCENES) {
            return;
        }

        List<Scene> onOffScenes = getOnOffScenes(scenes);
        if (!CollectionUtils.isEmpty(onOffScenes)) {
            sceneDao.deleteScenes(onOffScenes, roomId); // 直接从数据库中删除列表中的开/关场景
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is set in RoomSceneAdapter.onBindViewHolder, so only bound scene cells should
        // use this listener.
        SceneItemInfo dragItem = (SceneItemInfo) v.getTag(R.id.scene);
        Scene scene = dragItem.scene;

        // Clicks are ignored while this scene's progress bar is showing.
        if (!dragItem.showProgress) {
            // 执行场景
            executeScene(scene);
        }
    }

    /**
     * Drops the listener, DAO and controller references.
     */
    public void release() {
        Logger2.getCommonLogger().logInfo("释放了RoomScenePresenter");
        listener = null;
        sceneDao = null;
        sceneManager = null;
    }
}
