/*
 * Binds the fragment's four delay rows by view id, each cast to CustomItemView, and routes clicks
 * on the two time rows to onViewClicked through DebouncingOnClickListener. The constructor runs
 * during ButterKnife.bind and fails with a message naming the field when a required view is
 * missing. unbind clears the fields and the click listeners; the target reference is dropped
 * first, so a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.device.light;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class RgbwLightSettingFragment_ViewBinding implements Unbinder {
  private RgbwLightSettingFragment target;

  /**
   * Kept only so unbind can detach the click listener set on it.
   */
  private View levelDelayTimeView;

  private View offDelayTimeView;

  @UiThread
  public RgbwLightSettingFragment_ViewBinding(final RgbwLightSettingFragment target, View source) {
    this.target = target;

    View view;
    target.mLevelDalayCheck = Utils.findRequiredViewAsType(source, R.id.cv_level_delay_check, "field 'mLevelDalayCheck'", CustomItemView.class);
    // One view serves both a field and the click method, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.cv_level_delay_time, "field 'mLevelDalayTime' and method 'onViewClicked'");
    target.mLevelDalayTime = Utils.castView(view, R.id.cv_level_delay_time, "field 'mLevelDalayTime'", CustomItemView.class);
    levelDelayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mOffDelayCheck = Utils.findRequiredViewAsType(source, R.id.cv_off_delay_check, "field 'mOffDelayCheck'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.cv_off_delay_time, "field 'mOffDalayTime' and method 'onViewClicked'");
    target.mOffDalayTime = Utils.castView(view, R.id.cv_off_delay_time, "field 'mOffDalayTime'", CustomItemView.class);
    offDelayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RgbwLightSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelDalayCheck = null;
    target.mLevelDalayTime = null;
    target.mOffDelayCheck = null;
    target.mOffDalayTime = null;

    levelDelayTimeView.setOnClickListener(null);
    levelDelayTimeView = null;
    offDelayTimeView.setOnClickListener(null);
    offDelayTimeView = null;
  }
}
