/*
 * Loads a device's alarm messages page by page through a presenter, groups them by calendar day in
 * arrival order, and writes finished day groups to a message cache keyed by user, device and day.
 * loadWarningMessages records whether this is an initial or a further load and asks for 30
 * messages; the presenter answers through showWarningMessages or showError. Each answer is merged
 * into the same day map, so groups build up across calls, and the listener receives the whole map
 * with a list state chosen from the batch size. Processing stops early once a message predates
 * midnight six days back.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.support.annotation.NonNull;

import com.danale.msg.DeviceMsgPresenter;
import com.danale.msg.WarningMessage;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.zenlavex.homemate.device.danale.msg.WarningMessagePresenter;
import com.zenlavex.homemate.device.danale.msg.WarningMessageView;
import com.zenlavex.homemate.device.danale.secondstage.CloudVideoView;
import com.zenlavex.homemate.device.danale.secondstage.MessageCache;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class WarningMessageLoader implements WarningMessageView {
    public static final String LOAD_TYPE_INIT = "load_type_init";
    public static final String LOAD_TYPE_MORE = "load_type_more";
    /**
     * 初始化消息需要加载的天数
     */
    private static final int DAYS_TO_LOAD = 6;
    private Context context;
    private String deviceId;
    private String userId;

    private SimpleDateFormat dayFormat;
    private SimpleDateFormat timeFormat;
    private Date startDate;
    private Calendar calendar;
    private long lastLoadTime;
    private PushMsg lastPushMsg;


    private String loadType;
    /**
     * Taken once at construction, so a loader kept past midnight still treats the earlier day as
     * today.
     */
    private String today;

    private DeviceMsgPresenter presenter;
    private CloudVideoView listener;

    /**
     * LinkedHashMap keeps insertion order, so the last key is the most recently started day; the
     * map is never cleared and grows with each load.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> messagesByDate = new LinkedHashMap<>();
    private MessageCache cache;
    /**
     * Set when a batch is short and never set back to false here.
     */
    private boolean noMoreData = false;

    public WarningMessageLoader(Context context, String deviceId, String userId, CloudVideoView listener) {
        this.context = context;
        this.deviceId = deviceId;
        this.userId = userId;
        presenter = new WarningMessagePresenter(this, context);
        this.listener = listener;
        initFormatters();
    }

    private void initFormatters() {
        // With a three-letter year pattern, formatting still prints the full year number. The
        // resulting day strings key both the map and the cache.
        dayFormat = new SimpleDateFormat("yyy-MM-dd");
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loadDateRange();
    }

    private void loadDateRange() {
        Date today = new Date();
        this.today = dayFormat.format(today);
        calendar = Calendar.getInstance();
        calendar.setTime(today);
        // The cutoff is six days before today; for a load on day N, it falls at the start of day
        // N-6.
        calendar.add(Calendar.DAY_OF_MONTH, -DAYS_TO_LOAD);
        String startDate = dayFormat.format(calendar.getTime());
        try {
            // Adding midnight makes startDate the start of that day instead of the current time
            // six days back.
            this.startDate = timeFormat.parse(startDate + " 00:00:00");
            cache = MessageCache.getInstance(context);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public void loadWarningMessages(String lastPushMsgId, long beginTime, String loadType) {
        this.loadType = loadType;
        // The count of 30 matches the threshold buildMessageGroups uses to decide whether more
        // pages exist.
        presenter.loadWarningMessage(lastPushMsgId, beginTime, 30);
    }

    @Override
    public void showWarningMessages(@NonNull List<WarningMessage> messages) {
        buildMessageGroups(messages);
    }

    @Override
    public void showError(String error) {
        listener.showError(error);
    }

    private void buildMessageGroups(List<WarningMessage> messages) {
        // A null batch counts as empty and also as short, which marks the data as finished.
        int size = messages == null ? 0 : messages.size();
        if (size < 30) {
            noMoreData = true;

        }
        //组装云存储消息，数据来源为服务器返回的报警消息列表
        for (int i = 0; i < size; i++) {
            PushMsg pushMsg = messages.get(i).getPushMsg();
            FormatPushMsg formatPushMsg = new FormatPushMsg();
            formatPushMsg.setPushMsg(pushMsg);
            // The day string decides which group a message joins.
            formatPushMsg.setCreateDate(dayFormat.format(pushMsg.getCreateTime()));
            if (messagesByDate.containsKey(formatPushMsg.getCreateDate())) {
                // Duplicates are detected with the list's contains, which relies on
                // FormatPushMsg.equals.
                if (!messagesByDate.get(formatPushMsg.getCreateDate()).contains(formatPushMsg)) {//重复消息不记录
                    messagesByDate.get(formatPushMsg.getCreateDate()).add(formatPushMsg);
                }
            } else {
                // A new day means the previous last day is complete, so it is considered for
                // caching before the new group starts.
                if (messagesByDate.keySet().size() > 0) {
                    String   lastDate = (String) messagesByDate.keySet().toArray()[messagesByDate.keySet().size() - 1];
                    // For a message older than the cutoff, the previous day is rewritten to the
                    // cache and the listener is told there is no more data, always with
                    // LOAD_TYPE_INIT whatever loadType was. The remaining messages and the final
                    // state selection are skipped.
                    if (formatPushMsg.getPushMsg().getCreateTime() < startDate.getTime()) {
                        //查询可以查看的录像的满足条件的最远日期的前一天
                        //去掉当天数据
                        messagesByDate.remove(formatPushMsg.getCreateDate());
                        //写入缓存
                        cache.remove(userId + "-" + deviceId + "-" + lastDate);
                        cache.save(userId + "-" + deviceId + "-" + lastDate, (Serializable) messagesByDate.get(lastDate));
                        listener.showMsgGroups(messagesByDate, LOAD_TYPE_INIT, PullListMaskController.ListViewState.LIST_NO_MORE, true);
                        return;
                    }
                    // Today's group can still grow, so it is always replaced. An older day is
                    // written only if it is not already cached, so its first saved copy is kept.
                    if (today.equals(lastDate)) {
                        cache.remove(userId + "-" + deviceId + "-" + lastDate);
                        //写入缓存
                        cache.save(userId + "-" + deviceId + "-" + lastDate, (Serializable) messagesByDate.get(lastDate));
                    } else if (!today.equals(lastDate)) {
                        if (cache.get(userId + "-" + deviceId + "-" + lastDate) == null) {
                            //写入缓存
                            cache.save(userId + "-" + deviceId + "-" + lastDate, (Serializable) messagesByDate.get(lastDate));
                        }
                    }
                }
                // Starting the group here lets later messages with the same day string join it
                // through the containsKey branch.
                List<FormatPushMsg> msgs = new ArrayList<FormatPushMsg>();
                msgs.add(formatPushMsg);
                messagesByDate.put(formatPushMsg.getCreateDate(), msgs);

            }
            // Holds the last message processed, which getLatestPushMsg returns; a message that
            // triggers the cutoff is not recorded.
            lastPushMsg = formatPushMsg.getPushMsg();
        }
        //没有更多数据时将最后一天的数据写入缓存
        if (noMoreData) {
            // On a short batch the last day group is saved, since no newer day will arrive to
            // close it; with one key or several, the last key is the one chosen, and an empty map
            // saves nothing.
            if (messagesByDate.keySet().size() == 1) {
                String   date = (String) messagesByDate.keySet().toArray()[0];
                //写入缓存
                cache.save(userId + "-" + deviceId + "-" + date, (Serializable) messagesByDate.get(date));
            } else if (messagesByDate.keySet().size() > 1) {
                String date = (String) messagesByDate.keySet().toArray()[messagesByDate.keySet().size() - 1];
                cache.save(userId + "-" + deviceId + "-" + date, (Serializable) messagesByDate.get(date));
            }
        }

        // The state depends on the batch size. For an initial load, 30 or more gives HAS_MORE, 1
        // to 29 gives NO_MORE, and 0 or null gives EMPTY_BLANK. For a further load, anything under
        // 30, empty included, gives NO_MORE.
        if (loadType.equals(LOAD_TYPE_INIT)) {
            if (messages != null && messages.size() >= 30) {
                listener.showMsgGroups(messagesByDate, loadType, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE, noMoreData);
            } else if (messages != null && messages.size() > 0 && messages.size() < 30) {
                listener.showMsgGroups(messagesByDate, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, noMoreData);
            } else {
                listener.showMsgGroups(messagesByDate, loadType, PullListMaskController.ListViewState.EMPTY_BLANK, noMoreData);
            }
        } else if (loadType.equals(LOAD_TYPE_MORE)) {
            if (messages != null && messages.size() >= 30) {
                listener.showMsgGroups(messagesByDate, loadType, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE, noMoreData);
            } else if (messages != null && messages.size() >= 0 && messages.size() < 30) {
                listener.showMsgGroups(messagesByDate, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, noMoreData);
            } else {
                listener.showMsgGroups(messagesByDate, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, noMoreData);
            }
        }
    }

    public PushMsg getLatestPushMsg() {
        return lastPushMsg;
    }

    public List<FormatPushMsg> getMessagesForDate(String date) {
        // Reads only the cache, not the day map, so a day shows up here only after it has been
        // saved; a day that was never saved returns null.
        return (List<FormatPushMsg>) cache.get(userId + "-" + deviceId + "-" + date);
    }
}
