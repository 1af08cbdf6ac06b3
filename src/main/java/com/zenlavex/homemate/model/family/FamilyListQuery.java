/*
 * Fetches a user's full family list from the server with command 201, asking for one page at a
 * time and joining the pages in familyList. Each query restarts at page 0. The reply handler
 * appends the page, compares pageIndex with the page count worked out from the total, and either
 * asks for the next page or finishes. On finishing, each family gets its list position as
 * showIndex and the joined list is put on the event. Type 1 goes to onSpecialResult without
 * touching the database; any other type writes to FamilyDao and calls onFamilyQueryResult.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.PagedRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看家庭列表
 */
public abstract class FamilyListQuery extends PagedRequest {
    /**
     * Paging state for the query in progress; requestPage reads the page index from it.
     */
    private PageParams pageParams;
    /**
     * Families gathered over all pages of the current query.
     */
    private List<Family> familyList;
    //查询用户的家庭列表，结果写入本地数据库
    public final static int TYPE_QUERY = 0;
    //特殊查询，结果不写入本地数据库
    public final static int TYPE_SPECIAL = 1;

    public FamilyListQuery() {
        pageParams = new PageParams();
        familyList = new ArrayList<>();
    }

    /**
     * 查询家庭列表
     *
     * @param userId 用户ID
     * @param type   查询类型，当0时，写入本地数据库并回调onFamilyQueryResult，当1时，回调onSpecialResult
     */
    public void queryFamilies(String userId, int type) {
        // Cleared so pages from an earlier query are not mixed in.
        familyList.clear();
        pageParams.setUserId(userId);
        pageParams.setType(type);
        pageParams.setPageIndex(0);//每次都从第一页开始查询
        requestPage();
    }

    private void requestPage() {
        // The inherited pageIndex is synced from pageParams because the reply handler compares it
        // with the page count.
        pageIndex = pageParams.getPageIndex();
        Logger2.familyLogger().i("查询家庭列表---> pageIndex : " + pageIndex);
        CommandRequest request = buildQueryCommand();
        doRequestAsync(mContext, this, request);
    }

    public CommandRequest buildQueryCommand() {
        try {
            int type = pageParams.getType();
            JSONObject jbo = new JSONObject();
            jbo.put("userId", pageParams.getUserId());
            jbo.put("type", type);
            // Start is an item offset, not a page number: page index 2 starts at 2 * LIMIT.
            jbo.put("start", pageParams.getPageIndex() * LIMIT);
            jbo.put("limit", LIMIT);
            return ServerRequestBuilder.buildCommand(mContext, jbo, 201,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.commonLogger().e(e);
        }
        // On a JSON error the method returns null.
        return null;
    }

    public final void onEventMainThread(QueryFamilyEvent event) {
        Logger2.familyLogger().i("查询家庭列表---> 数量 ：" + event.getTotal());
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 201) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            // A page without a family list adds nothing but still drives the paging decision.
            if (event.getFamilyList() != null) {
                familyList.addAll(event.getFamilyList());
            }

            totalNum = calcTotalPages(event.getTotal());
            // pageIndex is zero-based, so with 3 pages the query continues after pages 0 and 1 and
            // stops after page 2; a total of 0 gives 0 pages and finishes at once.
            if (totalNum > 1 && pageIndex < totalNum - 1) {
                //页面没有到最后一页，继续查询
                pageParams.setPageIndex(pageParams.getPageIndex() + 1);
                requestPage();
            } else {
                //页面到最后一页或总数小于(等于)限制的数量，将最后的集合赋值返回给上层，并回调
                Logger2.familyLogger().i("查询家庭列表---> 回调了");
                //补充家庭list中数据的showIndex
                if (CollectionUtils.isNotEmpty(familyList)) {
                    // showIndex follows the server order across the joined pages.
                    int size = familyList.size();
                    for (int i = 0; i < size; i++) {
                        Family family = familyList.get(i);
                        family.setShowIndex(i);
                    }
                }
                event.setFamilyList(familyList);
                // The type is read from the event, not from pageParams.
                if (event.getType() == TYPE_SPECIAL) {
                    onSpecialResult(event);
                } else {
                    //处理事件型数据 写入本地数据库
                    String userId = event.getUserId();
                    if (CollectionUtils.isNotEmpty(familyList)) {
                        // A non-empty result is written for the user; an empty one deletes the
                        // user's stored families so no old rows remain.
                        FamilyDao.getInstance().insertAllForUser(userId, familyList);
                    } else {
                        FamilyDao.getInstance().deleteByUserId(userId);
                    }
                    onFamilyQueryResult(event);
                }

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * Rounds up: if LIMIT were 20, 45 families would give 45 / 20 + 1 = 3 pages and 40 families
     * exactly 2.
     */
    private int calcTotalPages(int totalCount) {
        if (totalCount % LIMIT == 0) {
            return totalCount / LIMIT;
        } else {
            return totalCount / LIMIT + 1;
        }
    }

    /**
     * 查询失败
     */
    @Override
    protected void onAsyncException(String serial, long cmd, int err) {
        // Posts a command 201 failure event, so the result goes through the same handler as a
        // reply.
        EventBus.getDefault().post(new QueryFamilyEvent(new BaseEvent(201, cmd, err)));
    }

    /**
     * 查询结果
     *
     * @see QueryFamilyEvent
     */
    public abstract void onFamilyQueryResult(BaseEvent event);

    public void onSpecialResult(BaseEvent event) {

    }

    /**
     * Query state kept between page requests: user, query type and current page index.
     */
    public class PageParams {
        private String userId;
        private int type;
        private int pageIndex;
        private int pageSize = LIMIT;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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
