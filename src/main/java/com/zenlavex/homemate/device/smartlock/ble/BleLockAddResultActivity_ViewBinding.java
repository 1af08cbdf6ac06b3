/*
 * Connects the activity's annotated fields to views found by id under a root view, and sends
 * clicks on both buttons to onViewClicked through debouncing listeners. unbind reverses this by
 * clearing the fields and removing the listeners, and it may run only once.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class BleLockAddResultActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already undone.
   */
  private BleLockAddResultActivity target;

  /**
   * The two button views are kept so unbind can remove their listeners.
   */
  private View btnAddLaterView;

  private View btnAddLockUserView;

  @UiThread
  public BleLockAddResultActivity_ViewBinding(BleLockAddResultActivity target) {
    // When only the activity is given, the window's decor view is the root searched for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleLockAddResultActivity_ViewBinding(final BleLockAddResultActivity target, View source) {
    this.target = target;

    View view;
    target.addDeviceTip = Utils.findRequiredViewAsType(source, R.id.addDeviceTip, "field 'addDeviceTip'", TextView.class);
    target.tv_add_result = Utils.findRequiredViewAsType(source, R.id.tv_add_result, "field 'tv_add_result'", TextView.class);
    // The description names the field and the method for the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.btn_add_later, "field 'btn_add_later' and method 'onViewClicked'");
    target.btn_add_later = Utils.castView(view, R.id.btn_add_later, "field 'btn_add_later'", Button.class);
    btnAddLaterView = view;
    // The debouncing listener ignores a repeat tap in the same frame before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_lock_user, "field 'btn_add_lock_user' and method 'onViewClicked'");
    target.btn_add_lock_user = Utils.castView(view, R.id.btn_add_lock_user, "field 'btn_add_lock_user'", Button.class);
    btnAddLockUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ll_add_ble_hub = Utils.findRequiredViewAsType(source, R.id.ll_add_ble_hub, "field 'll_add_ble_hub'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleLockAddResultActivity target = this.target;
    // A second unbind throws rather than working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDeviceTip = null;
    target.tv_add_result = null;
    target.btn_add_later = null;
    target.btn_add_lock_user = null;
    target.ll_add_ble_hub = null;

    // The listeners are removed so the views no longer point back to the activity.
    btnAddLaterView.setOnClickListener(null);
    btnAddLaterView = null;
    btnAddLockUserView.setOnClickListener(null);
    btnAddLockUserView = null;
  }
}
