/*
 * Hides and shows the soft keyboard through InputMethodManager, checks a phone number's two-digit
 * prefix, and provides one process-wide double-click guard based on wall-clock time.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入帮助类
 */
public class InputUtils {

    /**
     * Time in milliseconds of the last call that returned false; static, so every caller shares
     * it.
     */
    private static long lastClickTime;

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        // Casts context to Activity, so a non-Activity context throws ClassCastException.
        // peekDecorView returns null before the decor view exists, and then nothing is hidden.
        View view = ((Activity) context).getWindow().peekDecorView();
        hideKeyboardFromView(context, view);
    }

    /**
     * @param context
     * @param view    如果此输入控件的context为Application，使用此方法会崩溃，
     *                需要把输入控件作为参数传进来或对context进行判空处理。
     */
    public static void hideKeyboardFromView(Context context, View view) {
        if (context == null) {
            return;
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     *
     * @param editText 获取焦点的editText
     */
    public static void showKeyboard(Context context, View editText) {
        // context and editText must be non-null. SHOW_IMPLICIT asks for the keyboard without
        // forcing it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 是否是移动手机号码
     */
    public static boolean isValidMobilePrefix(String phoneNumber) {
        // Checks only the first two characters; e.g. "13800000000" passes on "13" and "16…" fails.
        // The rest of the number is not examined.
        if (StringUtil.isBlank(phoneNumber) || phoneNumber.length() < 2) {
            return false;
        }

        String prefix = phoneNumber.substring(0, 2);

        if (prefix.equals("13") || prefix.equals("14") || prefix.equals("15") ||
                prefix.equals("17") || prefix.equals("18")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 是否双击，用于双击逻辑判断
     */
    public static synchronized boolean isDoubleClick() {
        // A call within 500 ms of the last accepted call returns true and leaves lastClickTime
        // unchanged. For example, calls at 0, 300 and 600 ms return false, true and false.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < 500L) {
            return true;
        } else {
            lastClickTime = curTime;
            return false;
        }
    }
}
