/*
 * Lets a user pick which scenes of the family a member may run, where a checked row means allowed.
 * onCreate takes the starting scene numbers from the intent list, which may hold Scene objects or
 * AuthorityScene entries, and checks the matching rows of SceneUtil.getAllScenes. On save, type 1
 * returns the checked Scene objects at once. Type 2 compares each row with its starting state and
 * sends all changes in one modifyAuthorityDevices request. On success it finishes with the checked
 * scene numbers.
 */
package com.zenlavex.homemate.user.family.authority.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.AuthorityUserModel;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The scenes of the family that a member may run, checked in a list. Select type 1 (a new
 * member's invite) starts from the Scene list of family_authroity_scene_list_key and hands the
 * checked scenes back under that key; select type 2 (a member of the family, userId) starts from
 * the member's scene authorities (AuthorityScene, isAuthorized 1) and saves the scenes whose check
 * changed.
 */
public class SceneAuthoritySettingActivity extends BaseActivity {

    private static final int SELECT_TYPE_SAVE = 2;
    /**
     * Authority type of a scene in the member's authority list.
     */
    private static final int AUTHORITY_TYPE_SCENE = 2;

    private ListView sceneListView;
    private List<Scene> scenes;
    /**
     * Scene numbers checked at the start; saveAuthority finds changes by comparing the rows with
     * these.
     */
    private List<String> initialSceneNos;
    private int selectType;
    private String memberUserId;
    private String authorityFamilyId;
    private AuthorityUserModel authorityModel;
    /**
     * Checked scene numbers of the request in flight, read by the callback to build the result.
     */
    private ArrayList<String> savingSceneNos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_select);
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(getString(R.string.family_authority_scene));
        Intent intent = getIntent();
        authorityFamilyId = intent.getStringExtra("family_id_key");
        memberUserId = intent.getStringExtra("userId");
        selectType = intent.getIntExtra("room_authroity_select_type_type", 1);
        initialSceneNos = new ArrayList<>();
        Serializable selected = intent.getSerializableExtra("family_authroity_scene_list_key");
        // An extra that is not a List leaves every scene unchecked; items of other types are
        // skipped.
        if (selected instanceof List) {
            for (Object item : (List<?>) selected) {
                // Scene items start checked as they are, but AuthorityScene entries only with
                // isAuthorized 1; an entry with 0 leaves its scene unchecked.
                if (item instanceof Scene) {
                    initialSceneNos.add(((Scene) item).getSceneNo());
                } else if (item instanceof AuthorityScene && ((AuthorityScene) item).isAuthorized == 1) {
                    initialSceneNos.add(((AuthorityScene) item).sceneNo);
                }
            }
        }
        findViewById(R.id.save_btn).setOnClickListener(this);
        scenes = SceneUtil.getAllScenes();
        // A null result becomes an empty list, which shows the empty view.
        if (scenes == null) {
            scenes = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (Scene scene : scenes) {
            names.add(scene.getSceneName());
        }
        sceneListView = (ListView) findViewById(R.id.authority_lv);
        sceneListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        sceneListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < scenes.size(); i++) {
            sceneListView.setItemChecked(i, initialSceneNos.contains(scenes.get(i).getSceneNo()));
        }
        findViewById(R.id.emptyView).setVisibility(scenes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.save_btn) {
            return;
        }
        if (selectType == SELECT_TYPE_SAVE) {
            saveAuthority();
        } else {
            // Type 1 returns Scene objects, while type 2 returns scene numbers under the same key.
            ArrayList<Scene> checkedScenes = new ArrayList<>();
            for (int i = 0; i < scenes.size(); i++) {
                if (sceneListView.isItemChecked(i)) {
                    checkedScenes.add(scenes.get(i));
                }
            }
            Intent data = new Intent();
            data.putExtra("family_authroity_scene_list_key", checkedScenes);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void saveAuthority() {
        ArrayList<String> checkedNos = new ArrayList<>();
        List<AuthorityInfo> changed = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            String sceneNo = scenes.get(i).getSceneNo();
            boolean checked = sceneListView.isItemChecked(i);
            if (checked) {
                checkedNos.add(sceneNo);
            }
            // Only scenes whose check differs from the start are sent, each with its new enabled
            // state; for example, a scene checked at the start and now unchecked is sent with
            // enabled false.
            if (checked != initialSceneNos.contains(sceneNo)) {
                AuthorityInfo info = new AuthorityInfo();
                info.setCode2(sceneNo);
                info.setLevel(AUTHORITY_TYPE_SCENE);
                info.setEnabled(checked);
                changed.add(info);
            }
        }
        // If nothing changed, the checked numbers are returned without a request.
        if (changed.isEmpty()) {
            finishWithResult(checkedNos);
            return;
        }
        if (authorityModel == null) {
            authorityModel = new AuthorityUserModel() {
                @Override
                public void handleResult(BaseEvent event) {
                    // On failure the dialog closes and the screen stays open with the user's
                    // checks, so save can be pressed again.
                    dismissDialog();
                    if (event != null && event.getResult() == 0) {
                        ToastUtil.showToastResId(R.string.operation_success);
                        finishWithResult(savingSceneNos);
                    } else {
                        ToastUtil.showErrorCode(event == null ? 1 : event.getResult());
                    }
                }
            };
        }
        // Set before sending, so the callback returns the list of this save in place of an earlier
        // one.
        savingSceneNos = checkedNos;
        showDialog();
        authorityModel.modifyAuthorityDevices(memberUserId, authorityFamilyId, changed);
    }

    /**
     * Shared exit of both type 2 paths, the unchanged one and the saved one.
     */
    private void finishWithResult(ArrayList<String> checkedNos) {
        Intent data = new Intent();
        data.putExtra("family_authroity_scene_list_key", checkedNos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authorityModel != null) {
            // Cancels the model's request when the screen is destroyed.
            authorityModel.cancelRequest();
        }
    }
}
