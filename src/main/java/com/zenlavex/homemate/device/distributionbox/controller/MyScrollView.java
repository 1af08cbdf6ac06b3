/*
 * A ScrollView that intercepts touches only when the ScrollView itself would and the gesture
 * detector sees a clearly vertical scroll, so horizontal or diagonal drags stay with child views.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener());

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distances are per onScroll step. For example, dy 60 and dx 5 intercepts because 60 >
            // 55, while dy 40 and dx 0 does not because 40 < 50.
            return Math.abs(distanceY) > Math.abs(distanceX) + 50f;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector is fed only the events for which the ScrollView
        // already wants to intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
