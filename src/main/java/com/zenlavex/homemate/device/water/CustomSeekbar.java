/*
 * Shows a label above a SeekBar and maps each bar position to an entry of a string list, so
 * position i shows item i. When the user moves the bar, that item is parsed as an int and passed
 * to the listener. setItems sizes the bar to the list, setProgress selects an index from code, and
 * showItem keeps the label in step with both.
 */
package com.zenlavex.homemate.device.water;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar over a list of values (for example temperatures "60" … "95"): the bar has one step
 * per item, the chosen item is shown above it, and the listener gets the chosen item as a number.
 */
public class CustomSeekbar extends LinearLayout {

    /**
     * Receives the chosen item parsed as an int, never the raw bar position.
     */
    public interface OnSeekbarChangeListener {
        void onProgressChanged(int value);
    }

    private final SeekBar seekBar;
    private final TextView valueView;
    /**
     * Never null, because setItems turns null into an empty list, so the index checks can rely on
     * size().
     */
    private List<String> items = new ArrayList<>();
    private OnSeekbarChangeListener listener;

    public CustomSeekbar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(valueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showItem(progress);
                // Only user moves notify, so setProgress from code does not call back. The bounds
                // check skips a position outside the current list.
                if (fromUser && listener != null && progress >= 0 && progress < items.size()) {
                    try {
                        listener.onProgressChanged(Integer.parseInt(items.get(progress)));
                    } catch (NumberFormatException e) {
                        // A non-numeric item is shown in the label but not reported.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setItems(ArrayList<String> items) {
        this.items = items != null ? items : new ArrayList<String>();
        // N items give positions 0..N-1, e.g. 8 items give max 7. An empty list gives max 0 and an
        // empty label.
        seekBar.setMax(Math.max(0, this.items.size() - 1));
        showItem(seekBar.getProgress());
    }

    /**
     * @param index the item to select; an index outside the items selects the first
     */
    public void setProgress(int index) {
        // With 8 items, index 9 or -1 selects position 0.
        if (index < 0 || index >= items.size()) {
            index = 0;
        }
        seekBar.setProgress(index);
        showItem(index);
    }

    public void setmResponseOnTouch(OnSeekbarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside the list clears the label instead of throwing.
     */
    private void showItem(int index) {
        valueView.setText(index >= 0 && index < items.size() ? items.get(index) : "");
    }
}
