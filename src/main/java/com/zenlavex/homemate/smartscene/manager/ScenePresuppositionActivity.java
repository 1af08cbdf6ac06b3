/*
 * Shows one of three preset scenes, chosen by the intent's type extra, and passes that preset's
 * name and icon to the scene editor. onCreate uses the type to pick a description string, a string
 * array and a SceneIconMapper key. The array's first entry becomes both the title and the name
 * handed on, and every entry is listed one per line. The create button starts
 * IntelligentSceneManagerActivity without a "scene" extra, so that screen builds a new scene from
 * these values.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * A preset scene offered on the empty scene list: its picture, what it does and the scenes it is
 * made of, with a button that creates it (IntelligentSceneManagerActivity, starting from the
 * preset's name and icon). Extra "SCENE_PRESUPPOSITION_TYPE_KEY": 1 getting up, 2 going to sleep,
 * 3 having guests.
 */
public class ScenePresuppositionActivity extends BaseActivity {
    public static final String SCENE_PRESUPPOSITION_TYPE_KEY = "SCENE_PRESUPPOSITION_TYPE_KEY";
    private static final int TYPE_GETUP = 1;
    private static final int TYPE_SLEEP = 2;
    /**
     * The scene icons (SceneIconMapper keys) of the presets: morning, night and entertainment.
     */
    private static final int PIC_GETUP = 2;
    private static final int PIC_SLEEP = 3;
    private static final int PIC_PLAY = 4;

    private String sceneName;
    private int scenePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_presupposition);
        // A missing extra counts as getting up. Any value other than 1 or 2, including 3, takes
        // the guests branch below.
        int type = getIntent().getIntExtra(SCENE_PRESUPPOSITION_TYPE_KEY, TYPE_GETUP);
        int describeRes;
        int scenesRes;
        if (type == TYPE_GETUP) {
            describeRes = R.string.individuation_default_condition_getup_desc;
            scenesRes = R.array.individuation_default_scene_getup;
            scenePic = PIC_GETUP;
        } else if (type == TYPE_SLEEP) {
            describeRes = R.string.individuation_default_condition_sleep_desc;
            scenesRes = R.array.individuation_default_scene_sleep;
            scenePic = PIC_SLEEP;
        } else {
            describeRes = R.string.individuation_default_condition_visitor_desc;
            scenesRes = R.array.individuation_default_scene_visitor;
            scenePic = PIC_PLAY;
        }
        String[] scenes = getResources().getStringArray(scenesRes);
        // The first entry of the chosen array is the scene's name, used for both the title and the
        // new scene. An empty array leaves the name empty and lists nothing.
        sceneName = scenes.length > 0 ? scenes[0] : "";
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(sceneName);
        ((ImageView) findViewById(R.id.iv_presupposition_pic)).setImageResource(SceneIconMapper.getScenePicNewIcon(scenePic));
        ((TextView) findViewById(R.id.tv_presupposition_desc)).setText(describeRes);
        ((TextView) findViewById(R.id.tv_presupposition_scenes)).setText(TextUtils.join("\n", scenes));
        findViewById(R.id.tv_create_scene).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_create_scene) {
            // The editor opens only for a logged-in session. Otherwise the button just closes this
            // screen.
            if (UserSession.getInstance(mAppContext).isLoggedIn()) {
                Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
                intent.putExtra("scene_type", 1);
                intent.putExtra("scene_name", sceneName);
                // IntelligentSceneManagerActivity reads this key as its starting icon when it gets
                // no scene to edit.
                intent.putExtra("scene_key", scenePic);
                startActivity(intent);
            }
            // This screen finishes in both cases, so going back from the editor does not return to
            // the preset.
            finish();
        }
    }
}
