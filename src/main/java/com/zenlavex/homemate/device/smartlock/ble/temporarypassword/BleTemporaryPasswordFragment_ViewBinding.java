/*
 * ButterKnife view binding for BleTemporaryPasswordFragment: the constructor finds the list and
 * empty view in source and assigns them to the target's fields, throwing if either required view
 * is missing. unbind nulls those fields and drops the target, and a second unbind throws
 * IllegalStateException.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class BleTemporaryPasswordFragment_ViewBinding implements Unbinder {
  private BleTemporaryPasswordFragment target;

  @UiThread
  public BleTemporaryPasswordFragment_ViewBinding(BleTemporaryPasswordFragment target,
      View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_temporary_password, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BleTemporaryPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
  }
}
