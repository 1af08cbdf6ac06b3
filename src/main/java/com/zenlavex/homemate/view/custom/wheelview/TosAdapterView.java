/*
 * Holds a single item-selected listener for subclasses, which call fireSelected when their
 * selection settles; the listener also gets the adapter's id for that position.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An AdapterView that reports its selection to a TosAdapterView.OnItemSelectedListener.
 */
public abstract class TosAdapterView<T extends Adapter> extends AdapterView<T> {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private OnItemSelectedListener onItemSelectedListener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Tells the listener the item now selected, or that nothing is (position -1).
     */
    protected void fireSelected(View view, int position) {
        // With no listener the event is dropped; a listener set later hears nothing of it.
        if (onItemSelectedListener == null) {
            return;
        }
        if (position < 0) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            // Needs a non-null adapter whenever position is 0 or more, since the id is read from
            // it.
            onItemSelectedListener.onItemSelected(this, view, position, getAdapter().getItemId(position));
        }
    }
}
