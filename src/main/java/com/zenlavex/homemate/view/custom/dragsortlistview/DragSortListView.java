/*
 * Reorders rows by touch. onInterceptTouchEvent starts a drag on ACTION_DOWN over a row's handle
 * and takes the rest of the gesture from the list. onTouchEvent then consumes each event until
 * ACTION_UP reports the move or ACTION_CANCEL drops it. dragFrom equal to INVALID_POSITION means
 * no drag; endDrag restores that and the row's alpha.
 */
package com.zenlavex.homemate.view.custom.dragsortlistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.smarthome.gynoid.R;

/**
 * A list whose rows the user reorders by dragging: a press on a row's drag handle (the view with
 * id drag_handle, or the whole row when it has none) picks the row up, and lifting the finger over
 * another row tells the DropListener to move it there. The dragged row is dimmed while it moves.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        /**
         * from and to are list positions minus the header view count; with one header, a drag from
         * list position 3 to 5 arrives as drop(2, 4).
         */
        void drop(int from, int to);
    }

    private static final float DRAG_ALPHA = 0.5f;

    private DropListener dropListener;
    private boolean dragEnabled = true;
    private int dragFrom = INVALID_POSITION;
    private View dragView;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && isOnDragHandle(position, ev)) {
                dragFrom = position;
                // pointToPosition gives an adapter position, while getChildAt takes an index among
                // visible children, hence subtracting the first visible position.
                dragView = getChildAt(position - getFirstVisiblePosition());
                if (dragView != null) {
                    dragView.setAlpha(DRAG_ALPHA);
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION) {
                    // Released outside any row: above the list maps to the first visible row,
                    // anywhere else to the last visible one.
                    to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                // Saved first because endDrag resets dragFrom.
                int from = dragFrom;
                endDrag();
                if (dropListener != null && to != INVALID_POSITION) {
                    dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            // Moves during a drag are consumed without calling the superclass, so the list does
            // not scroll while a row is held.
            default:
                return true;
        }
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragFrom = INVALID_POSITION;
    }

    private boolean isOnDragHandle(int position, MotionEvent ev) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(R.id.drag_handle);
        // A row without a handle view can be dragged from anywhere on it.
        if (handle == null) {
            return true;
        }
        // getHitRect gives bounds in the handle's parent's coordinates; adding each ancestor's
        // offset up to the row, then the row's own offset, puts the rect in this list's
        // coordinates, the same space as the event's x and y.
        Rect rect = new Rect();
        handle.getHitRect(rect);
        View parent = (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }
}
