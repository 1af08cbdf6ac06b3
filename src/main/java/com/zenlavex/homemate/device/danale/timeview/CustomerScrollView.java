package com.zenlavex.homemate.device.danale.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.danale.cloud.CloudRecordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The scrolling ruler of one day (00:00 to 24:00) under the recording player. The time under the
 * middle of the view is the selected time; recordings of the day are drawn as bars.
 * <ul>
 * <li>While the view scrolls, the selected time ("HH:mm:ss") goes to the OnScrollTimeListener.</li>
 * <li>When the user lets go, a time inside a recording is sent to the ControlListener as onSeekTo
 * (milliseconds after midnight); a time outside every recording goes to the
 * OnOutSideScrollListener.</li>
 * <li>While a recording plays (onPlayStart), the ruler moves on by one second a second, times the
 * play rate; past the end of the last recording it stops and calls ControlListener.onStop2.</li>
 * </ul>
 */
public class CustomerScrollView extends HorizontalScrollView implements VideoStateListener {
    private static final int SECONDS_PER_DAY = 24 * 3600;
    /**
     * Ruler width of one hour, in dp.
     */
    private static final int HOUR_WIDTH_DP = 120;
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RulerView rulerView;
    private final float pixelsPerSecond;

    private List<RecordSegment> segments = new ArrayList<>();
    private OnScrollTimeListener scrollTimeListener;
    private ControlListener controlListener;
    private OnScrollTouchListener scrollTouchListener;
    private OnOutSideScrollListener outSideScrollListener;

