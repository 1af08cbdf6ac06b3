/*
 * Builds its whole view in code in the constructor: a white rounded column of title, content, a
 * divider and a row of three equal-width buttons, on a transparent window so the corners show. The
 * setters only write into these views and fields; show() then applies them, hiding the title when
 * it is off or empty and hiding the buttons beyond btnNum. Button clicks read the listener array
 * at click time, so setOnBtnClickL may come before or after show.
 */
package com.zenlavex.homemate.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

/**
 * The app's alert dialog: an optional title, the content and one to three buttons in a row.
 * The setters return the dialog so a show call can chain them; the i-th listener of
 * setOnBtnClickL handles the i-th button, and a button without one closes the dialog.
 */
public class CommonDialog extends Dialog {
    private static final int MAX_BUTTONS = 3;
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_DIVIDER = Color.parseColor("#E6E6E6");

    protected TextView mTvTitle;
    protected TextView mTvContent;
    /**
     * False hides the title view when the dialog is shown.
     */
    protected boolean mIsTitleShow;

    /**
     * Slot i of buttons pairs with slot i of btnClickLs; both always have three slots.
     */
    private final TextView[] buttons = new TextView[MAX_BUTTONS];
    private final OnBtnClickL[] btnClickLs = new OnBtnClickL[MAX_BUTTONS];
    private LinearLayout buttonRow;
    /**
     * Two buttons unless btnNum is called.
     */
    private int btnNum = 2;

    public CommonDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView, hence this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels; example: density 2 gives 32 px.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(COLOR_TEXT);
        mTvTitle.setTextSize(18);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(padding, padding, padding, 0);
        mTvTitle.setVisibility(View.GONE);
        root.addView(mTvTitle);

        mTvContent = new TextView(context);
        mTvContent.setTextColor(COLOR_TEXT);
        mTvContent.setTextSize(15);
        mTvContent.setPadding(padding, padding, padding, padding);
        root.addView(mTvContent);

        View divider = new View(context);
        divider.setBackgroundColor(COLOR_DIVIDER);
        // The divider is 1 pixel high at any density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < MAX_BUTTONS; i++) {
            // Final copy of the loop index for the click listener to capture.
            final int index = i;
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(16);
            // Three quarters of the padding; example: 32 px padding gives 24 px above and below
            // the text.
            button.setPadding(0, padding * 3 / 4, 0, padding * 3 / 4);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set listener must dismiss the dialog itself if it should close, since only
                    // a missing listener dismisses.
                    if (btnClickLs[index] != null) {
                        btnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons[i] = button;
            // Width 0 with weight 1 shares the row equally among the shown buttons; GONE buttons
            // take no space.
            buttonRow.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttonRow);
        setContentView(root);
        if (getWindow() != null) {
            // Without a transparent window background, the window's own background would show
            // around the rounded corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Example: a screen 1080 px wide gives a dialog 864 px wide.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        // The title shows only when the flag is on and the text is not empty.
        mTvTitle.setVisibility(mIsTitleShow && !TextUtils.isEmpty(mTvTitle.getText()) ? View.VISIBLE : View.GONE);
        for (int i = 0; i < MAX_BUTTONS; i++) {
            buttons[i].setVisibility(i < btnNum ? View.VISIBLE : View.GONE);
        }
        buttonRow.setVisibility(btnNum > 0 ? View.VISIBLE : View.GONE);
        // Visibility is set before the dialog appears, so the first frame already has the right
        // title and buttons.
        super.show();
    }

    public CommonDialog content(String content) {
        mTvContent.setText(content);
        return this;
    }

    public void setContentInCenter(boolean center) {
        mTvContent.setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setDialogTitle(String title) {
        mTvTitle.setText(title);
        // An empty or null title turns the title off.
        mIsTitleShow = !TextUtils.isEmpty(title);
    }

    public CommonDialog title(String title) {
        setDialogTitle(title);
        return this;
    }

    /**
     * Number of buttons shown, 1 to 3.
     */
    public CommonDialog btnNum(int btnNum) {
        // Example: 0 becomes 1 and 5 becomes 3.
        this.btnNum = Math.max(1, Math.min(MAX_BUTTONS, btnNum));
        return this;
    }

    /**
     * Texts past the third are ignored; buttons with no text given keep their old text.
     */
    public CommonDialog btnText(String... btnText) {
        if (btnText != null) {
            for (int i = 0; i < btnText.length && i < MAX_BUTTONS; i++) {
                buttons[i].setText(btnText[i]);
            }
        }
        return this;
    }

    public CommonDialog btnTextColor(int... btnTextColor) {
        if (btnTextColor != null) {
            for (int i = 0; i < btnTextColor.length && i < MAX_BUTTONS; i++) {
                buttons[i].setTextColor(btnTextColor[i]);
            }
        }
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        for (int i = 0; i < MAX_BUTTONS; i++) {
            // Each call replaces all three slots; missing entries become null, so e.g.
            // setOnBtnClickL(a) lets button 0 run a while buttons 1 and 2 just close the dialog.
            btnClickLs[i] = onBtnClickLs != null && i < onBtnClickLs.length ? onBtnClickLs[i] : null;
        }
    }
}
