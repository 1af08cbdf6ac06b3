/*
 * Observes RecyclerView touches through a GestureDetector and reports single taps and long presses
 * on items. The no-op hooks are meant to be overridden. Events are never intercepted, and taps or
 * long presses over empty space are ignored.
 */
package com.zenlavex.homemate.roomfloor.touch;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTapLongPressListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public ItemTapLongPressListener(RecyclerView recycler) {
        this.recyclerView = recycler;
        gestureDetector = new GestureDetectorCompat(recycler.getContext(), new TapAndLongPressListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves scrolling and child touch handling to RecyclerView while the
        // detector still sees every event.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Default does nothing; override to react to a tap on the item under the finger.
     */
    public void onItemTap(RecyclerView.ViewHolder vh){

    }

    /**
     * Default does nothing; override to react to a long press on an item.
     */
    public void onItemLongPress(RecyclerView.ViewHolder vh){

    }

    private class TapAndLongPressListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                onItemTap(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // As with taps, a long press that lands outside every child produces no callback.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                onItemLongPress(vh);
            }
        }
    }
}
