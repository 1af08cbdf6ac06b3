/*
 * Base dialog fragment for the device quick controls. onCreate reads the serialized "device"
 * argument: it dismisses at once if the argument is missing, and otherwise stores the device id
 * and registers on the default EventBus; onDestroy unregisters. Subclasses inflate their own
 * layout, fill the protected view fields and pass the view to createDialog, which builds a styled
 * Dialog whose background is a blurred snapshot of the activity window, taken just before the
 * first draw. onResume fills the name and icon views if a subclass bound them. onResultReturn is
 * the shared handler for control results, and a FastControlListener set through setCallback is
 * notified on dismiss.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * 快控基类
 *
 */
public class BaseFastControlFragment extends DialogFragment
        implements DialogInterface.OnDismissListener, View.OnClickListener, ExtendedResultListener {

    /**
     * Null when the "device" argument is missing. onResume and onDismiss check for that before
     * using it.
     */
    protected Device device;
    /**
     * Set only when device is present.
     */
    protected String deviceId;

    /**
     * Subclasses assign these views. onResume checks the name and icon views for null, so a layout
     * may leave them out.
     */
    protected TextView deviceNameView;
    protected ImageView timerButton;
    protected ImageView setupButton;
    protected ImageView deviceIcon;
    private FastControlListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.getCommDebugLogger().logDebug("fragment:" + getClass().getSimpleName());
        device = (Device) getArguments().getSerializable("device");
        if (device == null) {
            // This branch skips EventBus registration. The unregister call in onDestroy is wrapped
            // in try for that reason.
            dismissAllowingStateLoss();
        } else {
            deviceId = device.getDeviceId();
            try {
                // Registration lets onEventMainThread(FastControlHelper) receive close events. A
                // failure is logged, not thrown.
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.getCommDebugLogger().logDebug("fragment:" + getClass().getSimpleName());
        if (device != null) {
            if (deviceNameView != null) {
                deviceNameView.setText(device.getDeviceName());
            }
            if (deviceIcon != null) {
                Drawable deviceLargeIcon = getResources().getDrawable(DeviceIconUtil.getIconRes(device, false, true));
                deviceIcon.setImageDrawable(deviceLargeIcon);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.getCommDebugLogger().logDebug("fragment:" + getClass().getSimpleName());
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        Logger2.getCommLogger().logDebug("fragment:" + getClass().getSimpleName() + ",view:" + view);
    }

    protected boolean isFragmentUsable() {
        // The fragment counts as usable only when its activity is usable and the fragment is
        // attached and not detached.
        return isActivityUsable() && isAdded() && !isDetached();
    }

    /**
     * A non-null activity that is not a BaseActivity always counts as usable. If the finishing
     * check throws, the activity counts as unusable.
     */
    protected boolean isActivityUsable() {
        Activity activity = getActivity();
        boolean usable = false;
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                boolean finishingOrDestroyed = false;
                try {
                    finishingOrDestroyed = ((BaseActivity) activity).isFinishingOrDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                usable = !finishingOrDestroyed;
            } else {
                usable = true;
            }
        }
        return usable;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event == null) {
            return;
        }
        // Stops here once the fragment is detached, because startActivity and getActivity below
        // need an attached fragment.
        if (!isAdded()) {
            return;
        }

        // Results 30 and 26 are logged as a deleted device. The user is sent to MainActivity and
        // the dialog closes. Any other failed result only shows a failure toast.
        if (event.getResult() == 30 || event.getResult() == 26) {
            Logger2.getCommLogger().logError(device + " is deleted,go to mainactivity");
            startActivity(new Intent(getActivity(), MainActivity.class));
            dismissAllowingStateLoss();
        } else if (event != null && !event.isSuccess()) {
            ToastUtil.showFailedEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the width to the full screen and the height to the content. This is done in
        // onStart, when the dialog window exists.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    protected Dialog createDialog(View contentView) {
        // Every layout passed in must contain fl_parent, which receives the blurred background.
        final View parent = contentView.findViewById(R.id.fl_parent);
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Snapshot of the whole activity window, taken from the decor view's drawing
                // cache.
                View view = getActivity().getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache(true);
                Bitmap b = view.getDrawingCache();
                int statusHeight = 0;
                // The status-bar strip is cut off only when light status-bar mode is not
                // supported. For example, a status bar of 72 px on a 1920 px bitmap leaves 1848
                // rows starting at y = 72.
                if (!StatusBarHelper.supportsStatusBarLightMode()) {
                    statusHeight = StatusBarHelper.getStatusBarHeight(getActivity());//获取状态栏高度
                }
                b = Bitmap.createBitmap(b, 0, statusHeight, b.getWidth(), b.getHeight() - statusHeight);
                //去掉监听
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                BitmapUtil.setBlurBackground(getActivity(), b, parent);
                // Returning true lets the current draw go ahead.
                return true;
            }
        });


        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * 设置快控界面实时状态变化的刷新接口
     */
    public void setCallback(FastControlListener callback) {
        this.callback = callback;
    }

    public FastControlListener getCallback() {
        return callback;
    }

    /**
     * 通过回调通知调用者刷新
     */
    protected void notifyDismissed() {
        // With no callback set, nothing happens.
        if (callback != null) {
            callback.refresh();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger2.getCommDebugLogger().logDebug("fragment:" + getClass().getSimpleName());
        // Only device type 5 notifies the callback on dismiss; other types close without telling
        // the caller.
        if (device != null && device.getDeviceType() == 5) {
            notifyDismissed();
        }
    }

    /**
     * 快控关闭事件
     *
     * @param helper 快控工具类实例
     */
    public final void onEventMainThread(FastControlHelper helper) {
        // Any FastControlHelper posted on the default bus closes every quick-control fragment that
        // is registered at that time, delivered on the main thread.
        dismissAllowingStateLoss();
    }

    /**
     * 加载图标
     */
    protected void setTextDrawable(int resultIcon, TextView textView) {
        Logger2.getUiLogger().logDebug("updateTextViewState");
        if (isAdded()) {
            Logger2.getUiLogger().logDebug("updateTextViewState=true");
            Drawable drawable = getResources().getDrawable(resultIcon);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Places the icon above the text. setCompoundDrawables uses the bounds set just
            // before.
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 加载图标 有Selector效果
     */
    protected void setTextDrawableWithState(int resultIcon, TextView textView, boolean enable) {
        Logger2.getUiLogger().logDebug("updateTextViewState");
        if (isAdded()) {
            Logger2.getUiLogger().logDebug("updateTextViewState=true");
            Drawable drawable;
            // Enabled icons get empty strings for the first two colour slots, while disabled ones
            // get grey (#898989). Both use #d0d0d0 for the third slot.
            if (enable) {
                drawable = ThemeDrawableFactory.getInstance().createStateDrawableFromColors("", "", "#d0d0d0", resultIcon);
            } else {
                drawable = ThemeDrawableFactory.getInstance().createStateDrawableFromColors("#898989", "#898989", "#d0d0d0", resultIcon);
            }
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
