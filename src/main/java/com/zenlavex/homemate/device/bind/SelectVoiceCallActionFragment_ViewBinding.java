/*
 * Connects SelectVoiceCallActionFragment to its layout. It looks up the two option text views and
 * the device list and assigns them to the fragment's fields. Taps on the two options are routed to
 * the fragment's click handlers. unbind reverses this and can run only once.
 */
package com.zenlavex.homemate.device.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class SelectVoiceCallActionFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private SelectVoiceCallActionFragment target;

    /**
     * Kept only so unbind can detach the click listeners.
     */
    private View voiceCallView;
    private View callMixpadView;

    @UiThread
    public SelectVoiceCallActionFragment_ViewBinding(final SelectVoiceCallActionFragment target, View source) {
        this.target = target;

        View view;
        // The description names the field and method in the error raised when the layout has no
        // view with this id.
        view = Utils.findRequiredView(source, R.id.tv_voice_call, "field 'tvVoiceCall' and method 'onClickVoiceCall'");
        target.tvVoiceCall = Utils.castView(view, R.id.tv_voice_call, "field 'tvVoiceCall'", TextView.class);
        voiceCallView = view;
        // The debouncing listener ignores repeat taps in quick succession, so a burst of taps
        // leads to a single handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVoiceCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_call_mixpad, "field 'tvCallTheMixPad' and method 'onClickCallTheMixPad'");
        target.tvCallTheMixPad = Utils.castView(view, R.id.tv_call_mixpad, "field 'tvCallTheMixPad'", TextView.class);
        callMixpadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCallTheMixPad();
            }
        });
        target.rcvMixPadList = Utils.findRequiredViewAsType(source, R.id.rcv_mixpad_list, "field 'rcvMixPadList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectVoiceCallActionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of touching released views.
        this.target = null;

        target.tvVoiceCall = null;
        target.tvCallTheMixPad = null;
        target.rcvMixPadList = null;

        voiceCallView.setOnClickListener(null);
        voiceCallView = null;
        callMixpadView.setOnClickListener(null);
        callMixpadView = null;
    }
}
