package com.zenlavex.homemate.roomfloor.touch;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag is off, so a drag has to be started from code. Grid items may move in four
 * directions, and list items only vertically.
 */
public class SwipeDragCallback extends ItemTouchHelper.Callback {

    /**
     * original item background, captured on the first selection
     */
    private Drawable savedBackground = null;
    /**
     * Stays -1 until the first non-idle selection. It is set to 0 if that item had no background.
     * Once captured, it is never reset here.
     */
    private int savedBackgroundState = -1;
    private ItemActionListener dragCallback;
    private RoomFloorDragCallback.DragListener dragListener;
    private ClearListener clearListener;

    public SwipeDragCallback(ItemActionListener dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void setListener(RoomFloorDragCallback.DragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Lets grid items move sideways into neighbouring cells.
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Returning true tells ItemTouchHelper the adapter has already moved the item. Called on
        // every shift, so onItemMoved is expected to update the data and notify the adapter each
        // time.
        dragCallback.onItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // Get the index of the item that was swiped from the view holder
        final int swipedPosition = viewHolder.getAdapterPosition();
        // getAdapterPosition() is -1 while the holder is being removed or awaits layout. Such
        // swipes are ignored.
        if (swipedPosition > -1) {
            // Delegate this event handling to the provided callback
            dragCallback.onItemStateChanged(swipedPosition);
        }
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A swipe only shifts the row horizontally by dX. Any other state uses the default
        // drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {
        // save original background state
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && savedBackground == null && savedBackgroundState == -1) {
            Drawable background = viewHolder.itemView.getBackground();
            if (background == null) {
                savedBackgroundState = 0;
            } else {
                savedBackground = background;
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
        if (dragListener != null) {
            dragListener.onStateChanged(actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the default view reset, at the end of every drag or swipe.
        super.clearView(recyclerView, viewHolder);
        if (clearListener != null) {
            clearListener.onItemCleared();
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public SwipeDragCallback setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    public interface ItemActionListener {
        /**
         * Called when an item has been dismissed by a swipe.
         *
         * @param position The position of the item dismissed.
         */
        void onItemStateChanged(int position);

        /**
         * Called when an item has been dragged far enough to trigger a move. This is called every time
         * an item is shifted, and <strong>not</strong> at the end of a "drop" event.
         *
         * @param fromPosition The start position of the moved item.
         * @param toPosition   Then resolved position of the moved item.
         * @see RecyclerView.ViewHolder#getAdapterPosition()
         */
        void onItemMoved(int fromPosition, int toPosition);
    }

    public interface ClearListener {
        void onItemCleared();
    }
}
