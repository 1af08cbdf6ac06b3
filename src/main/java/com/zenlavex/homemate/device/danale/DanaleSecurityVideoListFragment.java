/*
 * Lists a camera's warning push messages, grouped by day and loaded in pages of 30. On every
 * resume with device info present, it marks a full reload and asks the presenter to check the
 * cloud service. Results reaching showWarningMessages either replace or extend the list depending
 * on refreshType; showError resets the footer for failed page loads. Messages go into an
 * insertion-ordered map keyed by "MM/dd" date, which the adapter renders. lastMsg, the last
 * message added, is the cursor for the next page. The adapter receives this fragment as its
 * ResultCallback, and onResult offers to open the cloud service.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.danale.cloud.activity.OrderDetailWebViewActivity;
import com.danale.msg.DeviceMsgPresenter;
import com.danale.msg.WarningMessage;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.danale.msg.RefreshType;
import com.zenlavex.homemate.device.danale.msg.WarningMessagePresenter;
import com.zenlavex.homemate.device.danale.msg.WarningMessageView;
import com.zenlavex.homemate.device.danale.util.ProductTypeMapper;
import com.zenlavex.homemate.device.danale.util.ServiceTypeResolver;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DanaleSecurityVideoListFragment extends DanaleBaseFragment implements WarningMessageView, ResultCallback {

    private static final String TAG = "DanaleSecurityVideoListFragment";

    private PushMsgAdapter adapter;
    private PullRefreshView refreshView;
    private DeviceMsgPresenter presenter;
    /**
     * LinkedHashMap keeps day groups in the order they were first seen. The adapter is given this
     * same map instance and is refreshed with it after every batch.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs = new LinkedHashMap<>();
    private SimpleDateFormat dateFormat;
    private PullListMaskController maskController;
    /**
     * Set before each request, so the callbacks know whether results replace the list or are
     * appended to it.
     */
    private RefreshType refreshType;
    /**
     * Start time sent with the next page request; it is reset to 0 on a full reload.
     */
    private long lastCreateTime;
    private PushMsg lastMsg;
    private boolean serviceOpened = false;
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_danale_security_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        setLoadMoreListener();
    }

    private void initViews(View view) {
        refreshView = (PullRefreshView) view.findViewById(R.id.prv_pushmsg_list);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(refreshView, maskView);

    }


    private void initData() {
        // Loading shown here is hidden by showWarningMessages on a full reload or by onLoadFailed.
        showLoading2();
        Logger2.getLogger().logInfo((Object) (TAG + " showDialog"));

        dateFormat = new SimpleDateFormat("MM/dd");
        adapter = new PushMsgAdapter(getActivity(), groupedMsgs, this);
        refreshView.setAdapter(adapter);
        presenter = new WarningMessagePresenter(this, context);
    }

    private void setLoadMoreListener() {
        maskController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                loadMoreMessages();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, including the return from the cloud order page, but
        // only once deviceInfo is set.
        if (deviceInfo != null)
            refreshFromCloud();
    }

    private void refreshFromCloud() {
        refreshType = RefreshType.SET_DATA;
        presenter.checkCloudInfo(device.getDeviceId());
    }

    private void loadMoreMessages() {
        refreshType = RefreshType.LOAD_MORE;
        // The next page starts 2000 past the last message's create time. For example, a last
        // createTime of 1000000 gives 1002000. If no message has been added since the reset, the
        // previous cursor value is reused.
        lastCreateTime = lastMsg != null ? lastMsg.getCreateTime() + 2000 : lastCreateTime;
        presenter.loadWarningMessage(device.getDeviceId(), lastCreateTime, 30);
    }

    /**
     * After a failed page load the footer goes back to "has more" so the user can tap to retry. A
     * failed full reload only hides loading and shows a toast.
     */
    private void onLoadFailed(RefreshType type) {
        hideLoading2();
        Logger2.getLogger().logInfo((Object) (TAG + " dismissonDialog"));
        ToastUtil.showToastResId(R.string.allone_error_data_tip);
        if (type == RefreshType.LOAD_MORE) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
        }
    }

    private void addMessages(List<WarningMessage> messageList) {
        // A null list is treated as empty, so the adapter is still updated.
        int size = messageList == null ? 0 : messageList.size();
        for (int i = 0; i < size; i++) {
            FormatPushMsg msg = new FormatPushMsg();
            msg.setPushMsg(messageList.get(i).getPushMsg());
            // The group key is the message's create time formatted as "MM/dd".
            msg.setCreateDate(dateFormat.format(messageList.get(i).getPushMsg().getCreateTime()));
            if (groupedMsgs.containsKey(msg.getCreateDate())) {
                groupedMsgs.get(msg.getCreateDate()).add(msg);
            } else {
                List<FormatPushMsg> list = new ArrayList<>();
                list.add(msg);
                groupedMsgs.put(msg.getCreateDate(), list);
            }
            // The cursor is taken from the last element, so paging follows the order in which the
            // list was received. An empty batch leaves lastMsg unchanged.
            if (i == size - 1) {
                lastMsg = messageList.get(i).getPushMsg();
            }
        }
        adapter.updateData(groupedMsgs);
    }

    @Override
    public void onResult(Object result) {
        // For this one OEM name the cloud-service dialog is never shown.
        if (AppConstants.OEM_NAME.equals("OEM_HOMENTO")) {
            return;
        }
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.danale_open_cloud_service));
        // Only the second button has a listener: it dismisses the dialog, sets the opened flag and
        // starts the order page for this device.
        dialog.showTwoBtnCustomDialog(getString(R.string.danale_open_cloud_tips), getString(R.string.danale_open), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {

                dialog.dismiss();
                setServiceOpened(true);
                OrderDetailWebViewActivity.startActivityForAddService(getActivity(), device
                        .getDeviceId(), ServiceTypeResolver.resolve(device), deviceInfo.getUid(), ProductTypeMapper.getProductTypes(device.getDeviceType()), false, 0);
            }
        }});

    }

    /**
     * The only write in the shown code is from the dialog's open button.
     */
    public void setServiceOpened(boolean serviceOpened) {
        this.serviceOpened = serviceOpened;
    }

    public boolean isServiceOpened() {
        return serviceOpened;
    }

    @Override
    public void showWarningMessages(@NonNull List<WarningMessage> result) {
        // A full reload clears the groups and the cursor before appending, so earlier pages do not
        // stay on screen.
        if (refreshType == RefreshType.SET_DATA) {
            groupedMsgs.clear();
            lastMsg = null;
            lastCreateTime = 0;
        }
        addMessages(result);
        if (refreshType == RefreshType.SET_DATA) {
            // The threshold matches the page size of 30: a full page means more may exist, 1 to 29
            // means the end was reached, and an empty or null result shows the empty-list text.
            if (result != null && result.size() >= 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            } else if (result != null && result.size() > 0 && result.size() < 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.no_security_video));
            }
            hideLoading2();
        } else if (refreshType == RefreshType.LOAD_MORE) {
            // When loading more, any result shorter than a full page, including an empty one, ends
            // paging.
            if (result != null && result.size() >= 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            } else if (result != null && result.size() >= 0 && result.size() < 30) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        }
    }

    @Override
    public void showError(String errMsg) {
        // The current refreshType is passed along so the failure is handled according to the
        // request that failed.
        onLoadFailed(refreshType);
    }

}
