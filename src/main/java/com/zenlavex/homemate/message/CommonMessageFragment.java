/*
 * Shows one category of common messages as a pull-to-refresh list. Local database rows are shown
 * first, and the server is then queried in pages of 20 through three separate UserMessageModel
 * tasks: one for the first page, one for pull-down refresh and one for load-more. Each task
 * reports to its own ResultListener, which merges results into the adapter and sets the footer
 * state through the mask controller. A SharedPrefsCache entry keyed by family, user and type holds
 * the newest sequence seen when the list was cleared, and both first-page and load-more results
 * drop messages at or below it. A UserMessageManager listener, added in onCreate and removed in
 * onDestroy, starts a refresh when pushed messages match this type.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.message.UserMessageManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Create through newInstance, because onCreate reads the message type from the arguments and
 * loadCachedData calls methods on it.
 */
public class CommonMessageFragment extends Fragment implements ResultListener {

    /**
     * Limit for every server and database query; a result shorter than this is read as the last
     * page.
     */
    private static final int PAGE_SIZE = 20;

    private PullRefreshView listView;
    private RelativeLayout contentLayout;

    private MessageListAdapter adapter;
    private PullListMaskController maskController;

    /**
     * userId and familyId are read once in onCreate, so queries and the cache key keep the ids
     * that were current when the fragment was created.
     */
    private String userId;
    private String familyId;
    /**
     * Separate tasks let each request kind cancel only its own pending query before it is
     * reissued.
     */
    private UserMessageModel firstPageTask;
    private UserMessageModel refreshTask;
    private UserMessageModel loadMoreTask;
    /**
     * Backing list passed to the adapter in loadLocalMessages; a successful first page replaces
     * its contents.
     */
    private List<MessageCommon> messages = new ArrayList<>();
    private CommonMessageType messageType;
    private MessageCommonDao messageDao;
    /**
     * Built in loadCachedData; for example, family "f1", user "u1" and MESSAGE_ALARM give
     * "f1_u1_1".
     */
    private String cacheKey;
    /**
     * Newest sequence stored when the list was cleared, or -1 if none was stored; filterNew uses
     * it as a floor and requestFirstPage sends it.
     */
    private int lastSequence = -1;
    /**
     * Set only by a successful first-page response; until then a pull-down repeats the first-page
     * request rather than a refresh.
     */
    private boolean hasLoaded = false;

    public static CommonMessageFragment newInstance(CommonMessageType type) {
        CommonMessageFragment fragment = new CommonMessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_common_message_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        messageType = (CommonMessageType) bundle.getSerializable("key_common_message_type");
        familyId = FamilyCache.getCurrentFamilyId();
        userId = UserAccountStore.getCurrentUserId(getContext());
        messageDao = MessageCommonDao.getInstance();
        firstPageTask = new UserMessageModel(getContext());
        refreshTask = new UserMessageModel(getContext());
        loadMoreTask = new UserMessageModel(getContext());
        firstPageTask.setEventDataListener(firstPageListener);
        refreshTask.setEventDataListener(refreshListener);
        loadMoreTask.setEventDataListener(loadMoreListener);
        // Registered with the app-wide manager, so the matching removeListener in onDestroy is
        // needed to stop callbacks reaching a destroyed fragment.
        UserMessageManager.getInstance(ViHomeProApp.getSharedContext()).addListener(messageListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_message, container, false);
        // initViews must run before loadCachedData, because loadLocalMessages sets the adapter on
        // listView and toggles contentLayout; setListeners runs last, once the adapter that the
        // refresh and load-more paths read exists.
        initViews(parentView);
        loadCachedData();
        setListeners();
        return parentView;
    }

    private void initViews(View parentView) {
        contentLayout = (RelativeLayout) parentView.findViewById(R.id.rl_message_content);
        listView = (PullRefreshView) parentView.findViewById(R.id.lv_message_content);
        ErrorMaskView maskView = (ErrorMaskView) parentView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends no request itself; it either shows a toast when offline or switches the mask
        // controller to its refreshing state.
        refreshIfNetworkAvailable();
        // Clears every pending push notification each time the fragment resumes.
        PushNotificationManager.getInstance(getContext()).cancelAllNotifications();
    }

