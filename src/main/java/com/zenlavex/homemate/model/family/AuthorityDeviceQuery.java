/*
 * Requests the device authority list for a family from the server page by page, with authority
 * type 3 and type 2 set on the shared queryParams, and collects each page into deviceList. Replies
 * with command 295 are appended on success. Result 30 instead deletes the local device data for
 * the reported uid and posts a device view refresh. Once the page count is reached, the collected
 * list replaces the event's list and goes to handleResult and the data listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class AuthorityDeviceQuery extends AuthorityPageModel {
    /**
     * Collects devices across pages; it is cleared at the start of each query.
     */
    private List<Device> deviceList;

    public AuthorityDeviceQuery() {
        this.deviceList = new ArrayList<>();
    }

    /**
     * 获取设备列表
     *
     * @param userId   用户ID
     * @param familyId 家庭ID
     */
    public void verifyEmailCode(String userId, String familyId) {
        // Clearing first keeps devices from an earlier query out of the new result.
        deviceList.clear();
        queryParams.setUserId(userId);
        queryParams.setFamilyId(familyId);
        // Paging starts at 1, and pageIndex mirrors this start value for the page-count comparison
        // in the reply handler.
        queryParams.setStart(1);
        queryParams.setAuthorityType(3);
        queryParams.setType(2);
        pageIndex = queryParams.getStart();
        Logger2.deviceLogger().i("获取设备列表---> pageIndex : " + pageIndex);
        CommandRequest request = incrementRetryCount();
        doRequestAsync(mContext, this, request);

    }

    /**
     * 获取网关 uid 下的设备列表（当前用户）
     *
     * @param familyId 家庭ID
     * @param uid      网关uid
     */
    public void startQuery(String familyId, String uid) {
        // The uid is set before delegating, so it is part of the queryParams used by the request;
        // the user is the current account.
        queryParams.setUid(uid);
        verifyEmailCode(UserAccountStore.getCurrentUserId(mContext), familyId);
    }

    public final void onEventMainThread(QueryAuthroityEvent event) {
        Logger2.deviceLogger().i("获取设备列表---> 返回 ：" + event.getAuthorityObjectList());
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 295) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                List list = event.getAuthorityObjectList();
                if (CollectionUtils.isNotEmpty(list)) {
                    // Any exception while appending is only printed, and the reply is still
                    // processed.
                    try {
                        deviceList.addAll(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (event.getResult() == 30) {
                DeviceUtils2.deleteDeviceData(mContext, UserAccountStore.getCurrentUserId(mContext), event.getUid());
                ViewEvent.postViewEvent("device");
            }


            // While pageIndex is below the page count, only the start is advanced and the retry
            // count reset; the UI callback waits until this check fails.
            totalCount = calculatePageCount(event.getTotal());
            Logger2.deviceLogger().i("获取设备列表---> totalCount : " + totalCount);
            if (totalCount > 1 && pageIndex < totalCount) {
                queryParams.setStart(queryParams.getStart() + 1);
                resetRetryCount();
            } else {
                Logger2.deviceLogger().i("获取设备列表---> 回调 UI 了"+deviceList.size());
                // The raw cast lets the device list stand in the event's authority object list.
                event.setAuthorityObjectList((List) deviceList);
                handleResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }
}
