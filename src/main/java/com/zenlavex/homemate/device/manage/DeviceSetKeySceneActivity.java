/*
 * Subclasses only fix the key count; this base builds a plain list in code, fills it from the
 * locally stored binds each time the screen resumes, and routes a tap through SelectSceneActivity
 * and then RemoteBindController. selectedKeyNo links the tap to the result: onItemClick sets it
 * and onActivityResult reads it, so a result always applies to the row tapped last. The add and
 * modify callbacks of the controller both end in onBindFinished, which closes the progress dialog
 * and reloads the rows.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.device.bind.SelectSceneActivity;
import com.zenlavex.homemate.model.bind.remote.RemoteBindController;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that bind a scene to each key of a scene panel (the "device" extra): one
 * row per key with the scene bound to it. A tap opens SelectSceneActivity for that key; the scene
 * chosen there is bound to the key ("scene control" with the scene id in value1) through the
 * server, and the rows are read again.
 */
public abstract class DeviceSetKeySceneActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * onActivityResult checks this code so that only results from the scene picker are handled.
     */
    private static final int REQUEST_CODE_SCENE = 1;
    /**
     * Sent to SelectSceneActivity under "bindActionType"; this screen passes no other value.
     */
    private static final int BIND_ACTION_TYPE_SCENE = 3;

    protected Device device;
    /**
     * Text of each row in key order, so index 0 is key 1. The adapter reads this list itself, so
     * it is cleared and refilled in place rather than replaced.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RemoteBindController bindController;
    /**
     * Key number (from 1) of the row tapped last; it is kept across the trip to the scene picker
     * so the chosen scene is bound to that key.
     */
    private int selectedKeyNo;

    /**
     * Number of keys of the panel; keys are numbered from 1.
     */
    protected abstract int getKeyCount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device there is nothing to list, so the screen closes before any view, adapter
        // or controller is created.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // The add and modify callbacks report the same way, so one handler covers both a new bind
        // and the replacement of an existing one.
        bindController = new RemoteBindController(mAppContext) {
            @Override
            public void onAddFinished(String uid, int result, List<RemoteBind> successBinds, List<BindFail> failBinds) {
                onBindFinished(result);
            }

            @Override
            public void onModifyFinished(String uid, int result, List<RemoteBind> successBinds, List<BindFail> failBinds) {
                onBindFinished(result);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device is null only when onCreate has already called finish(), and then the adapter does
        // not exist either.
        if (device != null) {
            loadRows();
        }
    }

    private void loadRows() {
        rows.clear();
        RemoteBindDao remoteBindDao = new RemoteBindDao();
        // Reads the latest stored bind of each key, with 0 as the third argument. A key with no
        // bind, or with a bind that has no action name, shows only its number: key 3 with no bind
        // gives "3  ".
        for (int keyNo = 1; keyNo <= getKeyCount(); keyNo++) {
            RemoteBind bind = remoteBindDao.findLatest(device.getDeviceId(), keyNo, 0);
            String sceneName = bind == null || bind.getActionName() == null ? "" : bind.getActionName();
            rows.add(keyNo + "  " + sceneName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are in key order from 1, so position 0 is key 1.
        selectedKeyNo = position + 1;
        Intent intent = new Intent(this, SelectSceneActivity.class);
        intent.putExtra("isRemoteBind", true);
        intent.putExtra("bindActionType", BIND_ACTION_TYPE_SCENE);
        intent.putExtra("device", device);
        startActivityForResult(intent, REQUEST_CODE_SCENE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SCENE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Scene scene = (Scene) data.getSerializableExtra("scene");
        if (scene == null) {
            return;
        }
        RemoteBind bind = new RemoteBind();
        // If the key already has a bind, the new bind takes over its id so that the existing bind
        // is the one sent for change.
        RemoteBind oldBind = new RemoteBindDao().findLatest(device.getDeviceId(), selectedKeyNo, 0);
        if (oldBind != null) {
            bind.setRemoteBindId(oldBind.getRemoteBindId());
        }
        bind.setDeviceId(device.getDeviceId());
        bind.setKeyNo(selectedKeyNo);
        bind.setCommand("scene control");
        bind.setValue1(scene.getSceneId());
        // The scene number goes into the bound-device field and the scene name into the action
        // name, which loadRows later shows on the row.
        bind.setBindedDeviceId(scene.getSceneNo());
        bind.setActionName(scene.getSceneName());
        showDialog();
        // A bind that replaces an existing one goes in the third argument and a new bind in the
        // second; either way the controller calls back into onBindFinished.
        if (oldBind != null) {
            bindController.startBinding(device.getUid(), null, bind);
        } else {
            bindController.startBinding(device.getUid(), bind, null);
        }
    }

    private void onBindFinished(int result) {
        dismissDialog();
        // 0 means success; any other code is shown as an error, and the rows are read again either
        // way so the list matches the local store.
        if (result != 0) {
            ToastUtil.showErrorCode(result);
        }
        loadRows();
    }

    @Override
    protected void onDestroy() {
        // bindController is null when onCreate finished early; otherwise its pending binds are
        // cancelled before the activity goes away.
        if (bindController != null) {
            bindController.cancelAll();
        }
        super.onDestroy();
    }
}
