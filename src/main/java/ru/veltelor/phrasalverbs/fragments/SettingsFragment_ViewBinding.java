/*
 * Connects the settings layout to SettingsFragment. It fills the fragment's view fields and
 * attaches a click listener to each of seven views, and each listener calls the matching fragment
 * method. unbind reverses all of this, and it may run only once per binding.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

import ru.veltelor.phrasalverbs.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * The clickable views are kept here as well, so unbind can detach their listeners after the
   * fragment's own fields have been nulled.
   */
  private View promoRelativeLayoutView;
  private View rateRelativeLayoutView;
  private View appRelativeLayoutView;
  private View infoRelativeLayoutView;
  private View backIconView;
  private View settingsShareIconView;
  private View emailRelativeLayoutView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequired* throws when the id is missing from the layout or the view has the wrong type,
    // so the layout must contain every one of these views.
    target.soundSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'soundSwitch'", SwitchButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.promo_relative_layout, "field 'promoCodeLayout' and method 'activatePromoCode'");
    target.promoCodeLayout = view;
    promoRelativeLayoutView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap does not open a second dialog or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.activatePromoCode(clicked);
      }
    });
    target.promoCodeDivider = Utils.findRequiredView(source, R.id.promo_divider, "field 'promoCodeDivider'");
    view = Utils.findRequiredView(source, R.id.rate_relative_layout, "method 'rateApp'");
    rateRelativeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.rateApp(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_relative_layout, "method 'renewBuings'");
    appRelativeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.renewBuings(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_relative_layout, "method 'info'");
    infoRelativeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.info(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'backArrow'");
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backArrow(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_share_icon, "method 'shareToAll'");
    settingsShareIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shareToAll(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_relative_layout, "method 'sendProblemByEmail'");
    emailRelativeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendProblemByEmail(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundSwitch = null;
    target.toolbar = null;
    target.promoCodeLayout = null;
    target.promoCodeDivider = null;

    // Removing the listeners means the views no longer hold a path back to the fragment.
    promoRelativeLayoutView.setOnClickListener(null);
    promoRelativeLayoutView = null;
    rateRelativeLayoutView.setOnClickListener(null);
    rateRelativeLayoutView = null;
    appRelativeLayoutView.setOnClickListener(null);
    appRelativeLayoutView = null;
    infoRelativeLayoutView.setOnClickListener(null);
    infoRelativeLayoutView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
    settingsShareIconView.setOnClickListener(null);
    settingsShareIconView = null;
    emailRelativeLayoutView.setOnClickListener(null);
    emailRelativeLayoutView = null;
  }
}
