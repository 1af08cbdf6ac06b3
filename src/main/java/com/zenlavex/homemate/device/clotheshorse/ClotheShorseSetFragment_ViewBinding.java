/*
 * Binds the fragment's five item views from the inflated layout into its fields and sends clicks
 * on the four timer rows to onViewClicked. The constructor keeps each clickable view so unbind can
 * remove its listener. Unbind sets the fragment's fields and its own references to null, and it
 * may run only once per binding.
 */
package com.zenlavex.homemate.device.clotheshorse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class ClotheShorseSetFragment_ViewBinding implements Unbinder {
  private ClotheShorseSetFragment target;

  private View windDryingTimeView;

  private View heatDryingTimeView;

  private View sterilizingTimeView;

  private View lightingTimeView;

  @UiThread
  public ClotheShorseSetFragment_ViewBinding(final ClotheShorseSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout lacks the id, and castView
    // fails when the view is not a CustomItemView.
    view = Utils.findRequiredView(source, R.id.itemWindDryingTime, "field 'itemWindDryingTime' and method 'onViewClicked'");
    target.itemWindDryingTime = Utils.castView(view, R.id.itemWindDryingTime, "field 'itemWindDryingTime'", CustomItemView.class);
    windDryingTimeView = view;
    // Filters rapid repeat taps before passing the click to onViewClicked, which switches on the
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemHeatDryingTime, "field 'itemHeatDryingTime' and method 'onViewClicked'");
    target.itemHeatDryingTime = Utils.castView(view, R.id.itemHeatDryingTime, "field 'itemHeatDryingTime'", CustomItemView.class);
    heatDryingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemSterilizingTime, "field 'itemSterilizingTime' and method 'onViewClicked'");
    target.itemSterilizingTime = Utils.castView(view, R.id.itemSterilizingTime, "field 'itemSterilizingTime'", CustomItemView.class);
    sterilizingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemLightingTime, "field 'itemLightingTime' and method 'onViewClicked'");
    target.itemLightingTime = Utils.castView(view, R.id.itemLightingTime, "field 'itemLightingTime'", CustomItemView.class);
    lightingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row gets no click listener here; the fragment sets its switch listener in
    // initScheduledReminders.
    target.scheduledReminders = Utils.findRequiredViewAsType(source, R.id.scheduled_reminders, "field 'scheduledReminders'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClotheShorseSetFragment target = this.target;
    // target is cleared first, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemWindDryingTime = null;
    target.itemHeatDryingTime = null;
    target.itemSterilizingTime = null;
    target.itemLightingTime = null;
    target.scheduledReminders = null;

    // Removing the listeners stops these views from calling into the fragment after unbind.
    windDryingTimeView.setOnClickListener(null);
    windDryingTimeView = null;
    heatDryingTimeView.setOnClickListener(null);
    heatDryingTimeView = null;
    sterilizingTimeView.setOnClickListener(null);
    sterilizingTimeView = null;
    lightingTimeView.setOnClickListener(null);
    lightingTimeView = null;
  }
}
