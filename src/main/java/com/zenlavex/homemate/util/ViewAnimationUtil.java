/*
 * Shows or hides the soft keyboard for a view, and animates a view's height or width by rewriting
 * its layout params every frame. The width variant reports start, cancel and end to an optional
 * callback, with a flag telling whether the width grows.
 */
package com.zenlavex.homemate.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * View动画特效类
 */
public class ViewAnimationUtil {

    /**
     * 显示软盘
     *
     * @param view
     * @return boolean
     */
    public static boolean showKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Without an input method service, both keyboard methods return false; otherwise they
        // return the manager's result, with DEFAULT_VALUE (0) as the flags argument.
        if (imm != null) {
            return imm.showSoftInput(view, DEFAULT_VALUE);
        }
        return false;
    }

    /**
     * 隐藏软盘
     *
     * @param view
     * @return boolean
     */
    public static boolean hideKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), DEFAULT_VALUE);
        }
        return false;
    }

    /**
     * View动画渐变, 从oldHeight值变为newHeight值
     *
     * @param view
     * @param oldHeight
     * @param newHeight
     * @param duration  渐变的总时长
     */
    public static void animateHeight(View view, int oldHeight, int newHeight, int duration) {
        // ofInt interpolates integers from oldHeight to newHeight, for example 0 to 200 over 300
        // ms. Each frame writes the value into layoutParams.height and reapplies the params so the
        // view is laid out again. The view must already have layout params.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldHeight, newHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * View动画渐变, 从oldWidth值变为newWidth值
     *
     * @param view
     * @param newWidth
     * @param oldWidth
     * @param duration
     * @param callback
     */
    public static void animateWidth(View view, int oldWidth, int newWidth, int duration, final AnimationCallback callback) {
        // isDisplay is true only when the width grows; equal widths count as shrinking.
        final boolean isDisplay = newWidth > oldWidth;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldWidth, newWidth);
        valueAnimator.cancel();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = value;
                view.setLayoutParams(layoutParams);
            }
        });
        // onStart fires when the animator starts and onEnd when it finishes. If it is cancelled,
        // Android calls onAnimationCancel and then onAnimationEnd, so the callback sees onCancel
        // followed by onEnd.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd(isDisplay);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (callback != null) {
                    callback.onCancel(isDisplay);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart(isDisplay);
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * 宽度动画回调，isDisplay表示宽度是否变大
     */
    public interface AnimationCallback {
        /**
         * Every callback method receives the same isDisplay, computed from the two widths before
         * the animation starts.
         */
        void onEnd(boolean isDisplay);

        void onStart(boolean isDisplay);

        void onCancel(boolean isDisplay);
    }

    public static final int NO_VALUE = -1;
    /**
     * Passed as the flags argument to the input method calls, asking for no special behaviour.
     */
    public static final int DEFAULT_VALUE = 0;
}
