package com.zenlavex.homemate.common.appwidget;

import android.os.Bundle;
import android.widget.ListView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.WidgetItemDao;

/**
 * Widget settings (the personal page's "sound" entry): the devices and scenes that the home
 * screen widgets show, as stored by WidgetItemDao, in WidgetItemAdapter's two sections. A scene's
 * "set icon" opens WidgetIconEditActivity; the list is read again on every resume, so a changed
 * icon shows on return.
 */
public class WidgetSettingActivity extends BaseActivity {

    private ListView listView;
    private WidgetItemDao widgetItemDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        widgetItemDao = new WidgetItemDao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.setAdapter(new WidgetItemAdapter(this, widgetItemDao.listItems(WidgetItemDao.TABLE_DEVICE),
                widgetItemDao.listItems(WidgetItemDao.TABLE_SCENE)));
    }
}
