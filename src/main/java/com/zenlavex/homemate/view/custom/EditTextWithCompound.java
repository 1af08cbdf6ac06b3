/*
 * Extends EditText with a right-hand delete button, input filtering, a validity check and an
 * intact mode. init installs one InputFilter, which drops refused characters and cuts input to
 * maxLength, and one TextWatcher, whose afterTextChanged runs checkInput on each change: that
 * refreshes the delete button, recomputes rightful through checkRightful, swaps the background and
 * calls the OnInputListener. The settingText flag lets setIntactText put text in without a check,
 * and the intact flag makes the first later edit replace the whole text. The type and length
 * setters take effect at the next check or filter run, not at once.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Input field of the forms (account, password, names): a delete button at its right end that
 * clears the text, and a check of the text on each change (by type: 1 phone, 2 email, 3 phone or
 * email, else any text), reported to the OnInputListener as rightful or unlawful.
 * <p>
 * Input filters: the length stays within the max length; with restrict on, the characters
 * \ / : * ? " < > | are refused; with filter on, emoji are refused; with restrict blank on,
 * white space is refused.
 * <p>
 * An intact text (a saved password shown masked) is cleared as a whole by the first edit, which
 * keeps what it typed, and the OnIntactClearListener is told.
 */
public class EditTextWithCompound extends EditText {

    public interface OnInputListener {
        void onRightful(EditTextWithCompound editText);

        void onUnlawful(EditTextWithCompound editText);

        void onClearText(EditTextWithCompound editText);
    }

    public interface OnEditFocusChangeListener {
        void onEditFocusChange(View view, boolean isFocused);
    }

    public interface OnIntactClearListener {
        void onIntactClear();
    }

    public interface OnTextChangeListener {
        void afterTextChanged(Editable s);
    }

    /**
     * Values for setType; checkRightful treats any other number like TYPE_TEXT.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ACCOUNT = 3;

    /**
     * An optional leading plus, then 5 to 20 digits only, with no spaces or dashes.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,20}$");
    /**
     * Characters refused while needRestrict is true, each looked up on its own with indexOf.
     */
    private static final String RESTRICTED_CHARS = "\\/:*?\"<>|";

    private int type = TYPE_TEXT;
    private int minLength = 1;
    private int maxLength = Integer.MAX_VALUE;
    private boolean needRestrict = true;
    private boolean needFilter = true;
    private boolean needRestrictBlank;
    private boolean deleteHidden;
    /**
     * Result of the last check, or false after setUnlawful; it stays false until the text first
     * changes.
     */
    private boolean rightful;
    /**
     * True while the shown text came from setIntactText and has not yet been edited or cleared.
     */
    private boolean intact;
    /**
     * Set only around setText in setIntactText, so the watcher neither clears nor checks the new
     * intact text.
     */
    private boolean settingText;

    private Drawable deleteDrawable;
    private Drawable normalBackground;
    private Drawable rightfulBackground;
    private Drawable unlawfulBackground;

    private OnInputListener onInputListener;
    private OnEditFocusChangeListener onEditFocusChangeListener;
    private OnIntactClearListener onIntactClearListener;
    private OnTextChangeListener onTextChangeListener;

    public EditTextWithCompound(Context context) {
        super(context);
        init();
    }

    public EditTextWithCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithCompound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Bounds are set by hand because setCompoundDrawables, used to show the button, draws each
        // drawable at its own bounds.
        deleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        normalBackground = getBackground();
        // The unlawful background starts as the XML background, while the rightful one stays null,
        // so a valid text keeps the current background until setRightfulBackgroundDrawable
        // supplies one.
        unlawfulBackground = normalBackground;
        setSingleLine(true);
        updateFilters();
        addTextChangedListener(new TextWatcher() {
            // True while the watcher replaces an intact text, so the nested change that this
            // causes skips the check.
            private boolean clearingIntact;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first edit of an intact text keeps only the characters just inserted: with
                // intact text secret, typing x yields the inserted range x, so the field becomes x
                // and the cursor moves to its end. A deletion inserts nothing, so it empties the
                // field.
                if (intact && !settingText && !clearingIntact) {
                    intact = false;
                    clearingIntact = true;
                    setText(s.subSequence(start, start + count).toString());
                    setSelection(length());
                    clearingIntact = false;
                    if (onIntactClearListener != null) {
                        onIntactClearListener.onIntactClear();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The nested setText's own afterTextChanged is skipped; the outer call that
                // follows checks getText, the field's current text, which after an intact clear is
                // the replacement.
                if (clearingIntact) {
                    return;
                }
                checkInput(getText());
            }
        });
    }

    /**
     * While the text is intact or is being set by setIntactText, only the delete button and the
     * OnTextChangeListener are updated; rightful, the background and the OnInputListener stay as
     * they were.
     */
    private void checkInput(Editable s) {
        updateDeleteDrawable();
        if (!intact && !settingText) {
            boolean nowRightful = checkRightful(s.toString());
            rightful = nowRightful;
            updateBackground();
            if (onInputListener != null) {
                // An empty text gets onClearText and then onUnlawful as well, because
                // checkRightful needs at least one character.
                if (s.length() == 0) {
                    onInputListener.onClearText(this);
                }
                if (nowRightful) {
                    onInputListener.onRightful(this);
                } else {
                    onInputListener.onUnlawful(this);
                }
            }
        }
        if (onTextChangeListener != null) {
            onTextChangeListener.afterTextChanged(s);
        }
    }

