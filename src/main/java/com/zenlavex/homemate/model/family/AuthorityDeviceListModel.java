/*
 * Pages through the server's device-authority list for a family, optionally narrowed to one user,
 * and builds up all pages before handing them on. queryDevices resets the shared queryParams and
 * devices list, then requestPage sends command 302 for page 0. Each reply to that serial appends
 * its devices and, while pages remain, bumps the page index and sends the next request. After the
 * last page, the merged list is written to the local authority cache, then passed to the
 * subclass's handleResult and the optional listener. Request failures come back as synthetic 302
 * events through the same handler.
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
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.IdValidator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备权限
 */

public abstract class AuthorityDeviceListModel extends PagedRequest {

    /**
     * Filter and page number of the query in progress; queryDevices overwrites every field, and
     * the reply handler advances the page index before each follow-up request.
     */
    private DeviceQueryParams queryParams = new DeviceQueryParams();
    /**
     * Devices gathered from every page of the current query; only queryDevices clears it, so pages
     * pile up here until the last one is handed on.
     */
    private List<AuthorityDevice> devices = new ArrayList<>();

    public static final int TYPE_DEVICE_TWO = 2;
    public static final int TYPE_DEVICE_ONE = 1;

    /**
     * Starts a fresh query at page 0; clearing devices first keeps an earlier query's results out,
     * and the parameters must be set before requestPage because buildRequest reads them.
     */
    public void queryDevices(String userId, String familyId, String uid, int type, int authorityType) {
        devices.clear();
        queryParams.setUserId(userId);
        queryParams.setFamilyId(familyId);
        queryParams.setUid(uid);
        queryParams.setType(type);
        queryParams.setAuthorityType(authorityType);
        queryParams.setPageIndex(0);
        requestPage();
    }


    private void requestPage() {
        // Copies the page number into the inherited pageIndex, which the reply handler compares
        // with the page count to decide whether another page is needed.
        pageIndex = queryParams.getPageIndex();
        Logger2.getDeviceLogger().logInfo("获取设备列表---> pageIndex : " + pageIndex);
        // Always passes -1, so no device-type filter is sent for any page.
        doRequestAsync(mContext, this, buildRequest(-1));
    }

    /**
     * Builds command 302 from queryParams; returns null if building the JSON fails.
     */
    private CommandRequest buildRequest(int deviceType) {
        try {
            JSONObject params = new JSONObject();
            params.put("familyId", queryParams.getFamilyId());
            // uid and userId are sent only when IdValidator reports them non-empty, while
            // familyId, type and authorityType are always sent.
            if (!IdValidator.isEmpty(queryParams.getUid())) {
                params.put("uid", queryParams.getUid());
            }
            if (!IdValidator.isEmpty(queryParams.getUserId())) {
                params.put("userId", queryParams.getUserId());
            }
            params.put("type", queryParams.getType());
            params.put("authorityType", queryParams.getAuthorityType());
            // start is an item offset, not a page number: page 2 with a limit of 20 gives start
            // 40.
            params.put("start", queryParams.getPageIndex() * LIMIT);
            params.put("limit", LIMIT);
            // -1 means no filter, so the key is left out entirely.
            if (deviceType != -1) {
                params.put("deviceType", deviceType);
            }
            Logger2.getDeviceLogger().logInfo("获取设备列表----请求参数 ： " + params.toString());
            return ServerRequestBuilder.buildCommand(mContext, params, 302
                    , ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }



    /**
     * Only replies for a serial this model is waiting on and for command 302 are handled; the
     * serial stops being tracked at once, and isUpdateData can end handling before anything is
     * stored or passed on.
     */
    public final void onEventMainThread(QueryFamilyDeviceAuthroityEvent event) {
        Logger2.getDeviceLogger().logInfo("获取设备列表---> 返回 ：." + event.getPayloadJson());
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 302) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                // Appends this page's devices to the list shared across pages.
                devices.addAll(event.getAuthorityDevices());
            } else {
                // Result 30 removes the local device data for the current user and the reply's uid
                // and posts a "device" view event; such a reply then reaches only the listener,
                // not handleResult.
                if (event.getResult() == 30) {
                    DeviceUtils2.deleteDeviceData(mContext, UserAccountStore.getCurrentUserId(mContext), event.getUid());
                    ViewEvent.postViewEvent("device");
                }
            }
            // Only result 0 goes on paging or finishes; any other result goes straight to the
            // listener without saving or calling handleResult.
            if (event.getResult() == 0) {
                totalNum = calculatePageCount(event.getTotal());
                Logger2.getDeviceLogger().logInfo("获取设备列表---> totalNum : " + totalNum);
                // With 45 items in pages of 20 the count is 3: pages 0 and 1 each request the next
                // page and page 2 finishes; a count of 0 or 1 finishes at once.
                if (totalNum > 1 && pageIndex < totalNum - 1) {
                    queryParams.setPageIndex(queryParams.getPageIndex() + 1);
                    requestPage();
                } else {
                    Logger2.getDeviceLogger().logInfo("获取设备列表---> 回调 UI 了" + devices.size());
                    // Puts all pages' devices into the event in place of the last page's list, so
                    // saving, handleResult and the listener all see the full result.
                    event.setAuthorityDevices(devices);
                    // Runs before handleResult because it also fills the event's HomeMateAuthority
                    // list.
                    saveAuthorityResult(event);
                    handleResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            } else {
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }

        }
    }

