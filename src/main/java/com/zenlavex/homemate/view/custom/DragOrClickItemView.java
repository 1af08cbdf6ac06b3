package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Item view that is either dragged or clicked; whoever shows its countdown is told when it ends
 * through OnCountDownListener.
 */
public class DragOrClickItemView extends FrameLayout {

    public interface OnCountDownListener {
        void onCoundDownFinshed();
    }

    public DragOrClickItemView(Context context) {
        super(context);
    }

    public DragOrClickItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
