/*
 * Base for the RF control panels. It reads the action and device from its arguments and registers
 * itself as the click listener on each non-null view a subclass put in clickableViews. Each click
 * is then forwarded to the listener the host activity set.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;

import java.util.ArrayList;
import java.util.List;

public class RfBaseFragment extends Fragment implements View.OnClickListener {
    protected Action action;
    protected  Device device;
    protected List<View> clickableViews = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced here, so arguments must be set before the fragment is
        // created.
        action = (Action) this.getArguments().getSerializable("action");
        device = (Device) this.getArguments().getSerializable("device");
    }

    /**
     * Subclasses fill clickableViews before calling this; otherwise their views get no listener.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }

    public void bindClickListeners() {
        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        clickListener.onClick(v);
    }

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
