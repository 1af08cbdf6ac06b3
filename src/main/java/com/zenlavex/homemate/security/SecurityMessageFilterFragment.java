/*
 * Lists security messages that match a device and date filter, fetched from the server one page at
 * a time through SearchSpecialDataQuery. setFilter stores the chosen lists; each onResume clears
 * the adapter and queries again from the start, and a footer click asks for the next page after
 * the last sequence shown. Responses come back through onResultReturn, which adds rows and sets
 * the footer state. The filter icon opens SecurityMessageFilterActivity with the current
 * selection, and its result goes to the host activity.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.SearchSpecialDataQuery;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SecurityMessageFilterFragment extends BaseFragment implements ResultListener {
    /**
     * Page size sent with each query; a response with fewer items marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;
    private View rootView;
    private NavigationBar navigationBar;
    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private RelativeLayout listLayout;
    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;
    private SearchSpecialDataQuery searchQuery;

    private MessageSecurityListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        familyId = FamilyCache.getCurrentFamilyId();
        searchQuery = new SearchSpecialDataQuery(context);
        // Registers this fragment so query responses reach onResultReturn.
        searchQuery.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused, but initViews and initListeners run on
        // every view creation, so each run builds a new adapter.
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
        // Clears the rows, then queries from the start with both sequence bounds set to -1, using
        // whatever filter is stored.
        adapter.reset();
        queryMessages(-1, -1);
    }

    /**
     * Keys match the extras the filter screen returns; the bundle must not be null, and the new
     * filter applies to the next query, for example on the next onResume.
     */
    public void setFilter(Bundle bundle) {
        selectedDevices = bundle.getStringArrayList("selectedDevice");
        selectedDates = bundle.getStringArrayList("selectedDate");
    }

    private void initViews() {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ico_shuaixuan);

        navigationBar.setRightImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable));
        navigationBar.setBarRightListener(this);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView emptyView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, emptyView);
        // Pull-down refresh is off; only the footer loads more rows.
        listView.setHeadViewRefresh(false);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rl);

        // The adapter starts with no data, and rows arrive through addMessages.
        adapter = new MessageSecurityListAdapter(getActivity(), listView, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // right_iv is the filter icon; the current selection is passed so the filter screen opens
        // showing it, and 2 is the request code.
        if (view.getId() == R.id.right_iv) {
            Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            startActivityForResult(intent, 2);
        }
    }

    private void initListeners() {
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // The next page starts right after the last sequence shown; for example, a last
                // sequence of 40 queries from 41.
                int lastSequence = adapter.getLastSequence();
                queryMessages(lastSequence + 1, -1);
            }
        });
    }

    private void queryMessages(int sn, int en) {
        // No request is sent before initViews and onCreate have built the adapter and the query
        // object.
        if (adapter != null && searchQuery != null) {
            searchQuery.querySearchSpecialData(familyId, sn, en, "messageSecurity", 6, PAGE_SIZE, selectedDevices, selectedDates);
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // A result of 0 takes the success path, and the footer is first set to "has more".
        if (baseEvent != null && baseEvent.getResult() == 0) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            if (baseEvent instanceof QuerySearchSpecialDataEvent) {
                List<MessageSecurity> lists = ((QuerySearchSpecialDataEvent) baseEvent).getMessageSecurityList();
                if (lists != null && lists.size() != 0) {
                    adapter.addMessages(lists);
                }

                // A short or null page switches the footer to "no more"; for example, 12 messages,
                // which is fewer than 20, ends paging.
                if (lists == null || lists.size() < PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // On failure or a null event, the list is cleared and paging stops; an error toast
            // appears only when an event carries a code.
            adapter.clearMessages();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            if (baseEvent != null) {
                ToastUtil.showErrorCode(baseEvent.getResult());
            }
        }
        // Runs on both paths, hiding the list area whenever the adapter ends up empty.
        if (adapter.getCount() == 0) {
            Logger2.getBinLogger().logInfo("loadLocalData() size = 0 or null");
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and stops the requests tied to searchQuery, so no response
        // arrives after destruction.
        EventBus.getDefault().unregister(this);
        BaseRequest.stopRequests(searchQuery);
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
