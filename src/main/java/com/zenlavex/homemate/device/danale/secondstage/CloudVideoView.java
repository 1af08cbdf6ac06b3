/*
 * Contract for a view that either receives message groups keyed by date string, plus a date, a
 * pull-list finish state and a more-data flag, or receives an error text.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import com.zenlavex.homemate.device.danale.FormatPushMsg;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

public interface CloudVideoView {
    void showMsgGroups(LinkedHashMap<String, List<FormatPushMsg>> msgGroups,
                       String date,
                       PullListMaskController.ListViewState finishState,
                       boolean hasMoreData);

    void showError(String errorMsg);
}
