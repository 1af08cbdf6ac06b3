/*
 * Shows the current family's scenes as a swipeable, drag-sortable list, runs a scene when its row
 * is tapped, and switches to an empty page when there are none. A refresh is posted to the
 * fragment's handler, which builds the items from the scene and timing DAOs and answers with an
 * update-list or show-empty message. The same handler receives scene-tap messages, starts control
 * through SceneController, and pairs each run with a per-scene timeout in countDownTimers. It also
 * schedules the next refresh for the earliest timing still due today, or for midnight. Swipe menus
 * open the editor or the timing list, and long-press drag reorders items and notifies widgets.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.scenelinkage.SceneItemAdapter;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.drag.ItemDragCallback;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.SceneController;
import com.zenlavex.homemate.smartscene.manager.ScenePresuppositionActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.EventTracker2;
import com.zenlavex.homemate.util.GuideManager;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimingHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HMSwipeRecycleView;
import com.zenlavex.homemate.view.custom.WrapContentLinearLayoutManager;
import com.smarthome.gynoid.R;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SmartSceneFragment extends BaseFragment implements ItemDragCallback.DragListener {



    /**
     * Handler message codes. Codes 3 and 4 are handled further down as plain literals, so any new
     * code must avoid 1 to 5.
     */
    private static final int MSG_UPDATE_LIST = 1;
    private static final int MSG_SHOW_EMPTY = 2;
    private static final int MSG_REFRESH_TIMING = 5;
    public static final int TYPE_MANUAL = 3;
    public static final int TYPE_AUTO = 4;

    /**
     * Set to false by closeSwipeMenus; isEditMode reports this flag to the activity.
     */
    public boolean isMenuOpened = false;
    /**
     * One timeout timer per scene number being controlled. Entries are removed when a control
     * result arrives, and onDestroy cancels any that remain.
     */
    public HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();
    /**
     * Control timeout in seconds; startSceneTimer turns it into milliseconds, so 60 gives a 60000
     * ms countdown.
     */
    public int timeoutSeconds = 60;
    /**
     * Holds FamilyManager.isCurrentUserInFamily(), read again on every resume; it decides the add
     * button, the edit option and which empty tips show.
     */
    private boolean isAdmin = false;
    private LinearLayout defaultBar;
    private RelativeLayout titleBarLayout;
    private ImageView addImage;
    private TextView titleText;

    /**
     * Mirrors the adapter's list so taps and menu clicks can index it by position. It is replaced
     * by refresh results and by drag reordering, and is null while the empty page shows.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();

    private SceneItemAdapter sceneAdapter;
    /**
     * Never set to true in this class, so the clock-icon and timing-mode checks below stay false.
     */
    private boolean isTimingMode = false;

    private SceneDao2 sceneDao;

    public View rootView;
    private DeviceDao deviceDao;
    private HMSwipeRecycleView recyclerView;
    private String familyId;

    private SceneController sceneControlManager;

    /**
     * Names of the loaded scenes, passed to the editor as the existing names. It must remain an
     * ArrayList because it is cast to one for putStringArrayListExtra.
     */
    private List<String> sceneNames = new ArrayList<>();

    private TimingDao timingDao;

    /**
     * Guard that stops refresh requests from stacking up; cleared only when the handler processes
     * the update-list or show-empty message.
     */
    private boolean isRefreshing = false;

    /**
     * Stub for the empty page, inflated lazily the first time the empty state is shown.
     */
    private ViewStub emptyViewStub;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger2.getCommDebugLogger().logDebug("onCreateView()");
        // The view is inflated and wired only once. When the fragment's view is recreated, the
        // earlier rootView is returned without a refresh, and onResume and onHiddenChanged handle
        // refreshing instead.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.intelligent_scene_activity_recycle, container, false);

            setupRootView(rootView);
            sceneDao = new SceneDao2();
            deviceDao = DeviceDao.getInstance();
            timingDao = new TimingDao();
            // Read before initViews, because initRecyclerView passes this flag to the adapter's
            // edit option.
            isAdmin = FamilyManager.isCurrentUserInFamily();

            initViews(rootView);
            initSceneControl();

            refreshScenes2();
        } else {
            Logger2.getCommLogger().logWarn("Don't refresh again.");
            setupRootView(rootView);
        }
        return rootView;
    }

    /**
     * These stay null until setEmptyVisibility inflates the stub, which is why updateEmptyTips
     * checks emptyTip1 first.
     */
    private LinearLayout emptyLayout;
    private LinearLayout emptyNormalLayout;
    private ScrollView presuppositionScroll;
    private TextView emptyTip1;
    private TextView emptyTip2;
    private TextView emptyTip3;

    @Override
    public void refreshPage() {
        super.refreshPage();

        refreshScenes2();
        updateEmptyTips();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        refreshScenes2();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refresh only when the fragment becomes visible again; hiding it does nothing.
        if (!hidden) {
            refreshScenes2();
            updateEmptyTips();
        }
    }

    /**
     * Family members get the first two tips and everyone else gets only the third. Does nothing
     * before the empty page has been inflated.
     */
    public void updateEmptyTips() {
        if (emptyTip1 == null) return;

        if (!isAdmin) {
            emptyTip1.setVisibility(View.GONE);
            emptyTip2.setVisibility(View.GONE);
            emptyTip3.setVisibility(View.VISIBLE);
        } else {
            emptyTip1.setVisibility(View.VISIBLE);
            emptyTip2.setVisibility(View.VISIBLE);
            emptyTip3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabReselected() {

    }

    /**
     * 刷新情景列表，正在刷新时不重复刷新
     */
    private void refreshScenes2() {
        // A second call while one is pending is dropped rather than queued, so changes made during
        // a refresh appear only on the next one.
        if (isRefreshing) {
            Logger2.getCommDebugLogger().logDebug("正在刷新情景,不必重复刷新");
            return;
        }
        isRefreshing = true;
        Logger2.getCommDebugLogger().logDebug("refreshScenes()");
        // The runnable is posted rather than called directly, so loading happens later on the
        // handler's thread and the caller returns at once.
        handler.post(refreshRunnable);
    }

    /**
     * 在标题栏下方显示情景引导
     */
    private void updateDefaultBarPosition() {
        // The activity is cast to MainActivity, so this only works while the fragment is attached
        // to that activity.
        if (isAdded()) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.isSceneTabSelected() && GuideManager.getInstance().needShowSceneGuide(getActivity())
                    && mainActivity.isSceneTabSelected()) {
                // The guide sits below the status bar and the title bar with an 8 dp gap. For
                // example, a 72 px status bar, a 144 px title bar and 8 dp at density 3 (24 px)
                // give 240 px.
                int offsetY = StatusBarHelper.getStatusBarHeight(getActivity()) + titleBarLayout.getHeight()
                        + DeviceUtils3.dpToPxInt(context, 8.0F);
                GuideManager.getInstance().showSceneGuide(getActivity(), defaultBar, offsetY);
            }
        }
    }


    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment. Both the refresh runnable and all UI updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    try {
                        recyclerView.setVisibility(View.VISIBLE);
                        setEmptyVisibility(View.GONE);
                        // The list comes from refreshRunnable and replaces the shared item list
                        // before it is passed to the adapter.
                        sceneItems = (List<SceneItemInfo>) msg.obj;
                        Logger2.getCommDebugLogger().logDebug("handleMessage()-dataSourceList:" + sceneItems);
                        // Any swipe menu left open is closed because its row position may no
                        // longer match the new data.
                        recyclerView.smoothCloseMenu(0);
                        if (sceneAdapter != null) {
                            sceneAdapter.setSceneItems(sceneItems, true);
                        }
                        updateAddButton();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after the try block so that an exception in the UI update cannot
                    // block every later refresh.
                    isRefreshing = false;
                    updateDefaultBarPosition();
                    break;
                case MSG_SHOW_EMPTY:
                    // Nulling the items makes taps and handleSceneControl bail out until a
                    // non-empty refresh arrives.
                    sceneItems = null;
                    if (sceneAdapter != null) {
                        sceneAdapter.setSceneItems(sceneItems, true);
                    }
                    recyclerView.setVisibility(View.GONE);
                    setEmptyVisibility(View.VISIBLE);
                    updateAddButton();
                    closeSwipeMenus();
                    isRefreshing = false;
                    break;
                case MSG_REFRESH_TIMING:
                    Logger2.getCommLogger().logDebug("Refresh timing");
                    // Fired at the earliest upcoming timing or at midnight, so today's next timing
                    // and the switch state are recomputed.
                    refreshScenes2();
                    break;
                // Hides the progress indicator for the scene number in msg.obj. This class never
                // sends it, but the adapter is given this handler in initRecyclerView.
                case 3:

                    if (sceneAdapter != null) {
                        String sceneNo = (String) msg.obj;
                        sceneAdapter.hideProgress(sceneNo);
                    }

                    break;
                // Sent by itemClickListener with the tapped scene's number, which may be null;
                // handleSceneControl returns early in that case.
                case 4:

                    String sceneNo = (String) msg.obj;
                    handleSceneControl(sceneNo);
                    break;
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.getCommLogger().logDebug("Start to get scene and refresh list.");
            // Runs on the handler's thread, so the DAO queries here are not on a separate worker
            // thread.
            ArrayList<SceneItemInfo> list = loadSceneItems();
            // A null or empty result, including the case where no user name is stored, shows the
            // empty page.
            if (list != null && list.size() > 0) {
                Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
                msg.obj = list;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(MSG_SHOW_EMPTY);
            }
        }
    };

    /**
     * 查询数据库获取情景列表
     */
    private ArrayList<SceneItemInfo> loadSceneItems() {
        // The family is read again on each load, so a family switch is picked up by the next
        // refresh.
        familyId = FamilyCache.getCurrentFamilyId();
        String userName = UserAccountStore.getLastLoginUserName(context);
        Logger2.getCommDebugLogger().logDebug("run()-userName:" + userName + ",familyId:" + familyId);
        ArrayList<SceneItemInfo> list = new ArrayList<>();
        if (!StringUtil.isEmpty(userName)) {
            // Whether default scenes are listed depends on the family's devices; the same sort
            // preference drives both the query and the on/off ordering.
            boolean isContainDefaultScene = RoomScenePresenter.isDefaultSceneIncluded(deviceDao, familyId);
            Logger2.getSceneLogger().logInfo("isContainDefaultScene:" + isContainDefaultScene);
            List<Scene> sceneList = sceneDao.listScenesByFlags(familyId, isContainDefaultScene, SceneSortPrefs.isSceneSorted());
            List<Scene> orderedScenes = sceneDao.orderByOnOffFlag(sceneList, SceneSortPrefs.isSceneSorted());
            // sceneNames is rebuilt in the same order as the returned list and is handed to the
            // editor by addScene and openSceneEditor.
            sceneNames.clear();
            if (!orderedScenes.isEmpty()) {


                // The wall-clock time of day in seconds is compared with each scene's next timing.
                Calendar calendar = Calendar.getInstance();

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);

                // 当前时间的秒
                int nowSecond = hour * 60 * 60 + minute * 60 + second;
                // Seconds left until midnight, the latest the next refresh can be. At 14:30:15,
                // nowSecond is 52215 and minSecond starts at 86400 - 52215 = 34185.
                int minSecond = 24 * 60 * 60 - nowSecond;


                for (Scene scene : orderedScenes) {
                    if (scene == null)
                        continue;
                    SceneItemInfo sceneItemInfo = new SceneItemInfo();
                    sceneItemInfo.scene = scene;

                    // All timings for this scene in the current family. Scenes without timings
                    // keep switchOn false and have no todayRecentTiming.
                    List<Timing> allTimings = timingDao.findSceneByDevice(familyId, scene.getSceneNo());
                    if (allTimings != null && allTimings.size() > 0) {

                        // 是否打开，根据自动/手动定时是否处于开启状态
                        for (int i = 0; i < allTimings.size(); i++) {
                            Timing timing = allTimings.get(i);
                            // A scene counts as switched on as soon as any of its timings has
                            // isPause equal to 1; the rest are not checked.
                            if (timing != null && timing.getIsPause() == 1) {
                                sceneItemInfo.switchOn = true;
                                break;
                            }
                        }

                        sceneItemInfo.timingList = allTimings;
                        // The active timing is chosen only among the item's enabled timings, and
                        // its time of day is turned into seconds for comparison with now.
                        Timing recentTiming = TimingHelper.getActiveTiming(sceneItemInfo.getEnableTimings());
                        int recentTimingSeconds = TimingHelper.getTimeOfDaySeconds(recentTiming);

                        // Only timings still ahead today are used. At 14:30:15, a 15:00:00 timing
                        // (54000) qualifies and lowers minSecond to 54000 - 52215 = 1785, while a
                        // 09:00 timing is ignored.
                        if (recentTimingSeconds > nowSecond) {

                            sceneItemInfo.todayRecentTiming = recentTiming;

                            int tempMinSecond = recentTimingSeconds - nowSecond;
                            if (tempMinSecond < minSecond)
                                minSecond = tempMinSecond;
                        }


                        Logger2.getCommLogger().logDebug("minSecond:" + minSecond);

                    }

                    // Items and names are appended together so both lists keep the same order.
                    list.add(sceneItemInfo);
                    sceneNames.add(scene.getSceneName());

                }
                // minSecond is always at least 1 here, because nowSecond is at most 86399 and a
                // due timing is strictly later than now. The delay is therefore positive, and any
                // earlier pending refresh is replaced.
                if (minSecond > 0) {
                    handler.removeMessages(MSG_REFRESH_TIMING);
                    // In the 14:30:15 example this refreshes again after 1785 * 1000 ms, once the
                    // 15:00 timing has passed.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMING, minSecond * 1000);
                }
            }
        }
        return list;
    }

    public boolean isInTimingMode() {
        return this.isTimingMode;
    }

    /**
     * Asked by MainActivity on back: an open swipe menu is the list's edit state.
     */
    public boolean isEditMode() {
        return isMenuOpened;
    }

    public void exitEditMode() {
        closeSwipeMenus();
    }

    /**
     * Drag-callback path for reordering; the swipe list's own drags go through itemMoveListener
     * instead.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (sceneAdapter != null) {
            sceneAdapter.moveItem(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }


    /**
     * 初始化各种view
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // The stub is only found here; setEmptyVisibility inflates it when the empty page is first
        // needed.
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.vs_empty_layout);

        recyclerView = (HMSwipeRecycleView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        defaultBar = (LinearLayout) rootView.findViewById(R.id.ll_defaultBar);
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.titlebar_layout);

        // Top padding equal to the status bar height keeps the bar below it on devices with light
        // status bar mode.
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            int statusBarH = StatusBarHelper.getStatusBarHeight(getActivity());
            defaultBar.setPadding(0, statusBarH, 0, 0);
        }
        addImage = (ImageView) rootView.findViewById(R.id.add_iv);
        // The fragment itself is the click listener, so the add button reaches onClick through
        // R.id.add_iv.
        addImage.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.title_tv);

        // Must run after recyclerView is found, because it configures that view and attaches the
        // adapter.
        initRecyclerView();

        updateTitle();
    }

    /**
     * 更新标题.
     */
    private void updateTitle() {
        // Navigation tabs are looked up for this app version. The tab with view id
        // "id|scene_default" supplies a title in the device language, and the layout's title is
        // kept when no tab, translation or non-empty name is found.
        List<AppNaviTab> appNaviTabList = new AppNaviTabDao().findByFactoryAndVersion(AppConstants.NAVI_TAB_QUERY_KEY,
                AppUtils.getVersionCode(appContext));
        if (!CollectionUtils.isEmpty(appNaviTabList)) {
            AppNaviTabLanguageDao appNaviTabLanguageDao = new AppNaviTabLanguageDao();
            for (int i = 0; i < appNaviTabList.size(); i++) {
                AppNaviTab appNaviTab = appNaviTabList.get(i);
                if (appNaviTab.getViewId().equals("id|scene_default")) {
                    AppNaviTabLanguage appNaviTabLanguage = appNaviTabLanguageDao.queryNaviTabLanguage(appNaviTab.getNaviTabId(),
                            DeviceUtils3.getLanguage(appContext));
                    if (appNaviTabLanguage != null) {
                        String title = appNaviTabLanguage.getNaviName();
                        if (!StringUtil.isEmpty(title)) {
                            titleText.setText(title);
                        }
                    }
                }
            }

        }
    }

    public void closeSwipeMenus() {
        // Resets the menu flag before closing so isEditMode reports false at once. setEditable
        // does nothing in this class.
        isMenuOpened = false;
        setEditable(false);
        if (recyclerView != null)
            recyclerView.smoothCloseMenu();
    }


    private void initSceneControl() {
        // Only one controller is created. controlScene calls this again so it works even if the
        // view was never built.
        if (sceneControlManager != null) {
            return;
        }
        sceneControlManager = new SceneController(appContext);
        // Zero delay and no built-in error tip, because results are reported through the listener
        // below, which shows its own toast.
        sceneControlManager.setDelayMillis(0L);
        sceneControlManager.setShowErrorTip(false);
        sceneControlManager.setListener(new SceneController.SceneControlListener() {

            @Override
            public void onSceneNoAck(final String sceneNo) {

            }

            @Override
            public void onControlResult(final boolean success, final String sceneNo, final int errorCode) {

                // A result arriving before the timeout cancels and removes that scene's timer, so
                // its onFinish no longer finds the key and skips the failure handling.
                if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                    CountDownTimer countDownTimer = countDownTimers.get(sceneNo);

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimers.remove(sceneNo);
                    }
                }

                Logger2.getSceneControlLogger().logInfo("SceneControl Timer Resule:" + sceneNo);

                // The outcome is shown 1.5 seconds later. Progress state 1 means success and 2
                // means failure, and only failures show the error code toast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sceneAdapter != null) {
                            sceneAdapter.startProgress(sceneNo, success ? 1 : 2);
                        }
                        if (!success) {
                            ToastUtil.showErrorCode(errorCode);
                        }
                    }
                }, 1500);
            }
        });

    }

    private void handleSceneControl(String sceneNo) {

        Logger2.getSceneLogger().logDebug("handle control scene, the sceneNo is:" + sceneNo);
        // No scene number, or no loaded items such as on the empty page, means nothing to control.
        if (TextUtils.isEmpty(sceneNo) || CollectionUtils.isEmpty(sceneItems)) {
            Logger2.getSceneLogger().logError("the datasource is null or the sceneNo is null");
            return;
        }
        for (int i = 0; i < sceneItems.size(); i++) {
            SceneItemInfo sceneItemInfo = sceneItems.get(i);
            Scene scene = sceneItemInfo.scene;
            if (scene != null && sceneNo.equals(scene.getSceneNo())) {
                // The row is matched by scene number rather than position, so a reorder between
                // the tap and this message still finds the right scene.
                sceneItemInfo.isScaling = false;
                // Progress states 1 and 2 are the finished success and failure states. A row that
                // shows progress in any other state is still running and is skipped, which stops a
                // repeated tap from starting a second control.
                boolean isShowProgress = sceneItemInfo.showProgress && (sceneItemInfo.progressState == 2 || sceneItemInfo.progressState == 1) ? true : false;
                if (sceneItemInfo.showProgress && !isShowProgress) {
                    Logger2.getSceneLogger().logWarn("the scene is already show progress now");
                    break;

                }
                // Starts the timeout and the control request before the adapter shows the progress
                // indicator.
                controlScene(scene);

                if (sceneAdapter != null) {
                    sceneAdapter.showProgress(scene.getSceneNo());
                }
                break;

            }
        }
    }

    public void controlScene(Scene scene) {
        Logger2.getCommLogger().logDebug(scene);
        Logger2.getSceneControlLogger().logInfo("SceneControl Timer Start:" + scene.getSceneNo());
        // The timeout starts before the request, so even a request that never answers ends in the
        // failure state after timeoutSeconds.
        startSceneTimer(scene.getSceneNo());

        initSceneControl();

        // userName is not declared in this class and is passed straight to the controller.
        sceneControlManager.startControl(userName, scene);
    }

    /**
     * Called on timeout and in onDestroy; it does nothing if no controller was created.
     */
    private void cancelSceneControl() {
        if (sceneControlManager != null) {
            sceneControlManager.cancelControl();
        }
    }


    /**
     * 进入定时列表
     *
     * @param scene
     */
    public void openTimingList(Scene scene) {
        Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    public void openSceneEditor(Scene scene) {
        // A null scene or scene number is ignored. Users outside the family get a toast instead of
        // the editor.
        if (scene == null || scene.getSceneNo() == null)
            return;
        if (!FamilyManager.isCurrentUserInFamily()) {
            ToastUtil.showToastResId(R.string.scene_linkage_can_not_edit);
            return;
        }
        Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
        intent.putExtra("scene", scene);
        // The current names list is passed so the editor knows which scene names already exist.
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) sceneNames);
        startActivity(intent);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drag_grid_item_edit_image:
                // Edit and clock icons carry their Scene in the R.id.tag_scene tag.
                Scene sceneTag = (Scene) v.getTag(R.id.tag_scene);
                openSceneEditor(sceneTag);
                break;
            case R.id.drag_grid_item_clock_image:
                Scene scene = (Scene) v.getTag(R.id.tag_scene);
                if (isTimingMode) {
                    openTimingList(scene);
                }
                break;
            // The title bar's right button closes any open swipe menu.
            case R.id.right_tv:
            case R.id.right_iv:
                closeSwipeMenus();
                break;
            case R.id.add_iv:
                addScene();
                break;
            // The three preset tiles on the empty page open the preset activity with types 1
            // (morning), 2 (sleep) and 3 (play), each logging an event first.
            case R.id.ll_presupposition_scene_morning:
                trackPresupposition(v.getId());
                openPresupposition(1);
                break;
            case R.id.ll_presupposition_scene_sleep:
                trackPresupposition(v.getId());
                openPresupposition(2);
                break;
            case R.id.ll_presupposition_scene_play:
                trackPresupposition(v.getId());
                openPresupposition(3);
                break;
        }
    }

    private void trackPresupposition(int id) {
        // "none" is sent if the id matches none of the three tiles.
        String property = "none";
        switch (id) {
            case R.id.ll_presupposition_scene_morning:
                property = getString(R.string.MTAClick_Property_Scene_info_Getup);
                break;
            case R.id.ll_presupposition_scene_play:
                property = getString(R.string.MTAClick_Property_Scene_info_Party);
                break;
            case R.id.ll_presupposition_scene_sleep:
                property = getString(R.string.MTAClick_Property_Scene_info_Night);
                break;
        }
        EventTracker2.trackEvent(getString(R.string.MTAClick_Scene_info_ID),
                getString(R.string.MTAClick_Property_Scene_info_Browse), property);
    }

    private void openPresupposition(int sceneType) {
        Intent intent = new Intent(context, ScenePresuppositionActivity.class);
        intent.putExtra("SCENE_PRESUPPOSITION_TYPE_KEY", sceneType);
        startActivity(intent);
    }


    public void addScene() {
        if (UserSession.getInstance(appContext).isLoggedIn()) {
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            // scene_type 1 opens the editor for a new scene; users who are not logged in are sent
            // to login.
            intent.putExtra("scene_type", 1);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) sceneNames);
            startActivity(intent);
        } else {
            toLogin();
        }
    }


    public void setEditable(boolean canScroll) {
    }

    public void startSceneTimer(final String sceneNo) {
        // Ticks every second but onTick does nothing; only onFinish after timeoutSeconds matters.
        // Storing the timer under the scene number lets onControlResult find and cancel it.
        CountDownTimer countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The key is present only if no control result has arrived. In that case the scene
                // is marked failed (state 2) and the pending control is cancelled.
                if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                    Logger2.getSceneControlLogger().logInfo("SceneControl Timer TimeOut:" + sceneNo);
                    ToastUtil.showToastResId(R.string.FAIL);
                    cancelSceneControl();
                    if (sceneAdapter != null) {
                        sceneAdapter.startProgress(sceneNo, 2);
                    }
                }
            }
        };

        countDownTimers.put(sceneNo, countDownTimer);

        countDownTimer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // The timed refresh is dropped while stopped; onResume's refresh schedules it again.
            handler.removeMessages(MSG_REFRESH_TIMING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        if (recyclerView != null) {
            // Closes any swipe menu left open, then reads family membership again so the edit
            // option and tips match the current user.
            recyclerView.smoothCloseMenu(0);
        }
        isAdmin = FamilyManager.isCurrentUserInFamily();
        if (sceneAdapter != null) {
            sceneAdapter.setShowEdit(isAdmin);
        }

        refreshScenes2();
        updateEmptyTips();
    }

    @Override
    public void onDestroy() {
        cancelSceneControl();
        // Cancels every pending timeout so none fire after the fragment is gone, then removes all
        // queued messages and runnables from the handler.
        for (CountDownTimer timer : countDownTimers.values()) {
            timer.cancel();
        }
        countDownTimers.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

    public void updateAddButton() {
        if (!isAdmin) {
            // Only family members can add scenes. Callers run after initViews, because addImage is
            // dereferenced without a check.
            addImage.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is kept for reuse by onCreateView, so menus are closed here to avoid restoring
        // an open one.
        closeSwipeMenus();
    }

    private void initRecyclerView() {
        List<String> hiddenSceneNos = null;
        // When an adapter already exists, its items and hidden scene numbers are carried into the
        // new one so the list does not start empty.
        if (sceneAdapter != null) {
            sceneItems = sceneAdapter.getSceneItems();
            hiddenSceneNos = sceneAdapter.getHiddenSceneNos();
        }
        sceneAdapter = new SceneItemAdapter(sceneItems, hiddenSceneNos, this, true);
        sceneAdapter.setHandler(handler);
        sceneAdapter.setShowEdit(isAdmin);
        if (sceneAdapter != null){
            // Keeps the fragment's list in step with the adapter after a reorder, so position
            // lookups on tap and menu click match what is shown.
            sceneAdapter.setListener(new SceneItemAdapter.OnSceneItemsChangedListener() {
                @Override
                public void onSceneItemsChanged(List<SceneItemInfo> sceneItems) {
                    Logger2.getSceneLogger().logDebug("排序了哟");
                    SmartSceneFragment.this.sceneItems = sceneItems;
                }
            });
        }

        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Long-press drag and swipe are both enabled; itemStateListener turns swipe off while a
        // drag is in progress.
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setOnItemMoveListener(itemMoveListener);
        recyclerView.setOnItemStateChangedListener(itemStateListener);
        recyclerView.setSwipeItemClickListener(itemClickListener);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeEnable(true);

        recyclerView.setAdapter(sceneAdapter);

        // Shows the list or the empty page depending on the carried-over items. On first creation
        // these are empty, so the empty page shows until a refresh arrives.
        if (CollectionUtils.isEmpty(sceneItems)) {
            recyclerView.setVisibility(View.GONE);
            setEmptyVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
        }

    }


    private void setEmptyVisibility(int visibility) {

        // Setting a ViewStub visible inflates it once. After that its visibility is no longer
        // GONE, so initEmptyViews is not called again.
        if(visibility==View.VISIBLE&&emptyViewStub!=null&&emptyViewStub.getVisibility()==View.GONE){
            emptyViewStub.setVisibility(View.VISIBLE);
            initEmptyViews();
        }

        if (emptyLayout != null) {
            emptyLayout.setVisibility(visibility);
            // Chinese locales get the preset-scene tiles and other locales get the plain empty
            // layout; the tips are then updated for family membership.
            if (DeviceUtils3.isZhLocale()) {
                emptyNormalLayout.setVisibility(View.GONE);
                presuppositionScroll.setVisibility(View.VISIBLE);
            } else {
                emptyNormalLayout.setVisibility(View.VISIBLE);
                presuppositionScroll.setVisibility(View.GONE);
            }
            updateEmptyTips();
        }
    }

    private void initEmptyViews(){
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.show_scene_empty_layout);
        emptyNormalLayout = (LinearLayout) rootView.findViewById(R.id.layout_scene_empty_normal);
        presuppositionScroll = (ScrollView) rootView.findViewById(R.id.layout_scene_presupposition);

        emptyTip1 = (TextView) rootView.findViewById(R.id.empty_scene_tip_01);
        emptyTip2 = (TextView) rootView.findViewById(R.id.empty_scene_tip_02);
        emptyTip3 = (TextView) rootView.findViewById(R.id.empty_scene_tip_03);

        // The preset tiles report to this fragment's onClick.
        rootView.findViewById(R.id.ll_presupposition_scene_morning).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_sleep).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_play).setOnClickListener(this);
    }

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Both menu items share the same width, text size and colour.
            int width = getResources().getDimensionPixelSize(R.dimen.account_icon_wh);

            // 文字大小
            int textSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            // 文字颜色
            int textColor = ContextCompat.getColor(appContext, R.color.white);
            int padding = getResources().getDimensionPixelOffset(R.dimen.margin_x2);

            int margin = getResources().getDimensionPixelSize(R.dimen.margin_x2);

            // 编辑
            {
                SwipeMenuItem markItem = new SwipeMenuItem(appContext)
                        .setText(getString(R.string.device_set_self_remote_edit))
                        .setTextSize(textSize)
                        .setTextColor(textColor)
                        .setBackground(R.drawable.bg_swipe_menu_edit)
                        .setWidth(width) // 宽度。
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度。

                // Added first, so this is menu position 0, which menuItemClickListener treats as
                // edit.
                rightMenu.addMenuItem(markItem);
            }

            // 定时
            {
                SwipeMenuItem recoverItem = new SwipeMenuItem(appContext)
                        .setText(getString(R.string.device_timing))
                        .setTextSize(textSize)
                        .setTextColor(textColor)
                        .setBackground(R.drawable.bg_swipe_menu_timing)
                        .setWidth(width) // 宽度。
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度。
                // Added second, so this is menu position 1, which opens the timing list.
                rightMenu.addMenuItem(recoverItem);
            }

        }
    };

    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge closeable) {

            // The adapter position is used directly as the index into sceneItems, which relies on
            // that list matching the adapter's order.
            int adapterPosition = closeable.getAdapterPosition();
            int menuPosition = closeable.getPosition();

            SceneItemInfo sceneItemInfo = sceneItems.get(adapterPosition);
            if (sceneItemInfo != null) {
                Scene scene = sceneItemInfo.scene;

                if (menuPosition == 0) {
                    //编辑
                    openSceneEditor(scene);
                } else if (menuPosition == 1) {
                    openTimingList(scene);
                }

            }

        }
    };

    /**
     * A tap runs the scene unless the view is in timing mode or the network is down, which shows a
     * toast. The control itself goes through handler message 4.
     */
    private SwipeItemClickListener itemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {

            if (sceneAdapter == null) {
                return;
            }
            if (isTimingMode) {
                return;
            }
            boolean networkConnected = NetworkUtil.isNetworkConnected(context);
            if (!networkConnected) {
                ToastUtil.showToastResId(R.string.net_not_connect);
                return;
            }
            SceneItemInfo sceneItemInfo = sceneItems.get(position);
            if (sceneItemInfo != null) {
                SoundEffectPlayer.getInstance().playSwitchSound(3);
                // Sent as a message rather than handled inline, so the scene lookup happens in
                // handleSceneControl on the handler's thread.
                Message message = handler.obtainMessage(4);
                if (sceneItemInfo.scene != null) {
                    message.obj = sceneItemInfo.scene.getSceneNo();
                }
                handler.sendMessage(message);
            }

        }
    };

    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int srcType = srcHolder.getItemViewType();
            int targetType = targetHolder.getItemViewType();

            // Items of different view types cannot swap places.
            if (srcType != targetType) {
                return false;
            }

            // Header rows are subtracted so the positions match the adapter's item list; for
            // example adapter position 3 with one header becomes item 2.
            int fromPosition = srcHolder.getAdapterPosition() - recyclerView.getHeaderItemCount();
            int toPosition = targetHolder.getAdapterPosition() - recyclerView.getHeaderItemCount();

            if (sceneAdapter != null) {
                sceneAdapter.moveItem(fromPosition, toPosition);
            }

            // Posted after every accepted move so widgets can reflect the new order.
            EventBus.getDefault().post(new WidgetUpdateEvent(0));

            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

        }
    };

    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

            Logger2.getSceneLogger().logDebug("actionState:" + actionState);

            // Swipe is turned off during a drag so a sideways move cannot open a menu, and a 70 ms
            // vibration marks the start of the drag. Any other state turns swipe back on.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                recyclerView.setSwipeEnable(false);
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            } else {
                recyclerView.setSwipeEnable(true);
            }
        }
    };


}
