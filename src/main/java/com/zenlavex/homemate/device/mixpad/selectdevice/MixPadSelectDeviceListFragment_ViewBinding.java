/*
 * Binds the views of the multi-select device fragment. The constructor finds each required view in
 * source, stores it in the fragment's fields, and sends clicks on the complete text, the
 * add-device button, the cancel text and the room selector to onViewClicked through debouncing
 * listeners. unbind may run once; it nulls the fields, removes the listeners, and throws on a
 * second call.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class MixPadSelectDeviceListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; it marks the bindings as live.
   */
  private MixPadSelectDeviceListFragment target;

  /**
   * The views that received click listeners, kept so unbind can detach them.
   */
  private View completeView;
  private View addDeviceView;
  private View cancelView;
  private View selectRoomView;

  @UiThread
  public MixPadSelectDeviceListFragment_ViewBinding(final MixPadSelectDeviceListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is missing from the inflated layout; the quoted text names the
    // field or method in that error.
    target.bar_rl = Utils.findRequiredViewAsType(source, R.id.bar_rl, "field 'bar_rl'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // tv_complete is both a bound field and a click source, so the view is fetched once, cast for
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tv_complete' and method 'onViewClicked'");
    target.tv_complete = Utils.castView(view, R.id.tv_complete, "field 'tv_complete'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_arrow_icon = Utils.findRequiredViewAsType(source, R.id.iv_arrow_icon, "field 'iv_arrow_icon'", ImageView.class);
    // bar_line stays a plain View because it is only the popup's anchor.
    target.bar_line = Utils.findRequiredView(source, R.id.bar_line, "field 'bar_line'");
    target.lv_device = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'btn_add_device' and method 'onViewClicked'");
    target.btn_add_device = Utils.castView(view, R.id.btn_add_device, "field 'btn_add_device'", Button.class);
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_cancel and selectRoom_ll are click-only, with no field on the fragment.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectRoom_ll, "method 'onViewClicked'");
    selectRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadSelectDeviceListFragment target = this.target;
    // target is cleared first, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar_rl = null;
    target.tv_title = null;
    target.tv_complete = null;
    target.iv_arrow_icon = null;
    target.bar_line = null;
    target.lv_device = null;
    target.btn_add_device = null;

    // Removing the listeners stops the released views from calling back into the fragment.
    completeView.setOnClickListener(null);
    completeView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    selectRoomView.setOnClickListener(null);
    selectRoomView = null;
  }
}
