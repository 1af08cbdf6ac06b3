package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smarthome.gynoid.R;

/**
 * A list with a header that refreshes it when the list is pulled down at its top, and a footer
 * that loads more when it is clicked. A drag of the list also tells the OnUpDownListener its
 * direction. PullListMaskController sets the header and footer states.
 */
public class PullRefreshView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnClickFootViewListener {
        void onClickFootView();
    }

    /**
     * The header: a progress bar and a text, shown while a pull-down refresh runs.
     */
    public static class HeadView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;
        private int refreshDelayTime;

        public HeadView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setText(R.string.pull_down_to_refreshing);
            addView(textView);
            setRefreshing(false);
        }

        /**
         * How long, in ms, a pull-down waits before it starts the refresh.
         */
        public void setRefresh_delay_time(int refreshDelayTime) {
            this.refreshDelayTime = refreshDelayTime;
        }

        int getRefreshDelayTime() {
            return refreshDelayTime;
        }

        void setRefreshing(boolean refreshing) {
            progressBar.setVisibility(refreshing ? VISIBLE : GONE);
            textView.setText(refreshing ? R.string.loading : R.string.pull_down_to_refreshing);
        }
    }

    /**
     * A pull counts once the finger moved this many pixels down from where it started.
     */
    private static final int PULL_DISTANCE = 120;

    private final HeadView headView;
    private final TextView footView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRefreshListener onRefreshListener;
    private OnClickFootViewListener onClickFootViewListener;
    private OnUpDownListener onUpDownListener;
    private boolean refreshing;
    private boolean footClickable;
    private float downY = -1;
    private float lastY;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new HeadView(context);
        headView.setVisibility(GONE);
        addHeaderView(headView, null, false);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footView.setPadding(padding, padding, padding, padding);
        footView.setVisibility(GONE);
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footClickable && onClickFootViewListener != null) {
                    onClickFootViewListener.onClickFootView();
                }
            }
        });
        addFooterView(footView, null, false);
    }

    public HeadView getHeadView() {
        return headView;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnClickFootViewListener(OnClickFootViewListener onClickFootViewListener) {
        this.onClickFootViewListener = onClickFootViewListener;
    }

    public void setOnUpDownListener(OnUpDownListener onUpDownListener) {
        this.onUpDownListener = onUpDownListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (onUpDownListener != null && ev.getY() != lastY) {
                    if (ev.getY() < lastY) {
                        onUpDownListener.onScrollUp();
                    } else {
                        onUpDownListener.onScrollDown();
                    }
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the header as refreshing and, after the header's delay, asks the listener to refresh.
     * Does nothing while a refresh runs or when there is no listener.
     */
    public void startRefresh() {
        if (refreshing || onRefreshListener == null) {
            return;
        }
        showRefreshing();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        }, headView.getRefreshDelayTime());
    }

    void showRefreshing() {
        refreshing = true;
        headView.setVisibility(VISIBLE);
        headView.setRefreshing(true);
    }

    void refreshComplete() {
        refreshing = false;
        headView.setRefreshing(false);
        headView.setVisibility(GONE);
    }

    /**
     * @param textId    the footer text, or 0 to hide the footer
     * @param clickable whether a click on the footer loads more
     */
    void setFoot(int textId, boolean clickable) {
        footClickable = clickable;
        if (textId == 0) {
            footView.setVisibility(GONE);
        } else {
            footView.setText(textId);
            footView.setVisibility(VISIBLE);
        }
    }
}