    private boolean canScroll = false;
    private boolean playing = false;
    private boolean paused = false;
    private boolean touching = false;
    private double playRate = 1;
    /**
     * The selected time, in seconds after midnight (fractions come from the play rate).
     */
    private double selectedSeconds = 0;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!playing || paused || touching) {
                return;
            }
            double next = selectedSeconds + playRate;
            if (segments.isEmpty() || next * 1000 >= lastRecordEndMillis() || next >= SECONDS_PER_DAY) {
                playing = false;
                if (controlListener != null) {
                    controlListener.onStop2();
                }
                return;
            }
            scrollToSeconds(next);
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public CustomerScrollView(Context context) {
        this(context, null);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pixelsPerSecond = HOUR_WIDTH_DP * getResources().getDisplayMetrics().density / 3600f;
        setHorizontalScrollBarEnabled(false);
        rulerView = new RulerView(context);
        addView(rulerView);
    }

    public void setOnscrollToTimeListener(OnScrollTimeListener listener) {
        this.scrollTimeListener = listener;
    }

    public void setOnControllListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public void setScrollViewOnTouchListener(OnScrollTouchListener listener) {
        this.scrollTouchListener = listener;
    }

    public void setOutSideScrollListener(OnOutSideScrollListener listener) {
        this.outSideScrollListener = listener;
    }

    /**
     * The day's recordings; null clears them.
     */
    public void setRecordInfoList(ArrayList<CloudRecordInfo> recordInfoList) {
        segments = recordInfoList == null ? new ArrayList<RecordSegment>() : RecordSegmentUtil.toSegments(recordInfoList);
        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).setIndex(i);
        }
        rulerView.invalidate();
    }

    /**
     * Back to 00:00:00 of an empty day, standing still.
     */
    public void resetTimeLine() {
        handler.removeCallbacks(advance);
        playing = false;
        segments = new ArrayList<>();
        selectedSeconds = 0;
        rulerView.invalidate();
        scrollTo(0, getScrollY());
    }

    /**
     * Lets the ruler move with the playing recording again (after a pause or a touch).
     */
    public void resetScroll() {
        touching = false;
        paused = false;
        restartAdvance();
    }

    /**
     * Puts the ruler at the start of the recording at index. An index past the recordings leaves
     * the ruler where it is and stops it moving with the video (the screens pass 102 on pause).
     */
    public void scrollToIndex(int index) {
        if (index >= 0 && index < segments.size()) {
            scrollToSeconds(segments.get(index).getDayMillis() / 1000.0);
        } else {
            handler.removeCallbacks(advance);
        }
    }

    /**
     * @param seconds seconds after midnight
     * @param notify  whether the ControlListener is asked to play from there
     */
    public void scrollToTime(long seconds, boolean notify) {
        scrollToSeconds(seconds);
        if (notify && controlListener != null) {
            controlListener.onSeekTo(seconds * 1000);
        }
    }

    /**
     * The selected time in milliseconds after midnight.
     */
    public long getSelectNowTime() {
        return (long) (selectedSeconds * 1000);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setPlayRate(double rate) {
        this.playRate = rate > 0 ? rate : 1;
    }

    public void setPauseState(boolean paused) {
        this.paused = paused;
        if (paused) {
            handler.removeCallbacks(advance);
        } else {
            restartAdvance();
        }
    }

    @Override
    public void onPlayStart() {
        playing = true;
        restartAdvance();
    }

    @Override
    public void onPlayStop() {
        playing = false;
        handler.removeCallbacks(advance);
    }

    private void restartAdvance() {
        handler.removeCallbacks(advance);
        if (playing && !paused) {
            handler.postDelayed(advance, TICK_MILLIS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        if (scrollTouchListener != null) {
            scrollTouchListener.onScrollTouch(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handler.removeCallbacks(advance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                boolean handled = super.onTouchEvent(ev);
                onUserScrollEnd();
                return handled;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The ruler stops where the finger lets go, so that the time sent on release is the time
     * shown.
     */
    @Override
    public void fling(int velocityX) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching) {
            selectedSeconds = clampSeconds(l / pixelsPerSecond);
        }
        if (scrollTimeListener != null) {
            scrollTimeListener.onTimeChanged(formatTime((long) selectedSeconds));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rulerView.requestLayout();
        scrollTo((int) (selectedSeconds * pixelsPerSecond), getScrollY());
    }

    private void onUserScrollEnd() {
        selectedSeconds = clampSeconds(getScrollX() / pixelsPerSecond);
        long millis = getSelectNowTime();
        for (RecordSegment segment : segments) {
            if (millis >= segment.getDayMillis() && millis < segment.getDayEndMillis()) {
                if (controlListener != null) {
                    controlListener.onSeekTo(millis);
                }
                restartAdvance();
                return;
            }
        }
        if (outSideScrollListener != null) {
            outSideScrollListener.onOutSideScroll(millis);
        }
    }

    private void scrollToSeconds(double seconds) {
        selectedSeconds = clampSeconds(seconds);
        scrollTo((int) (selectedSeconds * pixelsPerSecond), getScrollY());
        if (scrollTimeListener != null) {
            scrollTimeListener.onTimeChanged(formatTime((long) selectedSeconds));
        }
    }

    private long lastRecordEndMillis() {
        long end = 0;
        for (RecordSegment segment : segments) {
            end = Math.max(end, segment.getDayEndMillis());
        }
        return end;
    }

    private static double clampSeconds(double seconds) {
        return Math.max(0, Math.min(SECONDS_PER_DAY - 1, seconds));
    }

    static String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Touches on the ruler, before the view scrolls with them.
     */
    public interface OnScrollTouchListener {
        void onScrollTouch(MotionEvent event);
    }

    /**
     * The user let go on a time without a recording (milliseconds after midnight).
     */
    public interface OnOutSideScrollListener {
        void onOutSideScroll(long time);
    }

    /**
     * The ruler itself: half a view of space on each side of the day, so that both 00:00 and
     * 24:00 can stand in the middle; the hour marks, and the recordings as bars.
     */
    private class RulerView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint recordPaint = new Paint();
        private final Paint centerPaint = new Paint();

        RulerView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            linePaint.setColor(Color.GRAY);
            linePaint.setStrokeWidth(density);
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(10 * density);
            recordPaint.setColor(Color.argb(0x99, 0x3c, 0xb4, 0xff));
            centerPaint.setColor(Color.rgb(0xff, 0x9c, 0x00));
            centerPaint.setStrokeWidth(2 * density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int half = CustomerScrollView.this.getWidth() / 2;
            int width = (int) (SECONDS_PER_DAY * pixelsPerSecond) + 2 * half;
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float half = CustomerScrollView.this.getWidth() / 2f;
            float height = getHeight();
            for (RecordSegment segment : segments) {
                float left = half + segment.getDayMillis() / 1000f * pixelsPerSecond;
                float right = half + Math.min(segment.getDayEndMillis() / 1000f, SECONDS_PER_DAY) * pixelsPerSecond;
                canvas.drawRect(left, height / 3, right, height, recordPaint);
            }
            for (int hour = 0; hour <= 24; hour++) {
                float x = half + hour * 3600 * pixelsPerSecond;
                canvas.drawLine(x, height / 3, x, height, linePaint);
                canvas.drawText(String.format(Locale.US, "%02d:00", hour), x + 2, height / 3 - 2, textPaint);
                if (hour < 24) {
                    float mid = x + 1800 * pixelsPerSecond;
                    canvas.drawLine(mid, height * 2 / 3, mid, height, linePaint);
                }
            }
            float center = CustomerScrollView.this.getScrollX() + half;
            canvas.drawLine(center, 0, center, height, centerPaint);
        }
    }
}
