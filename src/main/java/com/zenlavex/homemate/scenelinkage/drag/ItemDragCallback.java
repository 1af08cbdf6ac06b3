package com.zenlavex.homemate.scenelinkage.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder callback for grid and list RecyclerViews. Drags start from the owner's long press
 * (ItemTouchHelper.startDrag), so long-press dragging and swiping are off here. Only adapter
 * positions inside the draggable range (all positions unless setDraggableRange is called) can be
 * moved or be a move target.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * Told of each move, with adapter positions. onItemDismiss is never called by this callback,
     * since swiping is off.
     */
    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);

        default void onItemDismiss(int position) {
        }
    }

    /**
     * Same as OnItemMoveListener, for adapters that move their own items.
     */
    public interface DragListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    /**
     * For adapters that name the callbacks onItemMoved and onItemSwiped.
     */
    public interface DragCallback {
        void onItemMoved(int srcPos, int destPos);

        void onItemSwiped(int position);
    }

    /**
     * Told of the position of the item picked up for dragging.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    /**
     * Told once the dragged item is dropped.
     */
    public interface OnDragFinishedListener {
        void onDragFinished();
    }

    private OnItemMoveListener moveListener;
    private OnItemMoveListener extraMoveListener;
    private DragListener dragListener;
    private DragCallback dragCallback;
    private OnDragFinishedListener dragFinishedListener;
    private int rangeStart = 0;
    private int rangeEnd = Integer.MAX_VALUE;

    public ItemDragCallback(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public ItemDragCallback(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public ItemDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    /**
     * A listener set here is told of each move as well as the one given to the constructor. When
     * it is also an OnPositionSelectedListener, it is told of the picked-up position.
     */
    public ItemDragCallback setMoveListener(OnItemMoveListener moveListener) {
        this.extraMoveListener = moveListener == this.moveListener ? null : moveListener;
        return this;
    }

    public void setOnDragFinishedListener(OnDragFinishedListener listener) {
        this.dragFinishedListener = listener;
    }

    /**
     * Adapter positions from start to end, both included, can be dragged.
     */
    public void setDraggableRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    private boolean inRange(int position) {
        return position >= rangeStart && position <= rangeEnd;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!inRange(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return inRange(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition < 0 || toPosition < 0 || !inRange(fromPosition) || !inRange(toPosition)) {
            return false;
        }
        if (dragListener != null) {
            dragListener.onItemMove(fromPosition, toPosition);
        }
        if (dragCallback != null) {
            dragCallback.onItemMoved(fromPosition, toPosition);
        }
        if (moveListener != null) {
            moveListener.onItemMove(fromPosition, toPosition);
        }
        if (extraMoveListener != null) {
            extraMoveListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (dragListener != null) {
            dragListener.onItemDismiss(position);
        }
        if (dragCallback != null) {
            dragCallback.onItemSwiped(position);
        }
        if (moveListener != null) {
            moveListener.onItemDismiss(position);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            if (moveListener instanceof OnPositionSelectedListener) {
                ((OnPositionSelectedListener) moveListener).onPositionSelected(viewHolder.getAdapterPosition());
            }
            if (extraMoveListener instanceof OnPositionSelectedListener) {
                ((OnPositionSelectedListener) extraMoveListener).onPositionSelected(viewHolder.getAdapterPosition());
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragFinishedListener != null) {
            dragFinishedListener.onDragFinished();
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
