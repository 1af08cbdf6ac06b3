/*
 * Wraps one wheel item and turns two 0..1 weights from MyRecycleView into the font size and color
 * of its first child. Nothing happens unless that child is a MyTextView.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.smarthome.gynoid.R;

public class ItemLayout extends LinearLayout {

    private float factor = 2.3333333f;
    private float maxTextSize;
    private float minTextSize;
    /**
     * Holds a color resource id, not a color value; MyRecycleView overwrites it before every
     * resize.
     */
    private int textColor = R.color.black;

    public ItemLayout(Context context) {
        super(context);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxMinTextSize(float max, float min) {
        maxTextSize = max;
        minTextSize = min;
    }

    public void setTextSize(float scale, float scaleColor) {
        View childAt = getChildAt(0);
        if (childAt instanceof MyTextView) {
            MyTextView textView = (MyTextView) childAt;
            textView.setTextSize(textSize(scale), textColor(scaleColor));
        }
    }

    private float textSize(float scale) {
        // Linear between the bounds: with 60 and 140, scale 0.75 gives 60 + 80*0.75 = 120.
        return minTextSize + (maxTextSize - minTextSize) * scale;
    }

    private int textColor(float scale) {
        // Blends each RGB channel from gray_shallow at scale 0 to the current text color at scale
        // 1, with full alpha. Scale 0.5 lands halfway on every channel.
        int colorRed = getResources().getColor(R.color.gray_shallow);
        int colorBlue = getResources().getColor(textColor);
        int red = (int) (Color.red(colorRed) + ((Color.red(colorBlue) - Color.red(colorRed)) * scale));
        int green = (int) (Color.green(colorRed) + ((Color.green(colorBlue) - Color.green(colorRed)) * scale));
        int blue = (int) (Color.blue(colorRed) + ((Color.blue(colorBlue) - Color.blue(colorRed)) * scale));

        return Color.argb(255, red, green, blue);
    }

    public void setTextColorResId(int textColorResId) {
        this.textColor = textColorResId;
    }
}
