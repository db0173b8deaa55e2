/*
 * Connects LevelsFragment to its layout and routes taps to its handlers. Each of the four levels
 * is reachable twice: its text view, also stored in a fragment field, and its relative layout both
 * call the same level handler, so tapping the label or the surrounding row has one effect. The
 * badge, the three level icons and the title are stored as plain fields, the signup icon is both
 * stored and clickable, and the right icon layout only opens notifications. Every view given a
 * listener is also kept in a field of this class so unbind can detach it.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class LevelsFragment_ViewBinding implements Unbinder {
  private LevelsFragment target;

  private View view2131230942;

  private View view2131230946;

  private View view2131230944;

  private View view2131230940;

  private View view2131230909;

  private View view2131231038;

  private View view2131230941;

  private View view2131230945;

  private View view2131230943;

  private View view2131230939;

  public LevelsFragment_ViewBinding(final LevelsFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and then cast, because the same instance serves as both the field
    // and the click source; findRequiredView throws when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.level_one_text_view, "field 'levelOneTextView' and method 'onLevelOneTextClicked'");
    target.levelOneTextView = Utils.castView(view, R.id.level_one_text_view, "field 'levelOneTextView'", TextView.class);
    view2131230942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelOneTextClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_two_text_view, "field 'levelTwoTextView' and method 'onLevelTwoTextClicked'");
    target.levelTwoTextView = Utils.castView(view, R.id.level_two_text_view, "field 'levelTwoTextView'", TextView.class);
    view2131230946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelTwoTextClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_three_text_view, "field 'levelThreeTextView' and method 'onLevelThreeTextClicked'");
    target.levelThreeTextView = Utils.castView(view, R.id.level_three_text_view, "field 'levelThreeTextView'", TextView.class);
    view2131230944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelThreeTextClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_four_text_view, "field 'levelFourTextView' and method 'onLevelFourTextClicked'");
    target.levelFourTextView = Utils.castView(view, R.id.level_four_text_view, "field 'levelFourTextView'", TextView.class);
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelFourTextClicked(v);
      }
    });
    // These views get no listener, so this class keeps no reference to them and unbind only nulls
    // the fragment's fields.
    target.toolbarNotificationBadge = Utils.findRequiredViewAsType(source, R.id.toolbar_notification_badge, "field 'toolbarNotificationBadge'", TextView.class);
    target.iconTwo = Utils.findRequiredViewAsType(source, R.id.levels_icon_two, "field 'iconTwo'", ImageView.class);
    target.iconThree = Utils.findRequiredViewAsType(source, R.id.levels_icon_three, "field 'iconThree'", ImageView.class);
    target.iconFour = Utils.findRequiredViewAsType(source, R.id.levels_icon_four, "field 'iconFour'", ImageView.class);
    // The signup icon is stored as loginIcon and also routes clicks to clickOnSignup.
    view = Utils.findRequiredView(source, R.id.icon_sigup, "field 'loginIcon' and method 'clickOnSignup'");
    target.loginIcon = Utils.castView(view, R.id.icon_sigup, "field 'loginIcon'", ImageView.class);
    view2131230909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOnSignup(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'title'", TextView.class);
    // This layout is not stored in the fragment; it only forwards clicks to gotoNotifications.
    view = Utils.findRequiredView(source, R.id.right_icon_layout, "method 'gotoNotifications'");
    view2131231038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoNotifications(v);
      }
    });
    // The row container calls onLevelOneTextClicked just as the level one text view does, passing
    // itself as the clicked view.
    view = Utils.findRequiredView(source, R.id.level_one_relative_layout, "method 'onLevelOneTextClicked'");
    view2131230941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelOneTextClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_two_relative_layout, "method 'onLevelTwoTextClicked'");
    view2131230945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelTwoTextClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_three_relative_layout, "method 'onLevelThreeTextClicked'");
    view2131230943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelThreeTextClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.level_four_relative_layout, "method 'onLevelFourTextClicked'");
    view2131230939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelFourTextClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind throw instead of touching nulled fields.
    LevelsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelOneTextView = null;
    target.levelTwoTextView = null;
    target.levelThreeTextView = null;
    target.levelFourTextView = null;
    target.toolbarNotificationBadge = null;
    target.iconTwo = null;
    target.iconThree = null;
    target.iconFour = null;
    target.loginIcon = null;
    target.title = null;

    // Detaching each listener drops the reference it holds to the fragment before the view field
    // is nulled.
    view2131230942.setOnClickListener(null);
    view2131230942 = null;
    view2131230946.setOnClickListener(null);
    view2131230946 = null;
    view2131230944.setOnClickListener(null);
    view2131230944 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
    view2131230909.setOnClickListener(null);
    view2131230909 = null;
    view2131231038.setOnClickListener(null);
    view2131231038 = null;
    view2131230941.setOnClickListener(null);
    view2131230941 = null;
    view2131230945.setOnClickListener(null);
    view2131230945 = null;
    view2131230943.setOnClickListener(null);
    view2131230943 = null;
    view2131230939.setOnClickListener(null);
    view2131230939 = null;
  }
}
