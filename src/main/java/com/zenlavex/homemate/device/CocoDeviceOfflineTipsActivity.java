/*
 * Builds a scrollable page in code, with no layout file, that shows a title string and an
 * instructions string beneath it, and also uses the title as the screen title.
 */
package com.zenlavex.homemate.device;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * How to bring an offline device back, as a page; opened from the offline dialog of DialogManager
 * when the steps are not shown in a dialog.
 */
public class CocoDeviceOfflineTipsActivity extends BaseActivity {

    private static final int PADDING_DP = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels with the screen's density, for example 32 px at density 2.0;
        // the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText(R.string.how_to_fix_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        TextView contentView = new TextView(this);
        contentView.setText(R.string.how_to_fix_content);
        // Only top padding is set, to separate the instructions from the title above.
        contentView.setPadding(0, padding, 0, 0);
        content.addView(titleView);
        content.addView(contentView);
        // A ScrollView takes a single child, hence the LinearLayout wrapper; it lets long
        // instructions scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        setTitle(R.string.how_to_fix_title);
    }
}
