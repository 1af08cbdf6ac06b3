/*
 * Styles a TextView as a selected or unselected choice. setSelectedStyle sets the selected state
 * and text color, then hands the icon to setCompoundIcon. setCompoundIcon either puts the drawable
 * from getBindIcon at the view's right end or clears all compound drawables.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

public class BindIconHelper {
    public static void setCompoundIcon(boolean compoundIcon, TextView tvLocation, String itemId, Context context) {
        if (compoundIcon) {
            tvLocation.setCompoundDrawables(null, null, getBindIcon(itemId, context), null);
        }else{
            tvLocation.setCompoundDrawables(null, null, null, null);
        }
    }
    /**
     * Marks a choice row as selected or not: the selected one takes the theme's font color (green
     * without one) and the choice icon, the other the plain text color and no icon.
     */
    public static void setSelectedStyle(boolean selected, TextView textView, String fontColor, Context context) {
        textView.setSelected(selected);
        if (selected) {
            if (!TextUtils.isEmpty(fontColor)) {
                // fontColor must be a string Color.parseColor accepts, such as #RRGGBB, or this
                // throws IllegalArgumentException.
                textView.setTextColor(Color.parseColor(fontColor));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.green));
            }
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The font color doubles as the icon key: a non-empty one picks the theme's choice icon,
        // an empty one the built-in icon_choice.
        setCompoundIcon(selected, textView, selected ? fontColor : null, context);
    }

    public static Drawable getBindIcon(String itemId, Context context) {
        Drawable drawable;
        if (!TextUtils.isEmpty(itemId)) {
            drawable = ThemeDrawableFactory.getInstance().getChoiceIconDrawable(context);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.icon_choice);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
