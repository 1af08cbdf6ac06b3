/*
 * Drives the home screen: a title bar, a ViewPager holding one HomePagerFragment per room of the
 * current family, an empty-state add-device prompt, and a pull-down quick-info header.
 * HomeRoomPresenter owns the room list, the family list and the selected positions. It reports
 * back through the View2 methods implemented here, and this fragment rebuilds pages, title text
 * and hint dots from its getters. Database change events arrive over EventBus; while the fragment
 * is paused their table names are queued and replayed in onResume. Family switching goes through
 * LoginManager, with onResult completing it, and title transparency and status-bar text mode
 * follow page scrolling, camera drift and the pull header state.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.adapter.FragmentListAdapter;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.task.NoticeTask;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.StringPairListener;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.DeviceUseStatisticsDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.device.lanunbind.LanUnbindDeviceCache;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.DeviceDeletedManager;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.RoomCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.select.SelectRoomActivity;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionBottomDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnActionItemClickListener;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.InfoPushTopView;
import com.zenlavex.homemate.view.custom.pullextend.ExtendLayout;
import com.zenlavex.homemate.view.custom.pullextend.IExtendLayout;
import com.zenlavex.homemate.view.custom.pullextend.PullExtendLayout;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to the room pager and to long presses, receives the three HomePagerFragment callbacks,
 * the presenter view contract, login results and pull-header state. It registers itself with
 * EventBus and DeviceDeletedManager in onCreate, so onDestroy must undo both registrations.
 */
