/*
 * Shows the security tab: a header with a status icon, status text and timing text above a
 * swipeable sensor list, and passes every user action to the shared SecurityPresenter, which
 * reports back through the SecurityCallback methods. onStatusChanged and onSortedListUpdated store
 * their data and post messages to handler, and handleMessage applies them to the views. A list
 * update that arrives while the list is scrolling is skipped and flagged on the presenter, and
 * handleScrollState reloads the list once scrolling stops. Scrolling also resizes the header icon
 * and status text in proportion to how far the header row has moved up.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Dimension;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.device.manage.SensorDialogActivity;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.security.adapters.SectionListAdapter;
import com.zenlavex.homemate.security.callback.SecurityCallback;
import com.zenlavex.homemate.security.manager.SecurityPresenter;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.DragOrClickItemView;
import com.zenlavex.homemate.view.custom.HMSwipeRecycleView;
import com.zenlavex.homemate.view.custom.SecurityTabView;
import com.zenlavex.homemate.view.custom.WrapContentLinearLayoutManager;
import com.smarthome.gynoid.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SecurityFragment extends BaseFragment implements SectionListAdapter.ItemClickListener, SectionListAdapter.ActionListener, SectionListAdapter.ModeListener, SecurityCallback, DragOrClickItemView.OnCountDownListener, SecurityTabView.ICountDownFinshListener {

    /**
     * Fetched again in onCreate, where the fragment also registers itself as the presenter's view
     * so the callback methods below receive updates.
     */
    private SecurityPresenter securityManager = SecurityPresenter.getInstance3();

    /**
     * Tag that the header row's content view must carry for updateHeaderAnimation to treat the
     * first visible child as the collapsible header.
     */
    private static final String HEARD_TAG = "heard";
    /**
     * 布防状态字体大小
     */
    private static final int TIMING_TEXT_SIZE = 16;
    /**
     * 布防状态字体大小（小布局）
     */
    private static final int TIMING_TEXT_SIZE_SMALL = 14;

    /**
     * One-pixel distance passed to smoothScrollBy after each list update; when the list actually
     * moves, onScrolled reruns updateHeaderAnimation for the new content.
     */
    private static final int MIN_SCALE = 1;

    private View rootView;
    private RelativeLayout barLayout;
    private ImageView recordImageView;
    private ImageView settingImageView;
    private ImageView redPointView;
    /**
     * -1 means no valid configured color was found in initView; as a color value it is opaque
     * white, and states other than 3 and 4 apply it to the bar.
     */
    private int settingBgColor = -1;
    /**
     * Color last applied to the bar; updateStatusBarColor reuses it, and handleMessage compares it
     * with arm_red to pick the red point's background.
     */
    private int currentBgColor = -1;

    /**
     * Both lists are cleared and refilled in onSortedListUpdated rather than replaced, so
     * handleMessage always passes these same instances to the adapter.
     */
    private ArrayList<Object> sensorItems = new ArrayList<>();
    private List<LocalSecuritySort> sortList = new ArrayList<>();

    private HMSwipeRecycleView sensorListView;
    private SectionListAdapter sensorAdapter;

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator swipeMenuCreator = new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {

        //创建右侧的menu
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The menu background is parsed from the topic color string each time a menu is built,
            // so a string that Color.parseColor rejects throws IllegalArgumentException here.
            int fontSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            int whiteColor = ContextCompat.getColor(appContext, R.color.white);

            // A single right-side swipe action (menu position 0). Width and height of -1 equal the
            // MATCH_PARENT value.
            SwipeMenuItem editItem = new SwipeMenuItem(appContext)
                    .setText(getString(R.string.sort_first_text))
                    .setTextSize(fontSize)
                    .setTextColor(whiteColor)
                    .setBackgroundColor(Color.parseColor(AppSettingUtil.getTopicColor()))
                    .setWidth(-1)
                    .setHeight(-1);
            rightMenu.addMenuItem(editItem);
        }
    };

    //menu点击事件
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Adapter position of the swiped row and index of the tapped menu item; the menu built
            // above has one item, so only index 0 occurs.
            int position = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            String deviceId = sensorAdapter.getDeviceIdAt(position);
            // Rows whose device id is empty ignore the tap.
            if (!IdValidator.isEmpty(deviceId)) {
                if (menuPosition == 0) {
                    //置顶或取消置顶操作
                    boolean isSecurityDevice = sensorAdapter.isSecurityDevice(position);
                    // A row that isSecurityDevice reports as true is removed from the local sort
                    // through updateLocalSort, matching the unpin log text; any other row is added
                    // through saveLocalSort.
                    if (isSecurityDevice) {
                        Logger2.getSecurityLogger().logInfo("取消置顶");
                        securityManager.updateLocalSort(deviceId);
                    } else {
                        Logger2.getSecurityLogger().logInfo("置顶");
                        securityManager.saveLocalSort(deviceId);
                    }
                    // The menu is closed now, and the list reload is posted 200 ms later as
                    // MESSAGE_REFRESH_LIST, which calls refreshRecyclerView with its last flag set
                    // to true.
                    sensorListView.smoothCloseMenu();

                    handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_LIST, 200);
                }
            }
        }
    };


    private ImageView securityIconView;
    private TextView statusTextView;
    private TextView timingTextView;

    /**
     * Soft reference to the header's security_ll view; measureHeader looks the view up again if
     * the reference has been cleared.
     */
    private SoftReference<View> securityLayoutRef;
    private int headerHeight = -1;
    /**
     * Scroll distance over which the header animation runs, equal to the header height minus 50
     * dp; -1 means it has not been measured yet.
     */
    private int maxScrollHeight = -1;


    private static final int DEFAULT_ZERO = 0;
    /**
     * Required first character of a configured background color string.
     */
    private static final String SEPARATOR_HASH = "#";
    private static final int MESSAGE_ARM_ICON_PADDING = 7;
    private static final int MESSAGE_STATE_PADDING = 9;
    /**
     * Set on the icon only while the arming animation is shown; applyAnimationProgress reads it to
     * choose the larger size pair.
     */
    private static final String ARM_ICON_TAG = "armIcon";

    /***
     * 更新列表数据
     */
    private static final int MESSAGE_UPDATE_TYPE = 1;

    /***
     * 更新布防状态
     */
    private static final int MESSAGE_REFRESH_STATUS = 2;

    /***
     * 重新加载列表
     */
    private static final int MESSAGE_REFRESH_LIST = 3;


    /***
     * 布防状态图标尺寸
     */
    private static final int ARM_ICON_WIDTH = LanguageUtil.dpToPxInt(ViHomeProApp.getSharedContext(), 41);
    /**
     * Computed once when the class loads, from the shared context's density.
     */
    private static final int ARM_ICON_HEIGHT = LanguageUtil.dpToPxInt(ViHomeProApp.getSharedContext(), 48);
    /**
     * Minimum sizes are 92% of the full sizes, truncated to int; for example, if 41 dp is 123 px,
     * the minimum width is (int) 113.16 = 113.
     */
    private static final int ARM_ICON_MIN_WIDTH = (int) (ARM_ICON_WIDTH * 0.92f);
    private static final int ARM_ICON_MIN_HEIGHT = (int) (ARM_ICON_HEIGHT * 0.92f);
    private static final int ICON_WIDTH = LanguageUtil.dpToPxInt(ViHomeProApp.getSharedContext(), 35);
    private static final int ICON_HEIGHT = LanguageUtil.dpToPxInt(ViHomeProApp.getSharedContext(), 41);
    private static final int ICON_MIN_WIDTH = (int) (ICON_WIDTH * 0.92f);
    private static final int ICON_MIN_HEIGHT = (int) (ICON_HEIGHT * 0.92f);


    /**
     * Created without a Looper argument, so messages are handled on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_TYPE:
                    // The adapter is updated when the message came from a resume (arg1 1) or the
                    // list is idle; isListScrolling also flags the presenter, so a skipped update
                    // is replayed by handleScrollState.
                    boolean isShowRecycleView = msg.arg1 == 1 || !isListScrolling();
                    if (sensorAdapter != null && isShowRecycleView) {
                        sensorAdapter.updateData(sortList, sensorItems);
                        sensorListView.smoothScrollBy(0, MIN_SCALE);

                    } else {
                        sensorListView.smoothScrollBy(0, MIN_SCALE);
                    }
                    // With exactly two items, the header icon and texts are hidden and the header
                    // is set to full progress; with any other count they are shown again.
                    if (sensorItems != null && sensorItems.size() == 2) {
                        applyAnimationProgress(1);
                        securityIconView.setVisibility(View.GONE);
                        statusTextView.setVisibility(View.GONE);
                        timingTextView.setVisibility(View.GONE);
                    } else {
                        securityIconView.setVisibility(View.VISIBLE);
                        statusTextView.setVisibility(View.VISIBLE);
                        timingTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_REFRESH_STATUS:
                    // The red point shows whether the DAO has unread security messages for
                    // familyId, and it is checked again on every status message.
                    boolean hasUnread = new MessageSecurityDao().hasUnread(familyId);
                    redPointView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);

                    int state = msg.arg1;

                    // Once the fragment is detached, getActivity returns null, so the message ends
                    // here before any resource lookup.
                    if (getActivity() == null) {
                        Logger2.getSecurityLogger().logInfo("");
                        return;
                    }
                    int color;
                    // The tag is cleared first, so only states 3 and 4 leave ARM_ICON_TAG on the
                    // icon and make applyAnimationProgress use the larger arm sizes.
                    securityIconView.setTag(null);
                    switch (state) {
                        case 3:
                        case 4:
                            color = getActivity().getResources().getColor(R.color.arm_red);
                            statusTextView.setText(R.string.arming);
                            securityIconView.setTag(ARM_ICON_TAG);
                            securityIconView.setImageResource(R.drawable.bg_arming_anim);
                            // The cast holds only while bg_arming_anim is an animation-list
                            // drawable.
                            AnimationDrawable animationDrawable = (AnimationDrawable) securityIconView.getDrawable();
                            animationDrawable.start();
                            break;
                        // In the non-arming states, the arming frame animation is dropped by
                        // replacing the drawable, and the bar color becomes settingBgColor.
                        case 0:
                            color = settingBgColor;
                            securityIconView.clearAnimation();
                            securityIconView.setImageResource(R.drawable.ico_disarming);
                            statusTextView.setText(R.string.disarmed);
                            break;
                        case 5:
                            color = settingBgColor;
                            securityIconView.clearAnimation();
                            securityIconView.setImageResource(R.drawable.ico_protection);
                            statusTextView.setText(R.string.intelligent_scene_securityed);
                            break;
                        default:
                            color = settingBgColor;
                            securityIconView.clearAnimation();
                            securityIconView.setImageResource(R.drawable.ico_protection);
                            statusTextView.setText(R.string.in_protection);
                            break;
                    }
                    currentBgColor = color;
                    // Chooses a white dot on the arm_red bar and a red dot on any other color.
                    redPointView.setBackgroundResource(currentBgColor == getActivity().getResources().getColor(R.color.arm_red) ? R.drawable.circle_white_shape : R.drawable.circle_red_shape);
                    // The header row is refreshed and the bar and status bar recolored first;
                    // updateHeaderAnimation then resizes the icon using the tag set above.
                    sensorAdapter.refreshHeader();
                    barLayout.setBackgroundColor(currentBgColor);
                    updateStatusBarColor();
                    updateHeaderAnimation();
                    break;
                case MESSAGE_REFRESH_LIST:
                    // Full list reload, also requested by the swipe menu after pinning or
                    // unpinning a row.
                    securityManager.refreshRecyclerView(familyId, userId, false, true);
                    break;
            }
        }
    };

    @Override
    public void onCoundDownFinshed() {
        Logger2.getSecurityLogger().logError("onCoundDownFinshed()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this fragment makes it the target of the presenter's SecurityCallback calls.
        securityManager = SecurityPresenter.getInstance3();
        if (securityManager != null) {
            securityManager.setSecurityView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView runs only once while
        // setupRootView runs on every onCreateView.
        if (rootView == null) {
            // The view is inflated with attachToRoot false, and onCreateView returns it to the
            // caller to attach.
            rootView = inflater.inflate(R.layout.fragment_security, container, false);
            initView();
        }
        setupRootView(rootView);
        return rootView;
    }

    private void initView() {
        //rootView顶部留出状态栏高度
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            FrameLayout rootViewFl = (FrameLayout) rootView.findViewById(R.id.rootView);
            int statusBarHeight = StatusBarHelper.getStatusBarHeight((Context) getActivity());
            rootViewFl.setPadding(0, statusBarHeight, 0, 0);
        }
        barLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bar);
        recordImageView = (ImageView) rootView.findViewById(R.id.security_record_iv);
        securityIconView = (ImageView) rootView.findViewById(R.id.ivSecurityIcon);
        settingImageView = (ImageView) rootView.findViewById(R.id.security_set_iv);
        redPointView = (ImageView) rootView.findViewById(R.id.record_red_point);
        statusTextView = (TextView) rootView.findViewById(R.id.tvSecurityStatus);
        timingTextView = (TextView) rootView.findViewById(R.id.tvSecurityTiming);
        // Clicks on both icons go to onClick below.
        recordImageView.setOnClickListener(this);
        settingImageView.setOnClickListener(this);

        sensorListView = (HMSwipeRecycleView) rootView.findViewById(R.id.security_sensor_list);

        if (ViHomeApplication.sAppSetting != null) {
            String securityBgColor = AppSettingUtil.getSecurityBgColor();
            // A color is accepted only if it starts with '#' and has 7 or 9 characters; for
            // example, "#FF0000" passes, while "FF0000" or "#F00" leaves settingBgColor at -1.
            boolean flag = !TextUtils.isEmpty(securityBgColor)
                    && securityBgColor.startsWith(SEPARATOR_HASH)
                    && (securityBgColor.length() == 7
                    ||
                    securityBgColor.length() == 9);
            if (flag) {
                settingBgColor = Color.parseColor(securityBgColor);
                currentBgColor = settingBgColor;
                barLayout.setBackgroundColor(currentBgColor);
            }
        }

        // The adapter starts with the list that the presenter loads for the current familyId,
        // before any onSortedListUpdated call arrives.
        sensorAdapter = new SectionListAdapter(getActivity(), sensorListView, securityManager.loadSecurityList(familyId), this);
        sensorAdapter.setModeListener(this);
        sensorAdapter.setItemClickListener(this);
        sensorAdapter.setActionListener(this);
        sensorListView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Long-press dragging is off; swiping opens the single right-hand menu built by
        // swipeMenuCreator.
        sensorListView.setLongPressDragEnabled(false);
        sensorListView.setSwipeMenuCreator(swipeMenuCreator);
        sensorListView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        sensorListView.setSwipeEnable(true);
        sensorListView.setAdapter(sensorAdapter);


        // onScrolled resizes the header on every scroll step; onScrollStateChanged replays skipped
        // updates once the list is idle.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dX, int dy) {
                super.onScrolled(recyclerView, dX, dy);
                updateHeaderAnimation();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleScrollState(newState);
            }
        };
        sensorListView.addOnScrollListener(scrollListener);
    }

    /**
     * Treats the first attached child as the header only if it is a SwipeMenuLayout whose middle
     * child (index 1) has a first child tagged HEARD_TAG. Progress is |top| / maxScrollHeight; for
     * example, a top of -60 px with maxScrollHeight 120 gives 0.5. Any exception during this
     * lookup is caught and printed.
     */
    private synchronized void updateHeaderAnimation() {
        try {
            if (sensorListView.getChildCount() > 0) {
                View headerView = sensorListView.getChildAt(0);
                if (headerView instanceof SwipeMenuLayout) {
                    SwipeMenuLayout layout = (SwipeMenuLayout) headerView;
                    if (layout.getChildCount() > 0) {
                        View view = layout.getChildAt(1); //0为左边的  1为中间 2为右边
                        view = ((ViewGroup) view).getChildAt(0);
                        if (view != null) {
                            Object tag = view.getTag();

                            if (tag != null && HEARD_TAG.equals(tag)) {
                                if (headerHeight == -1 || maxScrollHeight == -1) {
                                    // If security_ll is not found, maxScrollHeight stays -1, which
                                    // makes progress zero or negative, and the clamp then turns it
                                    // into 0.
                                    measureHeader(view);
                                }
                                float progress = Math.abs(headerView.getTop()) / (float) maxScrollHeight;
                                applyAnimationProgress(progress);
                                return;
                            }
                        }
                    }
                }
            }

            // Empty list, or the header is not the first child because it has scrolled away: full
            // progress.
            applyAnimationProgress(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * --------------------------------头部部分begin---------------------------------------------
     **/
    private void applyAnimationProgress(float progress) {

        // Clamps progress to the 0 to 1 range before any interpolation.
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }

        int width;
        int height;
        // Each size runs linearly from 92% at progress 0 to 100% at 1; for example, with
        // ICON_WIDTH 105 px the minimum is 96, and progress 0.5 gives (int) 100.5 = 100.
        if (securityIconView.getTag() != null && securityIconView.getTag().equals(ARM_ICON_TAG)) {
            width = (int) (ARM_ICON_MIN_WIDTH + (ARM_ICON_WIDTH - ARM_ICON_MIN_WIDTH) * progress);
            height = (int) (ARM_ICON_MIN_HEIGHT + (ARM_ICON_HEIGHT - ARM_ICON_MIN_HEIGHT) * progress);
        } else {
            width = (int) (ICON_MIN_WIDTH + (ICON_WIDTH - ICON_MIN_WIDTH) * progress);
            height = (int) (ICON_MIN_HEIGHT + (ICON_HEIGHT - ICON_MIN_HEIGHT) * progress);
        }

        RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) securityIconView.getLayoutParams();
        iconParam.width = width;
        iconParam.height = height;
        // The vertical centering rule is added again on every resize, so the icon stays centered
        // in its parent.
        iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        securityIconView.setLayoutParams(iconParam);


        // Status text runs from 14 sp at progress 0 to 16 sp at 1 (15 sp at 0.5), while the timing
        // text fades from fully visible to transparent.
        statusTextView.setTextSize(Dimension.SP, TIMING_TEXT_SIZE_SMALL + (TIMING_TEXT_SIZE - TIMING_TEXT_SIZE_SMALL) * progress);
        timingTextView.setAlpha(1 - progress);
    }

    private void handleScrollState(int newState) {
        // State 0 is SCROLL_STATE_IDLE; the list is reloaded only if isListScrolling flagged a
        // skipped update, and the flag is cleared afterwards.
        if (newState == 0) {
            Logger2.getSecurityLogger().logInfo("滚动停止了");
            if (securityManager != null) {
                if (securityManager.isSecured()) {
                    securityManager.refreshRecyclerView(familyId, userId, false, false);
                }
                securityManager.setSecured(false);
            }
        } else {
            Logger2.getSecurityLogger().logInfo("滚动状态=" + newState);
        }
    }

    private void measureHeader(View view) {
        // security_ll is looked up inside the given header view only when no live reference is
        // held.
        if (securityLayoutRef == null || securityLayoutRef.get() == null) {
            View headView = view.findViewById(R.id.security_ll);
            securityLayoutRef = new SoftReference<View>(headView);
        }

        View headView = securityLayoutRef.get();
        if (headView != null) {
            maxScrollHeight = headView.getHeight();
            // For example, a 600 px header on a density-3 screen gives 600 - 150 = 450 px.
            maxScrollHeight = maxScrollHeight - LanguageUtil.dpToPxInt(ViHomeProApp.getSharedContext(), 50);
        }
    }

    /**
     * --------------------------------头部部分end-----------------------------------------------
     **/

    @Override
    public void onResume() {
        // Pending list updates are dropped, and the countdown listener that onStop handed to the
        // adapter is removed; the presenter's skipped-update flag is reset so no old update is
        // replayed.
        super.onResume();
        updateStatusBarColor();
        handler.removeMessages(MESSAGE_UPDATE_TYPE);
        Logger2.getCommLogger().logDebug("SecurityFragment onResume（）");
        sensorAdapter.setCountdownListener(null);

        if (securityManager != null) {
            securityManager.openSecurityAlarm(appContext);
            securityManager.setSecured(false);
        }
    }

    private void updateStatusBarColor() {
        // The status bar is recolored only where light mode is supported and while this fragment
        // is in front or SensorDialogActivity is in the activity stack; -1 goes through
        // setStatusBarColor2 instead.
        if (StatusBarHelper.supportsStatusBarLightMode()) {//是否支持修改状态栏

            boolean foreground = isForeground();//当前是否为前台
            if (foreground || ActivityStackManager.getInstance().hasActivityByName(SensorDialogActivity.class.getName())) {
                if (currentBgColor != -1) {
                    StatusBarHelper.applyStatusBarColor(getActivity(), currentBgColor, false);
                } else {
                    StatusBarHelper.setStatusBarColor2(getActivity(), currentBgColor);
                }
            } else {
                Logger2.getUiLogger().logWarn("当前时候不在最前，不更新状态栏颜色");
            }
        }
    }

    @Override
    public void onStop() {
        // While the fragment is stopped, MainActivity's countdown listener receives countdown
        // events; a null or different activity makes the cast fail, which is caught and printed.
        super.onStop();
        if (sensorListView != null) {
            sensorListView.smoothCloseMenu();
        }
        try {
            CountdownTextView.OnCountdownFinishedListener countdownListener = ((MainActivity) getActivity()).createCountdownListener();
            sensorAdapter.setCountdownListener(countdownListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void refreshSecurityState() {
        super.refreshSecurityState();
        if (securityManager != null) {
            securityManager.refreshRecyclerView(familyId, userId, false, false);
            securityManager.notifyMainTabRedDot();
            securityManager.refreshTimingStatus(getActivity(), familyId);
        }
    }

    private boolean isListScrolling() {
        // Besides reporting the state, this method flags the presenter when the list is not idle,
        // so handleScrollState reloads the list later.
        boolean useSwipe = sensorListView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        if (useSwipe) {
            securityManager.setSecured(true);
            Logger2.getSecurityLogger().logInfo("正在滑动不刷新");
        }
        return useSwipe;
    }


    @Override
    public void onItemClick2(View view) {
        if (securityManager != null) {
            securityManager.onDeviceClick(context, view);
        }
    }

    @Override
    public void onActionClick(View view) {
        if (view.getId() == R.id.addDeviceBtn) {
            if (securityManager != null) {
                // Only these two view ids are handled; clicks from any other action view are
                // ignored.
                securityManager.openSecurityDetail(context, (Bundle) null);
            }
        } else if (view.getId() == R.id.unlock_ib) {
            if (securityManager != null) {
                securityManager.onDeviceSettingClick(context, getFragmentManager(), userId, familyId, view);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.security_record_iv) {
            if (securityManager != null) {
                securityManager.openSecurityMessage(context);
            }
        } else if (v.getId() == R.id.security_set_iv) {
            if (securityManager != null) {
                //没有布防才特殊处理
                if (!securityManager.isCurrentSecurityOn()) {
                    securityManager.openSecurityHome(context);
                } else {
                    securityManager.openSecuritySetting(context);
                }
            }
        }
    }


    @Override
    public void onModeSelected(int position) {
        // Offline: shows a toast and does nothing else.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(getString(R.string.net_not_connect));
            return;
        }
        if (securityManager != null && !securityManager.isCurrentSecurityOn()) {
            securityManager.refreshRecyclerView(familyId, userId, false, true);
            securityManager.openSecurityHome(context);
        } else {
            if (securityManager != null) {
                // Uses the family id from FamilyCache rather than the familyId field, together
                // with the tapped mode position.
                securityManager.executeSecurity(context, FamilyCache.getCurrentFamilyId(), position, 1);
            }
        }
    }

    /**
     * 安防布防状态变化
     * @param status 布防状态
     */
    @Override
    public void onStatusChanged(int status, long countTime) {
        Logger2.getSecurityLogger().logInfo("status=" + status);
        // Only posts the state; handleMessage applies it to the views.
        Message message = handler.obtainMessage();
        message.what = MESSAGE_REFRESH_STATUS;
        message.arg1 = status;
        handler.sendMessage(message);
    }

    @Override
    public void showTimingText(String s) {
        // Unlike the other callbacks, this one changes the view directly instead of posting to
        // handler.
        timingTextView.setVisibility(View.VISIBLE);
        timingTextView.setText(s);
    }


    @Override
    public void onSortedListUpdated(List<LocalSecuritySort> sortList, ArrayList<Object> items, boolean isOnResume) {
        // The data is copied into the fragment's own lists before the message is posted;
        // isOnResume true sets arg1 to 1, which makes handleMessage apply the update even while
        // the list is scrolling.
        this.sortList.clear();
        this.sortList.addAll(sortList);
        this.sensorItems.clear();
        this.sensorItems.addAll(items);

        Message message = handler.obtainMessage();
        message.what = MESSAGE_UPDATE_TYPE;
        message.arg1 = isOnResume ? 1 : 0;
        handler.sendMessage(message);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all messages and callbacks keeps queued updates from touching views after
            // the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void countDownFinsh() {
        // Switches the header to the protection icon and text directly; the icon tag and the bar
        // color stay as they were.
        securityIconView.clearAnimation();
        securityIconView.setImageResource(R.drawable.ico_protection);
        statusTextView.setText(R.string.in_protection);
    }
}
