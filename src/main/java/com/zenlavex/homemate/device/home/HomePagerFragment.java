/*
 * Drives one room's page on the home screen: a header holding the scene grid, a system notice
 * banner and an energy reminder sits above a two-column device grid, and a floating camera view
 * can cover the top. RoomDevicePresenter and RoomScenePresenter load the data and call back
 * through showDevices and onScenesLoaded, while drag callbacks reorder devices and save the new
 * sequence. EventBus events arrive on the main thread and trigger refreshes; while the page is
 * hidden they are queued in pendingTableNames and replayed in onResume. The root view is cached,
 * so the first onCreateView and onActivityCreated build everything and later calls only refresh,
 * with teardown deferred to onDestroy.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.task.NoticeTask;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.home.b.HeaderFooterAdapter;
import com.zenlavex.homemate.device.home.fastcontrol.AcPanelFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.ClotheShorseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlListener;
import com.zenlavex.homemate.device.home.fastcontrol.VrvFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.PercentCurtainFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.FloorHeatFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.hopemusic.HopeMusicFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFanFastControlFragment;
import com.zenlavex.homemate.device.lanunbind.LanUnbindDeviceCache;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.midea.MideaAcFragment;
import com.zenlavex.homemate.device.midea.fan.MideaFanFragment;
import com.zenlavex.homemate.device.music.MusicFastControlFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengPanelFragment;
import com.zenlavex.homemate.event.AcStateChangedEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.message.SystemNotice;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.drag.DragTouchListener;
import com.zenlavex.homemate.scenelinkage.drag.ItemDragCallback;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VibratorUtil;
import com.zenlavex.homemate.view.CustomRoundAngleImageView;
import com.zenlavex.homemate.view.banner.HomeRecycleView;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the presenters' view, as the fast control dialogs' callback, as the scene list listener
 * and as the drag callback for both grids. Hosts must inject the controllers, listeners and the
 * long click listener through the setters before the view is created. onCreateView reads
 * longClickListener right away, and onActivityCreated hands the controllers to the presenter at
 * that point.
 */
