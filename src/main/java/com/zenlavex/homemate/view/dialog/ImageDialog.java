/*
 * Builds a small dialog entirely in code. newInstance puts the four texts and the image id in the
 * arguments bundle, and the setters keep display options in fields. onCreateDialog, onCreateView
 * and onStart then read them in that order: they drop the window frame, build a white rounded
 * column and size the window. Call the setters before the dialog is shown, since the view is built
 * from the fields and sized when it starts. The button either forwards to the caller's listener or
 * closes the dialog, and every dismissal is passed on to the dismiss listener.
 */
package com.zenlavex.homemate.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a title, an image, a text and one button. A click on the button goes to the
 * listener of setOnClickListener, or closes the dialog when none is set. The title is hidden when
 * it is empty. Width and height are percentages of the screen; 0 leaves the dialog's own size.
 */
public class ImageDialog extends DialogFragment {
    /**
     * Keys of the arguments bundle that newInstance fills and onCreateView reads; the options
     * below live only in fields, not in this bundle.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_BUTTON = "button";
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_BUTTON = Color.parseColor("#1FB27B");

    /**
     * When onClickListener is set, a button click no longer closes the dialog, so that listener
     * has to dismiss it itself.
     */
    private View.OnClickListener onClickListener;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Percent of the screen size, read in onStart; 0 or less keeps a 300 dp width and the
     * content's own height.
     */
    private int widthPercent;
    private int heightPercent;
    /**
     * Read in onCreateView, so they apply only if set before the view is built.
     */
    private ImageView.ScaleType imgScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private int contentGravity = Gravity.START;
    private int titleVisibility = View.VISIBLE;

    /**
     * An imageRes of 0 leaves the image view empty, and a null or empty title hides the title row.
     */
    public static ImageDialog newInstance(String title, int imageRes, String content, String buttonText) {
        ImageDialog dialog = new ImageDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_IMAGE, imageRes);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_BUTTON, buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setWidthPercent(int widthPercent) {
        this.widthPercent = widthPercent;
    }

    public void setHeightPercent(int heightPercent) {
        this.heightPercent = heightPercent;
    }

    public void setImgScaleType(ImageView.ScaleType imgScaleType) {
        this.imgScaleType = imgScaleType;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window title is turned off while the dialog is created, before content is set. The
        // transparent window background lets the white rounded corners drawn in onCreateView show
        // through.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty bundle is read, so the texts come back null and the image id
        // comes back 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // At density 2, dp(20) gives 40 px of padding on the left, top and right, and dp(10) gives
        // 20 px at the bottom.
        int padding = dp(20);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp(10));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        TextView titleView = new TextView(getActivity());
        titleView.setText(args.getString(KEY_TITLE));
        titleView.setTextColor(COLOR_TEXT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        // An empty title always hides the row; otherwise the value from setTitleVisibility
        // applies.
        titleView.setVisibility(TextUtils.isEmpty(args.getString(KEY_TITLE)) ? View.GONE : titleVisibility);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(imgScaleType);
        imageView.setAdjustViewBounds(true);
        if (args.getInt(KEY_IMAGE) != 0) {
            imageView.setImageResource(args.getInt(KEY_IMAGE));
        }
        // A height of 0 with weight 1 gives the image the height left after the title, text and
        // button, so a fixed heightPercent resizes the image rather than the text.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        imageParams.topMargin = dp(10);
        root.addView(imageView, imageParams);

        TextView contentView = new TextView(getActivity());
        contentView.setText(args.getString(KEY_CONTENT));
        contentView.setTextColor(COLOR_TEXT);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setGravity(contentGravity);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(10);
        root.addView(contentView, contentParams);

        TextView button = new TextView(getActivity());
        button.setText(args.getString(KEY_BUTTON));
        button.setTextColor(COLOR_BUTTON);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        // Without a listener the click closes the dialog, allowing state loss so the close still
        // goes through after the host's state is saved.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog or no window, the size is left as it is.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer math multiplies first: on a 1080 px wide screen, widthPercent 80 gives 1080 * 80
        // / 100 = 864 px.
        int width = widthPercent > 0 ? metrics.widthPixels * widthPercent / 100 : dp(300);
        int height = heightPercent > 0 ? metrics.heightPixels * heightPercent / 100
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after the fragment has handled its own dismissal.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * applyDimension multiplies by the screen density and the cast drops the fraction, so 7 dp at
     * density 1.5 gives 10.5, which becomes 10.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
