/*
 * Rewraps the text to the view's width one character at a time, after each layout. onLayout
 * measures the room between the paddings and passes the text to splitText. splitText keeps lines
 * that fit and breaks longer ones before the first character that would overflow. The new text is
 * set only when it differs, with the splitting flag held while it is set.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for long tips: when laid out, its text is broken into lines at the view's width by
 * characters, not only at spaces, so text without spaces does not leave ragged gaps.
 */
public class AutoSplitTextView extends TextView {

    private boolean splitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width left for text; it is zero before the first real layout, and then nothing is split.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!splitting && width > 0 && !TextUtils.isEmpty(getText())) {
            String split = splitText(getText().toString(), width);
            // setText asks for a new layout; on that pass the lines already fit, splitText gives
            // the same text back, and this check stops another setText.
            if (!split.equals(getText().toString())) {
                splitting = true;
                setText(split);
                splitting = false;
            }
        }
    }

    private String splitText(String text, float width) {
        Paint paint = getPaint();
        StringBuilder result = new StringBuilder();
        // Carriage returns are dropped and the limit -1 keeps trailing empty lines, so blank lines
        // survive the rewrap.
        for (String line : text.replaceAll("\r", "").split("\n", -1)) {
            if (paint.measureText(line) <= width) {
                result.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    lineWidth += paint.measureText(String.valueOf(c));
                    // Break before the character that overflows and start the new line with its
                    // width: at width 100 with characters 30 wide, "abcd" becomes "abc\nd".
                    if (lineWidth > width) {
                        result.append('\n');
                        lineWidth = paint.measureText(String.valueOf(c));
                    }
                    result.append(c);
                }
            }
            result.append('\n');
        }
        // Drops the line break appended after the last line.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }
}
