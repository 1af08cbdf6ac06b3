/*
 * Connects DistributionBoxSetFragment's three CustomItemView fields to the views with ids
 * cv_remind_type, cv_controller_sort and set_main_break. Each view gets a
 * DebouncingOnClickListener that forwards the click to the fragment's onViewClicked. unbind clears
 * the fields and listeners and may run only once.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class DistributionBoxSetFragment_ViewBinding implements Unbinder {
  private DistributionBoxSetFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view that received it.
   */
  private View viewRemindType;

  private View viewControllerSort;

  private View viewSetMainBreak;

  @UiThread
  public DistributionBoxSetFragment_ViewBinding(final DistributionBoxSetFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id. The description string names the field and method in that
    // error, and castView throws likewise when the view is not a CustomItemView.
    view = Utils.findRequiredView(source, R.id.cv_remind_type, "field 'mCvRemindType' and method 'onViewClicked'");
    target.mCvRemindType = Utils.castView(view, R.id.cv_remind_type, "field 'mCvRemindType'", CustomItemView.class);
    viewRemindType = view;
    // Debounced so a burst of rapid taps reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_controller_sort, "field 'mCvControllerSort' and method 'onViewClicked'");
    target.mCvControllerSort = Utils.castView(view, R.id.cv_controller_sort, "field 'mCvControllerSort'", CustomItemView.class);
    viewControllerSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_main_break, "field 'mCvSetMainBreak' and method 'onViewClicked'");
    target.mCvSetMainBreak = Utils.castView(view, R.id.set_main_break, "field 'mCvSetMainBreak'", CustomItemView.class);
    viewSetMainBreak = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DistributionBoxSetFragment target = this.target;
    // Clearing target first makes a second unbind fail here rather than clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvRemindType = null;
    target.mCvControllerSort = null;
    target.mCvSetMainBreak = null;

    // Removing the listeners drops the anonymous classes' references to the fragment held by the
    // views.
    viewRemindType.setOnClickListener(null);
    viewRemindType = null;
    viewControllerSort.setOnClickListener(null);
    viewControllerSort = null;
    viewSetMainBreak.setOnClickListener(null);
    viewSetMainBreak = null;
  }
}
