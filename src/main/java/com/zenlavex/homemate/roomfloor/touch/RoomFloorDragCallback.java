/*
 * ItemTouchHelper callback for vertical drag after a long press, with swiping turned off. Moves
 * and state changes are forwarded to an optional DragListener. The dragged row is highlighted
 * through delayed main-thread messages: gray and 0.8 alpha 100 ms after selection, then restored
 * 100 ms after clearView. Each selection or clear first drops pending messages, so only the latest
 * request takes effect.
 */
package com.zenlavex.homemate.roomfloor.touch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.DeviceUtils3;

public class RoomFloorDragCallback extends ItemTouchHelper.Callback {
    private static final int MSG_ALPHA_PENDING = 100;
    private static final int MSG_ALPHA_ON = 101;
    private static final int MSG_ALPHA_OFF = 102;

    /**
     * Shared between the touch callbacks and alphaHandler. It is set on selection and on
     * clearView, and the handler styles whichever view it points to when a message fires.
     */
    private View draggedView;
    /**
     * Bound to the main looper so the background and alpha changes run on the UI thread.
     */
    private Handler alphaHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger2.getAppLogger().logDebug("item alpha change>>>>>>>>>>>>>>>" + msg.what);
            switch (msg.what) {
                case MSG_ALPHA_ON:
                    if (draggedView != null) {
                        // 0xffcccccc is opaque light gray; 0x00000000 below clears the background
                        // to fully transparent.
                        draggedView.setBackgroundColor(0xffcccccc);
                        draggedView.setAlpha(0.8f);
                    }
                    break;
                case MSG_ALPHA_OFF:
                    if (draggedView != null) {
                        draggedView.setBackgroundColor(0x00000000);
                        draggedView.setAlpha(1f);
                    }
                    break;
            }
        }
    };
    private DragListener listener;

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Vibrates on every call, so the vibration follows however often ItemTouchHelper queries
        // this flag.
        DeviceUtils3.vibrate2();
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down only; a swipe flag of 0 keeps swiping off, in line with
        // isItemViewSwipeEnabled.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            listener.onItemMoved(source, target);
        }
        // Returning false means ItemTouchHelper does not call onMoved, so the listener is left to
        // reorder the data and adapter.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int target) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states highlight. Cancelling pending messages first stops an OFF from an
        // earlier drop firing after this ON.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            draggedView = viewHolder.itemView;
            alphaHandler.removeCallbacksAndMessages(null);
            alphaHandler.sendEmptyMessageDelayed(MSG_ALPHA_ON, 100);
        }
        super.onSelectedChanged(viewHolder, actionState);
        if (listener != null) {
            listener.onStateChanged(actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        draggedView = viewHolder.itemView;
        // If the drop comes within 100 ms of selection, this removal also cancels the pending ON,
        // so the row is never grayed.
        alphaHandler.removeCallbacksAndMessages(null);
        alphaHandler.sendEmptyMessageDelayed(MSG_ALPHA_OFF, 100);
    }

    /**
     * Removes only a pending ON message; a pending OFF still runs and restores the row.
     */
    public void cancelAlphaMessage() {
        alphaHandler.removeMessages(MSG_ALPHA_ON);
    }

    /**
     * Receives every selection state change and each move proposed during a drag.
     */
    public interface DragListener {
        void onStateChanged(int actionState);

        void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
    }
}
