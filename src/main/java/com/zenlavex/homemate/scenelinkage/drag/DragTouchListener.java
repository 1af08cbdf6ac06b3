/*
 * A GestureDetector watches every event the RecyclerView passes to onInterceptTouchEvent and maps
 * taps and long presses to the child view under the touch point. A tap over no child reports
 * nothing. A subclass overrides the three empty hooks it needs, and the listener never claims the
 * gesture.
 */
package com.zenlavex.homemate.scenelinkage.drag;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item touch listener for a RecyclerView that turns taps and long presses into item callbacks.
 * A long press over no item reports onEmptySpaceLongPress. The owner usually starts a drag from
 * onItemLongPress.
 */
public class DragTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public DragTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = DragTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemClick(DragTouchListener.this.recyclerView.getChildViewHolder(child));
                }
                // Nothing uses this return value, since onInterceptTouchEvent discards what the
                // detector reports.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = DragTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemLongPress(DragTouchListener.this.recyclerView.getChildViewHolder(child), child);
                } else {
                    onEmptySpaceLongPress();
                }
            }
        });
    }

    /**
     * Empty by default; a subclass overrides only the hooks it needs.
     */
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
    }

    public void onItemLongPress(RecyclerView.ViewHolder viewHolder, View v) {
    }

    public void onEmptySpaceLongPress() {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never takes over the gesture, so the list keeps scrolling and its
        // children still get the events; the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
