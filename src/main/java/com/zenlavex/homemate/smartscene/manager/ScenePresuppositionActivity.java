package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.UserSession;
import com.smarthome.gynoid.R;

/**
 * A preset scene offered on the empty scene list: what it does and the actions it is made of, with
 * a button that creates a scene (IntelligentSceneManagerActivity). Extra
 * "SCENE_PRESUPPOSITION_TYPE_KEY": 1 getting up, 2 going to sleep, 3 having guests.
 */
public class ScenePresuppositionActivity extends BaseActivity {
    public static final String SCENE_PRESUPPOSITION_TYPE_KEY = "SCENE_PRESUPPOSITION_TYPE_KEY";
    private static final int TYPE_GETUP = 1;
    private static final int TYPE_SLEEP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(SCENE_PRESUPPOSITION_TYPE_KEY, TYPE_GETUP);
        int describeRes;
        int scenesRes;
        if (type == TYPE_GETUP) {
            describeRes = R.string.individuation_default_condition_getup_desc;
            scenesRes = R.array.individuation_default_scene_getup;
        } else if (type == TYPE_SLEEP) {
            describeRes = R.string.individuation_default_condition_sleep_desc;
            scenesRes = R.array.individuation_default_scene_sleep;
        } else {
            describeRes = R.string.individuation_default_condition_visitor_desc;
            scenesRes = R.array.individuation_default_scene_visitor;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView describeText = new TextView(this);
        describeText.setText(describeRes);
        root.addView(describeText);
        for (String action : getResources().getStringArray(scenesRes)) {
            TextView actionText = new TextView(this);
            actionText.setText(action);
            root.addView(actionText);
        }
        Button createButton = new Button(this);
        createButton.setText(R.string.add);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance(mAppContext).isLoggedIn()) {
                    Intent intent = new Intent(ScenePresuppositionActivity.this, IntelligentSceneManagerActivity.class);
                    intent.putExtra("scene_type", 1);
                    startActivity(intent);
                }
                finish();
            }
        });
        root.addView(createButton);
        setContentView(root);
    }
}
