/*
 * Lets the user pick scenes of the current family and returns them to the caller with RESULT_OK.
 * In remote-bind mode only one scene can be chosen: a tap replaces it and returns under "scene"
 * right away. Otherwise scenes are ticked and unticked, matched by sceneNo, and the whole list
 * returns under SELECT_SCENES_KEY on back. For bind action type 3 the number of ticked scenes plus
 * bind_size must stay below 16.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.home.CommonSceneAdapter;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSceneActivity extends BaseActivity {
	public static final String SELECT_SCENES_KEY = "selectScenes";

	private ListView listView;
	private LinearLayout emptyView;

	private List<Scene> sceneList;// 场景列表数据
	private CommonSceneAdapter sceneAdapter;
	private Scene singleScene;

	/**
	 * Defaults to 2 when the extra is missing, and only the value 3 turns on the limit in
	 * isSceneLimitReached.
	 */
	private int bindActionType;// 绑定的动作类型
	/**
	 * The number of scenes already bound, which is counted together with the new selection against
	 * the limit.
	 */
	private int bindSize;
	private ArrayList<Scene> selectedScenes = new ArrayList<>();// 被勾选的场景

	private boolean isRemoteBind = false;// 是否是遥控器和场景的绑定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_scene);
		Intent intent = getIntent();
		if (intent != null) {
			bindActionType = intent.getIntExtra("bindActionType",
					2);
			bindSize = intent.getIntExtra("bind_size", 0);
			isRemoteBind = intent.getBooleanExtra("isRemoteBind",
					false);
			// In remote-bind mode, the scene passed in starts out as the only selection.
			if (isRemoteBind) {
				singleScene = (Scene) intent
						.getSerializableExtra("scene");
				if (singleScene!=null)
					selectedScenes.add(singleScene);
			}
		}
		listView = (ListView) findViewById(R.id.lv_scene);
		emptyView = (LinearLayout) findViewById(R.id.ll_select_empty_scene);
		
		setupListView();
		setupItemClick();
	}

	private void setupListView() {
		sceneList = loadScenes();
		sceneAdapter = new CommonSceneAdapter(this, isRemoteBind, sceneList, selectedScenes);
		listView.setAdapter(sceneAdapter);
		// A null or empty list hides the ListView and shows the empty view instead.
		if (sceneList == null || sceneList.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	
	}
	
	private void setupItemClick(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adatper, View view,
					int position, long id) {
				// The scene is read from the row view's tag instead of from sceneList by position.
				Scene selectScene = (Scene) view.getTag(R.id.tag_scene);
				if (isRemoteBind) {
					// In remote-bind mode the tapped scene replaces the selection and the result
					// returns at once through onBackPressed.
					selectedScenes.clear();
					singleScene = selectScene;
					selectedScenes.add(singleScene);
					sceneAdapter.notifyDataSetChanged();
					onBackPressed();
					return;
				}
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_scene);

                // The limit is checked only when a scene is about to be ticked, so unticking works
                // even when the limit is reached.
                if (!checkBox.isChecked()) {
                    if (isSceneLimitReached()) return;
                }

                // performClick flips the checkbox, and its new state then decides whether the
                // scene is added or removed.
                checkBox.performClick();

                if (checkBox.isChecked()) {
                    // Matching by sceneNo keeps out duplicates even when the Scene objects are
                    // different instances.
                    if (indexOfScene(selectedScenes, selectScene) < 0) {
                        selectedScenes.add(selectScene);
                    }
                } else {
                    int index = indexOfScene(selectedScenes, selectScene);
                    if (index >= 0) {
                        selectedScenes.remove(index);
                    }
                }

			}
		});
	}

	@Override
	public void onBarLeftClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// RESULT_OK is always set. In remote-bind mode "scene" is added only when something is
		// selected, while in the other mode the list is always sent, even when empty.
		if (isRemoteBind) {
			if (!CollectionUtils.isEmpty(selectedScenes))
				intent.putExtra("scene", singleScene);
		}else{
			intent.putExtra(SELECT_SCENES_KEY, selectedScenes);
		}
		Logger2.getCommDebugLogger().logDebug((Object) ("onBackPressed() - selectedScenes" + selectedScenes));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 加载场景列表
	 */
	private List<Scene> loadScenes() {
		// Returns an empty list when there is no current family id. Otherwise the scenes come back
		// filtered by the default-scene flag and then ordered by the on/off flag, both using the
		// sort preference.
		String currentFamilyId = FamilyManager.getCurrentFamilyId();
		SceneDao2 sceneDao2 = new SceneDao2();
		DeviceDao deviceDao = DeviceDao.getInstance();
		List<Scene> scenes = new ArrayList<>();
		if (!StringUtil.isEmpty(currentFamilyId)) {
			boolean includeDefaultScene = RoomScenePresenter.isDefaultSceneIncluded(deviceDao,
					currentFamilyId);
			scenes = sceneDao2.listScenesByFlags(currentFamilyId,
					includeDefaultScene, SceneSortPrefs.isSceneSorted());
			scenes = sceneDao2.orderByOnOffFlag(scenes, SceneSortPrefs.isSceneSorted());
		}
		return scenes;
	}

	/**
	 * 返回场景在列表中的位置，不在列表中时返回-1
	 */
	private int indexOfScene(List<Scene> list, Scene scene) {
		// Returns -1 for a null or empty list, a null scene or an empty sceneNo. Otherwise it
		// returns the first position whose sceneNo is equal.
		int index = -1;
		if(list != null && !list.isEmpty() && scene != null){
			String sceneNo = scene.getSceneNo();
			if(!StringUtil.isEmpty(sceneNo)){
				for (int i = 0; i < list.size(); i++) {
					Scene item = list.get(i);
					if(sceneNo.equals(item.getSceneNo())){
						index = i;
						break;
					}
				}
			}
		}

		return index;
	}

	private boolean isSceneLimitReached() {
		// For example, with bind_size 10 and 6 scenes already ticked, 6 + 10 = 16 is at least 16,
		// so error 10365 is shown and the tick is refused. With 5 ticked, the sum is 15 and the
		// tick goes ahead.
		if (bindActionType == 3
				&& selectedScenes.size() + bindSize >= 16) {
			ToastUtil.showErrorCode(10365);
			return true;
		}
		return false;
	}

}
