/*
 * Shows an on or off picture by swapping the ImageView's background between two drawables; it
 * keeps no checked state, so callers must track it themselves.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.smarthome.gynoid.R;

public class OnOffCheckbox extends ImageView {
    private Context mContext;

    public OnOffCheckbox(Context context) {
        super(context);
        mContext = context;

    }

    public OnOffCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    public OnOffCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public void setChecked(boolean checked) {
        // The background changes rather than the image source, so any src set on the view is drawn
        // on top of it.
        if (checked) {
            this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_on));
        } else {
            this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.device_off));
        }

    }

    private void init(AttributeSet attrs) {

    }
}
