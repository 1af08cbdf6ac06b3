package com.zenlavex.homemate.view.custom.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Space below the items of a list, per adapter view type: each type given to the Builder gets a
 * drawable, which is drawn below each item of that type, as high as the drawable. Items of other
 * types get no space.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final SparseArray<Drawable> dividers;

    private SpaceDecoration(SparseArray<Drawable> dividers) {
        this.dividers = dividers;
    }

    private Drawable getDivider(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        return holder == null ? null : dividers.get(holder.getItemViewType());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = getDivider(parent, view);
        if (divider != null) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Drawable divider = getDivider(parent, child);
            if (divider != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final SparseArray<Drawable> dividers = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Items of the adapter view type viewType get the drawable drawableRes below them.
         */
        public Builder type(int viewType, int drawableRes) {
            dividers.put(viewType, ContextCompat.getDrawable(context, drawableRes));
            return this;
        }

        public SpaceDecoration create() {
            return new SpaceDecoration(dividers);
        }
    }
}
