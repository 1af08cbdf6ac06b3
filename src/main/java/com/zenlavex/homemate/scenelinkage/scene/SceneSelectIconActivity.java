/*
 * Screen that lists scene keys 0 through 11 in a grid, checks the key passed in, and returns the
 * tapped key as the "scene_key" result extra. Taps reach onClick because the adapter is given this
 * activity as its click listener.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择情景图标界面
 */
public class SceneSelectIconActivity extends BaseActivity {

    private List<Integer> iconList = new ArrayList<Integer>();
    private GridView gridView;
    private SceneIconAdapter adapter;
    private int sceneKey;
    /**
     * Twelve entries, so keys 0..11 are offered. With SceneIconMapper, the last key (11) shows the
     * common picture.
     */
    private static final int iconCount = 12;
    private int selectedIconIndex = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_icon_list);
        NavigationBar navigationBar =(NavigationBar) findViewById(R.id.nb);
        navigationBar.setBarRightListener(this);
        gridView = (GridView) findViewById(R.id.gv_scene_icon_list);
        Intent intent = getIntent();
        // Falls back to 11 when the caller sends no key, which checks the last cell.
        sceneKey = intent.getIntExtra("scene_key", 11);
        loadIcons();
    }

    private void loadIcons() {
        for (int i = 0; i < iconCount; i++) {
            iconList.add(i);
        }
        adapter = new SceneIconAdapter(this, iconList, sceneKey, this);
        gridView.setAdapter(adapter);

    }

    @Override
    public void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.rl_scene_icon_layout) {

            try {
                // The adapter tagged the cell with its key, so the result carries exactly the
                // value the user tapped.
                selectedIconIndex = (Integer) view.getTag();
                adapter.setSelectedValue(selectedIconIndex);
                Intent intent = new Intent();
                intent.putExtra("scene_key", adapter.getSelectedValue());
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
            }
        }
    }

}
