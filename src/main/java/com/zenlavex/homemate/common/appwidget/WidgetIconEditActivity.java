package com.zenlavex.homemate.common.appwidget;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.util.SceneUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Chooses the icon a scene shows on the home screen widget, from R.array.widget_icons. Extras:
 * "widgetId" (the widget item) and "srcId" (index of its icon now). A choice is saved at once,
 * the widgets are redrawn and the screen closes.
 */
public class WidgetIconEditActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Icons 0..8 are named as the scene types 1..9; the others as "other".
     */
    private static final int NAMED_ICON_COUNT = 9;

    private String widgetId;
    private ImageNameAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getStringExtra("widgetId");
        int srcId = getIntent().getIntExtra("srcId", -1);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        setContentView(gridView);
        adapter = new ImageNameAdapter(this, buildImages(), srcId);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private List<ImageName> buildImages() {
        TypedArray icons = getResources().obtainTypedArray(R.array.widget_icons);
        int count = icons.length();
        icons.recycle();
        List<ImageName> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int nameResId = i < NAMED_ICON_COUNT ? SceneUtil.getSceneNameRes(i + 1) : R.string.scene_other;
            images.add(new ImageName(i, i, nameResId));
        }
        return images;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int srcId = (int) id;
        if (srcId < 0) {
            return;
        }
        adapter.setSelectedId(srcId);
        Logger2.getWidgetLogger().logDebug("widget " + widgetId + " icon:" + srcId);
        if (widgetId != null) {
            new WidgetItemDao().updateIcon(widgetId, srcId);
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
        }
        finish();
    }
}
