/*
 * Pages through server command 235 to collect device authority records for a family, for a family
 * member, or for the current user in a family. Each query entry point resets the shared device
 * list and query parameters to page 0 and sends the first page. The main-thread event handler
 * appends each page, works out the page count from the reply's total, and either requests the next
 * page with the same device type filter or, after the last page, saves the authorities locally and
 * reports through onResult and the listener. Failures are reported at once, and async exceptions
 * come back through the same handler as failure events.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.authority.AuthorityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.model.PagedRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询家庭\家庭成员设备\子设备权限
 * 若只是查询家庭权限，请传用户ID和家庭ID
 * 若只是查询家庭成员设配权限，请传用户ID，家庭ID，和成员用户ID
 */
public abstract class FamilyDeviceAuthorityQuery extends PagedRequest {
    /**
     * Shared by every entry point and the event handler; fields not reset by a query keep values
     * from the previous one.
     */
    private QueryParams queryParams = new QueryParams();
    /**
     * Collects devices across pages of one query; it is handed to the final event only after the
     * last page arrives.
     */
    private List<AuthorityDevice> devices = new ArrayList<>();
    /**
     * Device type filter of the current query, sent with every page; -1 means no filter.
     */
    private int deviceType = -1;

    /**
     * 通过成员用户id查询家庭成员的设备权限
     * @param uid farmUid 家人uid
     * @param familyId 家庭ID
     */
    public void queryByUid(String uid, String familyId) {
        // A null userId is passed here; Android's JSONObject.put removes a key whose value is
        // null, so the request carries no userId field.
        queryDevices(null, familyId, uid);
    }

    /**
     * 通过当前用户id查询当前用户在某家庭下的设备权限
     * @param userId 当前用户ID
     * @param familyId 家庭ID
     */
    public void queryByUserId(String userId, String familyId) {
        // Passes a null member uid, so the request is scoped to the given user's own authority in
        // the family.
        queryDevices(userId, familyId, null);
    }

    /**
     * 查询家庭中的智能设备列表
     */
    public void queryByFamilyAndUid(String familyId, String uid) {
        // Unlike the other queries, this sends every page filtered by device type 114. It
        // leaves userId as set by any earlier query.
        devices.clear();
        deviceType = 114;
        queryParams.setFamilyId(familyId);
        queryParams.setUid(uid);
        queryParams.setPageIndex(0);
        // The inherited pageIndex must mirror the requested page, because the handler compares it
        // with the page count to decide whether to continue.
        pageIndex = queryParams.getPageIndex();
        Logger2.getFamilyLogger().logInfo("获取设备列表---> pageIndex : " + pageIndex);
        doRequestAsync(mContext, this, buildRequest(deviceType));
    }

    /**
     * 通过用户ID和成员ID，查询家庭成员的设备权限
     * @param userId 用户ID， uid不为空时， 该字段可为空
     * @param familyId 家庭ID
     * @param uid 家人uid，user不为空时， 该字段可为空
     */
    private void queryDevices(String userId, String familyId, String uid) {
        // Cleared first so pages from an earlier query are never merged into this one.
        devices.clear();
        deviceType = -1;
        queryParams.setUserId(userId);
        queryParams.setFamilyId(familyId);
        queryParams.setUid(uid);
        // Every new query starts at page 0; only the handler advances the index.
        queryParams.setPageIndex(0);
        requestPage();
    }

    /**
     * 请求每一页的授权设备数据
     */
    private void requestPage() {
        // Set before sending so that, when the reply arrives, pageIndex names the page it answers.
        pageIndex = queryParams.getPageIndex();
        Logger2.getFamilyLogger().logInfo("获取设备列表---> pageIndex : " + pageIndex);
        doRequestAsync(mContext, this, buildRequest(deviceType));
    }

