package com.zenlavex.homemate.scenelinkage;

/**
 * Callbacks for swipe dismissal and for the start and end of a drag.
 */
public interface ItemTouchListener {

    /**
     * <p>Callback when an item has been dismissed by a swipe.</p>
     *
     * @param position The position of the item dismissed.
     */
    void onItemSwiped(int position);

    /**
     * A view has been selected by user.
     */
    void onDragStart();

    /**
     * A view is no longer selected by user.
     */
    void onDragEnd();
}
