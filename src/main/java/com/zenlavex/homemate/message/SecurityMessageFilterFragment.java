/*
 * Shows security messages for the current family in a paged list, loaded through
 * SearchSpecialDataQuery with this fragment as its result listener. Every resume clears the
 * adapter and requests the first page, and tapping the list footer requests the page after the
 * adapter's last sequence. onResultReturn appends each page, marks the list as having no more when
 * a page holds fewer than PAGE_SIZE items, and clears it on failure. Device and date filters set
 * through restoreFilter are sent with every query and handed to the filter screen.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.SearchSpecialDataQuery;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.security.SecurityMessageFilterActivity;
import com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SecurityMessageFilterFragment extends Fragment implements View.OnClickListener, ResultListener {

    private Context context;
    private String familyId;
    private View rootView;
    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private RelativeLayout listContainer;
    private MessageSecurityListAdapter adapter;

    private SearchSpecialDataQuery queryManager;

    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;

    /**
     * Page size sent with each query; a reply shorter than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        familyId = FamilyCache.getCurrentFamilyId();
        context = ViHomeApplication.getAppContext();
        queryManager = new SearchSpecialDataQuery(context);
        // The listener is set here, before onResume calls loadData, so replies reach
        // onResultReturn.
        queryManager.setEventDataListener(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the view is re-created, but initViews still runs each
        // time and builds a new adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_security_record, container, false);
        }
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the list and reloads with start -1. Footer loads pass the last sequence
        // plus one instead.
        adapter.reset();
        loadData(-1, -1);
    }

    /**
     * The lists stored here go with every later query and are null until this is called.
     */
    public void restoreFilter(Bundle bundle) {
        selectedDevices = bundle.getStringArrayList("selectedDevice");
        selectedDates = bundle.getStringArrayList("selectedDate");
    }

    private void initViews() {
        getActivity().getResources().getDrawable(R.drawable.ico_shuaixuan);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView maskView = (ErrorMaskView)rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        // Pull-down refresh at the head is turned off; paging is driven by the footer.
        listView.setHeadViewRefresh(false);
        listContainer = (RelativeLayout) rootView.findViewById(R.id.list_rl);

        adapter = new MessageSecurityListAdapter(getActivity(), listView, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.right_iv) {
            Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
            // Current selections are passed so the filter screen starts from them.
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            startActivityForResult(intent, 2);
        }
    }
    private void initListeners() {
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // The next request starts one past the last shown sequence; for example, last
                // sequence 19 gives start 20.
                int page = adapter.getLastSequence();
                int startIndex = page + 1;
                loadData(startIndex, -1);
            }
        });
    }


    private void loadData(int start, int dayRange) {
        // No request is made before initViews has created the adapter.
        if (adapter != null && queryManager != null) {
            queryManager.querySearchSpecialData(familyId, start, dayRange, "messageSecurity", 6, PAGE_SIZE, selectedDevices, selectedDates);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A null event or a non-zero result counts as failure.
        if (event != null && event.getResult() == 0) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            if (event instanceof QuerySearchSpecialDataEvent) {
                QuerySearchSpecialDataEvent searchEvent = (QuerySearchSpecialDataEvent) event;
                List<MessageSecurity> messageSecurities= searchEvent.getMessageSecurityList();
                if (messageSecurities != null && messageSecurities.size() != 0) {
                    adapter.addMessages(messageSecurities);
                }
                // A page of 12 items is below 20, so the list is marked as having no more; a null
                // list is treated the same way.
                if (messageSecurities == null || messageSecurities.size() < PAGE_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // A failure drops all pages shown so far, not just the one requested.
            adapter.clearMessages();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            if(event != null) {
                ToastUtil.showErrorCode(event.getResult());
            }
        }
        // After either branch, the list container is hidden whenever the adapter holds no
        // messages.
        if(adapter.getCount() == 0) {
            Logger2.getDataLogger().logInfo("loadLocalData() size = 0 or null");
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any query requests still pending for this fragment.
        BaseRequest.stopRequests(queryManager);
    }
}