    /**
     * 构建查询家庭成员设备权限请求，deviceType为-1时不按设备类型过滤
     */
    private CommandRequest buildRequest(int deviceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", queryParams.getUserId());
            jsonObject.put("familyId", queryParams.getFamilyId());
            jsonObject.put("uid", queryParams.getUid());
            // Converts the page index to a record offset: page 2 asks for records starting at 2 *
            // LIMIT.
            jsonObject.put("start", queryParams.getPageIndex() * LIMIT);//分页查询
            jsonObject.put("limit", LIMIT);
            if (deviceType != -1) {
                jsonObject.put("deviceType", deviceType);
            }
            Logger2.getFamilyLogger().logInfo("获取设备列表----请求参数 ： " + jsonObject.toString());
            // The command number 235 must match the value the event handler checks.
            return ServerRequestBuilder.buildCommand(mContext, jsonObject, 235, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        // Reached only when building the JSON fails.
        return null;
    }


    /**
     * 查询家庭成员设备权限回调
     */
    public final void onEventMainThread(QueryFamilyDeviceAuthroityEvent event) {
        Logger2.getFamilyLogger().logInfo("获取设备列表---> 返回 ：." + event.getPayloadJson());
        long serial = event.getSerial();
        // Only replies that pass needProcess for their serial and carry command 235 are handled;
        // all others are ignored.
        if (needProcess(serial) && event.getCmd() == 235) {
            stopRequest(serial);
            // When isUpdateData returns true, the reply is dropped without touching the device
            // list or calling back.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                devices.addAll(event.getAuthorityDevices());
            } else {
                // Result 30 also deletes the local device data for the event's uid in the current
                // family and posts a "device" view event before reporting.
                if (event.getResult() == 30) {
                    DeviceUtils2.deleteDeviceData(mContext, FamilyManager.getCurrentFamilyId(), event.getUid());
                    ViewEvent.postViewEvent("device");
                }
                // Failure reports the raw event; devices gathered from earlier pages are not
                // passed on.
                onResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                return;
            }
            //根据总的数据条数计算出总的页数
            totalNum = pageCount(event.getTotal());
            Logger2.getFamilyLogger().logInfo("获取设备列表---> totalNum : " + totalNum);
            // With totalNum 3, replies for pages 0 and 1 trigger the next request and page 2
            // finishes; a totalNum of 0 or 1 finishes after the first page.
            if (totalNum > 1 && pageIndex < (totalNum - 1)) {
                queryParams.setPageIndex(queryParams.getPageIndex() + 1);
                requestPage();
            } else {
                Logger2.getFamilyLogger().logInfo("获取设备列表---> 回调 UI 了" + devices.size());
                // Replaces the last page's list with the accumulated list, so saving and the
                // callbacks see every page.
                event.setAuthorityDevices(devices);
                //保存设备权限
                saveAuthorities(event);
                onResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * 计算总页数
     */
    private int pageCount(int total) {
        // Ceiling division: with total 45 and a LIMIT of 20, 45 / 20 is 2 remainder 5, giving 3
        // pages; a total of 40 gives 2, and 0 gives 0.
        return total % LIMIT == 0 ? total / LIMIT : ((total / LIMIT) + 1);
    }

    /**
     * 保存设备权限数据
     */
    private void saveAuthorities(QueryFamilyDeviceAuthroityEvent event) {
        List<AuthorityDevice> authorityDevices = event.getAuthorityDevices();
        // The family and member ids come from the reply payload, not from queryParams.
        JSONObject jsonObject = event.getPayloadJson();
        String familyId = jsonObject.optString("familyId");
        String uid = jsonObject.optString("uid");
        if (uid == null) uid = "";
        if (CollectionUtils.isNotEmpty(authorityDevices)) {
            List<HomeMateAuthority> authorities = new ArrayList<>();
            // A range of 1 marks a member's authority and 0 marks a family-level one; every record
            // gets authority type 1.
            int authorityRange = !TextUtils.isEmpty(uid) ? 1 : 0;
            for (AuthorityDevice authorityDevice : authorityDevices) {
                HomeMateAuthority authority = new HomeMateAuthority();
                authority.setAuthorityType(1);
                authority.setUid(uid);
                authority.setFamilyId(familyId);
                authority.setIsAuthorized(authorityDevice.isAuthorized);
                authority.setObjId(authorityDevice.deviceId);
                authority.setAuthorityRange(authorityRange);
                authorities.add(authority);
            }
            // An empty uid means family scope, so the family's stored authorities are replaced;
            // otherwise the member's type-1 authorities are replaced.
            if (TextUtils.isEmpty(uid)) {//保存家庭设备权限
                AuthorityDao.getInstance().replaceFamilyAuthorities(familyId, authorities);
            } else {//保存家庭成员设备权限
                AuthorityDao.getInstance().replaceUserAuthorities(uid, authorities, 1);
            }
        } else {
            // An empty result removes the stored authorities for that scope instead of leaving
            // stale ones.
            if (TextUtils.isEmpty(uid)) {
                AuthorityDao.getInstance().deleteFamilyAuthorities(familyId);
            } else {
                AuthorityDao.getInstance().deleteUserAuthorities(uid, 1);
            }
        }
    }

    /**
     * Called for the final successful result and for every failure.
     */
    public abstract void onResult(BaseEvent event);

    @Override
    protected void onAsyncException(String cmd, long serial, int errorType) {
        // Wraps the error type as a command-235 event for the failed serial, so it follows the
        // handler's failure path.
        EventBus.getDefault().post(new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235,serial,errorType)));
    }

    /**
     * Holds the ids and page index that buildRequest sends for the current query.
     */
    public class QueryParams {
        private String userId;
        private String familyId;
        private String uid;
        private int pageIndex;
        private int pageSize = LIMIT;

        public QueryParams() {
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