public class HomeFragment
        extends BaseFragment
        implements
        ViewPager.OnPageChangeListener,
        View.OnLongClickListener,
        StringPairListener,
        HomePagerFragment.CameraDriftListener,
        HomePagerFragment.DeviceListListener,
        HomePagerFragment.ScrollCallback,
        HomeContract2.View2,
        LoginListener,
        ExtendLayout.StateLayout {

    private static final int REQUEST_CODE_ONE = 1;
    private static final int REQUEST_CODE_TWO = 2;

    public static final String HOME_REFRESH_TAG = "HomeRefresh";

    /**
     * Request codes for the room picker and the room editor; onActivityResult acts on results for
     * these two codes only.
     */
    private static final int SELECT_ROOM_REQUEST_CODE = 1;
    private static final int MODIFY_ROOM_REQUEST_CODE = 2;

    /**
     * Title-background opacity above which the title counts as dark: text and icons switch to
     * black variants and the status bar to dark text. It is compared as a fraction, so 0.5
     * corresponds to a background alpha of about 128 of 255.
     */
    private static final float ALPHA_THRESHOLD = 0.5F;

    /**
     * Delay in milliseconds passed to PullExtendLayout.closeHeader whenever code collapses the
     * quick-info header.
     */
    private static final int CLOSE_DELAY_MS = 500;
    private View rootView;
    private View titleView;
    private ImageView familyMessageImage;//其他家庭有消息的图标提示
    private RelativeLayout familyImageLayout;//显示家庭的布局
    private LinearLayout titleRightLayout;//标题栏右侧的父布局
    private LinearLayout titleCenterLayout;//中间房间的显示切换的父布局（房间名称，向下的箭头）
    private ImageView familyIconImage;//显示家庭的图标
    private TextView roomNameText;//显示房间的名称
    private ImageView roomArrowImage;//显示房间的向下的箭头
    private Animation rotateDownAnim;//房间旋转向下箭头动画
    private Animation rotateBackAnim;//房间旋转向上箭头动画
    /**
     * Wraps the title progress bar; its progressBar field is restyled in updateTitleStyle, and the
     * same instance is handed to every room page as its home-device listener.
     */
    private LoadingCounter controlProgress;//主页面控制中的加载进度条
    private InfoPushTopView messageView;//显示消息的按钮
    private ImageView addDeviceImage;//+号的显示图标，跳转到设备添加列表
    private ViewPager roomPager;
    private FragmentListAdapter pagerAdapter;
    /**
     * Created lazily in reloadRoomData and released in onDestroy; rooms, selected positions and
     * families are read from it, and showRoomName locks on it while reading the room list.
     */
    private HomeRoomPresenter roomController;
    /**
     * One HomePagerFragment per room, in the same order as roomController.getRooms(); code indexes
     * this list by pager position and casts entries to HomePagerFragment, so the two orders must
     * match.
     */
    private List<Fragment> pagerFragments;
    /**
     * Built on the first tap of the family icon and kept; showRoomList updates or dismisses it
     * when the family list changes.
     */
    private FamilySelectPopup familyMenu;//显示家庭列表的弹出框
    /**
     * Rebuilt on every long press; onResume shows it again if it was still showing.
     */
    private ActionBottomDialog menuDialog;//显示房间背景更换哪些功能的Dialog
    // ---
    private boolean firstCreate = false;//是否是第一次加载
    private boolean firstResume = true;//是否是第一次运行到onResume方法
    /**
     * Last default-room flag stored by setRefreshEnabled; postRoomRefresh compares it with the
     * database to decide whether a reload is needed.
     */
    private boolean showDefaultRoom = false;
    /**
     * Last status-bar mode applied by setTitleAlpha, so the status bar is only switched when the
     * mode actually flips.
     */
    private boolean titleDark = false;
    /**
     * The next onPageSelected consumes the flag, and selectRoomView also clears it at its end.
     */
    private boolean ignoreRoomPositionChanged = false;//是否忽略房间位置改变的通知，false表示收到通知，true(主要用于代码中设置房间位置的时候，不回调该变位置的方法)；
    /**
     * Table names from ViewEvents received while not resumed; duplicates can pile up, which does
     * no harm because handleTableChanges only tests membership. onResume replays and then clears
     * the list.
     */
    private List<String> pendingTables = new ArrayList<>();//需要等待刷新的表名列表;
    private LoginManager loginManager;//登录管理类（主要用于切换家庭）
    private LoginParam loginParam;//登录的参数，主要包含了家庭ID;
    private DeviceController controlCallback;//主要作用是设备控制命令的回调;
    private DeviceGroupController deviceControlCallback;//主要作用是设备控制命令的回调;
    /**
     * Ids of devices or group requests still waiting for a control result; the same set is given
     * to every page, and the two control callbacks remove entries when results arrive.
     */
    private Set<String> controllingDevices;
    // ========== 快捷信息页面 ==========
    private PullExtendLayout pullLayout;
    private HomeDeviceAdapter headerAdapter;//快捷信息页面

    /**
     * Pixel widths of the down-arrow and loading icons, decoded once in onCreateView and used by
     * setRoomNameText to reserve space beside the room name.
     */
    private int arrowWidth;
    private ImageView extraBgImage;
    /**
     * Top padding for the title and the family banner: the real status-bar height when light
     * status-bar mode is supported, otherwise defaultTopInset, which is 0 dp and so 0 px.
     */
    private int statusBarHeight;
    private int defaultTopInset;

    /**
     * Fraction of the title height used as bottom padding when the quick-info header is fully
     * open; a 260 px title gets (int)(260 × 0.1538) = 39 px.
     */
    private static final float TITLE_PADDING_RATIO = 0.1538F;

    private int loadIconWidth;
    /**
     * fastRefreshing is raised while a quick-data task runs on the executor; fastDataLoaded
     * records that one task ran, after which loads only happen while the header is open.
     */
    private boolean fastRefreshing = false;
    private boolean fastDataLoaded = false;
    private static final String ROOM_PROFILE_KEY = "roomProfile";
    private static final String STATISTICS_KEY = "statistics";
    /**
     * What-code of the message carrying quick-info data from the worker to dataHandler;
     * refreshFastData removes queued ones before sending, so only the newest map is applied.
     */
    private static final int MSG_LOAD_DATA = 1;

    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that constructs the fragment; refreshFastData fills a HashMap on a worker thread and
     * sends it here, where the lists reach the header adapter.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other messages, or one whose obj is not a HashMap, are ignored; the two lists are
            // passed on as raw types exactly as they were put into the map.
            if (msg.what == MSG_LOAD_DATA && (msg.obj != null) && msg.obj instanceof HashMap) {
                HashMap dataMap = (HashMap) msg.obj;
                List statisticsList = (List) dataMap.get(STATISTICS_KEY);
                List profileList = (List) dataMap.get(ROOM_PROFILE_KEY);
                headerAdapter.setData(statisticsList, profileList);
                // Hides the header's title progress bar that onStateChange shows when the header
                // reaches list height.
                pullLayout.setTitleProgressBarVisibility(View.GONE);
            }
        }
    };
    /**
     * Raised on the first nonzero scroll percent of the pull header so status-bar dark mode is set
     * once per opening; reset when the percent returns to 0.
     */
    private boolean titleBarLight;
    private ImageView defaultBackground;
    private RelativeLayout mainViews;

    private View familyTipsLayout;
    private TextView familyTipsText;
    private ImageView familyTipsIcon;

    private static final int SHOW_DURATION_MS = 3000;
    /**
     * Shared DAO for unread counts, used both for the current family and for every other family.
     */
    private MessageCommonDao messageCommonDao = MessageCommonDao.getInstance();

    /**
     * The EventBus and deleted-device registrations made here are undone in onDestroy rather than
     * in a view callback, because the view is kept and returned again by later onCreateView calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.getCommLogger().logDebugHeader();
        // A registration failure is only logged; in that case neither onEventMainThread handler
        // receives events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        // dpToPxInt of 0 yields 0, so without light status-bar support the title gets no top
        // inset.
        defaultTopInset = DeviceUtils3.dpToPxInt(context, 0);
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
        } else {
            statusBarHeight = defaultTopInset;
        }
        DeviceDeletedManager.getInstance().addListener(this);
    }

    /**
     * The inflated root is cached in rootView; when the framework asks for the view again, the
     * same root with all its wired children is returned and firstCreate becomes false, so
     * onActivityCreated skips the full reload.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            firstCreate = true;
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            pullLayout = (PullExtendLayout) rootView.findViewById(R.id.pull_extend);
            mainViews = (RelativeLayout) rootView.findViewById(R.id.rlMainView);
            selectRoomLayout = rootView.findViewById(R.id.selectRoomLayout);
            selectRoomLayout.setOnClickListener(this);
            // 获取展开区域的背景
            extraBgImage = (ImageView) rootView.findViewById(R.id.ivExtraBg);
            //默认刚开始透明色为0
            extraBgImage.setAlpha(0);//默认刚开始为全透明（透明色为0，表示全透明，透明色为255则表示不透明）

            // The title background starts fully transparent; setTitleAlpha and onStateChange raise
            // it as content scrolls or the header opens.
            titleView = rootView.findViewById(R.id.titleView);
            //刚开始加载时，默认背景透明背景透明度为0，
            titleView.getBackground().setAlpha(0);

            // 支持沉浸式状态栏时Padding为statusBarHeight
            if (StatusBarHelper.supportsStatusBarLightMode()) {
                // Both branches pad by the status-bar height: the first measures it again, the
                // second uses the value from onCreate, which is 0 in that case.
                int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
                titleView.setPadding(0, statusBarHeight, 0, 0);
            } else {
                titleView.setPadding(0, statusBarHeight, 0, 0);
            }

            defaultBackground = (ImageView) rootView.findViewById(R.id.defaultBackground);
            // The default background stays until refreshRooms finds rooms and clears it.
            loadDefaultRoomBackground();

            familyTipsLayout = rootView.findViewById(R.id.familyTips);
            familyTipsText = (TextView) rootView.findViewById(R.id.familyTipsText);
            familyTipsIcon = (ImageView) rootView.findViewById(R.id.familyTipsIcon);

            // titleView中各种控件初始化
            familyMessageImage = (ImageView) rootView.findViewById(R.id.familyMessage);
            familyImageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_family_img);
            titleRightLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_right);
            titleCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_center);
            familyIconImage = (ImageView) rootView.findViewById(R.id.familyIcon);

            familyIconImage.setOnClickListener(this);
            roomNameText = (TextView) rootView.findViewById(R.id.roomTextView);
            roomArrowImage = (ImageView) rootView.findViewById(R.id.roomArrow);
            // When context is still null the host activity is used instead; the toast only signals
            // that this path was taken.
            if (context == null) {
                ToastUtil.showToast("context is null");
                context = getActivity();
            }
            // The two 180-degree rotations turn the room arrow down when the room picker opens and
            // back in onActivityResult.
            rotateDownAnim = AnimationUtils.loadAnimation(appContext, R.anim.rotate180_anim);
            rotateBackAnim = AnimationUtils.loadAnimation(appContext, R.anim.rotate_back_180_anim);
            // The progress bar id is resolved from another R class than the rest of the layout;
            // LoadingCounter wraps the bar and is driven by the pages and by setProgressVisible.
            ProgressBar progress = (ProgressBar) rootView.findViewById(com.danale.cloud.R.id.progressBar);
            controlProgress = new LoadingCounter(progress);
            messageView = (InfoPushTopView) rootView.findViewById(R.id.messageImageView);
            addDeviceImage = (ImageView) rootView.findViewById(R.id.addDeviceImageView);
            roomPager = (ViewPager) rootView.findViewById(R.id.devicesViewPager);
            scanQrLayout = rootView.findViewById(R.id.scanQRCodeAddDevice);
            scanQrText = (TextView) rootView.findViewById(R.id.scanQRCodeAddDeviceText);
            // This fragment receives page events, which drive the background parallax in
            // onPageScrolled and the room selection in onPageSelected.
            roomPager.addOnPageChangeListener(this);

            scanQrText.setOnClickListener(this);
            messageView.setOnClickListener(this);
            addDeviceImage.setOnClickListener(this);

            // The control callbacks and the shared controllingDevices set must exist before
            // onActivityCreated triggers reloadRoomData, because refreshRooms hands them to every
            // new page.
            pagerFragments = new ArrayList<>();
            // 初始化
            initDeviceCallbacks();
            loginManager = LoginManager.getInstance(appContext);
            String lastLoginUser = UserAccountStore.getLastLoginUserName(appContext);
            // Login parameters for family switches are built once from the last logged-in user
            // name and that user's stored password hash; switchFamily only replaces the family id.
            loginParam = LoginParam.getLoginServerParam(lastLoginUser,
                    UserAccountStore.getMd5Password(appContext, lastLoginUser),
                    "");
            // The drawables are decoded only to read their pixel widths for the title layout math;
            // the bitmaps are not kept.
            arrowWidth = BitmapFactory.decodeResource(getResources(), //
                    R.drawable.nav_down_white).getWidth();

            loadIconWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_load).getWidth();

            // Header
            headerAdapter = new HomeDeviceAdapter(getActivity());
            // The header adapter gets quick-info data through dataHandler; registering this
            // fragment as state layout routes header state to onStateChange and onFling.
            pullLayout.setHeaderAdapter(headerAdapter);
            pullLayout.setStateLayout(this);
        } else {
            firstCreate = false;
            Logger2.getCommLogger().logWarn("Don't refresh again.");
        }
        setupRootView(rootView);
        return rootView;
    }

    /**
     * 加载主页面图片
     */
    public void loadDefaultRoomBackground() {
        try {
            if (defaultBackground != null) {
                String roomImagePath = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_BG);
                File roomImageUrl = new File(roomImagePath);
                Logger2.getCommLogger().logDebug("Set default room image." + roomImageUrl);
                if (!roomImageUrl.exists()) {
                    Logger2.getCommLogger().logWarn("没有" + roomImageUrl + "文件");
                    final Bitmap roomBg = RoomImageUtil.getDefaultRoomBitmap();
                    if (roomBg != null) {
                        defaultBackground.setImageBitmap(roomBg);
                    }
                } else {
                    roomImagePath = "file://" + roomImagePath;
                    ImageLoader.getInstance().showImage(roomImagePath, defaultBackground);
                }
            } else {
                Logger2.getCommLogger().logWarn("roomBackground is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //这个回调在onCreateView完成后执行
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.getCommLogger().logDebug(this + ",isInit:" + firstCreate);
        /**
         * onCreateView时重新刷新一遍房间
         * isCreate在HomeFragment生命周期就刷新一次房间
         */
        if (firstCreate) {
            // A freshly inflated view always gets a full presenter refresh; the flag is cleared so
            // the first onPageSelected forwards its position to the presenter.
            ignoreRoomPositionChanged = false;
            Logger2.getCommLogger().logDebug("HomeRefresh");
            reloadRoomData();//重载房间信息;
        } else {
            // On a reused view, an empty pager means no page is attached yet: the name is shown
            // from the presenter's position, the next onPageSelected is told not to report back,
            // and a delayed refresh is scheduled. If pages exist, nothing is reloaded.
            final int childCount = roomPager.getChildCount();
            if (childCount <= 0) {
                ignoreRoomPositionChanged = true;
                showRoomName(roomController.getRoomPosition());
                roomController.scheduleRefresh();//先显示房间名字，稍候再重新刷新页面
            } else {
                ignoreRoomPositionChanged = false;
            }
        }
    }

    /**
     * 显示房间名称
     *
     * @param selectRoomPosition
     */
    private void showRoomName(int selectRoomPosition) {
        // Starts from an empty name, so an out-of-range position or a null room blanks the title:
        // with three rooms and position 3, the else branch logs and the title is cleared.
        String roomName = "";
        // Reads the room list under the presenter's monitor, so the size check and the get work on
        // the same list for any code that also synchronizes on the presenter.
        synchronized (roomController) {
            //拿到房间的集合
            List<Room> rooms = roomController.getRooms();
            if (rooms != null && selectRoomPosition < rooms.size()
                    && rooms.get(selectRoomPosition) != null) {
                // The shown name is resolved from the current family id and the room id, with the
                // room's own stored name passed along.
                final Room room = rooms.get(selectRoomPosition);
                //根据当前家庭ID和房间ID拿到房间名称
                roomName = RoomFloorUtils.getRoomName(FamilyManager.getCurrentFamilyId(),//
                        room.getRoomId(), room.getRoomName());
                Logger2.getCommLogger().logInfo("showRoomName:" + roomName
                        + ",selectRoomPosition:" + selectRoomPosition + "\n"//
                        + "rooms:" + rooms);
            } else {
                Logger2.getCommLogger().logWarn("selectRoomPosition:" +
                        selectRoomPosition + ",rooms:" + rooms);
            }
        }
        // The title width is recomputed from the name after the lock is released.
        setRoomNameText(roomName);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Each resume makes the status bar transparent and then sets its text mode from the current
     * title alpha: a background alpha of 140 gives 140 / 255 ≈ 0.55, above the threshold, so dark
     * text.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.applyStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.tran), false);
        if (titleView != null && StatusBarHelper.supportsStatusBarLightMode()) {
            final float alpha = titleView.getBackground().getAlpha() / 255F;
            boolean dark = alpha > ALPHA_THRESHOLD;
            StatusBarHelper.setStatusBarDarkMode(getActivity(), dark);
        }

        // Tables queued while paused are replayed first. When they include device,
        // handleTableChanges decides whether postRoomRefresh runs; otherwise the default-room
        // check is posted anyway so a change of that flag while paused still leads to a reload.
        if (!firstResume) {//如果不是第一次运行此方法
            handleTableChanges(pendingTables);
            if (pendingTables == null || !pendingTables.contains("device")) {
                postRoomRefresh();
            }
            // Cleared only after the replay, so changes queued while paused are applied on this
            // resume and not again on the next.
            pendingTables.clear();
        } else {//表示第一次运行此方法
            Logger2.getCommLogger().logDebug("第一次进入此页面，不检查是否需要根据表来刷新数据");
        }

        // A menu dialog still showing from before the pause is focused and shown again.
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                Logger2.getCommLogger().logDebug("Menu dialog is showing,request focus.");
                menuDialog.requestFocus();
                menuDialog.show();
            }
        }

        /**
         * 快捷面板页面显示
         */
        if (pullLayout != null) {
            // If the quick-info header stayed open across the pause, the dark title style and the
            // opaque status bar are restored and the quick data reloaded.
            if (pullLayout.isHeaderOpen()) {
                Logger2.getHomeLogger().logDebug("快捷卡片在显示，重新刷新");
                updateTitleStyle(true);
                if (StatusBarHelper.supportsStatusBarLightMode()) {
                    StatusBarHelper.setStatusBarColorWithAlpha(getActivity(), getResources().getColor(R.color.common_background), 0);
                    StatusBarHelper.setStatusBarDarkMode(getActivity(), true);
                }
                refreshFastData();
            }
        }

        // Cleared last, so the very first resume never replays tables; events before it are still
        // queued because isResumed is false until then.
        firstResume = false;
    }

    /**
     * Runs the default-room query on the executor. The local showDefaultRoom shadows the field,
     * which is read through HomeFragment.this. When the two differ, a HomeViewRefreshEvent of type
     * 1 is posted, which onEventMainThread turns into reloadRoomData on the main thread.
     */
    private void postRoomRefresh() {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                boolean showDefaultRoom = RoomManagerDao.getInstance().isDefaultRoomUsed(FamilyManager.getCurrentFamilyId());
                Logger2.getCommLogger().logDebug("isShowDefaultRoom:" + HomeFragment.this.showDefaultRoom + ",isShow:" + showDefaultRoom
                        + ",cost:" + (System.currentTimeMillis() - startTime) + " ms");
                if (HomeFragment.this.showDefaultRoom != showDefaultRoom) {
                    // 显示状态不相同时执行刷新
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
            }
        });
    }

    /**
     * After detaching, the private mFragmentManager field of the platform Fragment class is
     * cleared by reflection. If that field is absent or cannot be written, the exception is
     * rethrown as a RuntimeException and propagates out of onDetach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 解除Fragment对FragmentManager的引用
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 重新加载房间
     */
    private void reloadRoomData() {
        Logger2.getCommLogger().logDebugHeader();
        // Does nothing while there is no FragmentManager, since refreshRooms builds its adapter
        // from it. The presenter is created once and reused; its refresh results come back through
        // the View2 methods implemented here.
        if (getFragmentManager() != null) {
            if (roomController == null) {
                roomController = new HomeRoomPresenter(this, appContext);
            }
            //开始刷新房间信息
            roomController.refresh();
        }
    }

    /**
     * Applies property changes of existing rooms without rebuilding pages. The current room id is
     * read from the pager position before updating, and when an updated room has that id the title
     * name is refreshed as well. Rooms without an existing page are skipped.
     */
    private void updateRoomPagers(List<Room> rooms, List<Room> updateRoomList) {
        if (CollectionUtils.isNotEmpty(updateRoomList)) {
            String curRoomId = null;
            int pos = roomPager.getCurrentItem();
            if (rooms.size() > pos) {
                final Room room = rooms.get(pos);
                if (room != null) {
                    curRoomId = room.getRoomId();
                }
            }
            for (Room room : updateRoomList) {
                if (room != null) {
                    HomePagerFragment fragment = findRoomPage(room);
                    if (fragment != null) {
                        fragment.setRoom(room);
                    }
                    if (StringUtil.isEqual(room.getRoomId(), curRoomId)) {
                        Logger2.getSwitchLogger().logDebug("刷新当前房间名称" + room);
                        setRoomNameText(RoomFloorUtils.getRoomName(FamilyManager.getCurrentFamilyId(),
                                curRoomId, room.getRoomName()));
                    }
                }
            }
        }
    }

    /**
     * 更新主页面的右上角的红点
     */
    private void updateMessageHint() {
        // The red dot shows for any positive unread count of the current user in the current
        // family; both ids are inherited fields, and currentFamilyId is kept up to date by
        // showRoomList and showFamily.
        int messageCount = messageCommonDao.countUnread(currentUserId, currentFamilyId);//查询未读的消息
        if (messageView != null) {
            Logger2.getCommLogger().logDebug("messageCount:" + messageCount);
            if (messageCount > 0) {
                messageView.setHintViewVisible(true);
            } else {
                messageView.setHintViewVisible(false);
            }
        }
    }

    /**
     * 刷新其他家庭是否有未读消息的提示
     */
    private void refreshFamilyMessage() {
        // Runs the other-family scan on the calling thread and logs its cost; the dot beside the
        // family icon shows only if some other family has something unread.
        long startTime = System.currentTimeMillis();
        boolean hasFamilyMessage = hasFamilyMessage();
        if (familyMessageImage != null) {
            if (hasFamilyMessage) {
                familyMessageImage.setVisibility(View.VISIBLE);
            } else {
                familyMessageImage.setVisibility(View.GONE);
            }
        }
        Logger2.getCommLogger().logDebug("Refresh family message cost " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Scans every family except the current one and stops at the first that has a message. Per
     * family it checks, in order, unread common messages, unread security messages and the
     * isMustShow flag of its security state. With families A (current), B and C, where B has
     * nothing and C one unread security message, B gives false, C gives true and the loop breaks,
     * so true is returned.
     */
    private boolean hasFamilyMessage() {
        final List<Family> families = roomController.reloadFamilies();
        final MessageSecurityDao securityDao = new MessageSecurityDao();
        boolean hasMessage = false;
        for (Family family : families) {
            final String familyId = family.getFamilyId();
            if (!familyId.equals(currentFamilyId)) {
                int count = messageCommonDao.countUnread(currentUserId, familyId);
                hasMessage = count > 0;
                if (!hasMessage) {
                    // 没有公共消息，查安防有没有新消息
                    hasMessage = securityDao.hasUnread(familyId);
                    if (!hasMessage) {
                        HashMap<String, Object> securityState = SecurityUtils.getSecurityState(familyId);
                        boolean isMustShow = (Boolean) securityState.get("isMustShow");
                        securityState.clear();
                        if (isMustShow) {
                            hasMessage = true;
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return hasMessage;
    }

    /**
     * Presenter callback after a room load: stores the default-room flag, refreshes the family
     * header, rebuilds the pages, moves the pager to the presenter's position and reloads quick
     * data, in that order. syncRoomPosition needs the pages from notifyRoomsChanged, because
     * selectRoomView returns early when the pager has no children.
     */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        Logger2.getCommLogger().logDebug("HomeRefresh");
        showDefaultRoom = enabled;//是否显示默认房间
        showRoomList();//显示家庭信息
        notifyRoomsChanged();//刷新处理
        syncRoomPosition();
        refreshFastData();
    }

    private void setFamilyImageVisible(boolean visible) {
        if (familyImageLayout != null) {
            familyImageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);//设置此控件是否显示
        }

    }

    /**
     * 显示顶部家庭布局
     */
    @Override
    public void showRoomList() {
        // With exactly one family the family icon is hidden and an open family menu dismissed.
        // Otherwise the icon shows the selected family's picture and currentFamilyId follows it
        // when the position is valid; with zero families the layout is shown but no picture is
        // set. Message dots and the family menu are refreshed afterwards.
        List<Family> families = roomController.reloadFamilies();//获取当前登录用户所有家庭列表
        if (families.size() == 1) {//家庭只有一个时，隐藏头部
            setFamilyImageVisible(false);
            if (familyMenu != null) {
                familyMenu.dismiss();
            }
        } else {
            setFamilyImageVisible(true);
            final int selectFamilyPosition = roomController.getSelectedFamilyPosition();
            Logger2.getSwitchLogger().logDebug("families:" + families + " selectFamilyPosition:" + selectFamilyPosition);
            if (!families.isEmpty() && families.size() > selectFamilyPosition) {//显示当前的家庭的图片
                Family currentFamily = families.get(selectFamilyPosition);
                currentFamilyId = currentFamily.getFamilyId();
                ImageLoader.getInstance().displayImage(currentFamily.getPic(), familyIconImage, R.drawable.icon_house_smal);
            }
            //设置消息提示
            updateMessageHint();
            refreshFamilyMessage();

            if (familyMenu != null) {//切换家庭，更新当前的家庭的信息的提示
                familyMenu.updateFamilies(families, selectFamilyPosition);
            }
        }
        updateAddDeviceVisibility();
    }

    /**
     * The add-device button is shown only when the current user belongs to a family.
     */
    private void updateAddDeviceVisibility() {
        boolean inFamily = FamilyManager.isCurrentUserInFamily();
        addDeviceImage.setVisibility(inFamily ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换家庭
     *
     * @param selectedId 要切换的家庭Id
     */
    public void switchFamily(String selectedId) {
        // Only the family id in the stored login parameters changes. The listener is added before
        // login so the result cannot arrive unobserved; onResult removes it again.
        Logger2.getCommLogger().logDebug("Switch familyId to " + selectedId);
        loginParam.familyId = selectedId;
        loginManager.addLoginListener(this);
        loginManager.login(loginParam);
    }

    /**
     * 切换成新家庭时调用
     *
     * @param selectFamily
     */
    @Override
    public void showFamily(Family selectFamily) {
        // The progress indicator is hidden even if the fragment is no longer added; everything
        // else runs only while added. Icon, banner and other-family dot are updated only while
        // visible, while the message dot, the add-device button and the header close always run.
        setProgressVisible(false, false);
        if (!isAdded()) {
            return;
        }
        //显示家庭图标
        currentFamilyId = selectFamily.getFamilyId();
        Logger2.getSwitchLogger().logDebug("onSwitchFamily family:" + selectFamily);
        if (isVisible()) {
            ImageLoader.getInstance().displayImage(selectFamily.getPic(),
                    familyIconImage,//
                    R.drawable.icon_house_smal);
            ImageLoader.getInstance().displayImage(selectFamily.getPic(),
                    familyTipsIcon,//
                    R.drawable.icon_house_smal);
            familyTipsText.setText(String.format(getString(R.string.family_switch_result),
                    selectFamily.getFamilyName()));
            // 显示已经切换到xx家庭
            familyTipsLayout.setVisibility(View.VISIBLE);
            // 调整高度
            if (StatusBarHelper.supportsStatusBarLightMode()) {
                familyTipsLayout.setPadding(0, statusBarHeight, 0, 0);
            }
            // The banner slides in; when that animation ends it waits 500 ms, then is hidden and
            // the exit animation started. The visibility check skips this when onStop has already
            // hidden the banner.
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.top_2_bottom_in);
            familyTipsLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (familyTipsLayout.getVisibility() == View.VISIBLE) {
                        familyTipsLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                familyTipsLayout.setVisibility(View.GONE);
                                Animation exitAnimation = AnimationUtils.loadAnimation(
                                        appContext, R.anim.top_2_bottom_out);
                                familyTipsLayout.startAnimation(exitAnimation);
                            }
                        }, 500);
                    }
                }
            });
            refreshFamilyMessage();
        }

        updateMessageHint();
        updateAddDeviceVisibility();
        if (pullLayout != null) {
            // Any open quick-info header is collapsed after the family changes.
            pullLayout.closeHeader(CLOSE_DELAY_MS);
        }
    }

    /**
     * 房间切换时，通知为更新房间列表
     */
    @Override
    public void notifyRoomsChanged() {
        refreshRooms();//刷新房间
    }

    /**
     * 根据房间列表刷新房间页面
     */
    private void refreshRooms() {
        // Rebuilds the pager from the presenter's room list; without an activity the fragment is
        // detached and nothing is touched.
        if (getActivity() == null) {//activity被销毁
            Logger2.getCommLogger().logWarn("activity is destroyed.");
            return;
        }
        long startTime = System.currentTimeMillis();
        List<Room> rooms = roomController.getRooms();//所有房间数据
        Logger2.getCommLogger().logDebug("HomeRefresh-do refresh" + rooms);
        int selectRoomPosition = roomController.getRoomPosition();//获取选中房间位置
        // The default background URI is built first: the non-empty branch evicts it from the image
        // cache and the empty branch displays it.
        String roomImagePath = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_BG);//房间的背景图片
        roomImagePath = "file://" + roomImagePath;
        if (!CollectionUtils.isEmpty(rooms)) {
            scanQrLayout.setVisibility(View.GONE);
            roomPager.setVisibility(View.VISIBLE);
            int oldCurPage = roomPager.getCurrentItem();
            Logger2.getCommLogger().logDebug(//
                    String.format("curItem:%d,selectRoomPosition:%d", oldCurPage, selectRoomPosition));
            showRoomName(selectRoomPosition);//显示房间的名称
            List<Fragment> fragmentList = new ArrayList<>();

            // Existing pages are matched by room id, so a room keeps its fragment across refreshes
            // even if its index changes; only rooms without a page get a new HomePagerFragment.
            boolean emptyPagers = CollectionUtils.isEmpty(pagerFragments);
            for (int i = 0; i < rooms.size(); i++) {
                Room room = rooms.get(i);
                HomePagerFragment fragment = null;
                if (!emptyPagers) {
                    // 优先获取已有的
                    fragment = findRoomPage(room);
                    if (fragment != null) {
                        // One exception to reuse: on a reused view, the page of the first room is
                        // recreated when pager and presenter both point at index 0 and RoomUtils
                        // reports the room not visible for the current family.
                        if (!firstCreate && i == 0 && oldCurPage == selectRoomPosition
                                && oldCurPage == i) {
                            if (!RoomUtils.isRoomVisible(room, currentFamilyId)) {
                                // 不复用已有页面，重新创建
                                fragment = null;
                            }
                        }
                    }
                }
                if (fragment == null) {
                    Logger2.getPageLogger().logWarn("fragment is null.room:" + room);
                    // Each new page is wired to this fragment's scroll, drift, device-list and
                    // long-click callbacks, to the shared progress counter, and to the shared
                    // control callbacks and controllingDevices set; the room also goes into its
                    // arguments under the key room.
                    fragment = new HomePagerFragment();
                    fragment.setScrollCallback(this);
                    fragment.setCameraDriftListener(this);
                    fragment.setDeviceListListener(this);
                    fragment.setLongClickListener(this);
                    fragment.setHomeDeviceListener(controlProgress);
                    fragment.setControlCallback(controlCallback, controllingDevices);
                    fragment.setDeviceGroupController(deviceControlCallback);
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("room", room);
                    fragment.setArguments(arguments);
                }
                // Reused and new pages alike receive the latest Room object.
                fragment.setRoom(room);//显示房间的条目信息
                fragmentList.add(fragment);
                Logger2.getPageLogger().logInfo("fragment:" + fragment + ",room:" + room);
            }
            // The field is replaced by the new list in room order, so later index lookups line up
            // with the room list.
            pagerFragments = fragmentList;
            if (getActivity() != null) {
                // The adapter is created once with this fragment's FragmentManager; later
                // refreshes only swap its fragment list.
                if (pagerAdapter == null) {//房间的切换适配器
                    pagerAdapter = new FragmentListAdapter(getFragmentManager(), fragmentList);
                    roomPager.setAdapter(pagerAdapter);
                } else {
                    pagerAdapter.setFragments(fragmentList);
                }
                // Once rooms exist, the default background image is cleared and its cached bitmap
                // evicted.
                if (defaultBackground != null) {
                    // 清除默认背景图片
                    defaultBackground.setImageDrawable(null);
                    defaultBackground.setImageBitmap(null);
                    defaultBackground.destroyDrawingCache();
                }
                ImageLoader.getInstance().removeMemoryCache(roomImagePath);
            }
            // 快捷页面
            if (pullLayout != null) {
                // The header is bound to whichever page the pager currently shows and to mainViews
                // as its image background; onPageSelected rebinds both on every page change.
                if (pagerFragments.size() > 0) {
                    int pos = roomPager.getCurrentItem();
                    pullLayout.setHomePagerFragment((HomePagerFragment) pagerFragments.get(pos));
                    pullLayout.setHomeImgBg(mainViews);
                }
            }

        } else {//房间不存在的逻辑

            // No rooms: the name is blanked, the default background shown, the title made
            // transparent with light status-bar text, and the pager hidden.
            Logger2.getCommLogger().logWarn("Room is empty.");
            setRoomNameText("");
            Logger2.getCommLogger().logWarn("没有房间，显示默认房间图片.roomImagePath:" + roomImagePath);
            ImageLoader.getInstance().showImage(roomImagePath, defaultBackground);
            titleView.getBackground().setAlpha(0);
            //设置状态栏字体颜色
            StatusBarHelper.setStatusBarDarkMode(getActivity(), false);

            if (FamilyManager.isCurrentUserInFamily()) {
                scanQrLayout.setVisibility(View.VISIBLE);
                // qrStatus is 0 only when settings exist and the scan bar is disabled; missing
                // settings count as enabled. The scan label also needs isZhLocale, the same test
                // onClick uses to decide whether this text opens the scanner.
                int qrStatus = ViHomeApplication.sAppSetting != null
                        && ViHomeApplication.sAppSetting.getScanBarEnable() == 0 ? 0 : 1;//扫描二维码是否可用
                if (DeviceUtils3.isZhLocale() && qrStatus != 0) {
                    scanQrText.setText(R.string.qr_scanning_device);
                    Logger2.getViewLogger().logDebug("qr_scanning_device");
                } else {
                    scanQrText.setText(R.string.device_add);
                    Logger2.getViewLogger().logDebug("device_add");
                }
            } else {//不在家庭中
                scanQrLayout.setVisibility(View.GONE);
            }
            roomPager.setVisibility(View.GONE);
        }
        //房间切换箭头判断显示
        if (AppConstants.SOURCE.equals("OEM_HOMENTO")) {
            // For the build source tested above the arrow always shows; otherwise it needs a
            // presenter that allows switching rooms and a non-empty room name, so an empty house
            // hides it.
            roomArrowImage.setVisibility(View.VISIBLE);
        } else {
            if (roomController.isRoomSwitchable() && !TextUtils.isEmpty(roomNameText.getText())) {
                roomArrowImage.setVisibility(View.VISIBLE);
            } else {
                roomArrowImage.setVisibility(View.GONE);
            }
        }

        Logger2.getCommLogger().logInfo("Finish refresh rooms.cost time is " +//
                (System.currentTimeMillis() - startTime) + " ms");
        Logger2.getRefreshLogger().logInfo("刷新房间完成----");
        // Each refresh ends by posting the stored system-notice settings, its enabled flag, id and
        // content, through NoticeTask.
        NoticeTask.postNoticeEvent(//
                AppSettingsPrefs.isSystemNoticeEnabled(),//
                AppSettingsPrefs.getSystemNoticeId(),//
                AppSettingsPrefs.getSystemNoticeContent());
    }

    /**
     * 通过房间的id在原有的fragment中查找房间页面
     *
     * @param room
     * @return
     */
    private HomePagerFragment findRoomPage(Room room) {
        // Linear scan comparing room ids with StringUtil.isSame; a null room, or pages that hold
        // no room, never match, giving null.
        for (Fragment fragment : pagerFragments) {
            if (fragment != null && fragment instanceof HomePagerFragment) {
                final HomePagerFragment page = (HomePagerFragment) fragment;
                Room pageRoom = page.getRoom();
                if (pageRoom != null && (room != null) && StringUtil.isSame(pageRoom.getRoomId(), room.getRoomId())) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * 同步房间的位置信息
     */
    private void syncRoomPosition() {
        // The pager is only moved when its current item differs from the presenter's position.
        int selectRoomPosition = roomController.getRoomPosition();
        if (roomPager != null) {
            int curItem = roomPager.getCurrentItem();
            if (curItem != selectRoomPosition) {
                Logger2.getCommLogger().logInfo("Set room index.curItem:" + curItem
                        + ",selectRoomPosition:" + selectRoomPosition);
                selectRoomView(selectRoomPosition);//选择显示面板
            } else {
                Logger2.getCommLogger().logWarn("Same room position,don't do switch room");
            }
        }
    }

    /**
     * 切换显示房间
     *
     * @param position 要显示的房间位置
     */
    @Override
    public void selectRoomView(final int position) {
        // The not-added case is only logged; the method carries on.
        if (!isAdded()) {
            Logger2.getCommLogger().logWarn("Fragment is not added.");
        }
        try {
            // With no pager children it returns early, which also skips the reset of
            // ignoreRoomPositionChanged at the end. Positions at or beyond the room count are
            // logged and ignored.
            int childCount = roomPager.getChildCount();
            if (childCount > 0) {
                List<Room> rooms = roomController.getRooms();
                if (CollectionUtils.isNotEmpty(rooms) && rooms.size() > position) {
                    final Room room = rooms.get(position);
                    Logger2.getSwitchLogger()
                            .logDebug("Switch room to position " + position + ",childCount:" + childCount + ",room:" + room);
                    setRoomNameText(RoomFloorUtils.getRoomName(FamilyManager.getCurrentFamilyId(),
                            room.getRoomId(), room.getRoomName()));
                    // setCurrentItem fires onPageSelected, which forwards the position to the
                    // presenter unless ignoreRoomPositionChanged is set; the name is written first
                    // so the title is right at once.
                    if (roomPager.getCurrentItem() != position) {
                        roomPager.setCurrentItem(position, true);//更新Fragment的位置
                    } else {
                        Logger2.getCommLogger().logDebug("Same room position,don't set viewpager position");
                    }

                    // 重置当前背景图片
                    if (position < pagerFragments.size()) {
                        ((HomePagerFragment) pagerFragments.get(position))
                                .updateScrollPosition(false);
                    }

                    // 设置后面背景图片
                    int nextPos = position + 1;
                    // The selected page's background is reset and its neighbours are offset by
                    // half a screen, the same resting positions onPageScrolled gives at offset 0:
                    // on a 1080 px screen the next page sits at +540 and the previous at -540.
                    if (nextPos < pagerFragments.size()) {
                        int totalWidth = getResources().getDisplayMetrics().widthPixels;
                        ((HomePagerFragment) pagerFragments.get(nextPos))
                                .scrollBackground(totalWidth / 2);
                    }
                    // 设置前面背景图片
                    if (position > 0) {
                        nextPos = position - 1;
                        if (nextPos < pagerFragments.size()) {
                            int totalWidth = getResources().getDisplayMetrics().widthPixels;
                            ((HomePagerFragment) pagerFragments.get(nextPos))
                                    .scrollBackground(-totalWidth / 2);
                        }
                    }
                } else {
                    Logger2.getCommLogger().logWarn("房间数量与要切换到的房间下标不符，不做任何处理");
                }
            } else {
                Logger2.getCommLogger().logWarn("No child pager,don't set room position");
                return;
            }
        } catch (Exception e) {
            // Exceptions and Errors during the switch are logged, not rethrown, so the flag reset
            // below still runs.
            Logger2.getCommLogger().logException(e);
        } catch (Error e) {
            Logger2.getCommLogger().logError(e);
        }
        ignoreRoomPositionChanged = false;
    }

    /**
     * Sizes the centered title block and the name inside it. The block is 46% of the screen width
     * for a family member, 64% otherwise; the name gets its measured width plus padding, capped at
     * the block minus arrow space and loading icon. On a 1080 px screen as a member the block is
     * (int)(1080 × 0.45999998) = 496; with 52 px arrow space and a 40 px loading icon the cap is
     * 404, so a name needing 330 px keeps 330 and one needing 450 gets 404.
     */
    private void setRoomNameText(final String roomName) {
        int textWidth = (int) (roomNameText.getPaint()
                .measureText(roomName) + getResources()
                .getDimension(R.dimen.padding_x4));
        int screenWidth = DeviceUtils3.getScreenSize(getActivity())[0];
        roomArrowImage.measure(0, 0);
        int arrowSpace = (int) (arrowWidth + getResources().getDimension(R.dimen.margin_x2));
        int roomLayoutWidth = (int) (screenWidth * (FamilyManager.isCurrentUserInFamily() ?
                0.45999998F : 0.64F));
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) titleCenterLayout.getLayoutParams();
        p.width = roomLayoutWidth;
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleCenterLayout.setLayoutParams(p);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams)
                roomNameText.getLayoutParams();
        int val = roomLayoutWidth - arrowSpace;
        if (val - loadIconWidth >= textWidth) {
            textParams.width = textWidth;
        } else {
            textParams.width = val - loadIconWidth;
        }
        roomNameText.setLayoutParams(textParams);
        roomNameText.setText(roomName);
    }

    /**
     * 刷新指定房间的信息
     *
     * @param position 要刷新的房间的位置
     */
    @Override
    public void refreshRoomView(int position) {
        // Positions beyond the page list are ignored; the room at the same index supplies the new
        // background.
        if (position < pagerFragments.size()) {
            final Room room = roomController.getRooms().get(position);
            ((HomePagerFragment) pagerFragments.get(position))
                    .updateRoomBackground(room);
        }
    }

    /**
     * 房间的滚动信息
     */
    @Override
    public void onPageScrolled(int page, float v, int offset) {
        // Backgrounds move at half the swipe speed: the page being left shifts by -offset / 2 and
        // the incoming page by (width - offset) / 2. On a 1080 px screen with offset 400, the
        // current background moves -200 and the next 340; at offset 1080 the next reaches 0, its
        // resting place. Nothing happens once the fragment is not added, since onDestroy nulls
        // pagerFragments.
        if (!isAdded()) {
            return;
        }

        ((HomePagerFragment) pagerFragments.get(page))
                .scrollBackground(-offset / 2);// 滑动一半的距离

        int nextPage = page + 1;
        if (nextPage < pagerFragments.size()) {
            int totalWidth = getResources().getDisplayMetrics().widthPixels;
            ((HomePagerFragment) pagerFragments.get(nextPage))
                    .scrollBackground((totalWidth - offset) / 2);
        }
    }

    /**
     * 房间滑动通知更新房间位置信息
     */
    @Override
    public void onPageSelected(int position) {
        // The header is rebound to the selected page on every change, including changes the flag
        // below suppresses.
        Logger2.getCommLogger().logDebug("position:" + position + ",isIgnoreRoomPositionChanged:" + ignoreRoomPositionChanged);
        //设置房间信息
        pullLayout.setHomePagerFragment((HomePagerFragment) pagerFragments.get(position));
        pullLayout.setHomeImgBg(mainViews);

        // A position set from code while the flag is raised is not sent back to the presenter; the
        // flag is consumed so the next user swipe is reported.
        if (ignoreRoomPositionChanged) {
            ignoreRoomPositionChanged = false;
            return;
        }
        roomController.selectRoom(position);
        try {
            if (pagerFragments != null) {
                final int count = pagerFragments.size();
                // With exactly two rooms, other camera video is stopped on every page change.
                if (count == 2) {
                    // 只有两个时
                    DriftCameraView.stopOtherVideo();
                }
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        // Finally, background bitmaps of rooms away from the selection are evicted.
        releaseRoomImages(position);
    }

    /**
     * 释放房间图片资源
     *
     * @param selectPosition 选中的房间位置
     */
    private void releaseRoomImages(int selectPosition) {
        // Keeps the selected room and one on each side in the image memory cache and evicts the
        // background bitmaps of all others. With six rooms and selection 3, indices 2 to 4 stay
        // and 0, 1 and 5 are evicted; with selection 0 only 0 and 1 stay. Nothing is evicted when
        // the selection lies beyond the room list.
        List<Room> rooms = roomController.getRooms();
        Logger2.getCommLogger().logDebug(
                "Release room image memory---------------------------Start." +
                        "selectedPosition:" + selectPosition);
        if (rooms.size() > selectPosition) {
            int count = rooms.size();
            for (int i = 0; i < count; i++) {
                if (i >= selectPosition - 1 && i <= selectPosition + 1) {
                    // 只保留当前及其前后的两个
                    continue;
                }
                Room room = rooms.get(i);
                // 释放不需要的图片
                String imgUrl = RoomImageUtil.getRoomImagePathByName2(//
                        ViHomeApplication.getContext(), //
                        room.getRoomType(), //
                        room.getImgUrl(), //
                        RoomImageUtil.ImageType.ROOM_BG);
                ImageLoader.getInstance().removeMemoryCache(imgUrl);
                Logger2.getCommLogger().logDebug("Release imgUrl:" + imgUrl);
            }
        }
        Logger2.getCommLogger().logDebug("Release room image memory---------------------------End");
    }

    /**
     * If the current family has a default room in the database, its id is stored as the remembered
     * room for this user and family; the type-4 refresh event calls this just before
     * reloadRoomData.
     */
    public void startRoomSync() {
        //查询数据库默认房间信息，存在时缓存为当前房间
        Room defaultRoom = RoomDao.getInstance().findDefaultRoom(currentFamilyId);
        if (defaultRoom != null) {
            RoomCache.setRoomStore(appContext, currentUserId, currentFamilyId,
                    defaultRoom.getRoomId());
        }
    }

    /**
     * 监听当前房间的列表滚动情况
     *
     * @param room
     * @param scrollY
     */
    @Override
    public void onScrollChanged(Room room, int scrollY) {
        // Only scrolling in the room the pager currently shows changes the title; other rooms are
        // logged and ignored.
        List<Room> rooms = roomController.getRooms();
        int curItem = roomPager.getCurrentItem();//当前房间的下标
        if (rooms != null && rooms.size() > curItem) {//当前页的房间与滚动的房间进行比较
            String roomId = rooms.get(curItem).getRoomId();
            if (roomId.equals(room.getRoomId())) {
                if (getActivity() != null) {
                    int barHeight = getResources().getDimensionPixelSize(R.dimen.bar_height);
                    float alpha = 1 * 1.0F;
                    // Opacity grows linearly over the first bar height of scrolling and stays 1
                    // beyond it: with a 150 px bar, scrollY 60 gives 0.4 and scrollY 120 gives
                    // 0.8.
                    if (scrollY <= barHeight) {//小于一定的高度之后，开始变色
                        alpha = scrollY * 1.0F / barHeight;
                    }
                    setTitleAlpha(alpha);//得到高度像素跟barHeight像素之比
                    roomArrowImage.clearAnimation();//清除动画;
                } else {
                    Logger2.getCommLogger().logError("activity is not attached");
                }
                return;
            }
        }

        Logger2.getCommLogger().logWarn("Don't scroll room to " + scrollY);
    }

    /**
     * 根据透明度参数动态设置背景的自透明效果
     *
     * @param alpha
     */
    private void setTitleAlpha(float alpha) {
        // Maps the fraction to a background alpha from 0 to 255, so 0.4 gives 102. Above the
        // threshold the title turns dark and its items follow alpha; at or below it they stay
        // light at 1 - alpha, so 0.4 shows them at 0.6 opacity and 0.8 shows dark items at 0.8.
        titleView.getBackground().setAlpha((int) (alpha * 255));
        final boolean dark = alpha > ALPHA_THRESHOLD;
        if (dark) {//自动切换状态栏的颜色
            if (!titleDark) {
                StatusBarHelper.setStatusBarDarkMode(getActivity(), true);
            }
            titleDark = true;
        } else {
            if (titleDark) {
                StatusBarHelper.setStatusBarDarkMode(getActivity(), false);
            }
            titleDark = false;
        }

        updateTitleStyle(dark);//更新标题栏的样式
        updateRoomViewsAlpha(dark, alpha);//更改房间信息的透明度
    }

    /**
     * Swaps title text color and icons between dark and light variants; the arrow uses
     * right-pointing icons for the tested build source and down-pointing ones otherwise. The
     * progress drawable is replaced with bounds set to the bar's current size. Nothing happens
     * once detached.
     */
    private void updateTitleStyle(boolean dark) {
        final Activity activity = getActivity();
        if (activity != null) {
            int color = activity.getResources()
                    .getColor(dark ? R.color.black : R.color.white);//根据背景透明的情况，动态设置字体的颜色
            roomNameText.setTextColor(color);//房间的名称
            if (AppConstants.SOURCE.equals("OEM_HOMENTO")) {
                roomArrowImage.setImageResource(dark ? R.drawable.nav_right_black : R.drawable.nav_right_white);
            } else {
                roomArrowImage.setImageResource(dark ? R.drawable.nav_down_black : R.drawable.nav_down_white);
            }
            messageView.setImageViewRes(dark ? R.drawable.nav_message : R.drawable.nav_message_w);
            addDeviceImage.setImageResource(dark ? R.drawable.nav_add : R.drawable.nav_add_w);

            int progressResId = dark ? R.drawable.my_progressbar : R.drawable.my_progressbar_white;
            Drawable progressDrawable = activity.getResources().getDrawable(progressResId);
            ProgressBar progressBar = controlProgress.progressBar;
            if (progressBar != null) {
                progressDrawable.setBounds(0, 0, progressBar.getWidth(), progressBar.getHeight());
                progressBar.setIndeterminateDrawable(progressDrawable);
            }
        }
    }

    /**
     * In dark mode opacity follows alpha, in light mode it is 1 - alpha, so the items are faintest
     * near the threshold on either side.
     */
    private void updateRoomViewsAlpha(boolean dark, float alpha) {
        roomNameText.setAlpha(dark ? alpha : (1 - alpha));
        messageView.setAlpha(dark ? alpha : (1 - alpha));
        addDeviceImage.setAlpha(dark ? alpha : (1 - alpha));
    }

    /**
     * When the current room's page reports a drift camera device, the title becomes fully
     * transparent; a null device leaves it as it is, and other rooms are ignored.
     */
    @Override
    public void onCameraDriftChanged(Room room, Device device) {
        List<Room> rooms = roomController.getRooms();
        int curItem = roomPager.getCurrentItem();
        if (rooms != null && rooms.size() > curItem) {
            String roomId = rooms.get(curItem).getRoomId();
            if (roomId.equals(room.getRoomId())) {
                Logger2.getPageLogger().logDebug(device);
                if (device != null) {
                    setTitleAlpha(0);
                }
                return;
            }
        }
    }

    /**
     * 当前的设备信息
     *
     * @param hasDevices
     */
    @Override
    public void setHasDevices(boolean hasDevices) {
        Logger2.getCommLogger().logDebug("isEmptyDevice:" + !hasDevices);
        // A page without devices resets the title to transparent; having devices leaves it
        // unchanged.
        if (!hasDevices) {//没有设备时恢复标题栏透明
            setTitleAlpha(0);
        }
    }

    /**
     * Showing calls setLoading, hiding calls updateLoading with showAlpha passed through.
     * Exceptions and Errors are caught so a progress-bar failure does not interrupt callers such
     * as onResult or onDestroy.
     */
    public void setProgressVisible(boolean visible, boolean showAlpha) {
        if (controlProgress != null) {
            try {
                if (visible) {
                    controlProgress.setLoading(View.VISIBLE);
                } else {
                    controlProgress.updateLoading(View.GONE, showAlpha);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        } else {
            Logger2.getCommLogger().logWarn("homeControlProgressBar is null");
        }
    }

    /**
     * Each callback and the shared set are created only once, so repeated calls keep the objects
     * that pages already hold.
     */
    private void initDeviceCallbacks() {
        if (controlCallback == null) {
            controlCallback = new DeviceController(appContext) {
                @Override
                public void onControlDeviceResult(String requestId, String deviceId, int result) {
                    // A device result hides the progress bar, removes that device id from the
                    // in-progress set and shows an error toast for any nonzero code.
                    setProgressVisible(false, false);
                    if (controllingDevices != null) {
                        Logger2.getEventLogger().logDebug("controllingDevices size=" + controllingDevices.size());
                        controllingDevices.remove(deviceId);
                    }
                    if (result != 0) {
                        ToastUtil.showErrorCode(result);
                    }
                }
            };
            controlCallback.setForAllDevice(true);
        }
        if (deviceControlCallback == null) {
            deviceControlCallback = new DeviceGroupController(appContext) {
                @Override
                public void onControlResult(int result, String requestId, Action action) {
                    // A group result first runs the base handling, then removes the request id,
                    // not a device id, from the same set.
                    super.onControlResult(result, requestId, action);
                    setProgressVisible(false, false);
                    if (controllingDevices != null) {
                        Logger2.getEventLogger().logDebug("controllingDevices size=" + controllingDevices.size());
                        controllingDevices.remove(requestId);
                    }
                    if (result != 0) {
                        ToastUtil.showErrorCode(result);
                    }
                }
            };
        }
        if (controllingDevices == null) {//控制中的设备
            controllingDevices = new HashSet<>();
        }
    }

    private View selectRoomLayout;

    //二维码控件
    private View scanQrLayout;
    private TextView scanQrText;

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by ClickUtil, are ignored for every button.
        if (!ClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.messageImageView://打开消息页面
                    messageView.setHintViewVisible(false);
                    startActivity(new Intent(context, CommonMessageActivity.class));
                    break;
                case R.id.selectRoomLayout://选择房间
                    // The picker opens only when the presenter allows switching; the current room
                    // is passed even when it is null, after the mismatch is logged. The arrow
                    // rotates down here and back in onActivityResult, except for the tested build
                    // source.
                    if (roomController.isRoomSwitchable()) {
                        int index = roomPager.getCurrentItem();
                        List<Room> rooms = roomController.getRooms();
                        Room seletedRoom = null;
                        if (rooms == null || rooms.isEmpty()) {
                            Logger2.getCommLogger().logError("没有房间");
                        }
                        if (rooms != null && index < rooms.size()) {
                            seletedRoom = rooms.get(index);
                        } else {
                            Logger2.getCommLogger().logError("房间数量跟viewpager对应的position不匹配");
                        }
                        Intent selectIntent = new Intent(context, SelectRoomActivity.class);
                        selectIntent.putExtra("it_room", seletedRoom);
                        startActivityForResult(selectIntent, SELECT_ROOM_REQUEST_CODE);
                        getActivity().overridePendingTransition(R.anim.top_2_bottom_in, 0);
                        if (!AppConstants.SOURCE.equals("OEM_HOMENTO")) {
                            if (roomArrowImage.getVisibility() == View.VISIBLE) {
                                roomArrowImage.startAnimation(rotateDownAnim);
                            }
                        }
                    }
                    break;
                case R.id.familyIcon://打开家庭选择框
                    showFamilyMenu();
                    break;
                case R.id.addDeviceImageView://点击+号的界面主要跳转到设备添加列表
                    // The LAN unbind cache is cleared before device addition opens.
                    LanUnbindDeviceCache.clearUnbindDevices();
                    startActivity(new Intent(context, DeviceAddListActivity.class));
                    break;
                case R.id.scanQRCodeAddDeviceText://二维码扫描事件
                    LanUnbindDeviceCache.clearUnbindDevices();
                    // Same rule as the label in refreshRooms: the scanner opens only when
                    // isZhLocale holds and settings are absent or allow scanning. It is started
                    // from the host activity with request code 30, so its result goes to the
                    // activity, not to onActivityResult here.
                    if (DeviceUtils3.isZhLocale() && (ViHomeApplication.sAppSetting == null
                            || ViHomeApplication.sAppSetting.getScanBarEnable() != 0)) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        getActivity().startActivityForResult(intent, 30);
                        return;
                    }
                    startActivity(new Intent(context, DeviceAddListActivity.class));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 显示家庭选择弹框
     */
    private void showFamilyMenu() {
        // The popup and its listener are created once; later opens only refresh its families and
        // selection. Every open shows it with the current family and whether the other-family dot
        // is visible.
        if (familyMenu == null) {
            final List<Family> families = roomController.reloadFamilies();//重新加载家庭列表
            final int position = roomController.getSelectedFamilyPosition();
            familyMenu = new FamilySelectPopup(getActivity(), families, position);
            familyMenu.setOnFamilySelectListener(new FamilySelectPopup.OnFamilySelectListener() {
                @Override
                public void onFamilySelected(View v, int position) {
                    // The family attached to the tapped view is used first; without it, the
                    // popup's entry at that position.
                    Object tag = v.getTag(R.id.tag_family);
                    Family selectedFamily;
                    if (tag != null && tag instanceof Family) {
                        selectedFamily = (Family) tag;
                    } else {
                        Logger2.getCommLogger().logWarn("Could not get family object from tag");
                        selectedFamily = familyMenu.getFamily(position);
                    }
                    if (selectedFamily != null) {
                        String currentFamilyId = FamilyManager.getCurrentFamilyId();

                        // Choosing the current family only logs; another family shows progress and
                        // starts a login-based switch whose result arrives in onResult.
                        if (!StringUtil.isEqual(selectedFamily.getFamilyId(), currentFamilyId)) {
                            setProgressVisible(true, false);
                            Logger2.getCommLogger().logDebug("Switch family to " + selectedFamily);
                            switchFamily(selectedFamily.getFamilyId());
                        } else {
                            Logger2.getCommLogger().logError("position:" + position
                                    + ",selectPosition:" + roomController.getSelectedFamilyPosition()
                                    + ",selectedFamily:" + selectedFamily);
                        }
                    } else {
                        Logger2.getCommLogger().logWarn("Selected family is null."
                                + "position:" + position);
                    }
                }
            });
        } else {
            familyMenu.updateFamilies(roomController.reloadFamilies(), roomController.getSelectedFamilyPosition());
        }
        String familyId = FamilyManager.getCurrentFamilyId();
        Family selectedFamily = FamilyDao.getInstance().findById(familyId);
        familyMenu.showPopup(selectedFamily, familyMessageImage != null
                && familyMessageImage.getVisibility() == View.VISIBLE);
    }

    /**
     * Ends a family switch started by switchFamily. Result 0 counts as success only if the new
     * current family is found in FamilyDao; otherwise the failure branch runs. On success a
     * message-type query is sent, the family shown, and a MainActivity host checks hub upgrades
     * and refreshes scenes and security. Server error codes get their own toast, everything else a
     * generic failure toast.
     */
    @Override
    public void onResult(int result) {
        Logger2.getCommLogger().logDebug("result:" + result);
        // The listener is removed first so each switch result is handled only once.
        loginManager.removeLoginListener(this);
        setProgressVisible(false, true);
        boolean success = result == 0;
        Family selectedFamily = null;
        if (success) {
            String familyId = FamilyManager.getCurrentFamilyId();
            selectedFamily = FamilyDao.getInstance().findById(familyId);
            if (selectedFamily == null) {
                success = false;
                Logger2.getCommLogger().logWarn("登录成功，但查询不到当前家庭信息."
                        + "curFamilyId:" + familyId);
            }
        }
        if (success) {
            ViCenterNotifier.sendUserMessageTypeQuery(0, FamilyManager.getCurrentFamilyId());
            showFamily(selectedFamily);
            Activity activity = getActivity();
            // 切换家庭成功后，检测网关是否需要升级
            if (activity != null && activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.checkHubUpgrade();
                mainActivity.refreshSmartScene();
                mainActivity.refreshSecurityTab();
            }
        } else {
            if (AuthErrorHelper.isServerError(result)) {
                // 服务器反馈的其它错误码
                ToastUtil.showErrorCode(result);
            } else {
                ToastUtil.showToastResId(R.string.family_switch_failure);
            }
        }
    }

    /**
     * 从Intent中获取对象，并使用返回的数据进行更新UI
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The arrow rotates back for any returning activity, including cancelled ones.
        if (!AppConstants.SOURCE.equals("OEM_HOMENTO")) {
            if (roomArrowImage.getVisibility() == View.VISIBLE) {
                roomArrowImage.startAnimation(rotateBackAnim);
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The room picker returns a room list and a selected index, which defaults to 0;
                // both go to the presenter.
                case SELECT_ROOM_REQUEST_CODE:
                    if (data != null) {
                        @SuppressWarnings("unchecked")
                        List<Room> updateRooms = (List<Room>) data
                                .getSerializableExtra("it_rooms");//获取要更新的房间数组
                        int selectIndex = data
                                .getIntExtra("it_selected_index", 0);
                        Logger2.getCommLogger()
                                .logDebug("Select room." + "rooms:" + updateRooms + ",position:" + selectIndex);
                        roomController.updateRooms(updateRooms, selectIndex);//去更新房间
                    }
                    break;
                // The edited room is applied at the pager's current index, the page the editor was
                // opened from.
                case MODIFY_ROOM_REQUEST_CODE:
                    if (data != null) {
                        Room room = (Room) data.getSerializableExtra("it_room");//取出改变的房间
                        int curItem = roomPager.getCurrentItem();
                        roomController.updateRoom(room, curItem);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // A long press disables pull-to-refresh while the room menu is open; the dialog's dismiss
        // listener enables it again. Returning true consumes the event.
        if (isAdded() && !isDetached()) {
            if (pullLayout != null) {
                pullLayout.setPullRefreshEnabled(false);
            }
            showRoomMenu();
        }
        return true;//是否捕获长点击效果，防止继续向上层层传递;
    }

    private void showRoomMenu() {
        Logger2.getCommLogger().logDebugHeader();
        // 当前用户不在任何家庭中时只显示更换背景
        if (CollectionUtils.isEmpty(FamilyManager.getCurrentFamilyUids())) {// 房间菜单
            // Without family uids only the change-background item is offered. Otherwise the
            // common-scene item is added when the navigation tabs stored for this build source and
            // version code include the default-scene view id.
            menuDialog = new ActionBottomDialog(getActivity(), new String[]{//
                    getString(R.string.home_menu_item1_change_bg_img),
            }, null);
        } else {
            AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
            List<AppNaviTab> navis = appNaviTabDao.findByFactoryAndVersion(//
                    AppConstants.SOURCE, //
                    AppUtils.getVersionCode(appContext));
            boolean showCommonScene = false;
            if (!CollectionUtils.isEmpty(navis)) {
                for (int i = 0; i < navis.size(); i++) {
                    if (StringUtil.isEqual(navis.get(i).getViewId(), "id|scene_default")) {
                        showCommonScene = true;
                    }
                }
            }
            if (showCommonScene) {
                menuDialog = new ActionBottomDialog(getActivity(), new String[]{//
                        getString(R.string.home_menu_item1_change_bg_img),//显示编辑房间与编辑情景对话框
                        getString(R.string.home_menu_item2_edit_common_scene),
                }, null);
            } else {
                menuDialog = new ActionBottomDialog(getActivity(), new String[]{//
                        getString(R.string.home_menu_item1_change_bg_img),
                }, null);
            }

        }

        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pullLayout != null) {
                    pullLayout.setPullRefreshEnabled(true);
                }
            }
        });
        menuDialog.setOnActionItemClickListener(new OnActionItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 修改房间
                        // Item 0 opens the room editor in edit mode 11 for the current room; its
                        // result comes back under MODIFY_ROOM_REQUEST_CODE and is applied in
                        // onActivityResult.
                        menuDialog.requestFocus();
                        List<Room> rooms = roomController.getRooms();
                        int curItem = roomPager.getCurrentItem();
                        if (rooms != null && rooms.size() > curItem) {
                            Intent updateRoomIntent = new Intent(context, AddOrModifyRoomActivity.class);
                            updateRoomIntent.putExtra("it_edit_type", 11);//修改某个房间属性
                            updateRoomIntent.putExtra("family_id_key", FamilyManager.getCurrentFamilyId());
                            updateRoomIntent.putExtra("modify_room_from_home", true);
                            updateRoomIntent.putExtra("it_room", rooms.get(curItem));//要改变的房间数据
                            startActivityForResult(updateRoomIntent, MODIFY_ROOM_REQUEST_CODE);
                        }
                        break;
                    case 1:// 编辑常用情景
                        // Item 1 opens the common-scene editor with the current room and its
                        // scenes loaded through RoomScenePresenter; no result is expected.
                        menuDialog.requestFocus();
                        List<Room> rooms2 = roomController.getRooms();
                        int curItem2 = roomPager.getCurrentItem();
                        if (rooms2 != null && rooms2.size() > curItem2) {
                            Room curRoom = rooms2.get(curItem2);
                            List<Scene> commonScenes = new RoomScenePresenter(getActivity())
                                    .getRoomScenes(curRoom.getRoomId());
                            Intent sceneIntent = new Intent(getActivity(), EditCommonSceneActivity.class);
                            sceneIntent.putExtra("room_common_scene_list", (Serializable) commonScenes);
                            sceneIntent.putExtra("room", curRoom);
                            startActivity(sceneIntent);
                        }
                        break;
                    default:
                        // Any other position just dismisses the dialog.
                        menuDialog.dismiss();
                        break;
                }
            }
        });
        // Shown without a title and without a layout animation.
        menuDialog.setTitleVisible(false).setLayoutAnimation((LayoutAnimationController) null).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The family banner is hidden and its animation cleared when the fragment stops, so it is
        // not visible on return.
        familyTipsLayout.setVisibility(View.GONE);
        familyTipsLayout.clearAnimation();
    }

    @Override
    public void onDestroy() {
        // Undoes the setup from onCreate and onCreateView: event, deletion, pager and login
        // listeners, control callbacks, presenter and header state listener. Removing handler
        // messages drops any quick-data result still queued for the adapter.
        super.onDestroy();
        Logger2.getHomeLogger().logInfo("HomeFragment destory");
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        if (pullLayout != null) {
            pullLayout.closeHeader(CLOSE_DELAY_MS);
        }

        roomPager.removeOnPageChangeListener(this);
        roomPager = null;
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
        }
        // 清理控制callback
        if (controlCallback != null) {
            controlCallback.stopProcessResult();
        }

        if (deviceControlCallback != null) {
            deviceControlCallback.release();
        }

        setProgressVisible(false, true);// GONE
        if (pagerFragments != null) {
            pagerFragments.clear();
            pagerFragments = null;
        }
        if (roomController != null) {
            roomController.release();
            roomController = null;
        }
        if (pullLayout != null) {
            pullLayout.setStateLayout(null);
        }
        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
        }
        DeviceDeletedManager.getInstance().removeListener(this);
    }

    /**
     * 设备列表页面事件
     */
    public final void onEventMainThread(ViewEvent event) {
        // Table-change events apply at once while resumed; otherwise their table names are queued
        // for onResume. Events without a table list are ignored.
        final List<String> viewEventTabs = event.tableNames;
        if (viewEventTabs != null) {
            if (!isResumed()) {
                Logger2.getCommLogger().logDebug("首页-设备页面不在前台，不刷新页面，记录变化的表");
                pendingTables.addAll(viewEventTabs);
            } else {
                Logger2.getEventLogger().logDebug(viewEventTabs);
                handleTableChanges(viewEventTabs);
            }
        }
    }

    private void handleTableChanges(List<String> tables) {
        // Tables are checked by priority: a family change reloads everything; a floor or room
        // change asks RoomChangeDetector how the rooms changed; a device change alone only posts
        // the default-room check. When both room and device are listed, only the room branch runs.
        if (tables.contains("family")) {
            // 刷新数据
            reloadRoomData();
        } else {
            if (tables.contains("floor") || tables.contains("room")) {
                List<Room> rooms = roomController.getRooms();
                List<Room> updateRoomList = new ArrayList<>();
                int result = RoomChangeDetector.getInstance().detectChangeType(rooms, updateRoomList);
                // On 1 the detector has filled updateRoomList with the rooms to update in place.
                if (result == 2) {
                    reloadRoomData();// 房间信息变化，重新加载
                } else if (result == 1) {
                    updateRoomPagers(rooms, updateRoomList);// 房间内部属性变化
                } else {
                    // For any other result, the room of the page shown is compared with the room
                    // id cached for the current user and family; a non-empty cached id that
                    // differs triggers a reload.
                    int curItem = roomPager.getCurrentItem();
                    final HomePagerFragment pagerFragment = curItem < pagerFragments.size()
                            ? (HomePagerFragment) pagerFragments.get(curItem) : null;
                    boolean reloaded = false;
                    Room room = pagerFragment != null ? pagerFragment.getRoom() : null;
                    if (room != null) {
                        String storedRoomId = RoomCache.getRoomStore(appContext,
                                UserAccountStore.getCurrentUserId(appContext),
                                FamilyManager.getCurrentFamilyId());
                        if (!TextUtils.isEmpty(storedRoomId)) {
                            if (!StringUtil.isEqual(room.getRoomId(), storedRoomId)) {
                                Logger2.getCommLogger().logDebug("当前显示的房间跟缓存的房间不一样，刷新楼层房间");
                                reloadRoomData();
                                reloaded = true;
                            }
                        }
                    }
                    if (!reloaded)
                        Logger2.getCommLogger().logDebug("楼层房间数据没有变化，不刷新页面");
                }
            } else if (tables.contains("device")) {
                postRoomRefresh();
            }
        }
    }

    /**
     * 用于各个界面的刷新
     */
    public final void onEventMainThread(HomeViewRefreshEvent event) {
        // Types 1 and 2 and any unknown type reload rooms; 3 refreshes only the message dots; 4
        // first stores the family's default room as the remembered room and then reloads; 11
        // collapses the quick-info header. Type 1 is what postRoomRefresh posts.
        if (event != null) {
            Logger2.getEventLogger().logDebug(event);
            switch (event.getChangeType()) {
                case 1:
                case 2:
                    reloadRoomData();
                    break;
                case 3:
                    updateMessageHint();// 未读消息显示小红点
                    refreshFamilyMessage();
                    break;
                case 4:
                    startRoomSync();
                    reloadRoomData();
                    break;
                case 11:
                    // 隐藏快捷信息ui
                    if (pullLayout != null) {
                        pullLayout.closeHeader(CLOSE_DELAY_MS);
                    }
                    break;
                default:
                    reloadRoomData();
                    break;
            }
        }
    }

    /**
     * 设备被删除时刷新
     *
     * @param uid
     * @param deviceId
     */
    @Override
    public void onDeviceDeleted(String uid, String deviceId) {
        // A deleted device triggers the background default-room check, which reloads only if that
        // flag changed.
        postRoomRefresh();
    }

    @Override
    public void onStateChange(IExtendLayout.State state, float scrollPercent) {
        // Reaching list height shows the header's title progress bar and loads quick data;
        // dataHandler hides the bar once the data arrives.
        if (state == IExtendLayout.State.arrivedListHeight) {
            // 显示标题进度条并刷新快捷数据
            pullLayout.setTitleProgressBarVisibility(View.VISIBLE);
            refreshFastData();
        }

        // While the list is appearing or dismissing, the extra background is sized to the title
        // and faded with the scroll percent.
        boolean max = state == IExtendLayout.State.startShowList
                || state == IExtendLayout.State.dismissingList;
        if (max) {
            ViewGroup.LayoutParams titleParams = extraBgImage.getLayoutParams();
            titleParams.height = titleView.getHeight();
            extraBgImage.setLayoutParams(titleParams);
            extraBgImage.setAlpha(scrollPercent);
        }

        if (state == IExtendLayout.State.arrivedListHeight) {
            // At full list height the title drops its status-bar top padding and gets a bottom
            // padding of 0.1538 of its height instead.
            final int titleHeight = titleView.getHeight();
            final int offsetY = (int) (titleHeight * TITLE_PADDING_RATIO);
            titleView.setPadding(0, 0, 0, offsetY);
        }

        // default
        if (scrollPercent == 0) {
            // A scroll percent of exactly 0 means the header is closed: title style and padding,
            // transparent status bar with light text, and tab clicks are restored.
            final int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            extraBgImage.setAlpha(scrollPercent);
            titleBarLight = false;
            updateTitleStyle(false);
            ((MainActivity) getActivity()).setTabClickable(true);
            if (StatusBarHelper.supportsStatusBarLightMode()) {
                titleView.setPadding(0, statusBarHeight, 0, 0);
                StatusBarHelper.setStatusBarColorWithAlpha(getActivity(), getResources().getColor(R.color.tran), 0);
                StatusBarHelper.setStatusBarDarkMode(getActivity(), false);
            }
        } else {
            // Any nonzero percent switches the status bar to dark text once, tracked by
            // titleBarLight.
            if (!titleBarLight) {
                titleBarLight = true;
                if (StatusBarHelper.supportsStatusBarLightMode()) {
                    StatusBarHelper.setStatusBarDarkMode(getActivity(), true);
                }
            }

            // Dark title items are used only at full list height or when about to dismiss.
            if (state == IExtendLayout.State.arrivedListHeight
                    || state == IExtendLayout.State.willDismissList) {
                updateTitleStyle(true);
            } else {
                updateTitleStyle(false);
            }
            if (StatusBarHelper.supportsStatusBarLightMode()) {
                // The status bar is tinted with the common background at the scroll percent as
                // alpha, forced to 255 when about to dismiss; a percent of 0.4 gives alpha 102.
                // Bottom tabs stay unclickable while the header is open.
                float statusAlpha = scrollPercent;
                if (state == IExtendLayout.State.willDismissList) {
                    statusAlpha = 1;
                }
                // 状态栏颜色切换
                final int alpha = (int) (statusAlpha * 255);
                final int withAlpha = ColorConverter.withAlpha(alpha, getResources().getColor(R.color.common_background));
                StatusBarHelper.setStatusBarColorWithAlpha(getActivity(), withAlpha, 0);
            }
            ((MainActivity) getActivity()).setTabClickable(false);
        }
    }

    /**
     * An upward fling shows the host's bottom bar; any other direction hides it.
     */
    @Override
    public void onFling(IExtendLayout.Direction direction) {
        ((MainActivity) getActivity()).setBottomBarVisibility(direction == IExtendLayout.Direction.UP
                ? View.VISIBLE : View.GONE);
    }

    private void refreshFastData() {
        // Skips when a load is flagged as running. The task loads only if data was never loaded or
        // the header is open, so after the first load a closed header is skipped. Room profiles
        // and recent usage statistics of the current family go into one map, and any queued load
        // message is removed before sending so only the newest map is applied.
        if (fastRefreshing) {
            Logger2.getCommLogger().logDebug("refreshing fast data,do nothing.");
            return;
        }
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                if (!fastDataLoaded || pullLayout.isHeaderOpen()) {
                    fastRefreshing = true;
                    HashMap<String, Object> data = new HashMap<>();
                    String familyId = FamilyManager.getCurrentFamilyId();
                    data.put(ROOM_PROFILE_KEY, RoomProfileHelper.loadRoomProfiles(familyId));
                    dataHandler.removeMessages(MSG_LOAD_DATA);
                    DeviceUseStatisticsDao statisticsDao = DeviceUseStatisticsDao.getInstance();
                    data.put(STATISTICS_KEY, statisticsDao.queryRecentStatistics(familyId));
                    Message msg = dataHandler.obtainMessage(MSG_LOAD_DATA);
                    msg.obj = data;
                    dataHandler.sendMessage(msg);
                } else {
                    Logger2.getCommLogger().logDebug("未显示快捷信息页面，不做快捷页面刷新");
                }
                // Both flags are set even on the skip path; since the first run always loads,
                // fastDataLoaded only records that initial load.
                fastDataLoaded = true;
                fastRefreshing = false;
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
