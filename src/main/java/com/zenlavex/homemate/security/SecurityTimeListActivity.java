/*
 * Lists the family's arming timings and lets the user add, edit, pause or resume them. Rows are
 * loaded from TimingDao on every resume and refresh event. Tapping a row or an add control opens
 * BaseTimingCreateActivity with timing type 4. The per-row toggle sends an activate or pause
 * request; its result either reloads the list or shows a server error. When no location upload is
 * recorded for the user, resuming may also request location permission and upload the location
 * delivered through EventBus.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.LocationPermissionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 布防时间列表界面。
 */
public class SecurityTimeListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = SecurityTimeListActivity.class.getSimpleName();
    /**
     * 列表视图
     */
    private ListView timingListView;

    /**
     * 空布局
     **/
    private LinearLayout emptyLayout = null;
    /**
     * 添加定时
     **/
    private TextView addTimerText;
    /**
     * 定时数据
     **/
    private List<Timing> timingList = new ArrayList<Timing>();

    private TimingAdapter timingAdapter;
    private TimingResultHandler timingResultHandler;
    private TimingDao timingManager;

    /**
     * Cleared once the permission dialog reports granted or denied, so later resumes skip the
     * request. It is set again each time the editor opens.
     */
    private boolean needsLocationPermission = true;
    private LocationPermissionListener locationPermissionListener;

    /**
     * Description: 点击事件监听
     */
    View.OnClickListener pauseToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Timing model = (Timing) v.getTag();
            int isPause = model.getIsPause();
            String timingId = model.getTimingId();
            // isPause 1 sends 0 to resume the timing and isPause 0 sends 1 to pause it. Any other
            // value does nothing and shows no dialog. The dialog stays up until onActivateResult
            // dismisses it.
            if (isPause == 1) {// 启动定时
                showDialog();
                timingResultHandler.activateTimer(model.getUid(), UserAccountStore.getLastLoginUserName(mAppContext), model.getTimingType(), timingId, 0);
            } else if (isPause == 0) { // 暂停定时
                showDialog();
                timingResultHandler.activateTimer(model.getUid(), UserAccountStore.getLastLoginUserName(mAppContext), model.getTimingType(), timingId, 1);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        timingManager = new TimingDao();
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        // The empty view's add text starts hidden; the listener set on it below still routes to
        // openTimingEditor.
        emptyLayout.findViewById(R.id.tvAddTimer).setVisibility(View.GONE);
        timingListView = (ListView) findViewById(R.id.lvTiming);
        timingListView.setEmptyView(emptyLayout);
        addTimerText = (TextView) emptyLayout.findViewById(R.id.tvAddTimer);
        addTimerText.setOnClickListener(this);
        // The adapter starts with the empty list, and reloadTimings later hands it each newly
        // loaded list.
        timingAdapter = new TimingAdapter(this, timingList,
                pauseToggleListener);
        timingListView.setAdapter(timingAdapter);
        timingListView.setOnItemClickListener(this);

        timingResultHandler = new TimingResultHandler(mAppContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLocationPermission();
        reloadTimings();
    }

    public void checkLocationPermission() {
        // Returns early when a location upload is already recorded for this user. Otherwise it
        // registers for LocationResultEvent before asking, so a location delivered later reaches
        // onEventMainThread.
        boolean isUpLocation = LocationPermissionUtils.checkLocationUploadFlag(userId);
        if (isUpLocation) {//上传过用户位置信息,不需要再次申请
            return;
        }
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests coarse and fine location through Dexter only while the flag is still set.
        if (needsLocationPermission) {
            locationPermissionListener = new LocationPermissionListener(SecurityTimeListActivity.this, getString(R.string.location_permission_no_get_tips), "");
            Dexter.withActivity(this)
                    .withPermissions(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION").withListener(locationPermissionListener)
                    .withErrorListener(new PermissionErrorListener())
                    .check();
        }
    }

    /**
     * EventBus获取坐标信息回调
     *
     * @param event
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if (event != null) {
            // Uploads the received location for the current user; null events are ignored.
            LocationPermissionUtils.uploadLocation(event, userName, userId);
        }
    }

    /**
     * Description:添加定时
     */
    @Override
    public void onBarRightClick(View v) {
        openTimingEditor(null, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_iv:
                openTimingEditor(null, 1);
                break;
            case R.id.tvAddTimer:
                openTimingEditor(null, 1);
                break;
        }
    }

    private void openTimingEditor(final Timing timing, final int editType) {
        // The editor opens only from the onReady callback of ensureLocationPermission. edit_type 1
        // creates a new timing from a null timing, and edit_type 0 edits the given one.
        LocationPermissionUtils.ensureLocationPermission(this, userId, new LocationPermissionUtils.LocationCallback() {
            @Override
            public void onReady() {
                // Re-arms the permission request, so returning from the editor runs the Dexter
                // check again unless an upload is recorded.
                needsLocationPermission = true;
                Intent intent = new Intent(SecurityTimeListActivity.this, BaseTimingCreateActivity.class);
                intent.putExtra("timing_type", 4);
                intent.putExtra("edit_type", editType);
                intent.putExtra("timing", timing);
                intent.putExtra("action", Timing.getAction(timing));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        reloadTimings();
    }

    /**
     * 加载数据
     */
    private void reloadTimings() {
        // The field is replaced rather than filled, so onItemClick indexes the same list the
        // adapter shows; the family id is what gets passed to findSecurityByUid.
        timingList = timingManager.findSecurityByUid(familyId);
        timingAdapter.setTimings(timingList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Timing timing = timingList.get(position);
        openTimingEditor(timing, 0);
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Any answer clears the flag, but the location service starts only for a granted
        // permission with a non-empty name.
        needsLocationPermission = false;
        if (!StringUtil.isEmpty(permissionName)) {
            LocationPermissionUtils.startLocationService();
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        needsLocationPermission = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregister runs even if register never happened; any exception it throws is caught
            // and printed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class TimingResultHandler extends ActivateTimerRequest {
        /**
         * 构造方法
         *
         * @param context 应用上下文
         */
        private TimingResultHandler(Context context) {
            super(context);
        }

        /**
         * @param uid        用户id
         * @param errorCode  错误码
         */
        @Override
        public void onActivateResult(String uid, long requestId, int errorCode) {
            dismissDialog();
            // Error code 0 means success and reloads the rows to show the new pause state; any
            // other code becomes a server error message in a toast.
            if (errorCode == 0) {
                reloadTimings();
            } else {
                String message = ErrorMessages.getServerErrorMessage(SecurityTimeListActivity.this.mContext, errorCode);
                ToastUtil.showToastWithType(message, 3, 0);
            }
        }

    }
}
