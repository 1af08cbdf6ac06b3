package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.control.listener.StringPairListener;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.device.DeviceDeletedManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Timers of one device (the "device" extra) or of one scene (the "scene" extra, from the scene
 * list's timing menu): each row shows the time, the repeat days and, for a device, the action,
 * with a switch that pauses or resumes the timer on the server. A row opens
 * BaseTimingCreateActivity to modify or delete the timer, the bar's right button and the empty
 * view's add button open it to add one; a scene's timers run it ("scene control", timing type 3)
 * under the family. The list is read again on every resume and whenever the timing table is
 * reloaded. Without a device or a scene the screen closes.
 */
public class DeviceTimingListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        StringPairListener {

    /**
     * The timing type under which BaseTimingCreateActivity binds a timer to a scene.
     */
    private static final int TIMING_TYPE_SCENE = 3;

    private Device device;
    private Scene scene;
    private ListView listView;
    private TimingAdapter adapter;
    private List<Timing> timings;
    private final TimingDao timingDao = new TimingDao();
    private ActivateTimerRequest activateRequest;
    private String intentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        Object object = getIntent().getSerializableExtra("device");
        Object sceneObject = getIntent().getSerializableExtra("scene");
        if (object instanceof Device) {
            device = (Device) object;
        } else if (sceneObject instanceof Scene) {
            scene = (Scene) sceneObject;
        } else {
            finish();
            return;
        }
        intentSource = getIntent().getStringExtra("intentSourcce");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.device_timing));
        listView = (ListView) findViewById(R.id.lvTiming);
        listView.setOnItemClickListener(this);
        View emptyView = findViewById(R.id.layout_empty);
        listView.setEmptyView(emptyView);
        TextView addTimerText = (TextView) emptyView.findViewById(R.id.tvAddTimer);
        addTimerText.setOnClickListener(this);
        activateRequest = new ActivateTimerRequest(mAppContext) {
            @Override
            public void onActivateResult(String uid, long serial, int result) {
                dismissDialog();
                if (result == 0) {
                    loadTimings();
                } else {
                    ToastUtil.showToastWithType(ErrorMessages.getServerErrorMessage(mAppContext, result), 1, 0);
                }
            }
        };
        DeviceDeletedManager.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null || scene != null) {
            loadTimings();
        }
    }

    @Override
    protected void onDestroy() {
        BaseRequest.stopRequests(activateRequest);
        DeviceDeletedManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if ((device != null || scene != null) && isLoadedTables(event, "timing")) {
            loadTimings();
        }
    }

    private void loadTimings() {
        if (scene != null) {
            // A scene's timers are kept under the family, with the scene number as the device.
            timings = timingDao.findSceneByDevice(scene.getFamilyId(), scene.getSceneNo());
        } else {
            timings = timingDao.findByUidAndDevice(device.getUid(), device.getDeviceId());
        }
        if (adapter == null) {
            adapter = new TimingAdapter(this, timings, this, device, scene);
            listView.setAdapter(adapter);
        } else {
            adapter.setTimings(timings);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.onOffButton && v.getTag() instanceof Timing) {
            // isPause 1 is the "on" state of the switch, so a tap asks for the other state.
            Timing timing = (Timing) v.getTag();
            showDialog();
            activateRequest.activateTimer(timing.getUid(), userName,
                    scene != null ? TIMING_TYPE_SCENE : timing.getTimingType(), timing.getTimingId(),
                    timing.getIsPause() == 1 ? 0 : 1);
        } else if (v.getId() == R.id.tvAddTimer) {
            addTiming();
        }
    }

    @Override
    public void onBarRightClick(View v) {
        addTiming();
    }

    private void addTiming() {
        Intent intent = new Intent(this, BaseTimingCreateActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("scene", scene);
        intent.putExtra("edit_type", BaseTimingCreateActivity.EDIT_ADD);
        intent.putExtra("timing_type", scene != null ? TIMING_TYPE_SCENE : 0);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Timing timing = (Timing) view.getTag(R.id.tag_timing);
        if (timing == null) {
            return;
        }
        Intent intent = new Intent(this, BaseTimingCreateActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("scene", scene);
        intent.putExtra("timing", timing);
        intent.putExtra("action", (Action) view.getTag(R.id.tag_action));
        intent.putExtra("edit_type", BaseTimingCreateActivity.EDIT_MODIFY);
        intent.putExtra("timing_type", scene != null ? TIMING_TYPE_SCENE : timing.getTimingType());
        startActivity(intent);
    }

    @Override
    public void onDeviceDeleted(String uid, String deviceId) {
        // Opened from the home page, the screen returns there once its device is deleted.
        if (!TextUtils.isEmpty(uid) && device != null && uid.equals(device.getUid())
                && (TextUtils.isEmpty(deviceId) || deviceId.equals(device.getDeviceId()))) {
            if (HomeFragment.class.getSimpleName().equals(intentSource)) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }
}
