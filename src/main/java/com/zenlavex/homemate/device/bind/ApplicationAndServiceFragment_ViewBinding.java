/*
 * Binds views for ApplicationAndServiceFragment. The constructor looks up each view that the
 * fragment's @BindView fields need in the given source view, casts it to the declared type and
 * assigns it. It also attaches debounced click listeners to the music and voice call rows, which
 * call onClickMusic and onClickVoiceCall. unbind reverses all of this by clearing the fields and
 * removing both listeners. It can run only once, because the target reference is what marks the
 * bindings as live.
 */
package com.zenlavex.homemate.device.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class ApplicationAndServiceFragment_ViewBinding implements Unbinder {
  private ApplicationAndServiceFragment target;

  /**
   * The clickable rows are kept here so that unbind can remove their listeners after the
   * fragment's own fields have been set to null.
   */
  private View musicView;
  private View voiceCallView;

  @UiThread
  public ApplicationAndServiceFragment_ViewBinding(final ApplicationAndServiceFragment target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups throw when an id is missing from the source, with the given
    // description naming the field that failed.
    target.nar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'nar'", NavigationBar.class);
    view = Utils.findRequiredView(source, R.id.ctl_music, "field 'ctlMusic' and method 'onClickMusic'");
    target.ctlMusic = Utils.castView(view, R.id.ctl_music, "field 'ctlMusic'", ConstraintLayout.class);
    musicView = view;
    // DebouncingOnClickListener filters out rapid repeated taps before calling doClick, so a
    // double tap does not start two status queries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMusic();
      }
    });
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    target.tvMusicValue = Utils.findRequiredViewAsType(source, R.id.tv_music_value, "field 'tvMusicValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ctl_voice_call, "field 'ctlVoiceCall' and method 'onClickVoiceCall'");
    target.ctlVoiceCall = Utils.castView(view, R.id.ctl_voice_call, "field 'ctlVoiceCall'", ConstraintLayout.class);
    voiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickVoiceCall(clicked);
      }
    });
    target.tvVoiceCallTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_title, "field 'tvVoiceCallTitle'", TextView.class);
    target.tvVoiceCallValue = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_value, "field 'tvVoiceCallValue'", TextView.class);
    target.line01 = Utils.findRequiredView(source, R.id.fragment_application_and_service_line_01, "field 'line01'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationAndServiceFragment target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nar = null;
    target.ctlMusic = null;
    target.tvMusicTitle = null;
    target.tvMusicValue = null;
    target.ctlVoiceCall = null;
    target.tvVoiceCallTitle = null;
    target.tvVoiceCallValue = null;
    target.line01 = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous click classes.
    musicView.setOnClickListener(null);
    musicView = null;
    voiceCallView.setOnClickListener(null);
    voiceCallView = null;
  }
}
