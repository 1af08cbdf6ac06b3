/*
 * A screen for choosing which of the default scenes are a room's common scenes, capped at
 * SCENE_LIST_LIMIT. The room and its current common-scene list come from intent extras, and the
 * scene list comes from RoomScenePresenter. CommonSceneAdapter shows the scenes with the common
 * list as its selection. Tapping a row flips its CheckBox and updates commonScenes in place, and
 * it also tracks unchecked scenes in selectedScenes. Pressing the bar's right button saves through
 * the presenter, but only if something changed, and then finishes.
 */
package com.zenlavex.homemate.device.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditCommonSceneActivity extends BaseActivity {
    /**
     * With a limit of 4, checking a fifth scene is refused while four are common.
     */
    public static final int SCENE_LIST_LIMIT = 4;
    private NavigationBar navigationBar;
    private ListView sceneListView;
    private LinearLayout emptyView;
    private RoomScenePresenter sceneManager;
    private Room room;
    private String roomId;
    private List<Scene> commonScenes;
    private CommonSceneAdapter sceneAdapter;
    private List<Scene> scenes = new ArrayList<Scene>();
    /**
     * Size of the common list at load time; saveChanges compares against it to detect additions or
     * removals.
     */
    private int originalCount = 0;
    /**
     * Collects scenes unchecked during this session. Checking such a scene again takes it back
     * out.
     */
    private List<Scene> selectedScenes = new ArrayList<Scene>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_scene);

        sceneListView = (ListView) findViewById(R.id.lv_common_scene);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_scene);

        navigationBar = (NavigationBar) findViewById(R.id.nb);
        navigationBar.setLeftTextColor(ThemeDrawableFactory.getInstance().getTopicColor());

        loadData();
        setupListeners();
    }

    private void loadData() {
        room = (Room) getIntent().getSerializableExtra("room");
        roomId = room.getRoomId();

        // This list is edited in place and is the same object the adapter uses as its selection,
        // so rebinding rows reflects each edit.
        commonScenes = (List<Scene>) getIntent().getSerializableExtra("room_common_scene_list");
        originalCount = commonScenes.size();

        sceneManager = new RoomScenePresenter(this);
        scenes = sceneManager.getDefaultScenes();

        sceneAdapter = new CommonSceneAdapter(this, scenes, commonScenes);
        sceneListView.setAdapter(sceneAdapter);

        // The adapter already turns a null list into an empty one. Here null or empty swaps the
        // list for the empty view.
        if (scenes == null || scenes.size() == 0) {
            sceneListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            sceneListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter stored the Scene on the row view, so this reads it directly from the
                // clicked view.
                Scene scene = (Scene) view.getTag(R.id.tag_scene);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_scene);
                // The limit blocks only checking; unchecking a scene always proceeds, even at the
                // limit.
                if (!checkBox.isChecked() && isOverLimit()) {
                    return;
                }
                checkBox.performClick();
                // The branch follows the CheckBox state after performClick. Checked adds the scene
                // to the common list, and unchecked removes it and records it in selectedScenes.
                if (checkBox.isChecked()) {
                    if (indexOfScene(commonScenes, scene) < 0) {
                        commonScenes.add(scene);
                    }
                    deselectScene(scene);
                } else {
                    int index = indexOfScene(commonScenes, scene);
                    if (index >= 0) {
                        commonScenes.remove(index);
                    }
                    selectScene(scene);
                }
            }
        });
    }

    private boolean isOverLimit() {
        // Example: with 4 common scenes, 4 > 3 holds, so a toast appears and the tap is ignored.
        // With 3 scenes the check fails and the tap goes through.
        if (commonScenes.size() > SCENE_LIST_LIMIT - 1) {
            ToastUtil.showToastResId(R.string.room_common_scene_list_max);
            return true;
        }
        return false;
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        saveChanges();
        finish();
    }

    /**
     * Returns the first index whose sceneNo equals the scene's, searching only when
     * IdValidator.isValid rejects that sceneNo. A null list, an empty list, a null scene and every
     * other case return -1.
     */
    private int indexOfScene(List<Scene> sceneListList, Scene scene) {
        if (sceneListList != null && (!sceneListList.isEmpty()) && scene != null) {
            String sceneNo = scene.getSceneNo();
            if (!IdValidator.isValid(sceneNo)) {
                int size = sceneListList.size();
                for (int i = 0; i < size; i++) {
                    Scene scene1 = sceneListList.get(i);
                    if (sceneNo.equals(scene1.getSceneNo())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void selectScene(Scene scene) {
        if (indexOfScene(selectedScenes, scene) < 0) {
            selectedScenes.add(scene);
        }
    }

    private void deselectScene(Scene scene) {
        if (indexOfScene(selectedScenes, scene) >= 0) {
            selectedScenes.remove(scene);
        }
    }

    /**
     * Sorts the list and saves it as the room's common scenes.
     */
    private void saveCommonScenes(List<Scene> list) {
        Logger2.getCommLogger().logInfo("保存房间" + roomId + "的常用情景");
        if (list == null || list.isEmpty()) {
            return;
        }
        if (SceneSortPrefs.isSceneSorted()) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Scene scene1 = (Scene) lhs;
                    Scene scene2 = (Scene) rhs;
                    return compareScenes(scene1, scene2);
                }

                public int compareScenes(Scene scene1, Scene scene2) {
                    if (scene1.getSceneSequence() > scene2.getSceneSequence()) {
                        return 1;
                    } else if (scene1.getSceneSequence() == scene2.getSceneSequence()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } else {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Scene scene1 = (Scene) lhs;
                    Scene scene2 = (Scene) rhs;
                    return compareScenes(scene1, scene2);
                }

                public int compareScenes(Scene scene1, Scene scene2) {
                    if (scene1.getCreateTime() > scene2.getCreateTime()) {
                        return 1;
                    } else if (scene1.getCreateTime() == scene2.getCreateTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        Logger2.getSceneLogger().logInfo(list.size());
        sceneManager.saveRoomScenes(list, roomId);
    }

    private void uploadScenes(List<Scene> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        sceneManager.saveScenes(list, roomId);
    }

    private void saveChanges() {
        // Saving happens when some scene was unchecked, or when the common count differs from the
        // count at load. The steps run in order: save the common list, save the unchecked scenes,
        // trim the room's scenes, then post a "scene" view event.
        if (!selectedScenes.isEmpty() || originalCount != commonScenes.size()) {
            saveCommonScenes(commonScenes);
            uploadScenes(selectedScenes);
            if (sceneManager != null) {
                sceneManager.trimRoomScenes(roomId);
            }
            ViewEvent.postViewEvent("scene");
        }
    }
}