    /**
     * Trims first, so surrounding spaces count for neither the length nor the pattern, and a
     * minLength under 1 still needs one character. Example with TYPE_PHONE: +123456 passes and
     * 1234 fails the five-digit minimum; with TYPE_ACCOUNT a phone number or an email address
     * passes.
     */
    private boolean checkRightful(String text) {
        String value = text.trim();
        if (value.length() < Math.max(minLength, 1) || value.length() > maxLength) {
            return false;
        }
        switch (type) {
            case TYPE_PHONE:
                return PHONE.matcher(value).matches();
            case TYPE_EMAIL:
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case TYPE_ACCOUNT:
                return PHONE.matcher(value).matches() || Patterns.EMAIL_ADDRESS.matcher(value).matches();
            default:
                return true;
        }
    }

    private void updateFilters() {
        // Replaces every filter on the view, including one an XML maxLength would add, so length
        // is enforced only through the maxLength field.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (refused(c)) {
                        changed = true;
                    } else {
                        kept.append(c);
                    }
                }
                // Room is maxLength less the text that stays outside the replaced range. Example:
                // maxLength 10 and 8 characters with 2 of them replaced give 10 - 6 = 4, so at
                // most 4 kept characters go in.
                int room = maxLength - (dest.length() - (dend - dstart));
                if (room <= 0) {
                    return "";
                }
                if (kept.length() > room) {
                    kept.setLength(room);
                    changed = true;
                }
                // null tells the framework to accept the source unchanged; a new string is
                // returned only when something was dropped or cut.
                return changed ? kept.toString() : null;
            }
        }});
    }

    private boolean refused(char c) {
        if (needRestrict && RESTRICTED_CHARS.indexOf(c) >= 0) {
            return true;
        }
        if (needRestrictBlank && Character.isWhitespace(c)) {
            return true;
        }
        // Emoji outside the basic plane arrive as surrogate pairs whose halves are each of type
        // SURROGATE; symbols in the basic plane are of type OTHER_SYMBOL.
        if (needFilter) {
            int t = Character.getType(c);
            return t == Character.SURROGATE || t == Character.OTHER_SYMBOL;
        }
        return false;
    }

    private void updateDeleteDrawable() {
        // The button shows only on an enabled, focused field with text, and never while
        // deleteHidden is set; the other three compound drawables are kept.
        boolean show = !deleteHidden && isEnabled() && isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    private void updateBackground() {
        Drawable background = rightful ? rightfulBackground : unlawfulBackground;
        // A null background is never applied, and the current one is not set again.
        if (background != null && background != getBackground()) {
            setBackgroundDrawable(background);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // getTotalPaddingRight includes the right drawable and its padding, so a lift anywhere
        // over that strip clears the text.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            boolean wasIntact = intact;
            intact = false;
            // Because intact is already false, the watcher does not redo the clear; it runs
            // checkInput, which reports onClearText and onUnlawful.
            setText("");
            if (wasIntact && onIntactClearListener != null) {
                onIntactClearListener.onIntactClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // deleteDrawable is null until init runs, so a focus change during construction skips the
        // button.
        if (deleteDrawable != null) {
            updateDeleteDrawable();
        }
        if (onEditFocusChangeListener != null) {
            onEditFocusChangeListener.onEditFocusChange(this, focused);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setNeedRestrict(boolean needRestrict) {
        this.needRestrict = needRestrict;
    }

    public void setNeedRestrictBlank(boolean needRestrictBlank) {
        this.needRestrictBlank = needRestrictBlank;
    }

    /**
     * Whether emoji are refused.
     */
    public void isNeedFilter(boolean needFilter) {
        this.needFilter = needFilter;
    }

    public boolean isRightful() {
        return rightful;
    }

    /**
     * Marks the text as not valid (for example refused by the server) until the next change.
     */
    public void setUnlawful() {
        // Holds only until the next text change, when checkInput sets rightful again.
        rightful = false;
        updateBackground();
    }

    /**
     * Shows a text that is kept as a whole: the first edit clears it.
     */
    public void setIntactText(String text) {
        // A null or empty text does not start intact mode.
        intact = !TextUtils.isEmpty(text);
        settingText = true;
        setText(text);
        settingText = false;
        if (text != null) {
            setSelection(text.length());
        }
    }

    public void setRightfulBackgroundDrawable(Drawable drawable) {
        rightfulBackground = drawable;
        updateBackground();
    }

    /**
     * The background of the login form, whatever the check says.
     */
    public void setLoginBackgroundDrawable(Drawable drawable) {
        // With both backgrounds the same, later checks leave this background in place.
        rightfulBackground = drawable;
        unlawfulBackground = drawable;
        setBackgroundDrawable(drawable);
    }

    public void setBackgroundTransparent() {
        Drawable transparent = new ColorDrawable(Color.TRANSPARENT);
        rightfulBackground = transparent;
        unlawfulBackground = transparent;
        setBackgroundDrawable(transparent);
    }

    public void setPaddingRight(int paddingRight) {
        // Changes only the right padding and keeps the other three.
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }

    public void showDeleteDrawable() {
        deleteHidden = false;
        updateDeleteDrawable();
    }

    public void hideDeleteDrawable() {
        // Unlike hideDeleteDrawable(boolean), this leaves deleteHidden unset, so the next text or
        // focus change can show the button again.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
    }

    /**
     * Hides the delete button for good (true) or lets it show again (false).
     */
    public void hideDeleteDrawable(boolean hidden) {
        deleteHidden = hidden;
        updateDeleteDrawable();
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener onEditFocusChangeListener) {
        this.onEditFocusChangeListener = onEditFocusChangeListener;
    }

    public void setOnIntactClearListener(OnIntactClearListener onIntactClearListener) {
        this.onIntactClearListener = onIntactClearListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }
}
