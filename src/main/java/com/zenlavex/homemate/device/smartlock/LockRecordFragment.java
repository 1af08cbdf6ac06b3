/*
 * Lists one lock's status records of a single record type in a pinned-section list, with
 * pull-to-refresh and a footer that loads older pages. The device and type come from the
 * arguments, and onResume re-reads the device from DeviceDao before redrawing from storage.
 * loadLatestRecords and loadMoreRecords both send paged requests through one StatusRecordModel.
 * Its callback updates the list state and redraws from storage when records arrived. The
 * loadingMore flag, set by whichever load ran last, tells the callback which kind of request it is
 * answering, and each redraw also notifies the parent's Refreshable.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.StatusRecordModel;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Show lock record list. 展示锁的记录列表
 */
public class LockRecordFragment extends BaseFragment {
    /**
     * Page size for every request; a reply shorter than this ends paging in the branches below.
     */
    private static final int PAGE_SIZE = 20;
    private static final int PAGE_FIRST = 1;
    private PinnedSectionListView listView;
    private StatusRecordAdapter adapter;
    private StatusRecordDao recordManager;
    private PullListMaskController maskController;
    private StatusRecordModel recordRequest;
    private View emptyView;
    private RelativeLayout listContainer;

    /**
     * Result of queryRecordsByDay, rebuilt on each refreshList and handed to the adapter.
     */
    private LinkedHashMap<String, List<StatusRecord>> recordsCollection;
    private String deviceId;
    private int recordType;
    private boolean loadingMore = false;
    private boolean initialLoad = true;
    private Refreshable recordListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, device stays null and recordType stays 0.
            device = (Device) bundle.getSerializable("device");
            recordType = bundle.getInt("type");
        }
    }

    /**
     * Must be set before the first refresh, otherwise refreshList skips the parent callback.
     */
    public void setRecordListener(Refreshable refreshable) {
        this.recordListener = refreshable;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_record, container, false);
        initViews(view);
        setupListeners();
        // createRecordRequest runs here, before either load method can be called, because both
        // send through recordRequest.
        createRecordRequest();
        return view;
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.emptyView);
        listContainer = view.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        recordManager = StatusRecordDao.getInstance();
    }

    private void setupListeners() {
        // A pull-down loads newer records only when the network is connected and a device is set;
        // otherwise the refresh ends in the fail state.
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkConnected(ViHomeProApp.getSharedContext())) {
                    if (device != null) {
                        loadLatestRecords();
                    } else {
                        Logger2.getCommLogger().logWarn("device is null.");
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                    }
                } else {
                    Logger2.getCommLogger().logWarn("network error.");
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }
            }
        });

        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                loadMoreRecords();
            }
        });
    }

    /**
     * 上拉加载更多的记录信息
     */
    public void loadMoreRecords() {
        // Set before the request so the callback treats the reply as an older page. The request
        // spans from getSequenceBeforeGapOfType down to findDeletedGapSequence. Example: 120 and
        // 80 ask for up to 20 records between them, while 80 and 80 show the no-more state
        // instead.
        loadingMore = true;
        if (device != null) {
            int formSequence = recordManager.getSequenceBeforeGapOfType(currentFamilyId, deviceId, recordType);
            int localRecordSequence = recordManager.findDeletedGapSequence(currentFamilyId, deviceId);
            Logger2.getCommDebugLogger().logDebug("PullRefreshView.OnClickFootViewListener：onClickFootView()：加载更多的数据,"
                    + "form sequence=" + formSequence
                    + ", localRecordSequence = " + localRecordSequence);
            if (formSequence > localRecordSequence) {
                recordRequest.startStatusRecordRequest2(device.getUid(), currentFamilyId, currentUserId,
                        device.getDeviceId(), formSequence, localRecordSequence, PAGE_SIZE, recordType);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        } else {
            Logger2.getCommLogger().logWarn("device is null.");
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }

    /**
     * 加载最新的记录数据
     */
    public void loadLatestRecords() {
        // Passes -1 as the first sequence and the newest stored sequence as the second, or -1 for
        // both when nothing is stored yet.
        loadingMore = false;
        StatusRecord statusRecord = recordManager.findLastRecordForDevice(currentFamilyId, device);
        Logger2.getCommLogger().logDebug("Load latest data. statusRecord = " + statusRecord);
        int sequence = statusRecord != null ? statusRecord.getSequence() : -1;
        Logger2.getTraceLogger().logVerbose("Load latest data sequence:" + sequence);
        recordRequest.startStatusRecordRequest2(device.getUid(), currentFamilyId, currentUserId,
                device.getDeviceId(), -1, sequence, PAGE_SIZE, recordType);
    }

    /**
     * 创建记录请求
     */
    private void createRecordRequest() {
        // One callback serves both kinds of load; loadingMore is read at reply time, not at
        // request time.
        recordRequest = new StatusRecordModel(appContext) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> statusRecordList, int count) {
                Logger2.getCommDebugLogger().logDebug("StatusRecordRequest--onStatusRecordRequestResult():result=" + result + "," + count);
                if (result == 0) {
                    if (!loadingMore && statusRecordList != null) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                        int end = statusRecordList.size();
                        // A short latest page ends paging only when its last record's sequence is
                        // below PAGE_SIZE. Example: 5 records ending at sequence 12 show no-more,
                        // while 5 records ending at sequence 300 leave older pages loadable.
                        if (end > 0 && end < PAGE_SIZE) {
                            if (statusRecordList.get(end - 1).getSequence() < PAGE_SIZE) {
                                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        } else if (end == 0) {
                            Logger2.getTraceLogger().logVerbose("\u6ca1\u6709\u83b7\u53d6\u5230\u6700\u65b0\u8bb0\u5f55\uff0c\u67e5\u627e\u662f\u5426\u6709\u4e4b\u524d\u8bb0\u5f55");
                            loadMoreRecords();
                        }
                    }
                    // For an older page, fewer than PAGE_SIZE records marks the end, while exactly
                    // PAGE_SIZE keeps the footer able to load again.
                    if (loadingMore && statusRecordList.size() < PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else if (loadingMore && statusRecordList.size() == PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                    }

                } else {

                    // On failure the refresh or load-more indicator that matches the request is
                    // stopped, and the error code is shown.
                    if (!loadingMore) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                    }
                    ToastUtil.showErrorCode(result);
                }
                // The list is redrawn only when records arrived; an empty or failed reply leaves
                // it as it was.
                if (!CollectionUtils.isEmpty(statusRecordList)) {
                    refreshList();
                }
            }

        };

    }

    /**
     * Does nothing without a device. Otherwise it re-reads this type's records from storage, tells
     * the parent, and then creates the adapter on first use or swaps in the new data.
     */
    public synchronized void refreshList() {
        if (device != null) {
            recordsCollection = recordManager.queryRecordsByDay(currentFamilyId, deviceId, recordType);
            if (recordListener != null) {
                recordListener.refresh();
            }
            if (adapter == null) {
                // The host is cast to BaseControlActivity here, so this fragment must be hosted by
                // one.
                adapter = new StatusRecordAdapter(recordsCollection, (BaseControlActivity) getActivity(), deviceId);
                listView.setAdapter(adapter);
            } else {
                adapter.setRecords(recordsCollection);
                adapter.notifyDataSetChanged();
            }

            if (CollectionUtils.isEmpty(recordsCollection)) {
                emptyView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Re-reads the device so that changes saved since the arguments were built are shown;
            // if the device is no longer in storage, the host activity is closed.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
        if (device != null) {
            deviceId = device.getDeviceId();
            refreshList();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordRequest != null) {
            recordRequest.cancel();
        }
    }
}
