/*
 * Connects the fragment's lvMusicAction field to the R.id.lv_action ListView in the given source
 * view, and clears that field again on unbind.
 */
package com.zenlavex.homemate.device.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class SelectMusicActionFragment_ViewBinding implements Unbinder {
  private SelectMusicActionFragment target;

  @UiThread
  public SelectMusicActionFragment_ViewBinding(SelectMusicActionFragment target, View source) {
    this.target = target;

    target.lvMusicAction = Utils.findRequiredViewAsType(source, R.id.lv_action, "field 'lvMusicAction'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMusicActionFragment target = this.target;
    // Calling unbind a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMusicAction = null;
  }
}