    /**
     * 获取分页中总页数
     *
     * @param count 总条数
     */
    private int calculatePageCount(int count) {
        // Rounds up: 45 items at 20 per page gives 45 / 20 = 2 with remainder 5, so 3 pages; 40
        // gives 2, and 0 gives 0.
        if (count % LIMIT == 0) {
            return count / LIMIT;
        } else {
            return count / LIMIT + 1;
        }
    }


    public abstract void handleResult(BaseEvent event);

    /**
     * Holds the parameters of the current query; it is an inner class, so each instance belongs to
     * one model.
     */
    public class DeviceQueryParams {
        private String userId; // 用户Id
        private String familyId; // 家庭Id
        private String uid; // 授权用户的Uid
        private int authorityType;
        private int type;
        private int pageIndex;
        private int limit = LIMIT; // 分页的长度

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

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getAuthorityType() {
            return authorityType;
        }

        public void setAuthorityType(int authorityType) {
            this.authorityType = authorityType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 设备保存到本地做缓存与查询实体
     */
    private void saveAuthorityResult(QueryFamilyDeviceAuthroityEvent event) {
        // Called with the merged list from every page, so the cache is written once per query.
        List<AuthorityDevice> authorityDevices = event.getAuthorityDevices();
        JSONObject payloadJson = event.getPayloadJson();
        // familyId and uid are read from the reply payload, not from queryParams; optString gives
        // an empty string for a missing key.
        String familyId = payloadJson.optString("familyId");
        String uid = payloadJson.optString("uid");
        if(uid == null){
            uid = "";
        }
        // The authority type comes from queryParams, with 1 as the fallback.
        int authorityType;
        if(queryParams != null){
            authorityType = queryParams.authorityType;
        }else {
            authorityType = 1;
        }
        if (CollectionUtils.isNotEmpty(authorityDevices)) {
            List<HomeMateAuthority> authorities = new ArrayList<>();
            // 0: family-wide range, 1: range of a single user
            int authorityRange = TextUtils.isEmpty(uid) ? 0 : 1;
            HomeMateAuthority authorityInfo;
            for (AuthorityDevice authorityDevice : authorityDevices) {
                authorityInfo = new HomeMateAuthority();
                authorityInfo.setAuthorityType(authorityType);
                authorityInfo.setUid(uid);
                authorityInfo.setFamilyId(familyId);
                authorityInfo.setIsAuthorized(authorityDevice.isAuthorized);
                authorityInfo.setObjId(authorityDevice.deviceId);
                authorityInfo.setAuthorityRange(authorityRange);
                authorities.add(authorityInfo);
            }
            event.setHomeMateAuthorityList(authorities);
            // An empty uid replaces the family-wide entries for familyId; otherwise the user's
            // entries of this authority type are replaced.
            if (TextUtils.isEmpty(uid)){
                AuthorityDao.getInstance().replaceFamilyAuthorities(familyId, authorities);
            }else {
                AuthorityDao.getInstance().replaceUserAuthorities(uid, authorities, authorityType);
            }
        } else {
            // With no devices returned, stored entries for the same scope are deleted so the cache
            // matches the empty result.
            if (TextUtils.isEmpty(uid)){
                AuthorityDao.getInstance().deleteFamilyAuthorities(familyId);
            } else {
                AuthorityDao.getInstance().deleteUserAuthorities(uid, authorityType);
            }
        }

    }

    @Override
    protected void onAsyncException(String serialKey, long serial, int errorType) {
        // Turns a request failure into a command 302 event carrying errorType and posts it, so it
        // returns through onEventMainThread like a server reply.
        BaseEvent baseEvent = new BaseEvent(302, serial, errorType);
        EventBus.getDefault().post(
                new QueryFamilyDeviceAuthroityEvent(baseEvent));
    }
}
