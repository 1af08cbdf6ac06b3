/*
 * Connects a WaterControlActivity to its layout. The constructor looks up each required view by id
 * and stores it in the activity's fields. For each button it also adds a debounced click listener
 * that calls the activity's onViewClicked with the clicked view, so one method handles every
 * button. Buttons are kept in private fields as well, because unbind must later remove their
 * listeners. unbind nulls the activity's view fields, then removes those listeners. It may run
 * once; a second call throws.
 */
package com.zenlavex.homemate.device.water;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Binds the views of WaterControlActivity and routes the clicks of its mode, temperature and
 * power buttons to onViewClicked.
 */
public class WaterControlActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private WaterControlActivity target;

  /**
   * Holds the power button only so unbind can remove its click listener; the activity's own
   * tvWaterPower field is cleared separately.
   */
  private View viewTvWaterPower;

  private View viewTvWaterAdd;

  private View viewTvWaterTmpAdd;

  private View viewTvWaterTmpAddContinue;

  private View viewTvWaterTmpCustom;

  private View viewTvWaterBaby;

  private View viewTvWaterBoiling;

  private View viewTvWaterCooking;

  private View viewTvWaterProoidge;

  private View viewTvWaterSoup;

  private View viewTvWaterDesssert;

  private View viewTvWaterLock;

  private View viewTvWaterCold;

  private View viewTvWaterHoney;

  /**
   * First of the Q7 button fields. They match the plain buttons above but refer to views with the
   * _q7 ids.
   */
  private View viewTvWaterAddQ7;

  private View viewTvWaterTmpAddQ7;

  private View viewTvWaterTmpAddContinueQ7;

  private View viewTvWaterTmpCustomQ7;

  private View viewTvWaterBoilingQ7;

  private View viewTvWaterBabyQ7;

  private View viewTvWaterPowerQ7;

  @UiThread
  public WaterControlActivity_ViewBinding(WaterControlActivity target) {
    // Searches the window's decor view, so the activity must already have set its content view;
    // otherwise every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id below; each lookup is independent, so the order of
   * bindings does not matter to the lookups.
   */
  @UiThread
  public WaterControlActivity_ViewBinding(final WaterControlActivity target, View source) {
    // Kept so unbind can clear the fields of this same activity.
    this.target = target;

    // Reused for each button in turn. It is stored in a private field and given its listener
    // before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType finds and casts in one step. If the id is missing or the view has
    // another type it throws, using the quoted field text in the message, so the layout must
    // contain every id bound here.
    target.ivIconShowTwo = Utils.findRequiredViewAsType(source, R.id.iv_icon_show_two, "field 'ivIconShowTwo'", ImageView.class);
    target.tvWaterInfo = Utils.findRequiredViewAsType(source, R.id.tv_water_info, "field 'tvWaterInfo'", TextView.class);
    target.ivWaterIconShowOne = Utils.findRequiredViewAsType(source, R.id.iv_water_icon_show_one, "field 'ivWaterIconShowOne'", ImageView.class);
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    target.tvInfoRemind = Utils.findRequiredViewAsType(source, R.id.tv_info_remind, "field 'tvInfoRemind'", TextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.tmpUnit = Utils.findRequiredViewAsType(source, R.id.tmp_unit, "field 'tmpUnit'", TextView.class);
    target.rlPanelTopInfo = Utils.findRequiredViewAsType(source, R.id.rl_panel_top_info, "field 'rlPanelTopInfo'", RelativeLayout.class);
    // Cast to LinearLayout, so the view with this id must be a LinearLayout or a subclass of it.
    target.rlPanelBottomInfo = Utils.findRequiredViewAsType(source, R.id.rl_panel_bottom_info, "field 'rlPanelBottomInfo'", LinearLayout.class);
    // Buttons split lookup and cast. findRequiredView returns a plain View, which is kept for
    // removing the listener later, and castView then checks it is a TextView before it goes into
    // the activity's field.
    view = Utils.findRequiredView(source, R.id.tv_water_power, "field 'tvWaterPower' and method 'onViewClicked'");
    target.tvWaterPower = Utils.castView(view, R.id.tv_water_power, "field 'tvWaterPower'", TextView.class);
    viewTvWaterPower = view;
    // ButterKnife's debouncing listener drops a click that comes before the main thread has
    // finished the previous one, across all such listeners, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button forwards here with its own view, so onViewClicked must tell the buttons
        // apart by the view it receives, for example by its id.
        target.onViewClicked(p0);
      }
    });
    // Add-water button: the same sequence of lookup, cast, keep and listener as the power button.
    view = Utils.findRequiredView(source, R.id.tv_water_add, "field 'tvWaterAdd' and method 'onViewClicked'");
    target.tvWaterAdd = Utils.castView(view, R.id.tv_water_add, "field 'tvWaterAdd'", TextView.class);
    viewTvWaterAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Temperature-add button. Its view is kept in viewTvWaterTmpAdd for unbind.
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add, "field 'tvWaterTmpAdd' and method 'onViewClicked'");
    target.tvWaterTmpAdd = Utils.castView(view, R.id.tv_water_tmp_add, "field 'tvWaterTmpAdd'", TextView.class);
    viewTvWaterTmpAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Continuous temperature-add button. A separate id from tv_water_tmp_add, so onViewClicked
    // receives a different view for it.
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_continue, "field 'tvWaterTmpAddContinue' and method 'onViewClicked'");
    target.tvWaterTmpAddContinue = Utils.castView(view, R.id.tv_water_tmp_add_continue, "field 'tvWaterTmpAddContinue'", TextView.class);
    viewTvWaterTmpAddContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Custom-temperature button, bound and routed the same way.
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_custom, "field 'tvWaterTmpCustom' and method 'onViewClicked'");
    target.tvWaterTmpCustom = Utils.castView(view, R.id.tv_water_tmp_custom, "field 'tvWaterTmpCustom'", TextView.class);
    viewTvWaterTmpCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The mode buttons from here to tv_water_honey all share the same handler, and each keeps its
    // own view field so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_water_baby, "field 'tvWaterBaby' and method 'onViewClicked'");
    target.tvWaterBaby = Utils.castView(view, R.id.tv_water_baby, "field 'tvWaterBaby'", TextView.class);
    viewTvWaterBaby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_boiling, "field 'tvWaterBoiling' and method 'onViewClicked'");
    target.tvWaterBoiling = Utils.castView(view, R.id.tv_water_boiling, "field 'tvWaterBoiling'", TextView.class);
    viewTvWaterBoiling = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_cooking, "field 'tvWaterCooking' and method 'onViewClicked'");
    target.tvWaterCooking = Utils.castView(view, R.id.tv_water_cooking, "field 'tvWaterCooking'", TextView.class);
    viewTvWaterCooking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id and field use the spelling tv_water_prooidge and tvWaterProoidge; the layout id must
    // match that spelling or the lookup throws.
    view = Utils.findRequiredView(source, R.id.tv_water_prooidge, "field 'tvWaterProoidge' and method 'onViewClicked'");
    target.tvWaterProoidge = Utils.castView(view, R.id.tv_water_prooidge, "field 'tvWaterProoidge'", TextView.class);
    viewTvWaterProoidge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_soup, "field 'tvWaterSoup' and method 'onViewClicked'");
    target.tvWaterSoup = Utils.castView(view, R.id.tv_water_soup, "field 'tvWaterSoup'", TextView.class);
    viewTvWaterSoup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Likewise bound under the exact spelling tv_water_desssert.
    view = Utils.findRequiredView(source, R.id.tv_water_desssert, "field 'tvWaterDesssert' and method 'onViewClicked'");
    target.tvWaterDesssert = Utils.castView(view, R.id.tv_water_desssert, "field 'tvWaterDesssert'", TextView.class);
    viewTvWaterDesssert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lock button: its clicks go to the same onViewClicked as the mode buttons.
    view = Utils.findRequiredView(source, R.id.tv_water_lock, "field 'tvWaterLock' and method 'onViewClicked'");
    target.tvWaterLock = Utils.castView(view, R.id.tv_water_lock, "field 'tvWaterLock'", TextView.class);
    viewTvWaterLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_cold, "field 'tvWaterCold' and method 'onViewClicked'");
    target.tvWaterCold = Utils.castView(view, R.id.tv_water_cold, "field 'tvWaterCold'", TextView.class);
    viewTvWaterCold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_honey, "field 'tvWaterHoney' and method 'onViewClicked'");
    target.tvWaterHoney = Utils.castView(view, R.id.tv_water_honey, "field 'tvWaterHoney'", TextView.class);
    viewTvWaterHoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Q7 container: a plain field with no click handler, so unbind only nulls it.
    target.viewWaterQ7 = Utils.findRequiredViewAsType(source, R.id.view_water_q7, "field 'viewWaterQ7'", LinearLayout.class);
    // Q7 buttons use their own _q7 ids. tv_water_add and tv_water_add_q7 are distinct views, both
    // handled by onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_water_add_q7, "field 'tvWaterAddQ7' and method 'onViewClicked'");
    target.tvWaterAddQ7 = Utils.castView(view, R.id.tv_water_add_q7, "field 'tvWaterAddQ7'", TextView.class);
    viewTvWaterAddQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_q7, "field 'tvWaterTmpAddQ7' and method 'onViewClicked'");
    target.tvWaterTmpAddQ7 = Utils.castView(view, R.id.tv_water_tmp_add_q7, "field 'tvWaterTmpAddQ7'", TextView.class);
    viewTvWaterTmpAddQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The Q7 continuous-add button is bound separately from the plain one at
    // tv_water_tmp_add_continue.
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_continue_q7, "field 'tvWaterTmpAddContinueQ7' and method 'onViewClicked'");
    target.tvWaterTmpAddContinueQ7 = Utils.castView(view, R.id.tv_water_tmp_add_continue_q7, "field 'tvWaterTmpAddContinueQ7'", TextView.class);
    viewTvWaterTmpAddContinueQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_custom_q7, "field 'tvWaterTmpCustomQ7' and method 'onViewClicked'");
    target.tvWaterTmpCustomQ7 = Utils.castView(view, R.id.tv_water_tmp_custom_q7, "field 'tvWaterTmpCustomQ7'", TextView.class);
    viewTvWaterTmpCustomQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_boiling_q7, "field 'tvWaterBoilingQ7' and method 'onViewClicked'");
    target.tvWaterBoilingQ7 = Utils.castView(view, R.id.tv_water_boiling_q7, "field 'tvWaterBoilingQ7'", TextView.class);
    viewTvWaterBoilingQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_baby_q7, "field 'tvWaterBabyQ7' and method 'onViewClicked'");
    target.tvWaterBabyQ7 = Utils.castView(view, R.id.tv_water_baby_q7, "field 'tvWaterBabyQ7'", TextView.class);
    viewTvWaterBabyQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last button bound: Q7 power. Its view goes to viewTvWaterPowerQ7 for unbind.
    view = Utils.findRequiredView(source, R.id.tv_water_power_q7, "field 'tvWaterPowerQ7' and method 'onViewClicked'");
    target.tvWaterPowerQ7 = Utils.castView(view, R.id.tv_water_power_q7, "field 'tvWaterPowerQ7'", TextView.class);
    viewTvWaterPowerQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // P3 container, bound last and with no listener.
    target.viewWaterP3 = Utils.findRequiredViewAsType(source, R.id.view_water_p3, "field 'viewWaterP3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the activity's fields can still be reached after this.target is
    // cleared.
    WaterControlActivity target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view tree; after this the
    // activity must not use them.
    target.ivIconShowTwo = null;
    target.tvWaterInfo = null;
    target.ivWaterIconShowOne = null;
    target.nbTitle = null;
    target.tvInfoRemind = null;
    target.tvTemp = null;
    target.tmpUnit = null;
    target.rlPanelTopInfo = null;
    target.rlPanelBottomInfo = null;
    target.tvWaterPower = null;
    target.tvWaterAdd = null;
    target.tvWaterTmpAdd = null;
    target.tvWaterTmpAddContinue = null;
    target.tvWaterTmpCustom = null;
    target.tvWaterBaby = null;
    target.tvWaterBoiling = null;
    target.tvWaterCooking = null;
    target.tvWaterProoidge = null;
    target.tvWaterSoup = null;
    target.tvWaterDesssert = null;
    target.tvWaterLock = null;
    target.tvWaterCold = null;
    target.tvWaterHoney = null;
    // The Q7 and P3 containers are cleared along with the buttons.
    target.viewWaterQ7 = null;
    target.tvWaterAddQ7 = null;
    target.tvWaterTmpAddQ7 = null;
    target.tvWaterTmpAddContinueQ7 = null;
    target.tvWaterTmpCustomQ7 = null;
    target.tvWaterBoilingQ7 = null;
    target.tvWaterBabyQ7 = null;
    target.tvWaterPowerQ7 = null;
    target.viewWaterP3 = null;

    // Removing each listener drops the anonymous listener, which holds target, so the views no
    // longer keep the activity reachable through it.
    viewTvWaterPower.setOnClickListener(null);
    // Nulled after its listener is removed, so the binding itself holds no views once unbind
    // returns.
    viewTvWaterPower = null;
    viewTvWaterAdd.setOnClickListener(null);
    viewTvWaterAdd = null;
    viewTvWaterTmpAdd.setOnClickListener(null);
    viewTvWaterTmpAdd = null;
    viewTvWaterTmpAddContinue.setOnClickListener(null);
    viewTvWaterTmpAddContinue = null;
    viewTvWaterTmpCustom.setOnClickListener(null);
    viewTvWaterTmpCustom = null;
    viewTvWaterBaby.setOnClickListener(null);
    viewTvWaterBaby = null;
    viewTvWaterBoiling.setOnClickListener(null);
    viewTvWaterBoiling = null;
    viewTvWaterCooking.setOnClickListener(null);
    viewTvWaterCooking = null;
    viewTvWaterProoidge.setOnClickListener(null);
    viewTvWaterProoidge = null;
    viewTvWaterSoup.setOnClickListener(null);
    viewTvWaterSoup = null;
    viewTvWaterDesssert.setOnClickListener(null);
    viewTvWaterDesssert = null;
    viewTvWaterLock.setOnClickListener(null);
    viewTvWaterLock = null;
    viewTvWaterCold.setOnClickListener(null);
    viewTvWaterCold = null;
    viewTvWaterHoney.setOnClickListener(null);
    viewTvWaterHoney = null;
    // The Q7 buttons' listeners are removed the same way as the plain buttons'.
    viewTvWaterAddQ7.setOnClickListener(null);
    viewTvWaterAddQ7 = null;
    viewTvWaterTmpAddQ7.setOnClickListener(null);
    viewTvWaterTmpAddQ7 = null;
    viewTvWaterTmpAddContinueQ7.setOnClickListener(null);
    viewTvWaterTmpAddContinueQ7 = null;
    viewTvWaterTmpCustomQ7.setOnClickListener(null);
    viewTvWaterTmpCustomQ7 = null;
    viewTvWaterBoilingQ7.setOnClickListener(null);
    viewTvWaterBoilingQ7 = null;
    viewTvWaterBabyQ7.setOnClickListener(null);
    viewTvWaterBabyQ7 = null;
    // The last button, Q7 power, is detached and dropped; all listeners set in the constructor
    // have now been removed.
    viewTvWaterPowerQ7.setOnClickListener(null);
    viewTvWaterPowerQ7 = null;
  }
}
