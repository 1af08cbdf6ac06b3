/*
 * Keeps the selected adapter position and a pixel drag offset; touch moves change both and request
 * a layout that rebuilds every child around the selection from those two values. The observer
 * keeps the selection within the adapter's count whenever its data changes. On lift the offset
 * snaps back to zero, then the end-fling listener and fireSelected run, in that order.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.smarthome.gynoid.R;

/**
 * A vertical wheel of adapter items: the selected item in the middle, the others above and
 * below. Dragging moves the selection one item per item height; on release the wheel settles on
 * the nearest item and tells the OnEndFlingListener and the item-selected listener.
 */
public class TosGallery extends TosAdapterView<Adapter> {

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private Adapter adapter;
    /**
     * Stays -1 only while the adapter is missing or empty; setAdapter, setSelection, the observer
     * and the touch code keep it within 0..count-1 otherwise.
     */
    private int selectedPosition = -1;
    /**
     * Drag distance not yet turned into a selection change, in pixels.
     */
    private float scrollOffset;
    /**
     * Y of the previous touch event, so each move adds only the distance since then.
     */
    private float lastY;
    private boolean scrollCycle;
    private OnEndFlingListener onEndFlingListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Example: selection 7 when the count drops to 5 becomes 4; a count of 0 gives -1; a
            // selection of -1 with 3 new items becomes 0.
            int count = adapter.getCount();
            if (selectedPosition >= count) {
                selectedPosition = count - 1;
            } else if (selectedPosition < 0 && count > 0) {
                selectedPosition = 0;
            }
            requestLayout();
            invalidate();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether dragging past the last item goes on at the first (and back).
     */
    protected void setCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        onEndFlingListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // A new adapter always starts at its first item, or at -1 if it is null or empty.
        selectedPosition = adapter != null && adapter.getCount() > 0 ? 0 : -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Matches on the position tag written in onLayout, so this is null before the first
            // layout.
            Object position = child.getTag(R.id.tag_position);
            if (position instanceof Integer && (Integer) position == selectedPosition) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            selectedPosition = position;
            scrollOffset = 0;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public Object getSelectedItem() {
        return adapter != null && selectedPosition >= 0 ? adapter.getItem(selectedPosition) : null;
    }

    private int itemHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        // Before any child is laid out, a fifth of the view's height stands in, at least 1 so the
        // half-item thresholds in onTouchEvent are never zero; example: height 500 gives 100.
        return Math.max(1, getHeight() / 5);
    }

    private int wrap(int position, int count) {
        // Java's % keeps the sign, so adding count first makes the result non-negative; example:
        // -1 with count 12 gives 11, and 13 gives 1.
        return ((position % count) + count) % count;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each layout removes all children and builds new ones; no views are reused between
        // passes.
        removeAllViewsInLayout();
        if (adapter == null || selectedPosition < 0 || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        int width = right - left;
        int height = bottom - top;
        View probe = makeChild(selectedPosition, width);
        // The selected item's measured height is used as the row height for every item.
        int itemHeight = Math.max(1, probe.getMeasuredHeight());
        // Rows drawn on each side of the centre, one more than fits, so rows entering during a
        // drag already exist; example: height 500 and item 100 give 500 / 100 / 2 + 1 = 3, so
        // offsets -3..3.
        int side = height / itemHeight / 2 + 1;
        for (int offset = -side; offset <= side; offset++) {
            int position = selectedPosition + offset;
            // In cyclic mode positions wrap instead of ending; otherwise rows past either end are
            // skipped.
            if (scrollCycle) {
                position = wrap(position, count);
            } else if (position < 0 || position >= count) {
                continue;
            }
            View child = offset == 0 ? probe : makeChild(position, width);
            // Example: height 500, item 100, offset -1 and scrollOffset 20 give 250 - 50 - 100 +
            // 20 = 120.
            int childTop = (int) (height / 2 - itemHeight / 2 + offset * itemHeight + scrollOffset);
            child.setTag(R.id.tag_position, position);
            child.setAlpha(offset == 0 ? 1f : 0.5f);
            // Passing true adds the child without requesting another layout from inside this one.
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            child.layout(0, childTop, width, childTop + itemHeight);
        }
    }

    private View makeChild(int position, int width) {
        // No convertView is passed, so the adapter creates a fresh view for each row.
        View child = adapter.getView(position, null, this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(params);
        }
        // A fixed pixel height is measured exactly; WRAP_CONTENT or MATCH_PARENT leave the height
        // unspecified, so the child picks its own.
        int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        return child;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            // Returning false lets the touch go to the parent when there is nothing to scroll.
            return false;
        }
        int count = adapter.getCount();
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Taking the down event is what makes the following moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // A drag down of over half an item moves to the previous item and takes one item
                // height off the offset; the loop covers large jumps. Example: item 100 and offset
                // 170 step twice, to offset -30. Without cycling, the offset keeps growing at the
                // first item, so the rows follow the finger past the end until release.
                while (scrollOffset > itemHeight / 2f && (scrollCycle || selectedPosition > 0)) {
                    selectedPosition = scrollCycle ? wrap(selectedPosition - 1, count) : selectedPosition - 1;
                    scrollOffset -= itemHeight;
                }
                // The mirror case: a drag up of over half an item moves to the next item.
                while (scrollOffset < -itemHeight / 2f && (scrollCycle || selectedPosition < count - 1)) {
                    selectedPosition = scrollCycle ? wrap(selectedPosition + 1, count) : selectedPosition + 1;
                    scrollOffset += itemHeight;
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap to the settled item happens in the next layout, with no animation.
                scrollOffset = 0;
                requestLayout();
                if (onEndFlingListener != null) {
                    onEndFlingListener.onEndFling(this);
                }
                // getSelectedView reads the children of the last finished layout, since the layout
                // requested above runs later, and may return null.
                fireSelected(getSelectedView(), selectedPosition);
                return true;
            default:
                // Other actions, such as a second finger, fall to the default handling.
                return super.onTouchEvent(event);
        }
    }
}
