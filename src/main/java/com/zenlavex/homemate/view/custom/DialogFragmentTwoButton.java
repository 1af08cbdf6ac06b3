/*
 * Builds a two-button dialog in code from settings stored before it is shown. The setters fill
 * fields, and onCreateDialog reads them to lay out a title, then either a text field or a message,
 * a divider and two equal buttons. Each button calls the listener, if one is set, and then
 * dismiss, so the listener can still read the field through getEditTextWithCompound. show adds the
 * fragment under its class's simple name, optionally allowing state loss.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message or a text field, and a left and a right button; a button
 * goes to the OnTwoButtonClickListener, then closes the dialog.
 */
public class DialogFragmentTwoButton extends DialogFragment {

    public interface OnTwoButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_DIVIDER = Color.parseColor("#E6E6E6");

    private String title;
    private String content;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Both buttons use the dark text colour until a setter changes it.
     */
    private int leftTextColor = COLOR_TEXT;
    private int rightTextColor = COLOR_TEXT;
    private boolean showEditText;
    private String editText;
    /**
     * 0 or less means no length limit on the field.
     */
    private int editMaxLength;
    /**
     * Set in onCreateDialog when a field is shown, and read by getEditTextWithCompound.
     */
    private EditText editView;
    private OnTwoButtonClickListener onTwoButtonClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    /**
     * Shows a text field with the text, at most maxLength characters, in place of the message.
     */
    public void setEditText(String text, int maxLength) {
        // Takes precedence over setContent: the message is not shown while a field is.
        this.showEditText = true;
        this.editText = text;
        this.editMaxLength = maxLength;
    }

    /**
     * The text of the field, trimmed; "" without one.
     */
    public String getEditTextWithCompound() {
        // Once the dialog is built, the field's typed text is returned; before that, the text
        // given to setEditText is returned.
        if (editView != null) {
            return editView.getText().toString().trim();
        }
        return editText == null ? "" : editText.trim();
    }

    public void setOnTwoButtonClickListener(OnTwoButtonClickListener onTwoButtonClickListener) {
        this.onTwoButtonClickListener = onTwoButtonClickListener;
    }

    /**
     * Shows the dialog; allowStateLoss commits even after the host saved its state.
     */
    public void show(FragmentManager manager, boolean allowStateLoss) {
        if (allowStateLoss) {
            // A plain commit throws after the host has saved its state; commitAllowingStateLoss
            // does not, but the dialog may then be lost when the host is restored.
            manager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            show(manager, getClass().getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must be requested before setContentView; it drops the platform title bar, since the
        // title is drawn in the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // White with 8 dp rounded corners; the window background is cleared at the end so the
        // corners show.
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        // No title view is added when the title is empty or null.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setTextColor(COLOR_TEXT);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            root.addView(titleView);
        }
        if (showEditText) {
            editView = new EditText(getActivity());
            editView.setSingleLine(true);
            // A length filter also applies to setText, so a longer starting text is cut to the
            // limit.
            if (editMaxLength > 0) {
                editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editMaxLength)});
            }
            editView.setText(editText);
            // Puts the cursor after the text; the length is read back from the field, so it
            // matches even after the filter has cut the text.
            editView.setSelection(editView.getText().length());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding, padding, padding);
            root.addView(editView, params);
        } else if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(getActivity());
            contentView.setText(content);
            contentView.setTextColor(COLOR_TEXT);
            contentView.setTextSize(15);
            contentView.setGravity(Gravity.CENTER);
            contentView.setPadding(padding, padding, padding, padding);
            root.addView(contentView);
        }
        View divider = new View(getActivity());
        divider.setBackgroundColor(COLOR_DIVIDER);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView left = createButton(leftButtonText, leftTextColor, padding);
        TextView right = createButton(rightButtonText, rightTextColor, padding);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTwoButtonClickListener != null) {
                    onTwoButtonClickListener.onLeftButtonClick(v);
                }
                // dismiss runs after the listener, so the field's text is still readable in the
                // callback.
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTwoButtonClickListener != null) {
                    onTwoButtonClickListener.onRightButtonClick(v);
                }
                dismiss();
            }
        });
        // Width 0 and weight 1 split the row evenly between the two buttons.
        buttons.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // Clears the default window background so only the rounded panel shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private TextView createButton(String text, int color, int padding) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        // Vertical padding is three quarters of the 16 dp base, which is 12 dp.
        button.setPadding(0, padding * 3 / 4, 0, padding * 3 / 4);
        return button;
    }
}
