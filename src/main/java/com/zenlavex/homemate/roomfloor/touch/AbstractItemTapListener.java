/*
 * Turns raw RecyclerView touches into taps on either an item or empty space, using a
 * GestureDetector. Subclasses supply both tap callbacks.
 */
package com.zenlavex.homemate.roomfloor.touch;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbstractItemTapListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public AbstractItemTapListener(RecyclerView recycler) {
        this.recyclerView = recycler;
        gestureDetector = new GestureDetectorCompat(recycler.getContext(), new TapGestureListener());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Every event is passed to the detector, but false is returned so RecyclerView keeps its own
     * scrolling and child touch handling. The detector only observes the stream.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    public abstract void onItemTap(RecyclerView.ViewHolder vh);

    public abstract void onEmptyAreaTap();

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A null result means the tap landed outside every child, for example below the last
            // item, and is routed to onEmptyAreaTap.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                onItemTap(vh);
            } else {
                onEmptyAreaTap();
            }
            // Returns true for every single tap, whether it hit an item or empty space.
            return true;
        }
    }
}
