/*
 * Builds its layout in code: the title bar, a no-data text and a list that fills the rest. One
 * list, versionInfos, is shared with DeviceUpdateAdapter; showVersions refills it from the
 * manager's answer and notifies the adapter. The activity first shows what VersionManager already
 * holds, then registers and asks for a new list. That list arrives through onVersionsLoaded or
 * onCountChanged.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the current family that have a newer firmware, one row each through
 * DeviceUpdateAdapter, whose button starts the upgrade and shows its progress. The list is asked
 * of the server (VersionManager) on entry and follows each answer; rows leave it as upgrades
 * finish.
 */
public class DeviceUpdateActivity extends BaseActivity implements VersionManager.VersionListener {

    /**
     * Owned here and handed to the adapter, which reads it directly; it is refilled in place and
     * never replaced.
     */
    private final List<DeviceNewVersionInfo> versionInfos = new ArrayList<>();
    private DeviceUpdateAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        NavigationBar navigationBar = new NavigationBar(this);
        navigationBar.setCenterTitleText(getString(R.string.firmware_upgrade));
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(navigationBar);
        emptyView = new TextView(this);
        emptyView.setText(R.string.no_data);
        content.addView(emptyView);
        ListView listView = new ListView(this);
        listView.setId(R.id.listView);
        // Height 0 with weight 1 lets the list take all the space left under the bar and the text.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);

        VersionManager versionManager = VersionManager.getInstance();
        // Runs before the adapter exists, which is why showVersions checks adapter for null; the
        // list it fills is the one the adapter gets next.
        showVersions(versionManager.getNewVersionInfos());
        adapter = new DeviceUpdateAdapter(this, listView, versionInfos);
        listView.setAdapter(adapter);
        versionManager.addListener(this);
        versionManager.checkNewVersions();
    }

    private void showVersions(List<DeviceNewVersionInfo> infos) {
        versionInfos.clear();
        if (infos != null) {
            versionInfos.addAll(infos);
        }
        // The no-data text shows only while the list is empty; a null answer counts as empty.
        emptyView.setVisibility(versionInfos.isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVersionsLoaded(List<DeviceNewVersionInfo> infos) {
        showVersions(infos);
    }

    @Override
    public void onError(int result) {
        ToastUtil.showErrorCode(result);
    }

    @Override
    public void onCountChanged(int count) {
        // Re-reads the manager's whole list rather than using the count.
        showVersions(VersionManager.getInstance().getNewVersionInfos());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter gets every result unchanged.
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the manager's callbacks first, then lets the adapter release what it holds and
        // cancel its pending timeouts.
        VersionManager.getInstance().removeListener(this);
        if (adapter != null) {
            adapter.release();
            adapter.cancelTimeouts();
        }
        super.onDestroy();
    }
}