    private void refreshIfNetworkAvailable() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getString(R.string.network_canot_work));
            return;
        }
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
    }

    private void loadCachedData() {
        cacheKey = familyId + "_" + userId + "_" + messageType.getMessageTypeIndex();
        // Falls back to -1 when nothing has been stored for this key.
        lastSequence = SharedPrefsCache.getIntWithDefault(cacheKey, -1);
        Logger2.getListLogger().logInfo("消息类型=" + messageType.getMessageTypeIndex() + "；清空前，缓存的最大序号=" + lastSequence);
        loadLocalMessages();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                loadMore();
            }
        });
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    private void onPullRefresh() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // Until a first page has succeeded, a pull-down retries the first-page query instead
            // of asking for newer messages.
            if (!hasLoaded) {
                requestFirstPage();
                return;
            }
            refreshLatest();
        } else {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
        }
    }

    private void requestFirstPage() {
        Logger2.getListLogger().logInfo("首次请求消息，消息类型为：" + messageType.getMessageTypeIndex());
        firstPageTask.cancelQuery();
        // Puts lastSequence in the argument slot that refreshLatest fills with the adapter's first
        // sequence, and -1 in the slot that loadMore fills with its last sequence.
        firstPageTask.queryUserMessagePage(familyId, String.valueOf(messageType.getMessageTypeIndex()), "messageCommon", -1, lastSequence, PAGE_SIZE);
    }

    private void refreshLatest() {
        Logger2.getListLogger().logInfo("下拉刷新，请求最新消息，消息类型为：" + messageType.getMessageTypeIndex());
        refreshTask.cancelQuery();
        int firstSequence = adapter.getFirstSequence();
        // An empty adapter reports -1, so the stored clear sequence is used instead; for example,
        // a list cleared at 57 and now empty asks for messages from 57.
        if (firstSequence == -1) {
            firstSequence = lastSequence;
        }
        refreshTask.queryUserMessagePage(familyId, String.valueOf(messageType.getMessageTypeIndex()), "messageCommon", -1, firstSequence, PAGE_SIZE);
    }

    private void loadMore() {
        Logger2.getListLogger().logInfo("上拉加载更多消息，消息类型为：" + messageType.getMessageTypeIndex());
        loadMoreTask.cancelQuery();
        // This local shadows the field; it holds the oldest sequence the adapter currently shows.
        int lastSequence = adapter.getLastSequence();
        loadMoreTask.queryUserMessagePage(familyId, String.valueOf(messageType.getMessageTypeIndex()), "messageCommon", lastSequence, -1, PAGE_SIZE);
    }

    private int getSequenceOf(MessageCommon messageCommon) {
        // MESSAGE_ALL orders by the global sequence, while each specific type uses the per-type
        // classified sequence.
        return messageType.getMessageTypeIndex() == CommonMessageType.MESSAGE_ALL.getMessageTypeIndex() ?
                messageCommon.getSequence() : messageCommon.getClassifiedSequence();
    }

    private boolean hasNewerThanAdapter(int lastMessageCommon) {
        Logger2.getListLogger().logInfo("database lastMessageCommon sequence = " + lastMessageCommon + " adapter sequence = " + adapter.getFirstSequence());
        // For example, a database sequence of 42 against an adapter first sequence of 40 returns
        // true.
        return lastMessageCommon > adapter.getFirstSequence();
    }

    @Override
    public void onResultReturn(BaseEvent event) {

    }

    private void loadLocalMessages() {
        if (messageDao != null) {
            int lastVisitSequence = SharedPrefsCache.getInt2(cacheKey);
            // Loads at most PAGE_SIZE local messages of this type that are newer than the stored
            // sequence.
            messages = messageDao.queryNewerMessages(userId, familyId, lastVisitSequence, messageType.getMessageTypeIndex(), PAGE_SIZE);
            Logger2.getListLogger().logInfo("messageCommonList size = " + messages.size());
            adapter = new MessageListAdapter(getContext(), messages, messageType);
            listView.setAdapter(adapter);
            updateEmptyView();
            // Marks the shown messages read only after they are on screen.
            messageDao.updateReadState(userId, familyId);
        }
    }

    private void updateEmptyView() {
        // contentLayout is hidden both when no adapter exists and when it has no rows.
        if (adapter != null && adapter.getCount() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    ResultListener firstPageListener = new ResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            // Success is result 0; a null event or any other code takes the failure branch.
            if (event != null && event.getResult() == 0) {
                hasLoaded = true;
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                Logger2.getListLogger().logInfo("首次获取最新消息成功,消息类型为：" + messageType.getMessageTypeIndex());
                // The cast assumes every successful first-page event is a QueryUserMessageEvent.
                QueryUserMessageEvent realEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> messageCommonList = realEvent.getMessageCommonList();
                List<MessageCommon> list = filterNew(messageCommonList);
                // If the filtered page is empty, the local rows stay and the footer keeps the
                // refresh-complete state.
                if (list != null && list.size() > 0) {
                    if (adapter != null) {
                        messages.clear();
                        messages.addAll(list);
                        adapter.updateMessages(list, false, true);
                        messageDao.updateReadState(userId, familyId);
                    }
                    Logger2.getListLogger().logInfo("初始加载消息列表，消息类型为：" + messageType.getMessageTypeIndex() + "列表大小为：" + list.size());
                    // For example, a page of 20 leaves load-more enabled, while 7 shows no more.
                    if (list.size() >= PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                }
            } else {
                Logger2.getListLogger().logWarn("首次获取最新消息失败,消息类型为：" + messageType.getMessageTypeIndex());
                if (event != null) {
                    ToastUtil.showErrorCode(event.getResult());
                }
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
            }
            // Runs on both success and failure, so the content area follows whatever the adapter
            // now holds.
            updateEmptyView();
        }
    };


    /**
     * 过滤已经缓存的
     */
    private List<MessageCommon> filterNew(List<MessageCommon> messageCommonList) {
        // With no stored sequence the input list is returned as is, null included; otherwise the
        // result is a new list, empty when the input is null or empty.
        if (lastSequence == -1) return messageCommonList;
        List<MessageCommon> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(messageCommonList)) {
            // For example, with lastSequence 50, incoming sequences 53, 51, 50 and 48 keep only 53
            // and 51.
            for (MessageCommon mc : messageCommonList) {
                // Any index above -1 is a specific type and is compared by classified sequence;
                // MESSAGE_ALL is compared by global sequence.
                if (messageType.getMessageTypeIndex() > CommonMessageType.MESSAGE_ALL.getMessageTypeIndex()) {
                    if (mc.getClassifiedSequence() > lastSequence) result.add(mc);
                } else {
                    if (mc.getSequence() > lastSequence) result.add(mc);
                }
            }
        }
        return result;
    }

    /**
     * 清空后，保存当前最大的消息序号
     */
    public void saveLastSequence() {
        FragmentActivity activity = getActivity();
        boolean shouldCached = false;
        // Saves only when the host is a CommonMessageActivity that reports a clear; any other host
        // leaves the stored value untouched.
        if (activity != null && activity instanceof CommonMessageActivity) {
            CommonMessageActivity commonMessageActivity = (CommonMessageActivity) activity;
            shouldCached = commonMessageActivity.isCleared();
        }
        if (!shouldCached) return;
        if (adapter != null) {
            int firstSequence = adapter.getFirstSequence();
            Logger2.getListLogger().logInfo("保存清空时最大的消息序号 = " + firstSequence);
            // An empty adapter returns -1, so the earlier stored value is kept; a cleared list
            // whose newest row is 88 stores 88, and later loads then show only sequences above 88.
            if (firstSequence > 0) {
                SharedPrefsCache.putInt(cacheKey, adapter.getFirstSequence());
            }
        }
    }

    ResultListener refreshListener = new ResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            // Called before the result check so the refresh spinner stops on both success and
            // failure.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            if (event != null && event.getResult() == 0) {
                Logger2.getListLogger().logInfo("下拉刷新最新消息成功，消息类型为：" + messageType.getMessageTypeIndex());
                QueryUserMessageEvent realEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> messageCommonList = realEvent.getMessageCommonList();
                if (messageCommonList != null && messageCommonList.size() > 0) {
                    if (adapter != null) {
                        // Newer messages are merged without filterNew.
                        adapter.updateMessages(messageCommonList, true, false);
                        messageDao.updateReadState(userId, familyId);
                    }
                }
                // Counts every row in the adapter, not just this response: fewer than PAGE_SIZE
                // rows in total means no more pages.
                if (adapter != null && adapter.getCount() < PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            } else {
                Logger2.getListLogger().logWarn("下拉刷新最新消息失败，消息类型为：" + messageType.getMessageTypeIndex());
                if (event != null) {
                    ToastUtil.showErrorCode(event.getResult());
                }
            }
        }
    };

    /**
     * 上拉加载更多的处理，只要接口返回条数小于{@link #PAGE_SIZE}，即表示没有更多了
     */
    ResultListener loadMoreListener = new ResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event != null && event.getResult() == 0) {
                Logger2.getListLogger().logInfo("上拉加载更多消息成功，消息类型为：" + messageType.getMessageTypeIndex());
                QueryUserMessageEvent realEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> messageCommonList = realEvent.getMessageCommonList();
                // Older pages are filtered against the clear sequence as well, so rows hidden by a
                // clear stay hidden.
                List<MessageCommon> list = filterNew(messageCommonList);
                if (list != null && list.size() > 0) {
                    Logger2.getListLogger().logInfo("上拉加载更多获取到的远程数据大小为：" + list.size());
                    if (adapter != null) {
                        adapter.updateMessages(list, false, false);
                    }
                    if (list.size() < PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }
                } else {
                    //没有数据，表示没有更多了
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }

            } else {
                Logger2.getListLogger().logWarn("上拉加载更多失败,消息类型为：" + messageType.getMessageTypeIndex());
                // On failure, older local rows are queried below the adapter's oldest sequence;
                // only their count is used here, to choose the footer state.
                int lastSequence = adapter.getLastSequence();
                List<MessageCommon> list = messageDao.queryOlderMessages(userId, familyId, lastSequence, messageType.getMessageTypeIndex(), PAGE_SIZE);
                if (CollectionUtils.isNotEmpty(list)) {
                    if (list.size() < PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }
                } else {
                    // An error toast is shown only when there are no local rows either.
                    if (event != null) {
                        ToastUtil.showErrorCode(event.getResult());
                    }
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        }
    };

    /**
     * Refreshes the list when new common messages of this fragment's type arrive.
     */
    private UserMessageManager.UserMessageListener messageListener = new UserMessageManager.UserMessageListener() {
        @Override
        public void onQuerySuccess(List<MessageSecurity> securityMessageList, List<MessageCommon> messageCommonList) {
            Logger2.getCallbackLogger().logInfo("receive messageCommon callback:" + messageCommonList);
            // Empty batches are ignored, as are callbacks that arrive before the type is set.
            if (CollectionUtils.isEmpty(messageCommonList) || messageType == null) {
                return;
            }
            // A specific type refreshes once on the first pushed message of that type, because
            // break stops the scan; MESSAGE_ALL (index -1) refreshes for any non-empty batch.
            if (messageType.getMessageTypeIndex() != -1) {
                for (int i = 0; i < messageCommonList.size(); i++) {
                    MessageCommon messageCommon = messageCommonList.get(i);
                    if (messageCommon.getType() == messageType.getMessageTypeIndex()) {
                        Logger2.getCallbackLogger().logInfo("refresh local data");
                        refreshLatest();
                        break;
                    }
                }
            } else {
                Logger2.getCallbackLogger().logInfo("refresh local data");
                refreshLatest();
            }
        }

        @Override
        public void onQueryFail(int result) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Runs before the tasks are cancelled, while the adapter still holds the newest sequence
        // to store.
        saveLastSequence();
        // Each pending query is cancelled so that no listener updates views after destruction.
        if (firstPageTask != null) {
            firstPageTask.cancelQuery();
        }
        if (refreshTask != null) {
            refreshTask.cancelQuery();
        }
        if (loadMoreTask != null) {
            loadMoreTask.cancelQuery();
        }
        UserMessageManager.getInstance(ViHomeProApp.getSharedContext()).removeListener(messageListener);
    }
}