public class HomePagerFragment extends BaseFragment implements HomeContract.HomeView
        , FastControlListener, SceneListListener, ItemDragCallback.OnItemMoveListener
        , ItemDragCallback.OnPositionSelectedListener {
    /**
     * 不支持状态栏浅色模式时，摄像头漂浮层的顶部边距
     */
    private static final int DEFAULT_TOP_PADDING = 9;
    /**
     * 不支持状态栏浅色模式时，在标题栏高度上附加的顶部边距
     */
    private static final int DEFAULT_BAR_PADDING = 10;

    /**
     * Drag helpers for the device grid and the scene grid; each one's startDrag is called from the
     * matching DragTouchListener's long press.
     */
    private ItemTouchHelper deviceTouchHelper;
    private ItemTouchHelper sceneTouchHelper;
    /**
     * Wraps HomeDeviceAdapter2 so that headerView occupies adapter position 0. Every device index
     * is therefore shifted by getHeaderCount().
     */
    private HeaderFooterAdapter deviceAdapter;
    /**
     * Inflated without a parent and added to the device adapter as its header. Its padding is
     * recalculated by updatePadding.
     */
    private View headerView;
    private CustomRoundAngleImageView roomBackgroundView;
    private RecyclerView deviceRecyclerView;
    private DragTouchListener deviceTouchListener;
    private DragTouchListener sceneTouchListener;
    /**
     * Kept so onDestroy can remove the same decoration instance it added.
     */
    private GridSpacingDecoration spacingDecoration;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * 扫描二维码添加设备相关控件
     */
    private View qrCodeAddLayout;
    /**
     * Its text and its click target both switch between QR scanning and the plain device add list,
     * depending on locale and app settings.
     */
    private TextView qrCodeAddText;
    /**
     * 能耗提醒文字
     */
    private TextView energyRemindView;
    /**
     * Created once, in the first onActivityCreated, and discarded in onDestroy. A null value means
     * the page has not finished its build path.
     */
    private RoomDevicePresenter devicePresenter;
    private DeviceController controlCallback;
    private DeviceGroupController deviceOperation;
    /**
     * Passed through to the presenter together with controlCallback. It must be set before
     * onActivityCreated to take effect.
     */
    private Set<String> deviceIdSet;
    /**
     * Used mainly in log lines. It falls back to this.toString() when the fragment has no room.
     */
    private String roomName;
    private Room room;
    private View messageView;
    private ImageView systemMsgCloseButton;
    private TextView systemMsgTextView;
    private DriftCameraView cameraDriftView;//摄像头漂浮层
    /**
     * Receives error codes from showErrorMessage; showDevice reports 0 through it.
     */
    private LoadingCounter homeListener;

    /**
     * DialogFragment fastControl
     */
    private BaseFastControlFragment fastControlFragment;
    /**
     * The camera shown in the floating view. updateDevice replaces it and flips the drift flags in
     * HomeDriftPrefs for the old and the new device.
     */
    private Device cameraDevice;//摄像头设备
    private View rootView;

    private RecyclerView sceneRecyclerView;
    private RoomSceneAdapter sceneAdapter;
    private RoomScenePresenter scenePresenter;
    private ScrollCallback scrollCallback;
    private CameraDriftListener cameraDriftListener;
    private DeviceListListener deviceListListener;
    /**
     * Becomes true once headerView is added to the device adapter. refresh2 only touches the
     * header reminder after that.
     */
    private boolean headerAdded = false;
    /**
     * Starts true and is updated by onScenesLoaded. updateCameraDriftState uses it to add top
     * margin above the scene grid.
     */
    private boolean hasScene = true;
    /**
     * Starts true, so scroll reporting stays off and the energy count goes to the floating view
     * until updateCameraDriftState recomputes it.
     */
    private boolean isCameraDrift = true;
    /**
     * True only when this onCreateView call inflated a new view. onActivityCreated uses it to
     * choose between building presenters and just refreshing.
     */
    private boolean viewCreated = false;
    private View.OnLongClickListener longClickListener;
    private ItemDragCallback deviceDragCallback;
    //列表页面不可见时，记录变化的表，等到页面可见时，再刷新页面
    private List<String> pendingTableNames = new ArrayList<>();

    /**
     * Bound to the main looper at construction.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Wires the header's notice banner and the floating camera view to the same two actions. Both
     * paths open the same dialog and close notices through closeSystemNotice2, so the header and
     * the floating view behave alike.
     */
    private void bindViews() {
        messageView = headerView.findViewById(R.id.fragment_home_pager_msg_view);
        systemMsgTextView = (TextView) headerView.findViewById(R.id.fragment_home_pager_system_msg_textview);
        // A tap shows the banner's current text in a dialog.
        systemMsgTextView.setOnClickListener(new View.OnClickListener() {//查看消息
            @Override
            public void onClick(View v) {
                showNoticeDialog(systemMsgTextView.getText().toString());
            }
        });
        systemMsgCloseButton = (ImageView) headerView.findViewById(R.id.fragment_home_pager_system_msg_close_btn);
        systemMsgCloseButton.setOnClickListener(new View.OnClickListener() {//直接关闭消息
            @Override
            public void onClick(View v) {
                // The notice id is kept in the text view's tag by updateSystemNotice. A missing
                // tag closes with an empty id.
                closeSystemNotice2(systemMsgTextView.getTag() == null ? "" : systemMsgTextView.getTag().toString());
            }
        });

        cameraDriftView.setCameraViewCallBack(new DriftCameraView.DriftCameraViewCallBack() {

            @Override
            public void showSystemNoticeDialog(String content) {
                showNoticeDialog(content);
            }

            @Override
            public void closeSystemNotice(String noticeId) {
                closeSystemNotice2(noticeId);
            }
        });
    }

    /**
     * Shows a one-button notice dialog titled with the tips string, using the know string as its
     * button text.
     */
    private void showNoticeDialog(String content) {
        DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
        dialogFragmentTwoButton.setTitle(getString(R.string.tips));
        dialogFragmentTwoButton.setContent(content);
        dialogFragmentTwoButton.setRightButtonText(getString(R.string.know));
        dialogFragmentTwoButton.show(getFragmentManager(), "");
    }


    /**
     * Stores the closed id, turns off the notice setting and posts a notice event with that id, so
     * other listeners can hide the notice too.
     */
    private void closeSystemNotice2(String id) {
        AppSettingsPrefs.setSystemNoticeLastId(id);
        AppSettingsPrefs.setSystemNoticeEnabled(getActivity(), false);
        NoticeTask.postNoticeEvent(false, id, "");
    }

    /**
     * The first call inflates the page and wires every listener and the drag helpers. Later calls
     * return the same cached rootView and clear viewCreated. Both paths register with EventBus and
     * run setupRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 缓存视图，已创建过则直接复用
        if (rootView == null) {
            // Set before inflating so onActivityCreated knows this pass built new views.
            viewCreated = true;
            rootView = inflater.inflate(R.layout.fragment_home_pager, container, false);
            roomBackgroundView = (CustomRoundAngleImageView) rootView.findViewById(R.id.roomBackground);
            // Inflated with the fragment's context and no parent. showDevices later gives it
            // full-width layout params.
            headerView = View.inflate(context, R.layout.fragment_home_pager_header, null);
            headerView.setOnLongClickListener(longClickListener);
            energyRemindView = (TextView) headerView.findViewById(R.id.energyRemindTextView);
            sceneRecyclerView = (RecyclerView) headerView.findViewById(R.id.gv_common_scene);//场景
            cameraDriftView = (DriftCameraView) rootView.findViewById(R.id.view_home_camera);
            bindViews();
            // Runs when the user hides the floating camera. It clears the camera's drift flag,
            // reloads the page, scrolls to the top and moves the system notice back into the
            // header.
            cameraDriftView.setHideCameraDriftView(new DriftCameraView.HideCameraDriftView() {
                @Override
                public void hideDriftView() {
                    Logger2.getCommLogger().logDebugHeader();
                    if (cameraDevice != null) {
                        Logger2.getCommLogger().logDebug(cameraDevice.getDeviceName() + " drift false");
                        HomeDriftPrefs.setHomeDriftShown(cameraDevice.getDeviceId(), false);
                        refreshDevices();
                        if (deviceRecyclerView != null) {//滑动到顶部
                            deviceRecyclerView.scrollToPosition(0);
                            // updateScrollPosition only reports while isCameraDrift is false.
                            // isCameraDrift is recalculated only in updateCameraDriftState.
                            updateScrollPosition(true);
                        }
                        updateSystemNotice(AppSettingsPrefs.isSystemNoticeEnabled(), AppSettingsPrefs.getSystemNoticeContent()
                                , AppSettingsPrefs.getSystemNoticeId());//没有相机漂浮时，刷新系统消息
                    }
                }
            });

            deviceRecyclerView = (RecyclerView) rootView.findViewById(R.id.deviceGridView);

            // Long press drags device cards. Long press on empty space is forwarded to the host's
            // long click listener with a null view.
            deviceTouchListener = new DragTouchListener(deviceRecyclerView) {

                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                }

                @Override
                public void onItemLongPress(RecyclerView.ViewHolder viewHolder, View v) {
                    int position = viewHolder.getAdapterPosition();
                    // Only adapter positions inside the range set in showDevices can be dragged.
                    // With one header and five devices, for example, positions 1 to 5 can be
                    // dragged and position 0, the header, cannot.
                    if (position > -1
                            && position >= deviceDragCallback.getRangeStart()
                            && position <= deviceDragCallback.getRangeEnd()) {//只在可拖拽范围内开始拖拽
                        deviceTouchHelper.startDrag(viewHolder);
                        VibratorUtil.vibrateShort(hostContext);
                    }
                }

                @Override
                public void onEmptySpaceLongPress() {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null);
                    }
                }
            };
            // Shown only when the family has no devices and the current user belongs to the
            // family, as decided in showDevices.
            qrCodeAddLayout = rootView.findViewById(R.id.scanQRCodeAddDevice);
            qrCodeAddText = (TextView) rootView.findViewById(R.id.scanQRCodeAddDeviceText);
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Every scroll reports the grid's offset to scrollCallback, which gets it
                    // through updateScrollPosition.
                    updateScrollPosition(false);
                    super.onScrolled(recyclerView, dx, dy);
                }
            };

            // The 9dp margin, in pixels, is split between the two columns by
            // GridSpacingDecoration.
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_9dp);
            spacingDecoration = new GridSpacingDecoration(margin);
            deviceRecyclerView.addItemDecoration(spacingDecoration);
            deviceRecyclerView.setOnLongClickListener(longClickListener);
            // Two columns. getScrollOffset later casts this manager to LinearLayoutManager.
            deviceRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 2));//GridLayoutManager
            deviceRecyclerView.addOnScrollListener(scrollListener);

            // This fragment receives onItemMove and onPositionSelected. The draggable range is set
            // later, each time showDevices runs.
            deviceDragCallback = new ItemDragCallback(this);
            deviceTouchHelper = new ItemTouchHelper(deviceDragCallback);
            deviceTouchHelper.attachToRecyclerView(deviceRecyclerView);

            deviceRecyclerView.addOnItemTouchListener(deviceTouchListener);
            rootView.setOnLongClickListener(longClickListener);
            // Must come after deviceRecyclerView and cameraDriftView are bound, because
            // updatePadding sets padding on both.
            updatePadding(isCameraDrift);
        } else {
            viewCreated = false;
            Logger2.getCommLogger().logWarn("Don't refresh again.");
        }

        // Runs on every onCreateView. Any exception from registering, for example on a second call
        // for the cached view, is logged instead of thrown.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        setupRootView(rootView);
        return rootView;
    }

    /**
     * A base class refresh only updates the energy reminder, through refresh2.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        refresh2();
    }

    /**
     * Refreshes the floating camera view and replays table changes queued while the page was
     * hidden. The queue is then cleared, and the system notice is shown again from the stored
     * settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cameraDriftView != null) {
            cameraDriftView.refreshView();
        }
        // Events that arrived while the page was not visible are handled here in one pass. See
        // onEventMainThread(ViewEvent).
        handleTableChanges(pendingTableNames);
        pendingTableNames.clear();
        showSystemNotice(AppSettingsPrefs.isSystemNoticeEnabled(), AppSettingsPrefs.getSystemNoticeContent()
                , AppSettingsPrefs.getSystemNoticeId());
    }

    /**
     * Sets the top padding of the header and the camera view according to whether the floating
     * camera is visible. It reads the view's visibility, not its argument, so callers must update
     * visibility first. The grid's bottom padding is always main_tag_height.
     */
    private void updatePadding(boolean isCameraDrift2) {//状态栏跟随摄像头漂浮的隐藏与显示而改变
        if (cameraDriftView.getVisibility() == View.VISIBLE) {//主相机漂浮，且可见
            // With status bar light mode the camera view gets the 14dp dimension; otherwise it
            // gets DEFAULT_TOP_PADDING raw pixels.
            int defaultTopPadding = StatusBarHelper.supportsStatusBarLightMode() ? (int) getActivity().getResources().getDimension(R.dimen.margin_14dp) :
                    DEFAULT_TOP_PADDING;
            cameraDriftView.setPadding(0, defaultTopPadding,
                    0, 0);
            headerView.setPadding(0, (int) getActivity().getResources().getDimension(R.dimen.margin_10dp), 0, 0);//headerView的顶部距离屏幕多10dp
            deviceRecyclerView.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.main_tag_height));
        } else {
            int defaultTopPadding;
            // Without the floating camera the header has to clear the title bar itself. It adds
            // the real status bar height when light mode is supported, and DEFAULT_BAR_PADDING
            // pixels otherwise.
            if (StatusBarHelper.supportsStatusBarLightMode()) {
                defaultTopPadding = (int) getResources().getDimension(R.dimen.bar_height)
                        + StatusBarHelper.getStatusBarHeight(getActivity());
            } else {
                defaultTopPadding = (int) getResources().getDimension(R.dimen.bar_height) + DEFAULT_BAR_PADDING;
            }
            // With no scenes, a bottom padding of a quarter of the screen height is added under
            // the header. On a 1920 px tall screen that is 480 px.
            if (sceneAdapter != null && sceneAdapter.getItemCount() > 0) {
                headerView.setPadding(0, defaultTopPadding, 0, 0);
            } else {
                headerView.setPadding(0, defaultTopPadding, 0, DisplayUtil.getScreenHeight(getActivity()) / 4);
            }
            deviceRecyclerView.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.main_tag_height));
        }
    }

    /**
     * Must be set before onCreateView. The header, the root view, the grid and both empty-space
     * long press handlers read it.
     */
    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * On the build path it reloads the room from RoomDao by id, so the data is current, creates
     * both presenters, and loads devices, the background and the scenes. On the reuse path it only
     * refreshes devices. In both cases the presenter's listeners are registered again, matching
     * the unregister in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.getCommLogger().logDebug("mRoomName:" + roomName + ",this:" + this);
        if (viewCreated) {
            qrCodeAddText.setOnClickListener(this);
            // The room comes from the "room" serializable argument. Without it the presenter gets
            // a null room and no scenes are loaded.
            room = (Room) getArguments().getSerializable("room");
            if (room != null) {//更新下room数据
                room = RoomDao.getInstance().findRoomById(room.getRoomId());
            }
            devicePresenter = new RoomDevicePresenter(this, activity, room, familyId, userId);
            // Passes on the controller and id set injected through setControlCallback. If those
            // setters run later, the presenter never receives their values.
            devicePresenter.setDeviceController(controlCallback, deviceIdSet);
            devicePresenter.setGroupController(deviceOperation);
            devicePresenter.refresh();//刷新页面
            scenePresenter = new RoomScenePresenter(hostContext, this, getFragmentManager());

            updateRoomBackground(room);
            if (room != null) {
                roomName = room.getRoomName();
                refreshScenes();//刷新场景
            } else {
                // No room, so the instance string stands in as the name in log lines.
                roomName = this.toString();
            }
        } else {
            if (devicePresenter != null) {
                refreshDevices();//复用视图时重新刷新页面
            }
        }
        if (devicePresenter != null) {
            devicePresenter.registerListeners();
        }
    }

    public void setDeviceGroupController(DeviceGroupController deviceOperation) {
        this.deviceOperation = deviceOperation;
    }

    public void setControlCallback(DeviceController controlCallback, Set<String> deviceIdSet) {
        this.controlCallback = controlCallback;
        this.deviceIdSet = deviceIdSet;
    }

    public DragTouchListener getDeviceTouchListener() {
        return deviceTouchListener;
    }

    public DragTouchListener getSceneTouchListener() {
        return sceneTouchListener;
    }

    public Room getRoom() {
        return room;
    }

    /**
     * Also redraws the background straight away. updateRoomBackground returns with a warning if
     * the views are not built yet.
     */
    public void setRoom(Room room) {
        this.room = room;
        updateRoomBackground(room);
    }

    /**
     * The presenter's callback with the loaded devices. The first call creates the header-wrapped
     * adapter. Every call then chooses between the device grid and the empty-family add prompt,
     * resets the drag range and redraws the list.
     */
    @Override
    public void showDevices(List<Device> devices, List<Device> subDevices, Map<String, DeviceStatus> deviceStatusMap, boolean refresh) {
        Logger2.getCommLogger().logDebug("devices:" + devices);
        Logger2.getCommLogger().logDebug("otherDevices:" + subDevices);
        Logger2.getCommLogger().logDebug("isRefresh:" + refresh);
        Logger2.getCommLogger().logDebug("headerAndFooterWrapper:" + deviceAdapter);
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Built lazily because the presenter has to exist first. headerAdded lets refresh2 show
        // the reminder.
        if (deviceAdapter == null) {
            HomeDeviceAdapter2 adapter = new HomeDeviceAdapter2(context, devicePresenter);
            deviceAdapter = new HeaderFooterAdapter<RecyclerView.ViewHolder>(adapter);
            deviceAdapter.addHeaderView(headerView);
            // 手动给headerView 设置LayoutParams: 占满父窗体的宽
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            headerAdded = true;
            deviceRecyclerView.setAdapter(deviceAdapter);
        }
        // The grid counts as having devices when this room has some, or when the family has any
        // device anywhere. The add prompt therefore appears only when the whole family has no
        // devices.
        if (!CollectionUtils.isEmpty(devices) || !deviceDao.isNoDeviceInFamily(familyId)) {//有设备显示设备列表
            qrCodeAddLayout.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.VISIBLE);
            if (deviceListListener != null) {
                deviceListListener.setHasDevices(true);
            }
        } else {//家庭里没有任何设备，家庭管理员显示"添加设备"和相应提示文字
            // Only family members get the add prompt. Others see the grid with just its header.
            if (FamilyManager.isCurrentUserInFamily()) {
                qrCodeAddLayout.setVisibility(View.VISIBLE);
                //判断二维码扫描配置
                boolean qrCodeScanEnable = true;
                if (ViHomeApplication.sAppSetting != null) {
                    // Scanning is allowed unless app settings exist and report 0 for the scan bar.
                    // Without settings it stays enabled.
                    qrCodeScanEnable = ViHomeApplication.sAppSetting.getScanBarEnable() != 0;
                }
                if (DeviceUtils3.isZhLocale()&&qrCodeScanEnable){
                    qrCodeAddText.setText(R.string.qr_scanning_device);
                    Logger2.getDeviceAddLogger().logDebug("mRoomName:"+roomName+",qr_scanning_device");
                }else {
                    qrCodeAddText.setText(R.string.device_add);
                    Logger2.getDeviceAddLogger().logDebug("mRoomName:"+roomName+",device_add");
                }
            } else {
                qrCodeAddLayout.setVisibility(View.GONE);
                Logger2.getDeviceAddLogger().logDebug("mRoomName:"+roomName+",不是家庭管理员，不能添加设备");
            }
            // The grid stays visible in both branches because its header holds the scenes and the
            // notice.
            deviceRecyclerView.setVisibility(View.VISIBLE);
            if (deviceListListener != null) {
                deviceListListener.setHasDevices(false);
            }
        }
        updateScrollPosition(false);

        if (deviceAdapter != null) {
            // The range runs from the first position after the header to the last position before
            // the footer. With 1 header, 6 items and 0 footers that is 1 to 5.
            int start = deviceAdapter.getHeaderCount();
            int end = deviceAdapter.getItemCount() - deviceAdapter.getFooterCount() - 1;
            // 存在共享设备，设备拖拽范围排除掉共享设备提示
            if (!devicePresenter.getSharedDeviceList().isEmpty()) {
                // When shared devices exist, the last adapter position is also excluded, so 1 to 5
                // becomes 1 to 4.
                end--;
            }
            deviceDragCallback.setDraggableRange(start, end);
            // A full redraw is needed because the adapter reads its data from the presenter rather
            // than from the lists passed in.
            deviceAdapter.notifyDataSetChanged();
        } else {
            Logger2.getCommLogger().logWarn("headerAndFooterWrapper is null.");
        }
        Logger2.getCommLogger().logDebug("Inited " + roomName + " room devices");

    }

    public void onLoadFinished() {
    }

    /**
     * Called as a card is dragged. It moves the device inside the presenter's own list, renumbers
     * every entry from 1, saves plain devices and device groups separately, gives the presenter
     * the new id order and posts a widget update.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Logger2.getCommLogger().logInfo("fromPosition:" + fromPosition + ",toPosition:" + toPosition);
        if (deviceAdapter == null) {
            Logger2.getCommLogger().logError("headerAndFooterWrapper is null.");
            return;
        }
        List<Device> devices = devicePresenter.getDeviceList();
        //注意需要去掉headerView占用的position
        int fromIndex = fromPosition - deviceAdapter.getHeaderCount();
        // Adapter positions include the header, so both ends are shifted down. With one header, a
        // move from position 3 to 1 becomes list index 2 to 0.
        int toIndex = toPosition - deviceAdapter.getHeaderCount();
        Device fromItem = devices.get(fromIndex);
        // Neighbour swaps carry the dragged item one step at a time. Moving index 2 to 0 swaps
        // (2,1), then (1,0), so the others shift down by one and keep their order.
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(devices, i, i + 1);
            }
        } else if (fromIndex > toIndex) {
            for (int i = fromIndex; i > toIndex; i--) {
                Collections.swap(devices, i, i - 1);
            }
        }

        // By now the swaps have already placed fromItem at toIndex, so this only writes the same
        // reference again.
        devices.set(toIndex, fromItem);
        Logger2.getCommLogger().logDebug("devices:" + devices);
        deviceAdapter.notifyItemMoved(fromPosition, toPosition);
        List<String> deviceIdList = new ArrayList<>();
        List<Device> deviceList = new ArrayList<>();
        List<DeviceGroup> deviceGroupList = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            // Sequences are 1-based: the item at index 0 gets sequence 1.
            device.setSequence(i + 1);
            deviceIdList.add(device.getDeviceId());
            // Entries that DeviceTypeHelper flags with isSubDevice4 are stored as groups looked up
            // by the entry's device id, so the group's sequence is updated instead of a device
            // row.
            if (DeviceTypeHelper.getInstance().isSubDevice4(device)) {
                DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroup(device.getDeviceId());
                deviceGroup.setSequence(device.getSequence());
                deviceGroupList.add(deviceGroup);
            } else {
                deviceList.add(device);
            }
        }
        // An empty column array is passed to saveAll for both tables.
        DeviceDao.getInstance().saveAll(deviceList, new String[0]);
        DeviceGroupDao.getInstance().saveAll(deviceGroupList, new String[0]);
        devicePresenter.setDeviceIds(deviceIdList);
        // The widget event is posted after saving, so widgets can read the new order.
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }

    @Override
    public void onPositionSelected(int position) {

        Logger2.getCommLogger().logDebug("position:" + position);
    }

    /**
     * Updates the energy reminder count. With the floating camera the count goes to the camera
     * view and the header text is hidden. Otherwise the header shows the formatted tip only when
     * the count is above zero, and any exception is logged.
     */
    @Override
    public void refresh2() {
        try {
            //获取能耗提醒
            int remidCount = DeviceDao.getInstance().countAlertDevices(super.familyId);
            // Only the count, the name and the flags are logged.
            Logger2.getCommLogger().logDebug("mRoomName:" + roomName + ",remidCount:"+remidCount+",isCameraDrift:"+isCameraDrift+",headerIsAdd:"+headerAdded);
            if (isCameraDrift) {
                energyRemindView.setVisibility(View.GONE);
                cameraDriftView.refreshEnergyLight(remidCount);
            } else if (energyRemindView != null && headerAdded) {
                if (remidCount <= 0) {
                    // INVISIBLE, not GONE, so the header keeps its height when there is nothing to
                    // remind.
                    energyRemindView.setVisibility(View.INVISIBLE);
                } else {
                    // The count fills the format string. A count of 3 appears wherever the
                    // resource places its number argument.
                    String remindText = String.format(getString(R.string.energy_remind_tips4), remidCount);
                    energyRemindView.setText(remindText);
                    energyRemindView.setVisibility(View.VISIBLE);
                    // Taps on the reminder go to the presenter's click handler.
                    energyRemindView.setOnClickListener(devicePresenter);
                }
            }
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    /**
     * Draws the room background. An existing image file on disk is loaded through ImageLoader as a
     * file URI. If no file exists, a bitmap is decoded from the room type and image URL and set
     * directly. If decoding fails, only a warning is logged.
     */
    public void updateRoomBackground(Room room) {
        // The field can be null if the view was rebuilt, so the view is looked up again from the
        // cached root.
        if (roomBackgroundView == null) {
            if (rootView != null) {
                Logger2.getViewLogger().logInfo("重新获取背景控件");
                roomBackgroundView = (CustomRoundAngleImageView) rootView.findViewById(R.id.roomBackground);
            }
        }
        if (roomBackgroundView != null && room != null) {

            // The application context is used for the path lookup rather than this fragment's
            // context.
            Context context = ViHomeApplication.getContext();
            String filePath = RoomImageUtil.getRoomImagePathByName2(context, room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG);
            File imageFile = new File(filePath);
            Logger2.getCommLogger().logDebug("Set room image " + imageFile);
            if (!imageFile.exists()) {
                Bitmap bitmap = RoomImageUtil.decodeRoomBgLarge(room.getRoomType(), room.getImgUrl());
                if (bitmap != null) {
                    Logger2.getCommLogger().logDebug("房间图片文件不存在，直接裁剪并显示图片");
                    roomBackgroundView.setImageBitmap(bitmap);
                } else {
                    Logger2.getCommLogger().logWarn("房间图片文件不存在，获取不到房间图片");
                }
            } else {
                filePath = "file://" + filePath;
                ImageLoader.getInstance().displayImage(filePath, roomBackgroundView);

            }
        } else {
            Logger2.getCommLogger().logWarn("roomBackground is null." + "room:" + room);
        }
    }

    /**
     * Scrolls the background image horizontally, for example to follow a pager swipe, and only
     * while this page is visible.
     */
    public void scrollBackground(int mScrollX) {
        if (isPageVisible()) {
            roomBackgroundView.scrollTo(mScrollX, 0);
        }
    }

    /**
     * Looks the grid up by id on each call and casts it to HomeRecycleView. It returns null before
     * the view exists or if the lookup throws a NullPointerException.
     */
    public HomeRecycleView getDeviceGridView() {
        if (rootView == null) {
            return null;
        }
        try {
            return (HomeRecycleView) rootView.findViewById(R.id.deviceGridView);
        } catch (NullPointerException e) {
            Logger2.getViewLogger().logException(e);
            return null;
        }
    }

    /**
     * Same lookup as above for the background view, without a rootView null check.
     */
    public CustomRoundAngleImageView getRoomBackgroundView() {
        try {
            return (CustomRoundAngleImageView) rootView
                    .findViewById(R.id.roomBackground);
        } catch (NullPointerException e) {
            Logger2.getViewLogger().logException(e);
            return null;
        }
    }

    /**
     * Handles a tap on the add device text. It clears the LAN unbind cache, then opens the QR
     * capture screen for a Chinese locale with scanning enabled, or the device add list otherwise.
     * This matches the text chosen in showDevices.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scanQRCodeAddDeviceText:
                LanUnbindDeviceCache.clearUnbindDevices();
                //判断二维码扫描配置
                boolean qrCodeScanEnable = true;
                if (ViHomeApplication.sAppSetting != null) {
                    qrCodeScanEnable = ViHomeApplication.sAppSetting.getScanBarEnable() != 0;
                }
                if (DeviceUtils3.isZhLocale()&&qrCodeScanEnable){//是中文且当前版本可以扫描二维码
                    Intent intent = new Intent(context, CaptureActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context, DeviceAddListActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Redraws one device card with the "refresh" payload. The position is shifted by one for the
     * header, and -1 means no card.
     */
    @Override
    public void setSortMode(int position) {
        if (deviceAdapter != null) {
            if (position != -1) {//0是header
                deviceAdapter.notifyItemChanged(position + 1, "refresh");
            }
        }
    }

    /**
     * Forwards the error code to the loading listener, if one is set.
     */
    @Override
    public void showErrorMessage(int error) {
        if (homeListener != null) {
            homeListener.setLoading(error);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showPropertyStatus(String deviceId, String deviceType, List<DevicePropertyStatus> propertyStatusList) {
    }

    /**
     * Opens a fast control dialog for the given device. The dialog class is chosen only by device
     * type, and unmatched types show nothing. It refuses while a previous dialog is still visible
     * or added, so only one is open at a time.
     */
    @Override
    public void removeDevice(Device device) {
        Logger2.getCommLogger().logDebug(device);
        if (device != null) {
            if (fastControlFragment != null && (fastControlFragment.isVisible() || fastControlFragment.isAdded())) {
                Logger2.getCommLogger().logWarn("dialogfragment is showing");
                return;
            }
            switch (device.getDeviceType()) {
                case 52:
                    fastControlFragment = new ClotheShorseFastControlFragment();
                    break;
                case 58:
                    fastControlFragment = new MagicCubeFanFastControlFragment();
                    break;
                case 36:
                    // Type 36 splits in two: devices flagged by DeviceTypeHelper.isFlaggedDevice
                    // get the VRV dialog, all others the AC panel dialog.
                    if (DeviceTypeHelper.isFlaggedDevice(device)) {
                        fastControlFragment = new VrvFastControlFragment();
                    } else {
                        fastControlFragment = new AcPanelFastControlFragment();
                    }
                    break;
                case 108:
                    fastControlFragment = new XinFengPanelFragment();
                    break;
                case 120:
                case 128:
                    fastControlFragment = new MusicFastControlFragment();
                    break;
                case 3://窗帘
                case 4:
                case 8:
                case 34:
                case 35:
                case 37:
                case 39:
                case 42:
                case 70:
                case 73:
                case 74:
                case 75:
                case 76:
                case 105:
                case 106:
                case 109:
                case 110:
                case 111:
                case 118:
                case 126:
                case 127:
                    fastControlFragment = new PercentCurtainFastControlFragment();
                    break;
                case 57:
                    fastControlFragment = new HopeMusicFastControlFragment();
                    break;
                case 112:
                    fastControlFragment = new FloorHeatFastControlFragment();
                    break;
                case 5:
                    fastControlFragment = new MagicCubeAcFastControlFragment();
                    break;
                case 19999001:
                    fastControlFragment = new MideaFanFragment();
                    break;
                case 19999002:
                    fastControlFragment = new MideaAcFragment();
                    break;
                default:
                    fastControlFragment = null;
                    break;
            }
            // The dialog calls back to this fragment and reads the device from the "device"
            // argument.
            if (fastControlFragment != null) {
                fastControlFragment.setCallback(this);
                Bundle args = new Bundle();
                args.putSerializable("device", device);
                fastControlFragment.setArguments(args);
                fastControlFragment.show(getFragmentManager(), "");
            }
        }
    }

    /**
     * Ending a progress state reloads both scenes and devices.
     */
    @Override
    public void dismissProgress() {
        refreshDevices();
    }

    /**
     * Only redraws the existing adapter. It does not reload data.
     */
    @Override
    public void refresh() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports code 0 to the loading listener and ignores the device.
     */
    @Override
    public void showDevice(Device device) {
        showErrorMessage(0);
    }

    /**
     * Makes the given device the floating camera. The old camera's drift flag is cleared before
     * the new one is set, so only one device in the room stays flagged. A null device just clears
     * the old one. With showDialog the grid scrolls to the top first; then drift state, layout and
     * the energy reminder are all recomputed.
     */
    @Override
    public void updateDevice(final Device device, boolean showDialog) {
        Logger2.getCommLogger().logDebug("mRoomName:" + roomName + ",device:" + device + ",mCameraDevice:"+cameraDevice+",isClickArrow:"+showDialog);
        if (cameraDevice != null && device != null) {//取消之前设备的漂浮状态
            Logger2.getCommLogger().logDebug(cameraDevice.getDeviceName() + " drift false");
            HomeDriftPrefs.setHomeDriftShown(cameraDevice.getDeviceId(), false);
        }
        cameraDevice = device;
        if (cameraDevice != null) {
            HomeDriftPrefs.setHomeDriftShown(cameraDevice.getDeviceId(), true);
        }

        if (showDialog && deviceRecyclerView != null) {//滑动到顶部
            deviceRecyclerView.scrollToPosition(0);
            updateScrollPosition(true);
        }
        // Must come before updateCameraDriftState, which reads cameraDevice and shows or hides
        // this view.
        cameraDriftView.setHomeMateDevice(cameraDevice, showDialog);
        updateCameraDriftState();
        refresh2();
    }

    public void setHomeDeviceListener(LoadingCounter homeListener) {
        this.homeListener = homeListener;
    }

    /**
     * 通知滚动位置变化
     */
    public void updateScrollPosition(boolean isTop) {
        // Nothing is reported while the floating camera is shown or before the presenter exists.
        // isTop skips measuring and reports 0.
        if (scrollCallback != null && devicePresenter != null && !isCameraDrift) {
            if (isTop) {
                scrollCallback.onScrollChanged(devicePresenter.getRoom(), 0);
            } else {
                int computeVerticalScrollOffset = getScrollOffset();
                scrollCallback.onScrollChanged(devicePresenter.getRoom(), computeVerticalScrollOffset);
            }
        }
    }

    /**
     * Returns the grid's vertical offset while the first row is visible. When the first visible
     * position is above 0, meaning the header has scrolled off, it returns Integer.MAX_VALUE. It
     * returns 0 when the grid is missing or the add prompt is showing.
     */
    private int getScrollOffset() {
        if (deviceRecyclerView == null || deviceRecyclerView.getLayoutManager() == null || qrCodeAddLayout == null ||
                qrCodeAddLayout.getVisibility() == View.VISIBLE) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) deviceRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int computeVerticalScrollOffset;
        // Adapter position 0 is the header, so any larger first position means the header is out
        // of view.
        if (firstVisibleItemPosition > 0) {//不是第一行
            computeVerticalScrollOffset = Integer.MAX_VALUE;
        } else {
            computeVerticalScrollOffset = deviceRecyclerView.computeVerticalScrollOffset();
        }
        return computeVerticalScrollOffset;
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setCameraDriftListener(CameraDriftListener cameraDriftListener) {
        this.cameraDriftListener = cameraDriftListener;
    }

    public void setDeviceListListener(DeviceListListener deviceListListener) {
        this.deviceListListener = deviceListListener;
    }

    /**
     * The scene presenter's callback. The first non-empty load builds the adapter, the spacing
     * decorations and the drag helper, then attaches them. Later loads refresh the items and
     * attach the adapter again if an earlier attach was skipped. Empty or null input only clears
     * hasScene and, if an adapter exists, passes the list to it.
     */
    @Override
    public void onScenesLoaded(List<SceneItemInfo> sceneItemInfos) {
        Logger2.getCommLogger().logDebug("mRoomName:" + roomName + ",sceneItemInfos:" + sceneItemInfos);
        if (sceneItemInfos != null && !sceneItemInfos.isEmpty()) {
            hasScene = true;
            if (sceneAdapter == null) {//第一次加载
                sceneAdapter = new RoomSceneAdapter(sceneItemInfos, scenePresenter);
                sceneRecyclerView.setHasFixedSize(true);

                int margin = getResources().getDimensionPixelSize(R.dimen.margin_x6);
                // Two transparent dividers space the four-column scene grid: one built with 1 and
                // margin_x6, the other with 0 and 8.
                sceneRecyclerView.addItemDecoration(new DividerGridItemDecoration(1,
                        margin, getResources()
                        .getColor(R.color.transparent)));
                sceneRecyclerView.addItemDecoration(new DividerGridItemDecoration(0, 8,
                        getResources()
                                .getColor(R.color.transparent)));


                // The scene adapter handles the moves itself; this fragment is only set as the
                // extra move listener.
                sceneTouchHelper = new ItemTouchHelper(new ItemDragCallback(sceneAdapter).setMoveListener(this));
                sceneAdapter.registerSceneListener();
                initSceneList();
            } else {//更新数据
                // initSceneList can return early without setting the adapter, so this retries the
                // attach on a later load.
                if (sceneRecyclerView.getAdapter() == null) {
                    initSceneList();
                }
                sceneAdapter.refreshItems(sceneItemInfos);
            }
        } else {
            if (sceneAdapter != null) {
                hasScene = false;
                sceneAdapter.refreshItems(sceneItemInfos);
            } else {
                hasScene = false;
            }
        }
    }

    /**
     * Attaches the scene adapter with four columns and the drag helper, then adds a touch listener
     * that starts drags on long press. If the application context is null it does nothing, which
     * leaves the grid without an adapter.
     */
    private void initSceneList() {
        Context context = ViHomeApplication.getContext();

        if (context == null) {
            Logger2.getCommLogger().logWarn("activity is null.");
            return;
        }

        sceneRecyclerView.setAdapter(sceneAdapter);
        sceneRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 4));
        if (sceneTouchHelper != null) {
            sceneTouchHelper.attachToRecyclerView(sceneRecyclerView);
        }
        sceneTouchListener = new DragTouchListener(sceneRecyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder, View v) {
                if (sceneTouchHelper != null) {
                    sceneTouchHelper.startDrag(viewHolder);
                }
                VibratorUtil.vibrateShort(hostContext);
            }

            @Override
            public void onEmptySpaceLongPress() {
                // Logs room.getRoomName(), so a room must be set before this runs.
                Logger2.getEventLogger().logDebug("mRoomName:" + roomName + ",gv_common_scene onItemEmptySpaceClick=" + room.getRoomName());
                if (longClickListener != null) {
                    longClickListener.onLongClick(null);
                }
            }
        };
        sceneRecyclerView.addOnItemTouchListener(sceneTouchListener);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Teardown lives here rather than in onDestroyView because the root view is cached and reused
     * when the view is recreated. It unregisters both presenters, detaches the grid's listeners
     * and decoration, clears the background images and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        Logger2.getViewLogger().logInfo("HomePagerFragment onDestroy");
        if (devicePresenter != null) {
            devicePresenter.unregisterListeners();
            devicePresenter = null;
        }
        if (scenePresenter != null) {
            scenePresenter.release();
            scenePresenter = null;
        }
        sceneAdapter = null;
        deviceDragCallback = null;
        deviceAdapter = null;
        cameraDriftView = null;

        // 解决内存泄漏，统一设为null
        if (deviceRecyclerView != null) {
            deviceRecyclerView.removeOnScrollListener(scrollListener);
            deviceRecyclerView.removeOnItemTouchListener(deviceTouchListener);
            deviceRecyclerView.removeItemDecoration(spacingDecoration);
        }
        qrCodeAddText.setOnClickListener(null);
        energyRemindView.setOnClickListener(null);
        scrollListener = null;
        deviceTouchListener = null;
        spacingDecoration = null;
        deviceRecyclerView = null;
        // The drawable and the background are cleared, but the view reference itself is kept.
        if (roomBackgroundView != null) {
            // 清除背景，保留控件
            roomBackgroundView.setImageDrawable(null);
            roomBackgroundView.setBackgroundDrawable(null);
        }

        rootView = null;
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        super.onDestroy();
    }

    /**
     * An AC state change reloads scenes and devices.
     */
    public void onEventMainThread(AcStateChangedEvent event) {
        refreshDevices();
    }

    /**
     * Events with loadDataType 11 only redraw the device list. Other events carry the names of
     * changed tables: they are handled now if the page is visible, or queued in pendingTableNames
     * for onResume if not.
     */
    public final void onEventMainThread(ViewEvent event) {
        Logger2.getEventLogger().logDebug("mRoomName:" + roomName + ",pagerViewEvent=" + event);
        if (event.loadDataType == 11) {
            if (deviceAdapter != null)
                deviceAdapter.notifyDataSetChanged();
        } else {
            if (CollectionUtils.isNotEmpty(event.tableNames)) {
                //首页不显示时记录表变化，等到显示时再刷新页面
                if (isPageVisible()) {
                    handleTableChanges(event.tableNames);
                } else {
                    Logger2.getCommLogger().logDebug("首页-设备页面不在前台，不刷新页面，记录变化的表");
                    pendingTableNames.addAll(event.tableNames);
                }
            }
        }
    }

    /**
     * Only the first matching branch runs, in this order: the device tables, scene, messagePush,
     * then doorUserBind. For the list ["scene", "device"], refreshDevices runs, which also reloads
     * scenes, but camera drift and the energy reminder are not recomputed.
     */
    private void handleTableChanges(List<String> tableNames) {
        Logger2.getCommLogger().logDebug("tableNames:" + tableNames);
        if (tableNames.contains("device") || tableNames.contains("deviceStatus")
                || tableNames.contains("deviceGroup")) {
            refreshDevices();
        } else if (tableNames.contains("scene")) {
            refreshScenes();
            updateCameraDriftState();
            //更新能耗提醒文字
            refresh2();
        } else if (tableNames.contains("messagePush")) {
            refreshDevices();
        } else if (tableNames.contains("doorUserBind")) {
            refreshDevices();
        }
    }

    /**
     * Reloads scenes as well as devices. The presenter then calls back into onScenesLoaded and
     * showDevices.
     */
    public void refreshDevices() {
        Logger2.getRefreshLogger().logInfo("mRoomName:" + roomName + ",this:" + this);
        refreshScenes();
        if (devicePresenter != null) {
            devicePresenter.refreshDevices(true);
        }
    }

    /**
     * Loads scenes for room.getRoomId(). Before onActivityCreated the presenter is null and only a
     * warning is logged.
     */
    public void refreshScenes() {
        if (scenePresenter != null) {
            scenePresenter.loadRoomScenes(room.getRoomId());
        } else {
            Logger2.getCommLogger().logWarn("mRoomScenePresenter is null.");
        }
    }

    /**
     * Recomputes whether the floating camera is shown, from cameraDevice and its flag in
     * HomeDriftPrefs. It sets the camera view's visibility first, because showSystemNotice and
     * updatePadding both read that visibility afterwards. The listener is told only when the flag
     * actually flips.
     */
    private void updateCameraDriftState() {
        boolean cameraDriftOld = isCameraDrift;
        isCameraDrift = cameraDevice != null && HomeDriftPrefs.isHomeDriftShown(cameraDevice.getDeviceId());
        Logger2.getCommLogger().logDebug("roomName:"+roomName+"，isCameraDrift:" + isCameraDrift + ",mHasScene:"+hasScene+",mCameraDevice:"+cameraDevice);

        if (cameraDriftView != null) {
            cameraDriftView.setVisibility(isCameraDrift ? View.VISIBLE : View.GONE);
        }
        // The header's energy reminder and the floating camera are never shown together.
        energyRemindView.setVisibility(isCameraDrift ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsLinear.setMargins(0, 0, 0, 0);
        // When the floating camera is shown and scenes exist, the scene grid gets a 20dp top
        // margin; otherwise its margins are all zero.
        if (isCameraDrift && hasScene) {
            layoutParamsLinear.setMargins(0, DisplayUtil.dp2px(context, 20.0F), 0, 0);
        }
        sceneRecyclerView.setLayoutParams(layoutParamsLinear);
        if (cameraDriftOld != isCameraDrift && cameraDriftListener != null) {
            cameraDriftListener.onCameraDriftChanged(room, cameraDevice);
        }

        showSystemNotice(AppSettingsPrefs.isSystemNoticeEnabled(), AppSettingsPrefs.getSystemNoticeContent()
                , AppSettingsPrefs.getSystemNoticeId());
        updatePadding(isCameraDrift);
    }

    /**
     * Stops camera playback when the fragment is no longer visible. Both arguments are passed as
     * false.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (cameraDriftView != null) {
            cameraDriftView.stopPlay(false, false);
        }
    }

    /**
     * Handles only notices whose type equals "SystemNoticEvent", ignoring case, and ignores all
     * notices while the fragment is not added. The notice's read flag, content and title are
     * passed on, with the title used as the id.
     */
    public void onEventMainThread(SystemNotice systemNotice) {
        if (!this.isAdded()) {
            return;
        }
        String msgType = systemNotice.getType();
        boolean closed = systemNotice.isRead();
        String noticeContent = systemNotice.getContent();

        if (msgType.equalsIgnoreCase("SystemNoticEvent")) {
            showSystemNotice(closed, noticeContent, systemNotice.getTitle());
        }
    }

    /**
     * With the floating camera visible, the notice goes to the camera view and the header banner
     * is hidden, though its text is still updated. Otherwise the header banner handles it.
     */
    private void showSystemNotice(boolean closed, String noticeContent, String id) {
        if (cameraDriftView != null && cameraDriftView.getVisibility() == View.VISIBLE) {//有漂浮相机
            cameraDriftView.setSystemNoticeStatus(id, noticeContent, closed);
            systemMsgTextView.setText(noticeContent);
            messageView.setVisibility(View.GONE);
        } else {//没有漂浮相机
            updateSystemNotice(closed, noticeContent, id);
        }
    }

    /**
     * A true first argument shows the banner with the given content; false clears the text and
     * hides it. The tag always stores the id so the close button can pass it on. Padding is
     * recalculated because the banner changes the header's height.
     */
    private void updateSystemNotice(boolean closed, String noticeContent, String tag) {
        systemMsgTextView.setTag(tag);
        if (closed) {
            systemMsgTextView.setText(noticeContent);
            messageView.setVisibility(View.VISIBLE);
        } else {
            systemMsgTextView.setText("");
            messageView.setVisibility(View.GONE);
        }
        updatePadding(isCameraDrift);
    }

    /**
     * Called from updateCameraDriftState with the room and the current camera, possibly null,
     * whenever the floating state flips.
     */
    interface CameraDriftListener {
        void onCameraDriftChanged(Room room, Device device);
    }

    /**
     * Told after each showDevices call whether the family has any devices.
     */
    interface DeviceListListener {
        void setHasDevices(boolean devices);
    }

    /**
     * Receives the grid's vertical offset: 0 at the top, or Integer.MAX_VALUE once the header has
     * scrolled away.
     */
    interface ScrollCallback {
        void onScrollChanged(Room room, int scrollY);
    }

    /**
     * Adds spacing around device cards, for example with a spacing of 18 px. Position 0, the
     * header, gets no offset. Even positions get 9 px on the left and 18 px on the right, odd
     * positions 18 px on the left and 9 px on the right, and every card gets 18 px below.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // This holds the adapter position, not a column index; its parity picks the side.
            int column = parent.getChildAdapterPosition(view);

            if (parent.getChildAdapterPosition(view) == 0) {
                return;
            }
            outRect.bottom = spacing;
            if (column % 2 == 0) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
        }
    }




}
