/*
 * Runs the confirm-then-delete flow for a device group, and a request that submits a group to
 * remove devices from it, reporting progress through a DeleteCallback. Both operations check the
 * group and the network first, call onStart, and send their request. When the answer arrives they
 * call onFinish followed by a result method. Successful answers reach the callback one second late
 * through a Handler, while failures reach it at once, and other screens are told through EventBus
 * events.
 */
package com.zenlavex.homemate.group.delete;

import android.content.Context;
import android.os.Handler;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.event.AcStateChangedEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeleteGroupRequest;
import com.zenlavex.homemate.model.DeviceGroupRequest;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupDeleter {
    private Context context;
    private String uid;
    /**
     * Optional: every use checks it for null, and in each answer branch onFinish comes before
     * onResult or onResultCode.
     */
    private DeleteCallback callback;
    /**
     * Kept so the button listeners can dismiss the dialog that raised them.
     */
    private CustomizeDialog dialog;
    /**
     * Bound to the Looper of the thread that runs the constructor, so the delayed success
     * callbacks run on that thread, and the constructor must run on a thread that has a Looper.
     */
    private Handler handler = new Handler();

    public GroupDeleter(Context context, String userId, DeleteCallback callback) {
        this.context = context;
        this.uid = userId;
        this.callback = callback;
    }


    /**
     * Shows a two-button dialog with the delete-confirmation message. One button only dismisses
     * it; the other dismisses it and then starts deleteGroup for this group.
     */
    public void confirmDelete(final DeviceGroup group) {

        dialog = new CustomizeDialog(context);
        dialog.showTwoBtnCustomDialog(context.getString(R.string.group_name_del_pis),
                context.getString(R.string.delete),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (dialog != null) dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (dialog != null) dialog.dismiss();
                        deleteGroup(group);
                    }
                });

    }

    /**
     * If the group id check or the network check fails, a toast is shown and nothing is sent, so
     * onStart is not called in that case.
     */
    private void deleteGroup(final DeviceGroup group) {
        if (group == null ||
                IdValidator.isValid(group.getGroupId())) {
            ToastUtil.showToast(context.getString(R.string.DEVICE_NOT_FOUND));
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.showToastResId(R.string.NET_DISCONNECT);
            return;
        }
        // From here on, onFinish is only called from the request's listener.
        if (callback != null) callback.onStart();
        DeleteGroupRequest deleteGroupRequest = new DeleteGroupRequest(context, uid, group, new DeleteGroupRequest.DeleteGroupListener() {

            @Override
            public void onResult(final boolean result, final int resultCode) {
                // On success, the handler waits 1000 ms before calling onFinish and
                // onResultCode(true, code). On failure, both run at once with the request's result
                // code.
                if (result) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFinish();
                                callback.onResultCode(true, resultCode);
                            }
                        }
                    }, 1000);
                } else {
                    if (callback != null) {
                        callback.onFinish();
                        callback.onResultCode(false, resultCode);
                    }
                }
                // Posted right away in both cases, so subscribers hear of it before the delayed
                // success callback fires.
                EventBus.getDefault().post(new AcStateChangedEvent());
            }
        });
        deleteGroupRequest.deleteGroup();
    }


    //移除设备
    public void removeFromGroup(final DeviceGroup group) {
        // Same checks and toasts as deleteGroup, but with no confirmation dialog; the group is
        // submitted with both extra arguments set to null.
        if (group == null || IdValidator.isValid(group.getGroupId())) {
            ToastUtil.showToast(context.getString(R.string.DEVICE_NOT_FOUND));
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.showToastResId(R.string.NET_DISCONNECT);
            return;
        }
        if (callback != null) callback.onStart();
        // The anonymous subclass receives the answer. Only event.isSuccess() decides the outcome,
        // and this path reports through onResult rather than onResultCode.
        DeviceGroupRequest setDeviceGroupRequest = new DeviceGroupRequest(context) {

            @Override
            public void onResult(String cmd, final int cmdType, SetGroupEvent event) {
                if (event.isSuccess()) {
                    // On success, the group is saved locally and a ViewEvent naming the device
                    // table is posted, both before the one-second delayed callback runs.
                    DeviceGroupDao.getInstance().saveGroup(group);
                    ViewEvent viewEvent = new ViewEvent();
                    List<String> tableNames = new ArrayList<>();
                    tableNames.add("device");
                    viewEvent.tableNames = tableNames;
                    EventBus.getDefault().post(viewEvent);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFinish();
                                callback.onResult(true);
                            }
                        }
                    }, 1000);
                } else {
                    if (callback != null) {
                        callback.onFinish();
                        callback.onResult(false);
                    }
                }
            }
        };
        setDeviceGroupRequest.submitGroup(group, null, null);
    }


    /**
     * Shared by both flows: onStart after the checks pass, then onFinish followed by onResult for
     * removal or onResultCode for deletion.
     */
    public interface DeleteCallback {
        void onStart();

        void onResult(boolean success);

        void onResultCode(boolean success, int code);

        void onFinish();
    }
}
