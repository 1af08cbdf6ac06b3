/*
 * Base for paged authority queries sent as command 295, with filters held in the public
 * queryParams. A subclass fills queryParams, then calls resetRetryCount, which records the start
 * value and sends the request built by incrementRetryCount. No reply handler exists here;
 * subclasses receive the outcome through handleResult. Failures are posted as QueryAuthroityEvent
 * with command 295.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthorityPageModel extends BaseRequest {

    /**
     * Available to subclasses for a total taken from replies.
     */
    protected int totalCount;
    /**
     * Set from queryParams' start on every send, so it holds the raw item offset rather than a
     * page number.
     */
    protected int pageIndex = 0;
    /**
     * Page size sent as the limit on every request and used by calculatePageCount.
     */
    public final int pageSize = 20;
    public PageQueryParams queryParams = new PageQueryParams();

    /**
     * Sends one page request, reading start from queryParams, so the caller must set start before
     * calling.
     */
    protected void resetRetryCount() {
        pageIndex = queryParams.getStart();
        Logger2.getAuthorityLogger().logInfo("获取设备列表---> pageIndex : " + pageIndex);
        doRequestAsync(mContext, this, incrementRetryCount());
    }

    /**
     * Builds command 295 from queryParams, returning null if the JSON cannot be built.
     */
    protected CommandRequest incrementRetryCount() {
        try {
            JSONObject params = new JSONObject();
            // All five filters are sent every time, even when empty or null.
            params.put("userId", queryParams.getUserId());
            params.put("familyId", queryParams.getFamilyId());
            params.put("uid", queryParams.getUid());
            params.put("authorityType", queryParams.getAuthorityType());
            params.put("type", queryParams.getType());
            params.put("start", queryParams.getStart());
            // The limit always comes from pageSize, whatever PageQueryParams' limit holds.
            params.put("limit", pageSize);
            Logger2.getAuthorityLogger().logInfo("获取设备列表----请求参数 ： " + params.toString());
            return ServerRequestBuilder.buildCommand(mContext, params, 295, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    @Override
    protected void onAsyncException(String serialKey, long serial, int errorType) {
        // Wraps the failure as a command 295 event so it arrives on the bus like a server reply.
        BaseEvent baseEvent = new BaseEvent(295, serial, errorType);
        EventBus.getDefault().post(
                new QueryAuthroityEvent(baseEvent));
    }

    public abstract void handleResult(QueryAuthroityEvent event);

    public class PageQueryParams {
        private String userId; // 用户Id
        private String familyId; // 家庭Id
        private String uid; // 授权用户的Uid
        private int authorityType;
        private int type;
        private int start; // 开始的位置
        /**
         * Defaults to pageSize, which is why this is an inner class with access to the outer
         * instance.
         */
        private int limit = pageSize; // 分页的长度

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

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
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
     * 获取分页中总页数
     *
     * @param count 总条数
     */
    protected int calculatePageCount(int count) {
        // Rounds up: 45 items at 20 per page gives 2 with remainder 5, so 3 pages; 40 gives 2, and
        // 0 gives 0.
        if (count % pageSize == 0) {
            return count / pageSize;
        } else {
            return count / pageSize + 1;
        }
    }
}
