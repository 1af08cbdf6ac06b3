/*
 * Shows a family's message categories as swipeable tabs, one list page per category, and keeps the
 * tab set in step with the family's message types from MessageTypeDao. handleIntent and
 * reloadMessageTypes rebuild the shared messageTypes list in place. refreshContent then pushes
 * that list into either the plain or the filtered pager adapter and toggles the empty view.
 * currentIndex carries the selected tab across rebuilds: a push message can preselect its
 * category, and a reload keeps the user on the same category. Table loads started in onResume, and
 * refresh events, both lead back into reloadMessageTypes.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageTypeDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息类别页，使用viewpager+slidingTabStrip来实现消息类别的切换
 */
public class CommonMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LoadTableManager.LoadTableListener, PagerSlidingTabStrip.TabSelectCallback {
    /**
     * Request code checked in onActivityResult; together with result code 1 it switches the pager
     * into filter mode.
     */
    public static final int FILTER_REQUEST_CODE = 0x2;
    private NavigationBar navigationBar;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private RelativeLayout emptyView;
    /**
     * Position of the selected tab; set by page swipes, a push message's category or a reload, and
     * applied whenever an adapter is built or refreshed.
     */
    private int currentIndex = 0;
    private FragmentManager fragmentManager;
    private CommonMessagePagerAdapter pagerAdapter;
    private MessageFilterPagerAdapter filteredPagerAdapter;
    /**
     * Tab categories in display order; a single list instance is kept and refilled in place by
     * loadMessageTypes, and it is the object handed to the adapters.
     */
    private List<CommonMessageType> messageTypes;
    private PushNotificationManager pushManager;
    /**
     * Result of the last loadMessageTypes call, passed to the adapters so they know whether the
     * set of categories changed.
     */
    private boolean typesChanged = false;
    /**
     * Set once the user confirms clearing all messages, just before finishing; read through
     * isCleared.
     */
    private boolean cleared = false;
    /**
     * Becomes true on the first accepted filter result and is not reset in this class, so later
     * refreshes keep using the filtered adapter with filterArgs.
     */
    private boolean hasFilter;
    private Bundle filterArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_message);
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabMessageType);
        viewPager = (ViewPager) findViewById(R.id.vpMessageContent);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        fragmentManager = getSupportFragmentManager();
        // Must run before refreshContent, because it fills messageTypes and currentIndex, which
        // the adapter is built from.
        handleIntent(getIntent());
        pushManager = PushNotificationManager.getInstance(mAppContext);
        // Registered here and removed in onDestroy, so onLoadFinished can arrive at any point in
        // between.
        LoadTableManager.getInstance(mAppContext).addListener(this);
        refreshContent();
        bindListeners();
    }

    private void refreshContent() {
        if (!hasFilter) {
            setupPagerAdapter();
        } else {
            setupFilteredPagerAdapter(filterArgs);
        }
        updateEmptyState();
    }

    private void setupPagerAdapter() {
        if (viewPager != null) {
            if (pagerAdapter == null) {
                pagerAdapter = new CommonMessagePagerAdapter(this, fragmentManager, messageTypes);
                pagerAdapter.setDataChanged(typesChanged);
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager, currentIndex);
                // The limit is the total number of categories minus one, so all tab pages stay
                // retained while swiping as long as there are no more tabs than categories.
                viewPager.setOffscreenPageLimit(CommonMessageType.values().length - 1);
                viewPager.setCurrentItem(currentIndex, true);
            } else {
                // Reuse path: the adapter gets the refreshed list and change flag first, and the
                // tab strip redraws its titles only after the pager has been notified.
                pagerAdapter.setMessageTypes(messageTypes);
                pagerAdapter.setDataChanged(typesChanged);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, true);
                tabStrip.refreshTabs();
            }
        }
    }

    private void setupFilteredPagerAdapter(Bundle args) {
        if (viewPager != null) {
            if (filteredPagerAdapter == null) {
                // Built with the filter arguments current at creation time; a later filter result
                // gets a new adapter.
                filteredPagerAdapter = new MessageFilterPagerAdapter(this, fragmentManager, messageTypes, args);
                filteredPagerAdapter.setDataChanged(typesChanged);
                viewPager.setAdapter(filteredPagerAdapter);
                tabStrip.setViewPager(viewPager, currentIndex);
                viewPager.setOffscreenPageLimit(CommonMessageType.values().length - 1);
                viewPager.setCurrentItem(currentIndex, true);
            } else {
                filteredPagerAdapter.setMessageTypes(messageTypes);
                filteredPagerAdapter.setDataChanged(typesChanged);
                filteredPagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, true);
                tabStrip.refreshTabs();
            }
        }
    }

    private void updateEmptyState() {
        // An empty list hides both the pager and the tabs and shows the empty layout; this happens
        // when the family has no message types and no push message added one.
        if (CollectionUtils.isEmpty(messageTypes)) {
            viewPager.setVisibility(ViewPager.GONE);
            tabStrip.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(viewPager.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tabs from the family's message types: MESSAGE_ALL comes first, then each known
     * type in DAO order, and unknown values are logged and skipped; a family with no types gives
     * an empty list without MESSAGE_ALL.
     */
    private boolean loadMessageTypes() {
        if (messageTypes == null) {
            messageTypes = new ArrayList<>();
        }
        List<CommonMessageType> newMessageTypes = new ArrayList<>();
        List<MessageType> groupMessageList = MessageTypeDao.getInstance().listByFamily(familyId);
        if (!CollectionUtils.isEmpty(groupMessageList)) {
            newMessageTypes.add(CommonMessageType.MESSAGE_ALL);
            for (MessageType messageType : groupMessageList) {
                CommonMessageType type = CommonMessageType.valueOf(messageType.getType());
                if (type != null) {
                    newMessageTypes.add(type);
                } else {
                    Logger2.getMessageLogger().logError("值类型错误：" + messageType);
                }
            }
        }
        // A change is reported only when the old list was non-empty and has the same size as the
        // new one but different members: old [ALL, A, B] against new [ALL, A, C] leaves [B] after
        // removeAll, so the result is true; a size change such as [ALL, A] to [ALL, A, B] returns
        // false.
        boolean dataChanged = false;
        if (messageTypes.size() > 0 && messageTypes.size() == newMessageTypes.size()) {
            messageTypes.removeAll(newMessageTypes);
            if (!CollectionUtils.isEmpty(messageTypes)) {
                dataChanged = true;
            }
        }
        // removeAll has already altered the old contents, so the list is cleared and refilled
        // rather than patched.
        messageTypes.clear();
        messageTypes.addAll(newMessageTypes);
        return dataChanged;
    }

    /**
     * Returns the tab position of the category with that type index, falling back to 0 (the first
     * tab) when it is absent or the list is empty.
     */
    private int indexOfMessageType(int type) {
        if (!CollectionUtils.isEmpty(messageTypes)) {
            for (int i = 0; i < messageTypes.size(); i++) {
                CommonMessageType messageType = messageTypes.get(i);
                if (messageType.getMessageTypeIndex() == type) {
                    return i;
                }
            }
        }
        return 0;
    }

    private boolean hasMessageType(int type) {
        if (!CollectionUtils.isEmpty(messageTypes)) {
            for (int i = 0; i < messageTypes.size(); i++) {
                CommonMessageType messageType = messageTypes.get(i);
                if (messageType.getMessageTypeIndex() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncMessageState();
        // Asks for the family's messageType table to be reloaded; completion comes back through
        // onLoadFinished or onRefresh, both of which rebuild the tabs.
        LoadTableManager.getInstance(mAppContext).startLoad(LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "messageType"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the types and may retarget currentIndex from the new push message;
        // refreshContent then takes the reuse path of the existing adapter.
        handleIntent(intent);
        refreshContent();
    }


    private void handleIntent(Intent intent) {
        typesChanged = loadMessageTypes();
        if (intent != null && intent.getExtras() != null) {
            // A push message selects its category's tab. If that category has no tab yet, one is
            // added (with MESSAGE_ALL inserted first when the list was empty), and the list is
            // re-sorted ascending by type index.
            InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getExtras().getSerializable("infoPushMsg");
            if (infoPushMsg != null) {
                int resultType = MessageUtils.getInfoTypeCategory(infoPushMsg.getInfoType());
                if (!hasMessageType(resultType)) {
                    if (CollectionUtils.isEmpty(messageTypes)) {
                        messageTypes.add(CommonMessageType.MESSAGE_ALL);
                    }
                    // -1 means no category: MESSAGE_ALL may still have been inserted above, and
                    // currentIndex then falls back to 0.
                    if (resultType != -1) {
                        CommonMessageType messageType = CommonMessageType.valueOf(resultType);
                        if (messageType != null) {
                            messageTypes.add(messageType);
                        }
                    }
                    Collections.sort(messageTypes, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareTypes((CommonMessageType) o1, (CommonMessageType) o2);
                        }

                        public int compareTypes(CommonMessageType type1, CommonMessageType type2) {
                            int rs = type1.getMessageTypeIndex() - type2.getMessageTypeIndex();
                            return rs;
                        }
                    });
                }
                // If the pushed category sits at position 2 after sorting, the pager opens on that
                // tab; an unmatched type leaves it on position 0.
                currentIndex = indexOfMessageType(resultType);
                Logger2.getMessageLogger().logDebug("收到类型：" + resultType + ",转化为index：" + currentIndex);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // notificationsDisabled is a static field on PushNotificationManager, so this reset
        // applies process-wide, not only to this screen.
        PushNotificationManager.notificationsDisabled = false;
    }

    /**
     * Runs on both resume and destroy: cancels every shown notification and marks this user's
     * messages of the family read.
     */
    private void syncMessageState() {
        pushManager.cancelAllNotifications();
        MessageCommonDao.getInstance().updateReadState(userId, familyId);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        tabStrip.setmPagerSelectCallBack(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        int id = view.getId();
        if (id == R.id.right_iv) {
            showPopupMenu();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadTableManager.getInstance(mAppContext).removeListener(this);
        syncMessageState();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(this.mAppContext, getString(R.string.MTAClick_AllMessage_Back), null);
        // MainActivity is started explicitly only when it is not already on the activity stack;
        // startMainActivity then runs and this screen closes with a slide transition.
        if (!ActivityStackManager.getInstance().hasActivityByName(MainActivity.class.getName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        startMainActivity();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    private void showPopupMenu() {
        final SelectMenuPopup popupWindow = new SelectMenuPopup(mAppContext);
        SelectMenu selectMenu = new SelectMenu(getString(R.string.message_setting));
        popupWindow.addAction(selectMenu);
        selectMenu = new SelectMenu(getString(R.string.message_clear));
        popupWindow.addAction(selectMenu);
        popupWindow.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {

            @Override
            public void onItemClick(SelectMenu selectMenu, int position) {
                // Item positions follow the addAction order: 0 opens message settings, and any
                // other position is the clear entry.
                if (position == 0) {
                    final Intent intent = new Intent(mAppContext, MessageSettingActivity.class);
                    startActivity(intent);
                } else {
                    final CustomizeDialog dialog = new CustomizeDialog(mContext);
                    dialog.showTwoBtnCustomDialog(getString(R.string.message_clear_confirm),
                            getString(R.string.message_clear), null, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // After confirmation, the dialog is dismissed, this user's
                                    // messages for the family are deleted, and the clear is
                                    // recorded in cleared before the screen closes.
                                    dialog.dismiss();
                                    MessageCommonDao.getInstance().deleteMessages(userId, familyId);
                                    cleared = true;
                                    finish();
                                }
                            });
                }
            }
        });
        popupWindow.show(navigationBar.getRightImageView());
    }


    /**
     * Tab-reselect callback that scrolls the visible list back to the top; only the unfiltered
     * pagerAdapter is consulted.
     */
    @Override
    public void refreshCurrentPage(int index) {
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().scrollToTop();
        }
    }

    @Override
    protected void onRefresh(final ViewEvent event) {
        super.onRefresh(event);
        // Rebuilds the tabs when isLoadedTables reports that the event concerns the messageType or
        // messageCommon table.
        if (isLoadedTables(event, "messageType", "messageCommon")) {
            reloadMessageTypes();
        }
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isTimeout, int res) {
        // Skipped once the activity is finishing or destroyed. Otherwise a reload happens only for
        // res 0 with isTimeout true and a non-null target; other outcomes leave the tabs
        // unchanged.
        if (!isFinishingOrDestroyed()) {
            if (res == 0 && isTimeout && loadTarget != null) {
                Logger2.getLoadLogger().logInfo(loadTarget.tableName + "读表完成");
                reloadMessageTypes();
            }
        }
    }

    /**
     * Keeps the user on the same category across a reload. For example, on tabs [ALL, A, B] at
     * position 2, B's type index is saved; if the new list is [ALL, B], currentIndex becomes 1,
     * and if B is gone it drops to 0. With no valid current tab, the lookup uses type index 0.
     */
    private void reloadMessageTypes() {
        if (viewPager != null) {
            currentIndex = viewPager.getCurrentItem();
        }
        int messageType = 0;
        if (!CollectionUtils.isEmpty(messageTypes)) {
            if (currentIndex < messageTypes.size()) {
                messageType = messageTypes.get(currentIndex).getMessageTypeIndex();
            }
        }
        typesChanged = loadMessageTypes();
        currentIndex = indexOfMessageType(messageType);
        refreshContent();
    }

    /**
     * Lets callers check whether this screen closed because the messages were cleared.
     */
    public boolean isCleared() {
        return cleared;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with the filter request code turns on filtering; the right-extra icon
        // is tinted with the theme colour to show that a filter is active.
        if (requestCode == FILTER_REQUEST_CODE && resultCode == 1) {
            hasFilter = true;
            Drawable filter = getResources().getDrawable(R.drawable.ico_shuaixuan);
            navigationBar.setRightExtraImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(filter));
            // Expects the result Intent to carry selectedDevice and selectedDate lists, copied
            // under the same keys that the fragment's setFilterArguments reads.
            filterArgs = new Bundle();
            filterArgs.putStringArrayList("selectedDevice", data.getStringArrayListExtra("selectedDevice"));
            filterArgs.putStringArrayList("selectedDate", data.getStringArrayListExtra("selectedDate"));
            // Dropping the old filtered adapter forces setupFilteredPagerAdapter down its create
            // path with the new arguments.
            filteredPagerAdapter = null;
            setupFilteredPagerAdapter(filterArgs);
        }
    }
}
