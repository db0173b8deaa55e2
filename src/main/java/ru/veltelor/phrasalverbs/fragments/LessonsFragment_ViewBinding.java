/*
 * Connects LessonsFragment to its layout: the recycler, toolbar and title views are stored in the
 * fragment's fields, the settings button calls onSettingsClicked and the home button calls
 * onBackClick, each through a debouncing listener that drops rapid repeat taps. Each required view
 * must exist in the layout, or construction throws. unbind clears the fields and listeners once
 * and refuses a second call.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class LessonsFragment_ViewBinding implements Unbinder {
  private LessonsFragment target;

  /**
   * Settings button, kept so unbind can remove its listener.
   */
  private View view2131231072;

  /**
   * Home button, kept for the same reason.
   */
  private View view2131230904;

  public LessonsFragment_ViewBinding(final LessonsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_image_button, "method 'onSettingsClicked'");
    view2131231072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_image_button, "method 'onBackClick'");
    view2131230904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    LessonsFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.titleTextView = null;

    // Listeners are removed so the buttons no longer hold a reference to the fragment.
    view2131231072.setOnClickListener(null);
    view2131231072 = null;
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
  }
}
