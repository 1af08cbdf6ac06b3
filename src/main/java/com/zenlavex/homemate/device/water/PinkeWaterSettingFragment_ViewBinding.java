/*
 * Connects the fragment's four row fields to views in its inflated layout and sends clicks on
 * three of them to onViewClicked. Each required view is looked up by id and cast to
 * CustomItemView. The clickable views are kept in fields so that unbind can detach their
 * listeners. unbind nulls everything once and refuses a second call.
 */
package com.zenlavex.homemate.device.water;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class PinkeWaterSettingFragment_ViewBinding implements Unbinder {
  private PinkeWaterSettingFragment target;

  private View viewFilterState;

  private View viewManual;

  private View viewMall;

  @UiThread
  public PinkeWaterSettingFragment_ViewBinding(final PinkeWaterSettingFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.civ_water_filter_state, "field 'civWaterFilterState' and method 'onViewClicked'");
    target.civWaterFilterState = Utils.castView(view, R.id.civ_water_filter_state, "field 'civWaterFilterState'", CustomItemView.class);
    viewFilterState = view;
    // DebouncingOnClickListener drops repeated clicks that arrive together, so a quick double tap
    // does not start the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_water_manual, "field 'civWaterManual' and method 'onViewClicked'");
    target.civWaterManual = Utils.castView(view, R.id.civ_water_manual, "field 'civWaterManual'", CustomItemView.class);
    viewManual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The timing reminder row gets no click listener here; the fragment sets its switch listener
    // itself.
    target.civTimingRemind = Utils.findRequiredViewAsType(source, R.id.civ_timing_remind, "field 'civTimingRemind'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.civ_water_mall, "field 'civWaterMall' and method 'onViewClicked'");
    target.civWaterMall = Utils.castView(view, R.id.civ_water_mall, "field 'civWaterMall'", CustomItemView.class);
    viewMall = view;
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
    PinkeWaterSettingFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civWaterFilterState = null;
    target.civWaterManual = null;
    target.civTimingRemind = null;
    target.civWaterMall = null;

    // Listeners are removed before the view references are dropped, so the views stop holding
    // listeners that call into the fragment.
    viewFilterState.setOnClickListener(null);
    viewFilterState = null;
    viewManual.setOnClickListener(null);
    viewManual = null;
    viewMall.setOnClickListener(null);
    viewMall = null;
  }
}
