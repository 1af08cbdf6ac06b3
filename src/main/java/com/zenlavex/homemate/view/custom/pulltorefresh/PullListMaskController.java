package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.view.View;

import com.smarthome.gynoid.R;

/**
 * Shows the state of a PullRefreshView and its ErrorMaskView together: the refresh header, the
 * load-more footer, and the mask when the list is empty or failed to load.
 */
public class PullListMaskController {

    public enum ListViewState {
        /** Nothing to show: the mask says so and the list is hidden. */
        EMPTY_BLANK,
        /** A refresh starts: the header shows it and the refresh listener is asked. */
        LIST_REFRESHING_AND_REFRESH,
        /** A refresh ended with rows. */
        LIST_REFRESH_COMPLETE,
        /** A refresh failed: an empty list gets the failure mask. */
        LIST_REFRESH_FAIL,
        /** A load of more rows ended. */
        LIST_REFRESH_MORE_COMPLETE,
        /** There are more rows: the footer offers to load them. */
        LIST_NORMAL_HAS_MORE,
        /** A pull-down refresh ended and there are more rows. */
        PULL_DOWN_LIST_HAS_MORE,
        /** All rows are loaded: the footer says so. */
        LIST_NO_MORE
    }

    private final PullRefreshView listView;
    private final ErrorMaskView maskView;

    public PullListMaskController(PullRefreshView listView, ErrorMaskView maskView) {
        this.listView = listView;
        this.maskView = maskView;
    }

    public void setOnRefreshListener(PullRefreshView.OnRefreshListener listener) {
        if (listView != null) {
            listView.setOnRefreshListener(listener);
        }
    }

    public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener listener) {
        if (listView != null) {
            listView.setOnClickFootViewListener(listener);
        }
    }

    /**
     * As showViewStatus(state), with the mask showing the given text instead of its own.
     */
    public void showViewStatus(ListViewState state, String message) {
        showViewStatus(state);
        if (maskView != null && maskView.getVisibility() == View.VISIBLE && message != null) {
            maskView.showMessage(message);
        }
    }

    public void showViewStatus(ListViewState state) {
        if (listView == null) {
            return;
        }
        switch (state) {
            case EMPTY_BLANK:
                listView.refreshComplete();
                listView.setFoot(0, false);
                listView.setVisibility(View.GONE);
                showMask(R.string.no_data);
                break;
            case LIST_REFRESHING_AND_REFRESH:
                listView.setVisibility(View.VISIBLE);
                hideMask();
                listView.startRefresh();
                break;
            case LIST_REFRESH_COMPLETE:
            case LIST_REFRESH_MORE_COMPLETE:
                listView.refreshComplete();
                listView.setVisibility(View.VISIBLE);
                hideMask();
                break;
            case LIST_REFRESH_FAIL:
                listView.refreshComplete();
                if (listView.getAdapter() == null || listView.getCount() <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    listView.setFoot(0, false);
                    showMask(R.string.load_fail_try_again);
                } else {
                    listView.setFoot(R.string.recycler_swipe_click_load_more, true);
                }
                break;
            case LIST_NORMAL_HAS_MORE:
            case PULL_DOWN_LIST_HAS_MORE:
                listView.refreshComplete();
                listView.setVisibility(View.VISIBLE);
                hideMask();
                listView.setFoot(R.string.recycler_swipe_click_load_more, true);
                break;
            case LIST_NO_MORE:
            default:
                listView.refreshComplete();
                listView.setVisibility(View.VISIBLE);
                hideMask();
                listView.setFoot(R.string.recycler_swipe_more_not, false);
                break;
        }
    }

    private void showMask(int textId) {
        if (maskView != null) {
            maskView.showMessage(textId);
        }
    }

    private void hideMask() {
        if (maskView != null) {
            maskView.hide();
        }
    }
}
