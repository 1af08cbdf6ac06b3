package com.zenlavex.homemate.security.callback;

import com.zenlavex.homemate.bo.LocalSecuritySort;

import java.util.ArrayList;
import java.util.List;

/**
 * What the security presenter tells its screen: the sorted list was loaded, the arm state changed,
 * and the text of today's security timing.
 */
public interface SecurityCallback {

    /**
     * @param sortList   the user's pinned devices
     * @param items      the rows: a SecurityStateItem first, then devices and the fill or empty row
     * @param isOnResume true when the load was asked for on resume
     */
    void onSortedListUpdated(List<LocalSecuritySort> sortList, ArrayList<Object> items, boolean isOnResume);

    /**
     * @param status    the arm state (see SecurityStateItem)
     * @param countTime the update time of the away security while it arms or is armed, else 0
     */
    void onStatusChanged(int status, long countTime);

    /**
     * @param text today's security timing, or "" when there is none
     */
    void showTimingText(String text);
}
