/*
 * A compound view that holds a date and time label above a custom scrolling timeline. It inflates
 * its layout and registers itself as the scroll view's time listener. When the scroll view reports
 * a time, the view shows it after the current date and passes the same text to the update
 * callback. The scroll view also serves as the view's VideoStateListener, so play start and stop
 * notices reach it. Most other public methods pass straight through to the scroll view.
 */
package com.zenlavex.homemate.device.danale.timeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danale.cloud.CloudRecordInfo;
import com.smarthome.gynoid.R;

import java.util.ArrayList;

/**
 * 云录像模块 时间线
 */

public class TimeLineView extends RelativeLayout implements OnScrollTimeListener {
    /**
     * Kept for the Activity cast in onTimeChanged, so the view must be built with an Activity
     * context.
     */
    private Context context;
    private TextView timeText;
    /**
     * Set by setDate as "year-MM-DD". It is null until then, and the label would show "null" in
     * that case.
     */
    private String currentDate;
    private CustomerScrollView scrollView;
    private UpdateTimeCallback updateCallback;
    private VideoStateListener videoStateListener;

    /**
     * The scroll view may report from another thread, so the label and callback are updated
     * through the Activity's UI thread. updateCallback must already be set, because there is no
     * null check here.
     */
    @Override
    public void onTimeChanged(final String time) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                timeText.setText(currentDate + " " + time);
                updateCallback.onTimeUpdated(currentDate + " " + time);
            }
        });
    }

    public CustomerScrollView getScrollView() {
        return scrollView;
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TimeLineView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout with no parent and then adds it to this view. The scroll view must be
     * found before the two listener calls that follow, since both use it.
     */
    private void initView() {
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View timeLine = inflater.inflate(R.layout.time_line_view, null);
        timeText = (TextView) timeLine.findViewById(com.danale.sdk.R.id.time);
        scrollView = (CustomerScrollView) timeLine.findViewById(R.id.scrollview);
        this.addView(timeLine);
        scrollView.setOnscrollToTimeListener(this);
        // Makes the scroll view receive the notifyPlayStart and notifyPlayStop calls.
        setOnVideoStateOkListener(scrollView);
    }

    /**
     * Puts the timeline back at 00:00:00 of an empty day, before a day's recordings are loaded.
     */
    public void initTimeLine() {
        scrollView.resetTimeLine();
    }

    private void setOnVideoStateOkListener(VideoStateListener videoStateOkListener) {
        this.videoStateListener = videoStateOkListener;
    }

    public void notifyPlayStart() {
        if (videoStateListener != null) {
            videoStateListener.onPlayStart();
        }
    }

    public void notifyPlayStop() {
        if (videoStateListener != null) {
            videoStateListener.onPlayStop();
        }
    }

    /**
     * 设置当前日期
     */
    public void setDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        if (month < 10) {
            sb.append(0);
        }
        sb.append(month);
        sb.append("-");
        if (day < 10) {
            sb.append(0);
        }
        sb.append(day);
        currentDate = sb.toString();
        refreshDate();
    }

    public CharSequence getTime() {
        return timeText.getText();
    }

    /**
     * Each new date restarts at midnight: the label and callback get " 00:00:00", the timeline is
     * reset, and the scroll view returns to x = 0 with its vertical position kept.
     */
    private void refreshDate() {
        timeText.setText(currentDate + " 00:00:00");
        updateCallback.onTimeUpdated(currentDate + " 00:00:00");
        scrollView.resetTimeLine();
        scrollView.scrollTo(0, scrollView.getScrollY());
    }

    public void setRecordInfoList(ArrayList<CloudRecordInfo> recordInfoList) {
        scrollView.setRecordInfoList(recordInfoList);
    }

    public void setOnControllListener(ControlListener controlListener) {
        scrollView.setOnControllListener(controlListener);
    }

    public void resetScroll() {
        scrollView.resetScroll();
    }

    public void scrollToTime(long seconds) {
        scrollView.scrollToTime(seconds, false);
    }

    public long getScrolledTime() {
        return scrollView.getSelectNowTime();
    }

    public void scrollToIndex(int index) {
        scrollView.scrollToIndex(index);
    }

    public void setCanScroll(boolean isCanScroll) {
        scrollView.setCanScroll(isCanScroll);
    }

    public void setPlayRate(double rate) {
        scrollView.setPlayRate(rate);
    }

    public void hideTime() {
        timeText.setVisibility(View.GONE);
    }

    public void showTime() {
        timeText.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before setDate or any scrolling, because both call the callback without a
     * null check.
     */
    public void setUpdateTimeCallBack(UpdateTimeCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void setScrollViewOnTouchListener(CustomerScrollView.OnScrollTouchListener onTouchListener) {
        scrollView.setScrollViewOnTouchListener(onTouchListener);
    }

    public void setOutSideScrollListener(CustomerScrollView.OnOutSideScrollListener onOutSideScrollListener){
        scrollView.setOutSideScrollListener(onOutSideScrollListener);
    }

    public interface UpdateTimeCallback {

        void onTimeUpdated(String curTime);

    }
}
