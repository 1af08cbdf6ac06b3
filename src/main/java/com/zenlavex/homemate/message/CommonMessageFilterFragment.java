/*
 * Shows one category's message list, fetched page by page from the server and narrowed by the
 * selected devices and dates. The category comes from the arguments set by newInstance, and the
 * filter lists come from setFilterArguments. setFilterArguments must be called before the first
 * load in onResume, or the query goes out with null lists. Each page is requested through
 * SearchSpecialDataQuery; replies arrive in onResultReturn, are appended to messages and the
 * adapter, and switch the footer between has-more and no-more. Tapping the footer requests the
 * page after the adapter's last sequence.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.SearchSpecialDataQuery;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class CommonMessageFilterFragment  extends Fragment implements ResultListener {
    /**
     * Page size sent with each query; a reply shorter than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 20;
    private View rootView;
    private RelativeLayout contentLayout;
    private PullRefreshView refreshView;
    private PullListMaskController maskController;
    private MessageListAdapter adapter;
    //联网查询
    private SearchSpecialDataQuery messageQuery;
    private Context context;
    private CommonMessageType messageType;
    /**
     * Rows accumulated across pages; the adapter is built over this same list, and onResume
     * queries only while it is empty.
     */
    private List<MessageCommon> messages = new ArrayList<>();
    private String familyId;
    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments and the query result listener are set up before super.onCreate; query
        // results come back to this fragment through onResultReturn.
        context = ViHomeApplication.getAppContext();
        familyId = FamilyCache.getCurrentFamilyId();
        messageType = (CommonMessageType) getArguments().getSerializable("key_common_message_type");
        messageQuery = new SearchSpecialDataQuery(context);
        messageQuery.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }

    public static CommonMessageFilterFragment newInstance(CommonMessageType messageType) {
        CommonMessageFilterFragment fragment = new CommonMessageFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_common_message_type", messageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated, but initViews runs each
        // time and builds a new adapter over the same messages list.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_common_message, container, false);
        initViews(rootView);
        setupLoadMore();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page (-1, -1) only while no rows are loaded; replies are appended to
        // the list, not swapped in.
        if (messages.isEmpty()) {
            loadMessages(-1, -1);
        }
    }

    public void setFilterArguments(Bundle args) {
        selectedDevices = args.getStringArrayList("selectedDevice");
        selectedDates = args.getStringArrayList("selectedDate");
    }

    /**
     * 初始化view
     */
    private void initViews(View rootView) {

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_message_content);
        refreshView = (PullRefreshView) rootView.findViewById(R.id.lv_message_content);
        ErrorMaskView errorMaskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);

        maskController = new PullListMaskController(refreshView, errorMaskView);

        //列表适配
        adapter = new MessageListAdapter(getActivity(), messages, messageType);
        refreshView.setAdapter(adapter);

    }

    /**
     * 加载更多
     */
    private void setupLoadMore() {
        refreshView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                // The next page starts one past the last sequence the adapter holds; for example,
                // a last sequence of 40 requests from 41.
                int sequence = adapter.getLastSequence();
                loadMessages(sequence + 1, -1);
            }
        });
    }

    /**
     * 联网获取消息列表数据
     */
    private void loadMessages(int sequence, int mtypeData) {
        // Does nothing until initViews has built the adapter; mtypeData is passed straight to the
        // query, and both callers pass -1.
        if (adapter != null && messageQuery != null) {
            int msgType = this.messageType.getMessageTypeIndex();
            messageQuery.querySearchSpecialData(familyId, sequence, mtypeData, "messageCommon", msgType, PAGE_SIZE, selectedDevices, selectedDates);
        }
    }

    /**
     * 联网回调
     */
    @Override
    public void onResultReturn(BaseEvent event) {
        if (event != null && event.getResult() == 0) {
            // Any successful reply first re-enables load-more, then downgrades to no-more if the
            // page is short.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            //返回数据在这里
            if(event instanceof QuerySearchSpecialDataEvent) {
                // This local list shadows the field: only the new batch is handed to
                // updateMessages, while the field keeps the running total.
                List<MessageCommon> messages = ((QuerySearchSpecialDataEvent) event).getMessageCommonList();
                if (messages != null&&messages.size()!=0) {
                    this.messages.addAll(messages);
                    adapter.updateMessages(messages, false, false);
                }
                // A reply of 20 rows keeps the footer active, while 13 rows, an empty page or a
                // null list marks the end.
                if (messages == null || messages.size() < PAGE_SIZE) {//已加载全部数据
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // A failure or a null event ends paging; an error toast shows the result code whenever
            // an event exists.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            if (event != null) ToastUtil.showErrorCode(event.getResult());
        }
        // The content layout is hidden while the adapter has no rows, after success and failure
        // alike.
        if (adapter.getCount() == 0) {
            Logger2.getPageLogger().logInfo("loadLocalData() size = 0 or null");
            contentLayout.setVisibility(View.GONE);

        } else {
            contentLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and stops messageQuery's requests through
        // BaseRequest.stopRequests.
        EventBus.getDefault().unregister(this);
        BaseRequest.stopRequests(messageQuery);
    }

}
