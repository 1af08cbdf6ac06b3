/*
 * Applies a shared set of PopupWindow settings: outside touches enabled, the window touchable, an
 * animation style, and focus. The setup variants differ in which animation they use, whether focus
 * is fixed or chosen by the caller, and whether clipping is turned off. The dismiss helpers act
 * only when a window is present and showing; one posts the dismissal through a caller-supplied
 * Handler.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.PopupWindow;

import com.smarthome.gynoid.R;

/**
 * 功能说明：PopupWindow工具类.
 */

public class PopupWindowUtils {


    /**
     * Description ：设置PopupWindow的默认设置
     *
     * @param popupWindow
     * @param backgroundDrawable
     */
    public static void setupPopupWindow(PopupWindow popupWindow, Drawable backgroundDrawable) {
        // A null drawable leaves the window's existing background unchanged.
        if (backgroundDrawable != null) {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_anim);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }


    /**
     * Description ：设置PopupWindow的默认设置
     *
     * @param popupWindow
     * @param backgroundDrawable
     * @param type               动画类型 0从上往下 1 缩放 2 从下往上
     */
    public static void setupPopupWindowWithAnim(PopupWindow popupWindow, Drawable backgroundDrawable, int type) {
        if (backgroundDrawable != null) {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }
        popupWindow.setOutsideTouchable(true);
        // The type values 0, 1 and 2 select the app's animation styles. Any other value, such as 3
        // or -1, falls back to the platform default Animation style.
        if (type == 0) {
            popupWindow.setAnimationStyle(R.style.top_to_bottom_anim);
        } else if (type == 1) {
            popupWindow.setAnimationStyle(R.style.popup_scale_anim);
        } else if (type == 2) {
            popupWindow.setAnimationStyle(R.style.bottom_to_top_anim);
        } else {
            popupWindow.setAnimationStyle(android.R.style.Animation);
        }
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Only this variant turns clipping off, which lets the window be placed partly outside the
        // screen bounds.
        popupWindow.setClippingEnabled(false);
    }


    /**
     * Description ：设置PopupWindow的默认设置
     *
     * @param popupWindow
     * @param backgroundDrawable
     * @param type               动画类型 0从上往下 1 缩放 2 从下往上
     * @param isFocusable        是否有焦点 true 有焦点 false 无焦点
     */
    public static void setupPopupWindowFocus(PopupWindow popupWindow, Drawable backgroundDrawable, int type, boolean isFocusable) {
        if (backgroundDrawable != null) {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }
        popupWindow.setOutsideTouchable(true);
        if (type == 0) {
            popupWindow.setAnimationStyle(R.style.top_to_bottom_anim);
        } else if (type == 1) {
            popupWindow.setAnimationStyle(R.style.popup_scale_anim);
        } else if (type == 2) {
            popupWindow.setAnimationStyle(R.style.bottom_to_top_anim);
        } else {
            popupWindow.setAnimationStyle(android.R.style.Animation);
        }
        popupWindow.setTouchable(true);
        // Focus comes from the caller. Clipping is not changed here, unlike
        // setupPopupWindowWithAnim.
        popupWindow.setFocusable(isFocusable);
    }

    /**
     * Description ：设置ToastPopup的默认设置
     *
     * @param popupWindow
     */
    public static void setupToastPopup(PopupWindow popupWindow, Context context) {
        // The toast background is always applied, and no animation style is set by this variant.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_toast_not_operate));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * 消失当前PopupWindow
     *
     * @param popupWindow
     */
    public static void dismissPopup(PopupWindow popupWindow) {
        // Safe to call with null or with a window that is already hidden; both cases do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 通过Handler消失当前PopupWindow
     *
     * @param popupWindow
     */
    public static void dismissPopupOnHandler(Handler handler, final PopupWindow popupWindow) {
        // isShowing is checked when the task is posted. The queued task then calls dismiss on the
        // handler's thread without checking again. Nothing is posted when the handler is null.
        if (popupWindow != null && popupWindow.isShowing() && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            });
        }
    }

}
