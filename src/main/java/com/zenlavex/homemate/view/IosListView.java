/*
 * ListView whose header and footer stretch when the user drags past the top or bottom and then
 * spring back to their resting heights. onTouchEvent turns each finger move into a height change
 * on the header or footer layout params, scaled down by OFFSET_RADIO. On release it starts the
 * single shared Scroller, and computeScroll applies the animated height frame by frame to
 * whichever view mScrollBack names. The list registers itself as its own scroll listener to record
 * the item count used for the bottom check, forwarding callbacks to any outside listener. If no
 * adapter is set at first layout, empty header and footer views are added, the footer sized from
 * the app content height.
 */
package com.zenlavex.homemate.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

/**
 * 头部和底部可以被拉伸并自动回弹的 ListView
 */
public class IosListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Raw Y of the previous touch event, or -1 when no gesture is being tracked; ACTION_MOVE
     * deltas are measured from it.
     */
    private float mLastY = -1;
    private View mHeaderView;
    private View mFooterView;
    // params
    private static final int SCROLLBACK_HEADER = 0;
    /**
     * Together with SCROLLBACK_HEADER, a value of mScrollBack telling computeScroll whether the
     * animated height belongs to the header or the footer.
     */
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Duration in milliseconds of the header spring-back and of the footer spring-back outside up
     * and cancel.
     */
    private static final int SCROLL_DURATION = 200;

    /**
     * Drag resistance: finger movement is divided by this, so a 60px drag changes the header or
     * footer height by 50px.
     */
    private static final float OFFSET_RADIO = 1.2f;

    private Scroller mScroller;
    private OnScrollListener mScrollListener;

    private boolean isHeaderViewScrollEnable = true;
    private boolean isFootViewScrollEnable = true;

    /**
     * 滑动最小动作距离
     */
    private int minDistance = 0;
    /* app 内容高度 */
    private int mAppContentHeightPX = 0;
    /**
     * Extra footer height that fills the gap between the app content height and the list, set at
     * first layout.
     */
    private int mFootDefaultheight = 0;
    /**
     * Resting heights of header and footer; 0 until set, or until the view's first layout fills in
     * its measured height.
     */
    private int finalTopHeight;
    private int finalBottomHeight;
    /**
     * Total item count last reported to onScroll; move and release compare the last visible
     * position with it to know the list end is on screen.
     */
    private int mTotalItemCount;
    private Activity mActivity;
    /**
     * Minimum upward swipe distance for the foot-view callback; defaults to the system touch slop.
     */
    private int mGotoRecordMinDistance;
    private float mDownY;
    /**
     * Which view the running Scroller animation resizes.
     */
    private int mScrollBack;

    private OnShowIosFootViewListener mOnShowIosFootViewListener;

    public IosListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public IosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public IosListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // minDistance is still 0 here, so the dimension resource becomes its default;
        // setMinDistance can change it later.
        if (minDistance <= 0) {
            minDistance = context.getResources().getDimensionPixelOffset(R.dimen.padding_x6);
        }
        // Registers on super because setOnScrollListener is overridden to store only the outside
        // listener; this way onScroll here always runs and keeps mTotalItemCount current.
        super.setOnScrollListener(this);
        mGotoRecordMinDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ListAdapter adapter = getAdapter();
                Logger2.getCommLogger().logDebug(adapter);
                // Only when no adapter is set at this first layout are an empty header and footer
                // added, so there is something to stretch.
                if (adapter == null) {
                    if (mHeaderView == null) {
                        mHeaderView = new View(getContext());
                        addHeaderView(mHeaderView);
                    }
                    if (mFooterView == null) {
                        mFooterView = new View(getContext());
                        int h = getHeight();
                        int paddingTop = getPaddingTop();
                        int paddingBottom = getPaddingBottom();
                        int appHeightPX = getHeight() + getPaddingTop() + getPaddingBottom();
                        Logger2.getCommLogger().logDebug((Object) ("h:" + h + ",paddingTop:" + paddingTop + ",paddingBottom:"
                                + paddingBottom + ",mAppContentHeightPX:" + mAppContentHeightPX));
                        // Example: content height 1920 against a list height of 1600 with 20px top
                        // and bottom padding (1640) starts the footer at 280px; with no content
                        // height set the footer keeps default params.
                        if (mAppContentHeightPX > 0) {
                            if (mAppContentHeightPX > appHeightPX) {
                                mFootDefaultheight = mAppContentHeightPX - appHeightPX;
                                mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                        mFootDefaultheight));
                                Logger2.getCommLogger().logInfo((Object) ("mFootDefaultheight:" + mFootDefaultheight));
                            }
                        }
                        addFooterView(mFooterView);
                    }
                }
                // Removes itself so this check runs for the first layout only.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * A touch that goes down on a row's own click target (the lock header's rows and button)
     * reaches onTouchEvent only once the list takes it over on the move, so its start is kept here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only records positions; whether to intercept is left entirely to ListView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
            mDownY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a reset to -1, the first event seeds mLastY so the next delta is not measured from
        // -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // Footer height is sampled before the switch, so ACTION_MOVE compares against the height
        // from before this event's change.
        int footHeight = getFootHeight();
        int appHeightPX = getHeight() + getPaddingTop() + getPaddingBottom();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moved down since the previous event.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header changes only while the first row is visible and the header's top is
                // on screen, and either the drag is downward or the header is still above rest, so
                // an upward drag shrinks it back toward rest.
                if (isHeaderViewScrollEnable()
                        && mHeaderView != null
                        && getFirstVisiblePosition() == 0
                        && (mHeaderView.getHeight() > finalTopHeight || deltaY > 0)
                        && mHeaderView.getTop() >= 0) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (isFootViewScrollEnable()
                        && getLastVisiblePosition() == mTotalItemCount - 1
                        && (footHeight > finalBottomHeight || deltaY < 0)) {
                    Logger2.getCommLogger().logDebug((Object) ("footHeight:" + footHeight +
                            ",finalBottomHeight:" + finalBottomHeight
                            + ",deltaY:" + deltaY));
                    // Upward drags give a negative deltaY, so negating it grows the footer when
                    // pulled up at the list end; 24px up adds 20px.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1; // reset
                // A stretched header is animated back to finalTopHeight over SCROLL_DURATION on
                // release.
                if (isHeaderViewScrollEnable()
                        && getFirstVisiblePosition() == 0
                        && getHeaderHeight() > finalTopHeight) {
                    resetHeaderHeight();
                }
                if (isFootViewScrollEnable()
                        && getLastVisiblePosition() == mTotalItemCount - 1
                        && getFootHeight() > finalBottomHeight) {
                    // This branch only derives and logs the footer height less its default part;
                    // the reset below runs either way.
                    if (mAppContentHeightPX > appHeightPX) {
                        footHeight = footHeight - mFootDefaultheight;
                        Logger2.getCommLogger().logWarn("footHeight:" + footHeight +
                                ",finalBottomHeight:" + finalBottomHeight
                                + ",minDistance:" + minDistance);
                    } else {
                        Logger2.getCommLogger().logDebug((Object) ("footHeight:" + footHeight +
                                ",finalBottomHeight:" + finalBottomHeight
                                + ",minDistance:" + minDistance));
                    }
                }
                float mUpY = ev.getRawY();
                float dy = Math.abs(mUpY - mDownY);
                Logger2.getCommLogger().logDebug((Object) ("mDownY:" + mDownY +
                        ",upY:" + mUpY
                        + ",dy:" + dy));
                // Example: down at raw Y 800 with a slop of 24, release at 780 gives dy 20 and no
                // callback; release at 700 gives dy 100 and, being upward, notifies the listener.
                // ACTION_CANCEL passes through here too.
                if (dy > mGotoRecordMinDistance) {//上滑超过触摸阈值时才通知
                    if (mUpY < mDownY) {
                        if (mOnShowIosFootViewListener != null) {
                            mOnShowIosFootViewListener.onShowIosFootView();
                        }
                    }
                }
                // Runs on every up or cancel with duration 0, so a stretched footer snaps to its
                // resting height on the next computeScroll frame.
                resetFooterHeight(true);
                break;
            default:
                // Other actions, such as extra pointers, also end tracking and reset both views,
                // with the footer animated over SCROLL_DURATION instead of snapping.
                mLastY = -1; // reset
                if (isHeaderViewScrollEnable()
                        && getFirstVisiblePosition() == 0
                        && getHeaderHeight() > finalTopHeight) {
                    resetHeaderHeight();
                }
                if (isFootViewScrollEnable()
                        && getLastVisiblePosition() == mTotalItemCount - 1
                        && getFootHeight() > finalBottomHeight) {
                    resetFooterHeight(false);
                }
                break;
        }
        // Always hands the event to ListView so normal scrolling and clicks still work alongside
        // the stretching.
        return super.onTouchEvent(ev);
    }

    private void resetFooterHeight(boolean isQuickAction) {
        int footHeight = getFootHeight();
        // Scrolls Y from the current height by the negative difference, so it ends at
        // finalBottomHeight; a 120px footer with a rest of 40 moves by -80.
        if (mFooterView != null && footHeight > finalBottomHeight) {
            mScrollBack = SCROLLBACK_FOOTER;
            int finalHeight;
            finalHeight = -footHeight + finalBottomHeight;
            mScroller.startScroll(0, footHeight, 0, finalHeight, isQuickAction ? 0 : SCROLL_DURATION);
            invalidate();
        }
    }

    public void setGotoRecordMinDistance(int gotoRecordMinDistance) {
        mGotoRecordMinDistance = gotoRecordMinDistance;
    }


    /**
     * mScroller.startScroll 回调
     */
    @Override
    public void computeScroll() {
        // Header and footer share one Scroller, so a later startScroll replaces an earlier one. On
        // UP a footer above its resting height wins over the header reset; a list without a
        // footer leaves the header reset alone.
        if (mScroller.computeScrollOffset()) {
            // Each frame applies the Scroller's current Y as a pixel height and posts another
            // invalidate until the animation finishes.
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterViewHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void setFooterViewHeight(int height) {
        if (mFooterView != null) {
            // Requires the footer to already carry AbsListView layout params, as it does once
            // added to the list.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) mFooterView.getLayoutParams();
            params.height = height;
            mFooterView.setLayoutParams(params);
        }
    }

    public int getHeaderHeight() {
        // 0 without a header; otherwise the height in layout params, falling back to the laid-out
        // height when params are absent.
        if (mHeaderView == null) return 0;
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        if (params != null) {
            return params.height;
        }
        return mHeaderView.getHeight();
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        params.height = height;
        mHeaderView.setLayoutParams(params);
    }

    public int getFootHeight() {
        // 50 is returned when there is no footer or no params; resetFooterHeight still does
        // nothing without a footer.
        if (mFooterView == null) return 50;
        AbsListView.LayoutParams footParams = (AbsListView.LayoutParams) mFooterView.getLayoutParams();
        if (footParams == null) return 50;
        return footParams.height;
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        if (height == 0) { // not visible.
            return;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Animates from the current height to finalTopHeight; 150px with a rest of 100 scrolls by
        // -50.
        mScroller.startScroll(0, height, 0, finalTopHeight - height,
                SCROLL_DURATION);
        invalidate();
    }

    public void setFinalTopHeight(int finalTopHeight) {
        // A value set before the header's first layout replaces the measured default; later it
        // affects the next stretch checks and reset.
        this.finalTopHeight = finalTopHeight;
    }

    public void setFinalBottomHeight(int finalBottomHeight) {
        this.finalBottomHeight = finalBottomHeight;
    }

    @Override
    public void addHeaderView(View v) {
        // Only the most recently added header is the one that stretches.
        mHeaderView = v;
        super.addHeaderView(mHeaderView);
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // One-shot: fixes the header to an explicit pixel height so stretching and
                // resetting can work from it; a rest of 0 takes the measured height.
                if (finalTopHeight == 0) {
                    finalTopHeight = mHeaderView.getMeasuredHeight();
                }
                setHeaderHeight(finalTopHeight);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void addFooterView(View v) {
        mFooterView = v;
        super.addFooterView(mFooterView);
        mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Same one-shot sizing for the footer, with finalBottomHeight defaulting to the
                // measured height.
                if (finalBottomHeight == 0) {
                    finalBottomHeight = mFooterView.getMeasuredHeight();
                }
                setFooterViewHeight(finalBottomHeight);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void refreshFootHeight() {
        if (mFooterView != null) {
            // Height available to the list without the current footer; the footer then fills the
            // gap to the content height, less 30px when the gap exceeds 30: list 1700, footer 100,
            // content 1920 gives 320, so 290.
            int appHeightPX = getHeight() + getPaddingTop() + getPaddingBottom() - getFootHeight();
            int footHeight = mAppContentHeightPX - appHeightPX;
            if (mAppContentHeightPX > appHeightPX) {
                if (footHeight > 30) {
                    footHeight = footHeight - 30;
                }
                Logger2.getCommLogger().logDebug((Object) ("footHeight:" + footHeight));
                setFooterViewHeight(footHeight);
            }
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the outside listener only; the list stays registered as its own listener and
        // forwards both callbacks.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The int cast truncates, so a scaled delta under one pixel per event leaves the height
        // unchanged.
        setHeaderHeight((int) (getHeaderHeight() + delta));
        setSelection(0); // scroll to top each time
    }

    private void updateFooterHeight(float delta) {
        setFooterViewHeight((int) (getFootHeight() + delta));
    }

    public boolean isHeaderViewScrollEnable() {
        return isHeaderViewScrollEnable;
    }

    public void setHeaderViewScrollEnable(boolean isHeaderViewScrollEnable) {
        this.isHeaderViewScrollEnable = isHeaderViewScrollEnable;
    }

    public boolean isFootViewScrollEnable() {
        return isFootViewScrollEnable;
    }

    public void setFootViewScrollEnable(boolean isFootViewScrollEnable) {
        this.isFootViewScrollEnable = isFootViewScrollEnable;
    }

    /**
     * 设置滑动最小动作距离
     *
     * @param minDistance
     */
    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * 设置内容区域高度数据到 IosListView
     *
     * @param appContentHeightPX app内容区域高度
     */
    public void setAppContentHeightPX(int appContentHeightPX) {
        // Read at first layout for the default footer height; afterwards refreshFootHeight applies
        // a new value.
        mAppContentHeightPX = appContentHeightPX;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnShowIosFootViewListener(OnShowIosFootViewListener onShowIosFootViewListener) {
        mOnShowIosFootViewListener = onShowIosFootViewListener;
    }

    public interface OnShowIosFootViewListener {
        /**
         * 上滑超过触摸阈值时的回调
         */
        public boolean onShowIosFootView();
    }
}
