/*
 * Binds the fragment's views: each id is looked up in the root view and stored in the matching
 * field. The electric-value row and the self-check time row get debounced click listeners that
 * both call onViewClicked. unbind undoes this by nulling the fields and detaching the listeners.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class ControllerSetFragment_ViewBinding implements Unbinder {
    private ControllerSetFragment target;

    /**
     * The two clickable rows are kept so that unbind can remove their listeners.
     */
    private View electricViewTarget;

    private View selfCheckTimeTarget;

    @UiThread
    public ControllerSetFragment_ViewBinding(final ControllerSetFragment target, View source) {
        this.target = target;

        target.mCvPowerCheck = Utils.findRequiredViewAsType(source, R.id.cv_power_check, "field 'mCvPowerCheck'", CustomItemView.class);
        target.mCvElectricCheck = Utils.findRequiredViewAsType(source, R.id.cv_electric_check, "field 'mCvElectricCheck'", CustomItemView.class);
        // This view carries both a field and a click handler, so it is looked up once, cast, and
        // kept.
        View viewRequired = Utils.findRequiredView(source, R.id.cv_electric_view, "field 'mCvElectricView' and method 'onViewClicked'");
        target.mCvElectricView = Utils.castView(viewRequired, R.id.cv_electric_view, "field 'mCvElectricView'", CustomItemView.class);
        electricViewTarget = viewRequired;
        viewRequired.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mCvSelfCheckView = Utils.findRequiredViewAsType(source, R.id.cv_self_check, "field 'mCvSelfCheckView'", CustomItemView.class);
        viewRequired = Utils.findRequiredView(source, R.id.cv_self_check_time_view, "field 'mCvSelfCheckTime' and method 'onViewClicked'");
        target.mCvSelfCheckTime = Utils.castView(viewRequired, R.id.cv_self_check_time_view, "field 'mCvSelfCheckTime'", CustomItemView.class);
        selfCheckTimeTarget = viewRequired;
        viewRequired.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvSelfCheckTip = Utils.findRequiredViewAsType(source, R.id.selfcheckTv, "field 'mTvSelfCheckTip'", TextView.class);
        target.mSettingGroupLL = Utils.findRequiredViewAsType(source, R.id.settingGroupLL, "field 'mSettingGroupLL'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ControllerSetFragment target = this.target;
        // A second call fails, because the target has already been cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCvPowerCheck = null;
        target.mCvElectricCheck = null;
        target.mCvElectricView = null;
        target.mCvSelfCheckView = null;
        target.mCvSelfCheckTime = null;
        target.mTvSelfCheckTip = null;
        target.mSettingGroupLL = null;

        // Detaching the listeners ends the click listeners' references to the fragment.
        electricViewTarget.setOnClickListener(null);
        electricViewTarget = null;
        selfCheckTimeTarget.setOnClickListener(null);
        selfCheckTimeTarget = null;
    }
}
