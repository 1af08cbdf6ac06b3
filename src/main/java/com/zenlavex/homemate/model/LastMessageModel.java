/*
 * Fetches a family's latest messages page by page and hands the caller one merged list.
 * queryFirstPage clears the page buffers and sends the first request, and each reply is stored
 * under its start offset. While more pages remain, onEventMainThread asks for the next page,
 * reusing the remembered familyId and lastTime. After the last page it joins the buffered pages in
 * offset order and passes the event, now holding the full list, to eventDataListener. A request
 * that fails asynchronously reaches the same listener through onAsyncException.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.QueryLastMessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 查询最新消息
 */
public class LastMessageModel extends BaseRequest {
    /**
     * Page count from the latest reply's total, so it can change if the server's total changes
     * between pages.
     */
    private int totalPages;
    /**
     * Remembered so follow-up page requests and failure events use the family from the most recent
     * query call.
     */
    private String familyId;
    private long lastTime;
    /**
     * Merged result, rebuilt from pagedMessages each time the last page arrives.
     */
    private List<MessageLast> messages = new ArrayList<>();
    /**
     * Pages keyed by the start offset they were requested with. A repeated offset replaces the
     * earlier page instead of adding to it.
     */
    private HashMap<Integer, List<MessageLast>> pagedMessages = new HashMap<>();
    public static final int PAGE_SIZE = 20;
    private static final String TAG = "QueryLastMessage";

    public LastMessageModel(Context context) {
        mContext = context;
        messages.clear();
        pagedMessages.clear();
    }

    /**
     * Starts a fresh paged query: both buffers are emptied first so pages from an earlier query
     * are not merged into this one.
     */
    public void queryFirstPage(String familyId, long lastTime, int start, int size) {
        Logger2.getCommLogger().trace();
        this.familyId = familyId;
        this.lastTime = lastTime;
        messages.clear();
        pagedMessages.clear();
        CommandRequest request = ServerRequestBuilder.buildLastMessage(mContext, familyId, lastTime, start,
                size);
        doRequestAsync(mContext, this, request);
    }

    /**
     * Requests one more page without clearing the buffers, so its result is added to the pages
     * already collected.
     */
    public void queryPage(String familyId, long lastTime, int start, int size) {
        Logger2.getCommLogger().trace();
        this.familyId = familyId;
        this.lastTime = lastTime;
        CommandRequest request = ServerRequestBuilder.buildLastMessage(mContext, familyId, lastTime, start,
                size);
        doRequestAsync(mContext, this, request);
    }

    @SuppressWarnings({"unused", "MethodWithMoreThanThreeNegations"})
    public final void onEventMainThread(QueryLastMessageEvent event) {
        long reSerial = event.getSerial();
        // Only replies whose serial passes needProcess and whose command is 171 are handled.
        // Anything else is just logged.
        if (needProcess(reSerial) && event.getCmd() == 171) {
            unregisterEvent(this);
            // When isUpdateData reports true for this serial and result, the handler stops here
            // without stopping the request or notifying the listener.
            if (isUpdateData(reSerial,event.getResult())){
                return;
            }
            stopRequest();
            int total = event.getTotal();
            Logger2.getMessageLogger().logInfo("total=" + total);
            totalPages = pageCount(total);
            pagedMessages.put(event.getStart(), event.getMessageList());
            // Index of the page just received. Example with total 45: pageCount gives 3 pages, and
            // starts 0 and 20 give indexes 0 and 1, both below 2, so offsets 20 and 40 are
            // requested next. Start 40 gives index 2, which ends the paging.
            int nextPage = (event.getStart() / PAGE_SIZE);
            if (totalPages > 1 && nextPage < totalPages - 1) {//判断是否需要分页查询
                Logger2.getMessageLogger().logDebug("多页开始请求下一页totalNum=" + totalPages);
                queryPage(familyId, lastTime, (nextPage + 1) * PAGE_SIZE, PAGE_SIZE);
            } else {
                messages.clear();
                unregisterEvent(this);
                if (pagedMessages != null) {
                    // Copying into a TreeMap orders the pages by start offset, so the merged list
                    // follows page order whatever order the replies came in.
                    Iterator<List<MessageLast>> itr = new TreeMap<>(pagedMessages).values().iterator();
                    while (itr.hasNext()) {
                        List<MessageLast> temp = itr.next();
                        messages.addAll(temp);
                    }
                }
                // The event from the last page is reused as the result carrier, with its list
                // replaced by the merged list of all pages.
                event.setMessageList(messages);
                event.setFamilyId(familyId);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }else{
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Rounds up, for example 40 gives 2 pages and 41 gives 3. A total of 0 gives 0 pages, which
     * the handler treats as a single final page.
     */
    private int pageCount(int total) {
        if (total % PAGE_SIZE == 0) {
            return total / PAGE_SIZE;
        } else {
            return total / PAGE_SIZE + 1;
        }
    }

    @Override
    protected void onAsyncException(String uid, long serialNo, int result) {
        if (eventDataListener != null) {
            QueryLastMessageEvent event = new QueryLastMessageEvent(171, serialNo, result);
            event.setFamilyId(familyId);
            eventDataListener.onResultReturn(event);
        } else {
            Logger2.getCommLogger().logError("Use didn't set callback");
        }
    }
}
