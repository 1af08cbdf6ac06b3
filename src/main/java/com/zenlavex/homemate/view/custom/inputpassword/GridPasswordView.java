/*
 * Collects a fixed-length password through an EditText that is invisible yet focusable and fed by
 * the keyboard, while a row of TextView cells mirrors its text. Each text change goes through the
 * TextWatcher into showCells and then to the change listener; the editor action listener handles
 * the done key. Tapping a cell calls forceInputViewGetFocus so the keyboard opens on the hidden
 * input. passwordVisible is the only display state and is read by showCells.
 */
package com.zenlavex.homemate.view.custom.inputpassword;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of cells, one per password character, over a hidden input. Typing fills the cells; once
 * every cell is filled the listener hears onInputFinish, and the keyboard's done key gives
 * onActionDone with what is typed so far. The characters show as dots until
 * {@link #togglePasswordVisibility()} shows them.
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    public interface OnActionEnterListener {
        void onActionDone(String psw);
    }

    private static final int DEFAULT_LENGTH = 6;
    private static final String DOT = "\u25CF";

    /**
     * Sizes the cells array, the LengthFilter and the completion check alike, so all three stay in
     * step.
     */
    private final int passwordLength = DEFAULT_LENGTH;
    private final EditText inputView;
    private final TextView[] cells;
    private boolean passwordVisible;
    private OnPasswordChangedListener onPasswordChangedListener;
    private OnActionEnterListener onActionEnterListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inputView = new EditText(context);
        // The filter caps the text at passwordLength, so afterTextChanged never sees more
        // characters than there are cells.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputView.setCursorVisible(false);
        inputView.setAlpha(0f);
        // Alpha 0 hides it while it stays in the layout and can still hold focus and take input;
        // it uses one pixel of width before the cells.
        addView(inputView, new LayoutParams(1, LayoutParams.WRAP_CONTENT));
        // 40 dp in pixels, used as both width and height of each cell; at density 2.0 each cell is
        // 80 px square.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        cells = new TextView[passwordLength];
        for (int i = 0; i < passwordLength; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceInputViewGetFocus();
                }
            });
            cells[i] = cell;
            addView(cell, new LayoutParams(size, size));
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                showCells(psw);
                if (onPasswordChangedListener != null) {
                    onPasswordChangedListener.onTextChanged(psw);
                    // Fires on every change that leaves the text at full length, including
                    // setPassword with six characters; deleting and retyping the last character
                    // fires it again.
                    if (psw.length() == passwordLength) {
                        onPasswordChangedListener.onInputFinish(psw);
                    }
                }
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action is consumed only when a listener exists; otherwise returning
                // false leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && onActionEnterListener != null) {
                    onActionEnterListener.onActionDone(getPassWord());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rewrites every cell on each call. With text "12" shown as dots, cells 0 and 1 get the dot
     * and cells 2 to 5 are cleared.
     */
    private void showCells(String psw) {
        for (int i = 0; i < passwordLength; i++) {
            if (i < psw.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : DOT);
            } else {
                cells[i].setText("");
            }
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.onPasswordChangedListener = listener;
    }

    public void setOnActionEnterListener(OnActionEnterListener listener) {
        this.onActionEnterListener = listener;
    }

    /**
     * Switches between dots and the typed characters.
     */
    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        showCells(getPassWord());
    }

    public void setPasswordType(PasswordType passwordType) {
        // Any other value leaves the text password type set in the constructor.
        if (passwordType == PasswordType.NUMBER) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    /**
     * Focuses the hidden input and shows the keyboard.
     */
    public void forceInputViewGetFocus() {
        // The input is made focusable before requestFocus, since a view that cannot take focus
        // ignores the request.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setPassword(String password) {
        // null becomes empty text; the TextWatcher then refreshes the cells and notifies the
        // listener as for typed text.
        inputView.setText(password == null ? "" : password);
    }

    public String getPassWord() {
        return inputView.getText().toString();
    }

    public void clearPassword() {
        // Also runs through the TextWatcher, so the listener gets onTextChanged with an empty
        // string.
        inputView.setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        inputView.setEnabled(enabled);
        // Disabled cells no longer fire their click listener, so a tap cannot refocus the disabled
        // input.
        for (TextView cell : cells) {
            cell.setEnabled(enabled);
        }
    }
}
