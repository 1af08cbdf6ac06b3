/*
 * Resizes a header added as the first child at height 0 by changing its layout height while the
 * finger drags, then animates it fully open or closed. onInterceptTouchEvent decides when a
 * vertical drag belongs to the header, onTouchEvent follows it, and animateTo finishes the motion.
 * Every size change goes through setHeaderHeight, which also moves the background view and reports
 * to the StateLayout. headerHeight is the shared record of the current size.
 */
package com.zenlavex.homemate.view.custom.pullextend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.device.home.HomePagerFragment;

/**
 * Vertical layout with a header list above its content that the user pulls down (home screen
 * quick view). The pull starts only while the current home page's device grid is at its top.
 * Let go past a third of the list height, the header opens fully; otherwise it closes. Changes are
 * reported to the StateLayout with the open fraction.
 */
public class PullExtendLayout extends LinearLayout {

    /**
     * Starting open, the header must stay above 1 - OPEN_THRESHOLD of the list height on release
     * to remain open.
     */
    private static final float OPEN_THRESHOLD = 1 / 3F;
    private static final float LIST_HEIGHT_RATIO = 2 / 3F;
    private static final int ANIM_DURATION_MS = 250;

    private ExtendLayout header;
    private ExtendLayout.StateLayout stateLayout;
    private HomePagerFragment homePagerFragment;
    private View homeImgBg;
    private boolean pullRefreshEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startHeight;
    private boolean dragging;
    private int headerHeight;
    private ValueAnimator animator;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ExtendLayout(context);
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeaderAdapter(RecyclerView.Adapter adapter) {
        header.setAdapter(adapter);
    }

    public void setStateLayout(ExtendLayout.StateLayout stateLayout) {
        this.stateLayout = stateLayout;
    }

    public void setTitleProgressBarVisibility(int visibility) {
        header.setProgressBarVisibility(visibility);
    }

    public void setHomePagerFragment(HomePagerFragment homePagerFragment) {
        this.homePagerFragment = homePagerFragment;
    }

    /**
     * The background view that moves down together with the header.
     */
    public void setHomeImgBg(View homeImgBg) {
        this.homeImgBg = homeImgBg;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public boolean isHeaderOpen() {
        return header.getState() == IExtendLayout.State.arrivedListHeight;
    }

    /**
     * Closes the header after delayMs.
     */
    public void closeHeader(int delayMs) {
        // The height check runs when the delay ends, so a header already closed by then is left
        // alone.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headerHeight > 0) {
                    animateTo(0, IExtendLayout.State.dismissingList);
                }
            }
        }, delayMs);
    }

    private int getListHeight() {
        // A layout 900 px high gives a 600 px list; the floor of 1 keeps the open fraction from
        // dividing by zero before layout.
        int height = (int) (getHeight() * LIST_HEIGHT_RATIO);
        return height > 0 ? height : 1;
    }

    private boolean contentAtTop() {
        if (homePagerFragment == null || homePagerFragment.getDeviceGridView() == null) {
            return true;
        }
        // Without a fragment or grid the content counts as at its top.
        return !homePagerFragment.getDeviceGridView().canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startHeight = headerHeight;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Only a vertical move past the touch slop, steeper than it is wide, counts.
                // Downward it opens only when the grid is at its top and the header is not fully
                // open; upward it closes only a header with some height. Until then children keep
                // the events.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if ((dy > 0 && contentAtTop() && !isHeaderOpen()) || (dy < 0 && headerHeight > 0)) {
                        dragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startHeight = headerHeight;
                // Returning true keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A running animation is stopped and the drag rebased on the current height, so
                // the header follows the finger from where it is. Listeners go first because
                // cancel also ends the animator, and the end listener would snap the header to its
                // target.
                if (animator != null && animator.isRunning()) {
                    animator.removeAllListeners();
                    animator.cancel();
                    startHeight = headerHeight;
                    downY = ev.getY();
                }
                dragging = true;
                int height = (int) (startHeight + ev.getY() - downY);
                // With a 600 px list and startHeight 0, a 700 px pull still gives 600.
                height = Math.max(0, Math.min(getListHeight(), height));
                IExtendLayout.State state = startHeight > 0 ? IExtendLayout.State.willDismissList
                        : IExtendLayout.State.startShowList;
                setHeaderHeight(height, state);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float percent = headerHeight / (float) getListHeight();
                    // With a 600 px list, a release at 250 opens a header that started closed,
                    // since 0.42 > 1/3. A release at 350 closes one that started open, since 0.58
                    // is not above 2/3.
                    boolean open = startHeight > 0 ? percent > 1 - OPEN_THRESHOLD : percent > OPEN_THRESHOLD;
                    if (open) {
                        animateTo(getListHeight(), IExtendLayout.State.arrivedListHeight);
                    } else {
                        animateTo(0, IExtendLayout.State.dismissingList);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void animateTo(final int target, final IExtendLayout.State endState) {
        // The earlier animation is stopped without its end listener, so it cannot overwrite the
        // new target.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        final IExtendLayout.State movingState = endState == IExtendLayout.State.arrivedListHeight
                ? IExtendLayout.State.startShowList : IExtendLayout.State.dismissingList;
        animator = ValueAnimator.ofInt(headerHeight, target);
        animator.setDuration(ANIM_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue(), movingState);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A positive target means the header opened and reports DOWN; a zero target resets
                // it and reports UP.
                if (target > 0) {
                    setHeaderHeight(target, IExtendLayout.State.arrivedListHeight);
                    if (stateLayout != null) {
                        stateLayout.onFling(IExtendLayout.Direction.DOWN);
                    }
                } else {
                    setHeaderHeight(0, IExtendLayout.State.reset);
                    if (stateLayout != null) {
                        stateLayout.onFling(IExtendLayout.Direction.UP);
                    }
                }
            }
        });
        animator.start();
    }

    private void setHeaderHeight(int height, IExtendLayout.State state) {
        // Both comparisons are taken before the fields change, because the report below depends on
        // them.
        boolean stateChanged = header.getState() != state;
        boolean heightChanged = headerHeight != height;
        headerHeight = height;
        header.setState(state);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        // Changing the header's layout height pushes the content below it down by the same amount.
        header.setLayoutParams(params);
        if (homeImgBg != null) {
            homeImgBg.setTranslationY(height);
        }
        // arrivedListHeight is reported once on arrival, the moving states on every step.
        if (stateLayout != null && (heightChanged || stateChanged)
                && !(state == IExtendLayout.State.arrivedListHeight && !stateChanged)) {
            // The fraction is capped at 1; 300 px of a 600 px list reports 0.5.
            stateLayout.onStateChange(state, Math.min(1F, height / (float) getListHeight()));
        }
    }
}
