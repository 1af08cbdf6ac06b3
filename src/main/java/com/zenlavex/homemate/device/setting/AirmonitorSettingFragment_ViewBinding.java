/*
 * Binds and clears the health-check item view of AirmonitorSettingFragment using ButterKnife's
 * required-view lookup, which fails if the id is missing from the layout.
 */
package com.zenlavex.homemate.device.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class AirmonitorSettingFragment_ViewBinding implements Unbinder {
  private AirmonitorSettingFragment target;

  @UiThread
  public AirmonitorSettingFragment_ViewBinding(AirmonitorSettingFragment target, View source) {
    this.target = target;

    target.mCvHealthCheck = Utils.findRequiredViewAsType(source, R.id.cv_health_check, "field 'mCvHealthCheck'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirmonitorSettingFragment target = this.target;
    // A second unbind call throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvHealthCheck = null;
  }
}
