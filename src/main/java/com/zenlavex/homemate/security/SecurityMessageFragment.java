/*
 * Shows the current family's security messages from the local message store, grouped into ordered
 * buckets, and asks the server for more through UserMessageModel. onResume loads the newest local
 * page, marks it read, sets the list to a refreshing state and cancels push notifications. A pull
 * refresh asks for messages newer than the latest local one. A footer click shows older local
 * messages when a full page exists locally, or otherwise asks the server for older ones. The
 * loadingMore flag tells onResultReturn which of these two requests a response answers.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SecurityMessageFragment extends BaseFragment implements ResultListener {

    private static final int PAGE_SIZE = 20;
    private View rootView;
    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private RelativeLayout listLayout;
    private NavigationBar navigationBar;
    private MessageSecurityDao messageDao;
    private UserMessageModel userMessageModel;
    private MessageSecurityListAdapter adapter;
    /**
     * Set true by requestMoreMessages and false by refreshLatest; onResultReturn uses it to pick
     * the footer state and how to merge rows.
     */
    private boolean loadingMore;
    /**
     * Read once in onCreate and used for every store call and request.
     */
    private String currentFamilyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentFamilyId = FamilyCache.getCurrentFamilyId();
        messageDao = new MessageSecurityDao();
        userMessageModel = new UserMessageModel(context);
        // Registers this fragment so server responses reach onResultReturn.
        userMessageModel.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_security_record, container, false);
        }
        setupRootView(rootView);
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local rows appear first, so the list is filled before the refreshing state is shown.
        loadLocalData();
        startRefresh();
        PushNotificationManager.getInstance(context).cancelAllNotifications();
    }

    private void initViews() {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);

        navigationBar.setRightImageDrawable(ThemeDrawableFactory.getInstance()
                .getColorResDrawable(getActivity(),
                        R.color.danale_4a4a4a, R.drawable.ico_shuaixuan));
        navigationBar.setBarRightListener(this);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView emptyView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, emptyView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.right_iv) {
            Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
            // Unlike the filter fragment, this screen sends no previous selection to the filter
            // screen.
            startActivityForResult(intent, 2);
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no query is sent; the list only shows the refresh-failed state.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    refreshLatest();
                } else {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Reads local history grouped from the last shown sequence. If it holds at least
                // one page, those rows are shown without a network call; for example, 25 local
                // messages are shown directly, while 8 fall through to a server request.
                int lastSequence = adapter.getLastSequence();
                LinkedHashMap<String, List<MessageSecurity>> historyMessages = messageDao.listGroupedBySequence(currentFamilyId, lastSequence);
                if (historyMessages != null) {
                    int messageCount = countMessages(historyMessages);
                    if (messageCount >= PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        Object[] keys = historyMessages.keySet().toArray();
                        // LinkedHashMap keeps insertion order, so the last key is the last group
                        // returned; the last item of that group is taken as the lowest sequence to
                        // show from.
                        List<MessageSecurity> lastMessageList = historyMessages.get(keys[keys.length - 1]);
                        if (lastMessageList != null) {
                            int minSequence = lastMessageList.get(lastMessageList.size() - 1).getSequence();
                            refreshFromSequence(minSequence);
                        }
                        return;
                    }
                }
                //没有历史消息或消息数量不足一页，加载下一页消息
                requestMoreMessages(historyMessages, lastSequence);
            }
        });
    }

    /**
     * When offline, it still shows any local history found, then shows a toast and stops paging.
     * When online, it marks the request as load-more and queries the server.
     */
    private void requestMoreMessages(LinkedHashMap<String, List<MessageSecurity>> historyMessages, int lastSequence) {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            // historyMessages may be null when the store found nothing.
            Set<String> keys = historyMessages != null ? historyMessages.keySet() : null;
            if (keys != null && keys.size() > 0) {//之前已经加载的数据还是要显示
                Object[] keyObjects = keys.toArray();
                List<MessageSecurity> messageSecurityList = historyMessages.get(keyObjects[keyObjects.length - 1]);
                if (messageSecurityList != null) {
                    refreshFromSequence(messageSecurityList.get(messageSecurityList.size() - 1).getSequence());
                }
            }
            ToastUtil.showToast(getActivity().getString(R.string.network_canot_work));
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            return;
        }
        loadingMore = true;
        // Cancelling the pending query keeps a single request in flight, so the response matches
        // the loadingMore value just set.
        userMessageModel.cancelQuery();
        // Bound read from SharedPrefsCache under the family id, with -1 when nothing is stored.
        int minSequence = SharedPrefsCache.getIntWithDefault(currentFamilyId, -1);
        userMessageModel.queryUserMessagePage(currentFamilyId, "", "messageSecurity", lastSequence, minSequence, PAGE_SIZE);
    }

    /**
     * Counts the messages of all groups.
     *
     * @param groupedMessages Grouped messages.
     * @return Message count.
     */
    private int countMessages(LinkedHashMap<String, List<MessageSecurity>> groupedMessages) {
        // A null map counts as 0; otherwise the sizes of all groups are summed, so groups of 3 and
        // 5 give 8.
        if (groupedMessages != null) {
            int messageCount = 0;
            Set<String> dayKeys = groupedMessages.keySet();
            Object[] keys = dayKeys.toArray();
            for (int i = 0; i < keys.length; i++) {
                List<MessageSecurity> messageSecurities = groupedMessages.get(keys[i]);
                messageCount += messageSecurities.size();
            }
            return messageCount;
        }
        return 0;
    }

    /**
     * Builds a new adapter from the newest page of grouped messages each time, replacing the old
     * rows, and then marks all of the family's messages as read.
     */
    private void loadLocalData() {
        if (messageDao != null) {
            LinkedHashMap<String, List<MessageSecurity>> map = messageDao.listGroupedLatest(currentFamilyId, PAGE_SIZE);
            adapter = new MessageSecurityListAdapter(getActivity(), listView, map);
            listView.setAdapter(adapter);
            if (adapter.getCount() == 0) {
                Logger2.getBinLogger().logInfo("loadLocalData() size = 0 or null");
                listLayout.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
            }
            messageDao.markAllRead(currentFamilyId);
        }
    }

    /**
     * Adds the groups from sequence min onward to the current adapter. The filter button's
     * listener is removed while the list is empty and restored once rows exist.
     */
    private void refreshFromSequence(int min) {
        if (messageDao != null) {
            Logger2.getBinLogger().logInfo(("refresh() min = " + min));
            LinkedHashMap<String, List<MessageSecurity>> map = messageDao.listGroupedFromSequence(currentFamilyId, min);
            adapter.addGroupedMessages(map);
            if (adapter.getCount() == 0) {
                listLayout.setVisibility(View.GONE);
                navigationBar.setBarRightListener(null);
                Logger2.getBinLogger().logInfo("refresh(int min) size = 0 or null");
            } else {
                listLayout.setVisibility(View.VISIBLE);
                navigationBar.setBarRightListener(this);
            }
        }
    }

    /**
     * Only switches the list to the refreshing state; when offline, a toast is shown instead and
     * the state is left unchanged.
     */
    private void startRefresh() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getString(R.string.network_canot_work));
            return;
        }
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
    }

    private void refreshLatest() {
        loadingMore = false;
        // With a latest local message, the request's second sequence bound is one below it, so a
        // latest of 57 sends 56. With no local message, the cached value or -1 is used.
        MessageSecurity latestMessage = messageDao.findLatest(currentFamilyId);
        if (latestMessage != null) {
            Logger2.getCommDebugLogger().
                    logDebug("PullRefreshView.OnRefreshListener：onRefresh()：加载最新的数据,sequence=" + latestMessage.getSequence());
            userMessageModel.cancelQuery();
            userMessageModel.queryUserMessagePage(currentFamilyId, "",
                    "messageSecurity", -1, latestMessage.getSequence() - 1, PAGE_SIZE);
        } else {
            int maxSequence = SharedPrefsCache.getIntWithDefault(currentFamilyId, -1);
            userMessageModel.cancelQuery();
            userMessageModel.queryUserMessagePage(currentFamilyId, "",
                    "messageSecurity", -1, maxSequence, PAGE_SIZE);
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // On success, a refresh response reloads the newest local page, while a load-more response
        // appends local groups from PAGE_SIZE below the last shown sequence; for example, 100
        // gives 80.
        if (baseEvent != null && baseEvent.getResult() == 0) {
            if (!loadingMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            }
            if (baseEvent instanceof QueryUserMessageEvent) {
                List<MessageSecurity> lists = ((QueryUserMessageEvent) baseEvent).getMessageSecurityList();
                if (lists != null && lists.size() != 0) {
                    if (!loadingMore) {
                        loadLocalData();
                    } else {
                        if (adapter != null) {
                            int lastSequence = adapter.getLastSequence();
                            LinkedHashMap<String, List<MessageSecurity>> map = messageDao.listGroupedFromSequence(currentFamilyId, lastSequence - PAGE_SIZE);
                            adapter.addGroupedMessages(map);
                        }
                    }
                    messageDao.markAllRead(currentFamilyId);
                }
                // Only load-more requests end paging on a short or null page; a refresh leaves the
                // footer as it is.
                if (loadingMore && (lists == null || lists.size() < PAGE_SIZE)) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // On failure, a refresh simply completes while load-more stops paging; an error toast
            // appears when the event carries a code.
            if (!loadingMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
            if (baseEvent != null) {
                ToastUtil.showErrorCode(baseEvent.getResult());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
        // Cancels any outstanding query so no response arrives after destruction.
        if (userMessageModel != null) {
            userMessageModel.cancelQuery();
        }
    }

    /** The filter screen answers the request this fragment made; the activity shows its choice. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other host activity gets only the default handling.
        if (getActivity() instanceof SecurityMessageActivity) {
            ((SecurityMessageActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
