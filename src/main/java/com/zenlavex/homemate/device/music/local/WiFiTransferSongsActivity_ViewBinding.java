/*
 * Binds the four views of WiFiTransferSongsActivity to its fields by id and sets those fields back
 * to null on unbind.
 */
package com.zenlavex.homemate.device.music.local;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class WiFiTransferSongsActivity_ViewBinding implements Unbinder {
  private WiFiTransferSongsActivity target;

  @UiThread
  public WiFiTransferSongsActivity_ViewBinding(WiFiTransferSongsActivity target) {
    // Looks views up under the activity's window decor view, so setContentView must run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiTransferSongsActivity_ViewBinding(WiFiTransferSongsActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'tvIpAddress'", TextView.class);
    target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tvCapacity'", TextView.class);
    target.tv_keep_mixpad_pc_same_lan_tip = Utils.findRequiredViewAsType(source, R.id.tv_keep_mixpad_pc_same_lan_tip, "field 'tv_keep_mixpad_pc_same_lan_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiTransferSongsActivity target = this.target;
    // A second unbind throws, since target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tvIpAddress = null;
    target.tvCapacity = null;
    target.tv_keep_mixpad_pc_same_lan_tip = null;
  }
}
