/*
 * Acts as the view side of a record presenter. The fragment creates the presenter in onCreateView
 * and gives it this tab's record type and the device. It calls loadLatest on resume and on
 * pull-down, and loadMore from the footer. The presenter gets this fragment as its RecordListView.
 * The rows themselves are always drawn from StatusRecordDao, queried again on resume and on every
 * view event.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One tab of a Bluetooth lock's record screen: every record of the lock ("type" 0) or only the
 * abnormal ones ("type" 1), grouped by day. Pulling down asks the server for newer records, the
 * footer for older ones; the list is redrawn from the local store whenever records arrive.
 * Arguments: "device", "type".
 */
public class BleLockRecordFragment extends BaseFragment implements LockStatusContract.RecordListView {

    /**
     * 0 means all records and 1 means abnormal ones only; the same value is the presenter's page
     * sequence and the type filter of the store query.
     */
    private int type;
    private PinnedSectionListView listView;
    private View emptyView;
    private View listContainer;
    private PullListMaskController maskController;
    /**
     * Built on the first showRecords; later calls update its data instead of replacing the
     * adapter.
     */
    private LockStatusAdapter adapter;
    private BleLockRecordPresenter presenter;

    @Override
    public void initData(Bundle arguments) {
        // device is a field of the base class and can be null here; onResume, showRecords and
        // onViewEvent each check it.
        device = (Device) arguments.getSerializable("device");
        type = arguments.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_record, container, false);
        emptyView = view.findViewById(R.id.emptyView);
        listContainer = view.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        // Switches the list between its refresh, load-more and error-mask states.
        maskController = new PullListMaskController(listView, (ErrorMaskView) view.findViewById(R.id.maskView));
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // presenter is assigned below, before onCreateView returns, so it is set by the
                // time a pull or footer tap arrives.
                presenter.loadLatest();
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                presenter.loadMore();
            }
        });
        presenter = new BleLockRecordPresenter(getActivity(), this);
        presenter.setPageSequence(type);
        presenter.setRecentOnly(true);
        // Without a device the presenter stays unbound, and onResume only logs a warning.
        if (device != null) {
            presenter.bindDevice(device);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Cached rows are drawn first, so the tab is not empty while loadLatest waits for the
            // server.
            showRecords(StatusRecordDao.getInstance().queryDeviceRecordsByDay(familyId, device, -1, type));
            presenter.loadLatest();
        } else {
            Logger2.getCommLogger().logWarn("device is null.");
        }
    }

    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        // Drops results that arrive once the fragment is no longer available, or when there is no
        // device.
        if (!isAvailable() || device == null) {
            return;
        }
        if (adapter == null) {
            adapter = new LockStatusAdapter(recordMap, (BaseActivity) getActivity(), device, this, device.getUid());
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(device, recordMap, device.getUid());
            adapter.notifyDataSetChanged();
        }
        // An empty map shows the empty view and hides the list container; a lock with no records
        // yet shows only the empty view.
        boolean empty = CollectionUtils.isEmpty(recordMap);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showError(int result, boolean isLoadingMore) {
        // Ends the loading state of whichever part was loading, the footer for loadMore or the
        // header otherwise, before the error toast.
        maskController.showViewStatus(isLoadingMore
                ? PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE
                : PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
        ToastUtil.showErrorCode(result);
    }

    @Override
    public void setListState(PullListMaskController.ListViewState listViewState) {
        maskController.showViewStatus(listViewState);
    }

    @Override
    public void onViewEvent(ViewEvent viewEvent) {
        super.onViewEvent(viewEvent);
        if (device != null && isAvailable()) {
            // Re-reads the store on any view event, so newly saved records appear without another
            // request.
            showRecords(StatusRecordDao.getInstance().queryDeviceRecordsByDay(familyId, device, -1, type));
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // presenter is null when the view was never created, hence the check before release.
            presenter.release();
        }
        super.onDestroy();
    }
}
