/*
 * Shows one of two top drawables depending on the selected state. Each picture setter and every
 * setSelected call re-picks the drawable, so the pictures and the state can be set in any order.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button of a fresh-air or floor-heating panel: a text under an icon, the icon showing the
 * selected or unselected picture as the button is selected.
 */
public class XinFengButton extends TextView {

    private Drawable selectedTopBg;
    private Drawable unSelectedTopBg;

    public XinFengButton(Context context) {
        super(context);
    }

    public XinFengButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XinFengButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedTopBg(Drawable selectedTopBg) {
        this.selectedTopBg = selectedTopBg;
        updateTopBg();
    }

    public void setUnSelectedTopBg(Drawable unSelectedTopBg) {
        this.unSelectedTopBg = unSelectedTopBg;
        updateTopBg();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTopBg();
    }

    /**
     * Draws the drawable at its intrinsic size above the text; while the picture for the current
     * state is still null, the drawable shown before stays in place.
     */
    private void updateTopBg() {
        Drawable top = isSelected() ? selectedTopBg : unSelectedTopBg;
        if (top != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        }
    }
}
